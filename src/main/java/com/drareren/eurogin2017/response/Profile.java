/*
 * Gson-mapped user profile with seven fields, each with a plain getter and setter and no other
 * logic. It defines no equals or hashCode, so two Profile objects are equal only when they are the
 * same instance.
 */
package com.drareren.eurogin2017.response;

import com.google.gson.annotations.SerializedName;

public class Profile {

    /**
     * Held as an int, so a missing Number key reads as 0, never null.
     */
    @SerializedName("Number")
    private int number;

    @SerializedName("Firstname")
    private String firstname;

    @SerializedName("Lastname")
    private String lastname;

    @SerializedName("Email")
    private String email;

    @SerializedName("Culture")
    private String culture;

    @SerializedName("SignHash")
    private String signHash;

    /**
     * Kept as the raw string from the JSON; nothing here parses or checks it.
     */
    @SerializedName("PictureUrl")
    private String pictureUrl;

    public int getNumber() {
        return number;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getEmail() {
        return email;
    }

    public String getCulture() {
        return culture;
    }

    public String getSignHash() {
        return signHash;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setCulture(String culture) {
        this.culture = culture;
    }

    public void setSignHash(String signHash) {
        this.signHash = signHash;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }
}
