/*
 * Gson-mapped note with an id, note text and an author. Equality and hashing use only the id and
 * the text, so two notes that differ only by author are equal.
 */
package com.drareren.eurogin2017.data;

public class Note {

    @com.google.gson.annotations.SerializedName("Id")
    private int noteId;
    /**
     * Starts as an empty string when built through the no-arg constructor. A "Notes" key in the
     * JSON overwrites it.
     */
    @com.google.gson.annotations.SerializedName("Notes")
    private String notes = "";
    /**
     * Has no SerializedName, so any JSON binding uses the field name "author" as its key.
     */
    private String author = "";

    public Note(){
    }

    public int getNoteId() {
        return noteId;
    }

    public void setNoteId(int id) {
        this.noteId = id;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }



    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof Note))
            return false;
        // object must be Note at this point
        Note unit = (Note)obj;
        // The author is left out here and in hashCode, which keeps the two methods consistent.
        return (new org.apache.commons.lang3.builder.EqualsBuilder()
                .append(noteId, unit.getNoteId())
                .append(notes, unit.getNotes())
                .isEquals());
    }

    @Override
    public int hashCode() {
        return (new org.apache.commons.lang3.builder.HashCodeBuilder()
                .append(noteId)
                .append(notes)
                .toHashCode());
    }

}
