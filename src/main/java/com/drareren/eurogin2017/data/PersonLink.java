package com.drareren.eurogin2017.data;

/**
 * All fields are set in the constructor, and no setters exist, so they cannot change afterwards.
 */
public class PersonLink {
    private String category;
    private String title;
    private int position;
    private int quantity;

    public PersonLink(String category, String title, int position, int quantity) {
        this.category = category;
        this.title = title;
        this.position = position;
        this.quantity = quantity;
    }

    public String getTitle() {
        return title;
    }

    public int getPosition() {
        return position;
    }

    public int getQuantity() {
        return quantity;
    }

}
