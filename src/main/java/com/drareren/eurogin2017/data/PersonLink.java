/*
 * Immutable record tying a piece of text to a person number and to its start and end offsets. No
 * getter returns the stored text.
 */
package com.drareren.eurogin2017.data;

public class PersonLink {
    private String text;
    private String personNum;
    private int start;
    private int end;

    public PersonLink(String text, String personNum, int start, int end) {
        this.text = text;
        this.personNum = personNum;
        this.start = start;
        this.end = end;
    }

    public String getPersonNum() {
        return personNum;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

}
