/*
 * Mutable record of a scheduled item. It holds a title, start and end dates as strings, a room,
 * location, speaker name, summary, place and duration, plus status, notes, comment, rating and
 * reminder fields. equals and hashCode cover nine fields: sessionId and the descriptive strings.
 * Status, notes, comment, rating, sessionOrder and duration are left out, so changing them never
 * alters equality or the hash.
 */
package com.drareren.eurogin2017.data;

public class Speaker {
    private int sessionOrder;
    private int sessionId;
    private String title;
    private String startDate;
    private String endDate;
    private String room;
    private String location;
    private String speaker;
    /**
     * status, rating and reminder default to 0, and notes and comment to an empty string, until a
     * setter changes them.
     */
    private int status = 0;
    private String notes = "";
    private String comment = "";
    private int rating = 0;
    private int reminder = 0;
    private String summary;
    private String place;
    private int duration;

    public void setSessionOrder(int sessionOrder) {
        this.sessionOrder = sessionOrder;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setSpeaker(String speaker) {
        this.speaker = speaker;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getSessionId() {
        return sessionId;
    }

    public String getTitle() {
        return title;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getRoom() {
        return room;
    }

    public String getLocation() {
        return location;
    }

    public String getSpeaker() {
        return speaker;
    }

    public int getStatus() { return status; }

    /**
     * Maps a null set through setNotes to "". getComment has no such guard and returns null if
     * null was stored.
     */
    public String getNotes() { return notes != null ? notes : ""; }

    public String getComment() { return comment; }

    public int getRating() { return rating; }

    public String getPlace() { return place; }

    public String getSummary() { return summary; }

    public int getDuration() { return duration; }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Dates and times are compared as plain strings, so the same moment written in two formats
        // counts as different.
        if (!(obj instanceof Speaker))
            return false;
        // object must be Speaker at this point
        Speaker unit = (Speaker) obj;
        // This field list must match the one in hashCode, so that equal speakers hash alike.
        return (new org.apache.commons.lang3.builder.EqualsBuilder()
                .append(location, unit.getLocation())
                .append(speaker, unit.getSpeaker())
                .append(endDate, unit.getEndDate())
                .append(startDate, unit.getStartDate())
                .append(title, unit.getTitle())
                .append(room, unit.getRoom())
                .append(sessionId, unit.getSessionId())
                .append(summary, unit.getSummary())
                .append(place, unit.getPlace())
                .isEquals());
    }

    /**
     * Hashes the same nine fields in the same order as equals. An instance kept in a hash-based
     * set stays findable after setNotes, setComment, setStatus or setRating, but not after a
     * setter for any hashed field.
     */
    @Override
    public int hashCode() {
        return (new org.apache.commons.lang3.builder.HashCodeBuilder()
                .append(location)
                .append(speaker)
                .append(endDate)
                .append(startDate)
                .append(title)
                .append(room)
                .append(sessionId)
                .append(summary)
                .append(place)
                .toHashCode());
    }

}
