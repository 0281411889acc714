/*
 * Mutable record of a room's id, name, building and floor. Equality and hashing use name, floor
 * and building only. roomId is left out, so two rooms with different ids but the same name, floor
 * and building are equal.
 */
package com.drareren.eurogin2017.data;

public class Tag {
    private int roomId;
    private String roomName;
    private String building;
    private String floor;

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public void setFloor(String floor) {
        this.floor = floor;
    }

    public String getRoomName() {
        return roomName;
    }

    public String getBuilding() {
        return building;
    }

    public String getFloor() {
        return floor;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof Tag))
            return false;
        // object must be Tag at this point
        Tag unit = (Tag) obj;
        // The fields are appended in the same order and set as in hashCode. Both must list the
        // same fields for equal tags to hash alike.
        return (new org.apache.commons.lang3.builder.EqualsBuilder()
                .append(roomName, unit.getRoomName())
                .append(floor, unit.getFloor())
                .append(building, unit.getBuilding())
                .isEquals());
    }

    @Override
    public int hashCode() {
        return (new org.apache.commons.lang3.builder.HashCodeBuilder()
                .append(roomName)
                .append(floor)
                .append(building)
                .toHashCode());
    }

}
