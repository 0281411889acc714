/*
 * Gson-mapped person record of seven fields with plain getters and setters. equals and hashCode
 * both cover all seven fields in the same order, so two records sharing an id but differing in,
 * say, email or city are unequal and normally hash differently.
 */
package com.drareren.eurogin2017.model.entity;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class Person {

    @SerializedName("Id")
    private int id;

    @SerializedName("Firstname")
    private String firstname;

    @SerializedName("Lastname")
    private String lastname;

    @SerializedName("Email")
    private String email;

    @SerializedName("Affiliation")
    private String affiliation;

    @SerializedName("City")
    private String city;

    @SerializedName("Country")
    private String country;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getAffiliation() {
        return affiliation;
    }

    public void setAffiliation(String affiliation) {
        this.affiliation = affiliation;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    /**
     * Returns false for null or any non-Person and accepts subclasses through instanceof. Strings
     * are compared case-sensitively with String.equals, and a null in the same field on both sides
     * counts as a match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Person)) {
            return false;
        }
        Person person = (Person) o;
        return new EqualsBuilder()
                .append(id, person.getId())
                .append(firstname, person.getFirstname())
                .append(lastname, person.getLastname())
                .append(email, person.getEmail())
                .append(affiliation, person.getAffiliation())
                .append(city, person.getCity())
                .append(country, person.getCountry())
                .isEquals();
    }

    /**
     * Kept in step with equals field for field: adding a field to only one of the two would let
     * equal persons produce different hashes.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(id)
                .append(firstname)
                .append(lastname)
                .append(email)
                .append(affiliation)
                .append(city)
                .append(country)
                .toHashCode();
    }
}
