/*
 * Gson-mapped id and label pair plus a note reachable only through its setter; equality and hash
 * use id and label alone.
 */
package com.drareren.eurogin2017.model.entity;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Option {

    @SerializedName("Id")
    private int id = 0;

    @SerializedName("Label")
    private String label = "";

    /**
     * Not part of equals or hashCode, so two options differing only in note are equal.
     */
    private String note = "";


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setNote(String note) {
        this.note = note;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Option)) {
            return false;
        }
        Option option = (Option) o;
        return new EqualsBuilder()
                .append(id, option.getId())
                .append(label, option.getLabel())
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(id)
                .append(label)
                .toHashCode();
    }
}
