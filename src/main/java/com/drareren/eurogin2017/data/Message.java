/*
 * Mutable track record with an id, name, colour string and order, filled through setters. Equality
 * and hashing are value-based and built with Commons Lang builders over the same three fields.
 */
package com.drareren.eurogin2017.data;

public class Message {
    private int trackId;
    private String trackName;
    private String trackColor;
    private int trackOrder;

    public void setTrackId(int trackId) {
        this.trackId = trackId;
    }

    public void setTrackName(String trackName) {
        this.trackName = trackName;
    }

    public void setTrackColor(String trackColor) {
        this.trackColor = trackColor;
    }

    public void setTrackOrder(int trackOrder) {
        this.trackOrder = trackOrder;
    }

    public int getTrackId() {
        return trackId;
    }

    public String getTrackName() {
        return trackName;
    }

    public String getTrackColor() {
        return trackColor;
    }


    public int getTrackOrder() {
        return trackOrder;
    }

    /**
     * Two tracks are equal when id, name and colour all match. trackOrder is not compared, so
     * tracks that differ only in order are equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof Message))
            return false;
        // object must be Message at this point
        Message unit = (Message)obj;
        return (new org.apache.commons.lang3.builder.EqualsBuilder()
                .append(trackId, unit.getTrackId())
                .append(trackName, unit.getTrackName())
                .append(trackColor, unit.getTrackColor())
                .isEquals());
    }

    /**
     * Hashes the same three fields that equals compares, so equal tracks hash alike. A field added
     * to one method must be added to the other.
     */
    @Override
    public int hashCode() {
        return (new org.apache.commons.lang3.builder.HashCodeBuilder()
                .append(trackId)
                .append(trackName)
                .append(trackColor)
                .toHashCode());
    }

}
