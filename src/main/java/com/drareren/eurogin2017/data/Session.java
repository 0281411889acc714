/*
 * Mutable profile record for a person, with contact, office, biography, topics, level and rating
 * fields, filled through setters and read through getters. Some getters clean the stored value.
 * The title, website and mobile getters turn the literal text "null" into an empty string, and
 * getQualifications turns a Java null into one. equals and hashCode work on the same eighteen
 * fields and read raw field values, not the cleaned getter results.
 */
package com.drareren.eurogin2017.data;

import java.util.ArrayList;

public class Session {
    private int order;
    private int facultyId;
    private String name;
    private String title;
    private String department;
    private String office;
    private String building;
    private String website;
    private String email;
    private String bio;
    private String photo;
    /**
     * Defaults to 0 until setYearsExperience is called.
     */
    private int yearsExperience = 0;
    /**
     * Defaults to an empty string, but setQualifications can still store null, which the getter
     * then maps back to "".
     */
    private String qualifications = "";
    private ArrayList<String> topics;
    private String quote = "";
    private int sortIndex = 0;
    private int weight = 0;
    private int level;
    private int rating;
    private int votes;
    private String phone;
    private String mobile;
    private String fax;
    private int minutes;
    private int seconds;

    public void setOrder(int order) {
        this.order = order;
    }

    public void setFacultyId(int facultyId) {
        this.facultyId = facultyId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public void setOffice(String office) {
        this.office = office;
    }

    public void setBuilding(String building) {
        this.building = building;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setYearsExperience(int yearsExperience) {
        this.yearsExperience = yearsExperience;
    }

    public void setQualifications(String qualifications) {
        this.qualifications = qualifications;
    }

    /**
     * Stores the given list itself. Later changes to that list show through getTopics and change
     * equals and hashCode results.
     */
    public void setTopics(ArrayList<String> topics) {
        this.topics = topics;
    }

    public void setQuote(String quote) {
        this.quote = quote;
    }

    public void setSortIndex(int sortIndex) {
        this.sortIndex = sortIndex;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public void setVotes(int votes) {
        this.votes = votes;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public void setMinutes(int minutes) {
        this.minutes = minutes;
    }

    public void setSeconds(int seconds) {
        this.seconds = seconds;
    }

    public int getFacultyId() {
        return facultyId;
    }

    public String getName() {
        return name;
    }

    /**
     * Case-sensitive check for the text "null". For example, a title stored as "null" returns ""
     * and "Prof" returns "Prof", while "NULL" is returned unchanged.
     */
    public String getTitle() {
        return title.equals("null") ? "" : title;
    }

    public String getDepartment() {
        return department;
    }

    public String getOffice() { return office; }

    public String getBuilding() { return building; }

    /**
     * Same case-sensitive "null" check as getTitle, written in inverted form: any other value is
     * returned as stored.
     */
    public String getWebsite() { return !website.equals("null") ? website : ""; }

    public String getEmail() {
        return email;
    }

    public String getBio() {
        return bio;
    }

    public String getPhoto() {
        return photo;
    }

    public int getYearsExperience() {
        return yearsExperience;
    }

    public String getQualifications() {
        // Maps only a Java null to an empty string. The text "null" is returned as is.
        return qualifications != null ? qualifications : "";
    }

    public ArrayList<String> getTopics() {
        return topics;
    }

    public String getQuote() {
        return quote;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    /**
     * The comparison ignores case, so "null", "NULL" and "Null" all become "". Calling
     * equalsIgnoreCase on the constant means a null mobile is returned as null.
     */
    public String getMobile() { return "null".equalsIgnoreCase(mobile) ? "" : mobile; }

    public int getLevel() {
        return level;
    }

    public String getPhone() {
        return phone;
    }

    public int getRating() {
        return rating;
    }

    public int getVotes() {
        return votes;
    }

    public String getFax() {
        return fax;
    }

    public int getMinutes() {
        return minutes;
    }

    public int getSeconds() {
        return seconds;
    }

    /**
     * order, sortIndex, quote, qualifications, yearsExperience and seconds are not compared, so
     * sessions that differ only in those are equal. title, website and mobile are read as raw
     * fields. A stored "null" therefore differs from a stored "" here, even though both getters
     * return "".
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof Session))
            return false;
        // object must be Session at this point
        Session unit = (Session) obj;
        // This list must match the one in hashCode, so that equal sessions hash alike.
        return (new org.apache.commons.lang3.builder.EqualsBuilder()
                .append(facultyId, unit.getFacultyId())
                .append(name, unit.getName())
                .append(title, unit.title)
                .append(department, unit.getDepartment())
                .append(office, unit.getOffice())
                .append(building, unit.getBuilding())
                .append(website, unit.website)
                .append(email, unit.getEmail())
                .append(bio, unit.getBio())
                .append(photo, unit.getPhoto())
                .append(topics, unit.getTopics())
                .append(level, unit.getLevel())
                .append(votes, unit.getVotes())
                .append(rating, unit.getRating())
                .append(phone, unit.getPhone())
                .append(mobile, unit.mobile)
                .append(fax, unit.getFax())
                .append(minutes, unit.getMinutes())
                .isEquals());
    }

    /**
     * Appends the same eighteen fields in the same order as equals. topics is hashed through the
     * list's own hashCode, so the result depends on the order of its elements.
     */
    @Override
    public int hashCode() {
        return (new org.apache.commons.lang3.builder.HashCodeBuilder()
                .append(facultyId)
                .append(name)
                .append(title)
                .append(department)
                .append(office)
                .append(building)
                .append(website)
                .append(email)
                .append(bio)
                .append(photo)
                .append(topics)
                .append(level)
                .append(votes)
                .append(rating)
                .append(phone)
                .append(mobile)
                .append(fax)
                .append(minutes)
                .toHashCode());
    }

}
