/*
 * Gson-mapped co-author entry holding an id, an order number and a position. Two instances are
 * equal when id and order match, and hashCode uses the same pair.
 */
package com.drareren.eurogin2017.model.entity;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Coauthor {

    @SerializedName("Id")
    private int id;

    @SerializedName("Order")
    private int order;

    private int position;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Coauthor)) {
            return false;
        }
        Coauthor coauthor = (Coauthor) o;
        return new EqualsBuilder()
                .append(id, coauthor.getId())
                .append(order, coauthor.getOrder())
                .isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(id)
                .append(order)
                .toHashCode();
    }
}
