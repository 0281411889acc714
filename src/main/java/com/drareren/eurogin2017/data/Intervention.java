/*
 * Holds one talk with its id, parent session id, title, start and finish times, two links and its
 * position within the session. Several fields have two accessor pairs that read and write the same
 * storage, so callers may use either name. equals and hashCode cover all eight fields in the same
 * order.
 */
package com.drareren.eurogin2017.data;

/**
 * One talk of a session. The server's intervention id is read both as getId and getInterventionId,
 * and the abstract as getAbstract and getAbstractUrl. Equality leaves nothing out, so any change
 * received from the server makes the save task update the stored row.
 */
public class Intervention {
    private int id;
    private int sessionId;
    private String title;
    private String start;
    private String finish;
    private String abstractUrl;
    private String interactiveUrl;
    private int order;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getInterventionId() {
        return id;
    }

    /**
     * Writes the same field as setId, so whichever of the two is called last wins.
     */
    public void setInterventionId(int interventionId) {
        this.id = interventionId;
    }

    public int getSessionId() {
        return sessionId;
    }

    public void setSessionId(int sessionId) {
        this.sessionId = sessionId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    /**
     * Alias of getStart and setStart: both pairs read and write the one start field.
     */
    public String getStartTime() {
        return start;
    }

    public void setStartTime(String start) {
        this.start = start;
    }

    public String getFinish() {
        return finish;
    }

    public void setFinish(String finish) {
        this.finish = finish;
    }

    /**
     * Alias of getFinish and setFinish: both pairs read and write the one finish field.
     */
    public String getEndTime() {
        return finish;
    }

    public void setEndTime(String finish) {
        this.finish = finish;
    }

    public String getAbstract() {
        return abstractUrl;
    }

    public String getAbstractUrl() {
        return abstractUrl;
    }

    /**
     * The only setter for abstractUrl; both getAbstract and getAbstractUrl read back what it
     * stores.
     */
    public void setAbstract(String abstractUrl) {
        this.abstractUrl = abstractUrl;
    }

    public String getInteractiveUrl() {
        return interactiveUrl;
    }

    public void setInteractiveUrl(String interactiveUrl) {
        this.interactiveUrl = interactiveUrl;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // instanceof is false for null, so equals(null) returns false.
        if (!(obj instanceof Intervention))
            return false;
        Intervention unit = (Intervention) obj;
        // order is compared as well, so moving a talk from position 2 to 3 makes it unequal to its
        // earlier copy.
        return (new org.apache.commons.lang3.builder.EqualsBuilder()
                .append(id, unit.getId())
                .append(sessionId, unit.getSessionId())
                .append(title, unit.getTitle())
                .append(start, unit.getStart())
                .append(finish, unit.getFinish())
                .append(abstractUrl, unit.getAbstract())
                .append(interactiveUrl, unit.getInteractiveUrl())
                .append(order, unit.getOrder())
                .isEquals());
    }

    @Override
    public int hashCode() {
        // Folds the same eight fields in the same order as equals; null strings contribute a fixed
        // value rather than throwing.
        return (new org.apache.commons.lang3.builder.HashCodeBuilder()
                .append(id)
                .append(sessionId)
                .append(title)
                .append(start)
                .append(finish)
                .append(abstractUrl)
                .append(interactiveUrl)
                .append(order)
                .toHashCode());
    }

}
