/*
 * Holds one session with its schedule, place, speakers and descriptive text, plus counters and the
 * user's own notes. Values arrive only through setters and are returned unchanged, except that
 * getNotes maps null to "". equals and hashCode fold the same nineteen fields through the
 * commons-lang builders in the same order, so the two must be edited together. Descriptive fields
 * may be null.
 */
package com.drareren.eurogin2017.data;

/**
 * Equality covers sessionId and the descriptive fields. Capacity, notes, hashtag, votes,
 * attendance, duration and rowIndex are left out, so counters and the user's notes can change
 * without affecting equality or hashing. Two sessions with the same id but different text are not
 * equal.
 */
public class Exhibitor {
    private int sessionId;
    private String title;
    private String subtitle;
    private String date;
    private String startTime;
    private String endTime;
    private String room;
    private String track;
    private String speakers;
    private String description;
    private String level;
    private String tags;
    private String language;
    private String url;
    /**
     * Counters and user text start at 0 or the empty string instead of null. A later setter call
     * may still store null, and only getNotes hides that.
     */
    private int capacity = 0;
    private String notes = "";
    private String hashtag = "";
    private int votes = 0;
    private int attendance = 0;
    private String imageUrl;
    private String category;
    private String code;
    private String format;
    private String slides;
    private int duration;

    /**
     * Only a setter exists. The value is kept but not exposed, and it takes no part in equality.
     */
    public void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    /**
     * rowIndex takes no part in equals or hashCode, so setting it on a session held in a HashSet
     * does not disturb lookups.
     */
    private int rowIndex;

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setTrack(String track) {
        this.track = track;
    }

    public void setSpeakers(String speakers) {
        this.speakers = speakers;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    /**
     * Notes are outside equality, so editing them leaves the hash unchanged.
     */
    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setHashtag(String hashtag) {
        this.hashtag = hashtag;
    }

    /**
     * Votes are outside equality; two sessions with 3 and 10 votes and otherwise matching text are
     * equal.
     */
    public void setVotes(int votes) {
        this.votes = votes;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setSlides(String slides) {
        this.slides = slides;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getSessionId() {
        return sessionId;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getDate() {
        return date;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getRoom() {
        return room;
    }

    public String getTrack() {
        return track;
    }

    public String getSpeakers() {
        return speakers;
    }

    public String getDescription() {
        return description;
    }

    public String getLevel() {
        return level;
    }

    public String getTags() {
        return tags;
    }

    public String getLanguage() {
        return language;
    }

    public String getUrl() {
        return url;
    }

    public int getCapacity() {
        return capacity;
    }

    /**
     * Returns "" rather than null, even after setNotes(null).
     */
    public String getNotes() {
        return notes != null ? notes : "";
    }

    public String getHashtag() {
        return hashtag;
    }

    public int getVotes() {
        return votes;
    }

    public String getFormat() {
        return format;
    }

    public String getSlides() {
        return slides;
    }

    public int getDuration() {
        return duration;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getCategory() {
        return category;
    }

    public String getCode() {
        return code;
    }

    @Override
    public boolean equals(Object obj) {
        // An object compared with itself returns true before any field is read.
        if (this == obj)
            return true;
        // instanceof is false for null, so equals(null) returns false. A subclass instance can
        // still pass this check.
        if (!(obj instanceof Exhibitor))
            return false;
        // object must be Exhibitor at this point
        Exhibitor unit = (Exhibitor) obj;
        // Keep this list and the one in hashCode the same. A field added to one but not the other
        // would let equal sessions hash differently and break hash-based collections.
        return (new org.apache.commons.lang3.builder.EqualsBuilder()
                .append(sessionId, unit.getSessionId())
                .append(endTime, unit.getEndTime())
                .append(track, unit.getTrack())
                .append(speakers, unit.getSpeakers())
                .append(startTime, unit.getStartTime())
                .append(title, unit.getTitle())
                .append(date, unit.getDate())
                .append(subtitle, unit.getSubtitle())
                .append(description, unit.getDescription())
                .append(level, unit.getLevel())
                .append(tags, unit.getTags())
                .append(language, unit.getLanguage())
                .append(room, unit.getRoom())
                .append(url, unit.getUrl())
                .append(format, unit.getFormat())
                .append(slides, unit.getSlides())
                .append(imageUrl, unit.getImageUrl())
                .append(category, unit.getCategory())
                .append(code, unit.getCode())
                .isEquals());
    }

    /**
     * HashCodeBuilder folds a fixed value for each null field instead of throwing, so sessions
     * with missing text still hash. Changing any of these nineteen fields while the object sits in
     * a HashSet or HashMap key would leave it under its old hash.
     */
    @Override
    public int hashCode() {
        return (new org.apache.commons.lang3.builder.HashCodeBuilder()
                .append(sessionId)
                .append(endTime)
                .append(track)
                .append(speakers)
                .append(startTime)
                .append(title)
                .append(date)
                .append(subtitle)
                .append(description)
                .append(level)
                .append(tags)
                .append(language)
                .append(room)
                .append(url)
                .append(format)
                .append(slides)
                .append(imageUrl)
                .append(category)
                .append(code)
                .toHashCode());
    }
}
