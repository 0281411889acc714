/*
 * Holds a first and last name and joins them for display.
 */
package com.drareren.eurogin2017.common;

public class PersonName {

    private String firstName;
    private String lastName;

    public PersonName(String firstName, String lastName) {
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public String getFullName() {
        // Joins with a single space; a null part shows as the word null, as string concatenation
        // prints it.
        return firstName + " " + lastName;
    }

}
