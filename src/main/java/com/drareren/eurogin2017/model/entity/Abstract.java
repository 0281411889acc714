/*
 * Gson-mapped submission record whose fields are each bound to a capitalized JSON key by
 * @SerializedName, with accessors that only read or write the field. equals and hashCode run over
 * the same twenty-one fields in the same order, so two instances with equal field values behave as
 * one in sets and as map keys. Nested coAuthors are compared element by element through
 * Coauthor.equals, which looks only at id and order, so two abstracts whose co-authors differ only
 * in position still count as equal.
 */
package com.drareren.eurogin2017.model.entity;

import com.google.gson.annotations.SerializedName;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import java.util.List;

public class Abstract {

    @SerializedName("Id")
    private int id;

    /**
     * Held as a String, unlike Profile's int number, so the text received under the key is kept as
     * sent, leading zeros or letters included.
     */
    @SerializedName("Number")
    private String number;

    @SerializedName("Category")
    private int category;

    @SerializedName("Type")
    private int type;

    @SerializedName("Theme")
    private int theme;

    /**
     * Order matters for equality: subThemes [1, 2] and [2, 1] make two otherwise identical
     * abstracts unequal, and a null list never equals an empty one.
     */
    @SerializedName("SubThemes")
    private List<Integer> subThemes;

    /**
     * Each element is matched by Coauthor.equals, so list equality depends on id, order and list
     * position of every co-author.
     */
    @SerializedName("CoAuthors")
    private List<Coauthor> coAuthors;

    @SerializedName("CoAuthorMain")
    private int coAuthorMain;

    @SerializedName("CoAuthorPresenter")
    private int coAuthorPresenter;

    @SerializedName("Title")
    private String title;

    @SerializedName("Area1")
    private String area1;

    @SerializedName("Area2")
    private String area2;

    @SerializedName("Area3")
    private String area3;

    @SerializedName("Area4")
    private String area4;

    @SerializedName("Area5")
    private String area5;

    @SerializedName("Area6")
    private String area6;

    @SerializedName("Area7")
    private String area7;

    @SerializedName("Area8")
    private String area8;

    @SerializedName("Area9")
    private String area9;

    @SerializedName("Area10")
    private String area10;

    /**
     * Declared with Object elements, so Gson fills it with its generic JSON types, maps for
     * objects, lists for arrays and Double for every number, and equality then compares those
     * structures deeply.
     */
    @SerializedName("Figures")
    private List<Object> figures;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * figures has no setter, so only deserialization fills it.
     */
    public int getCategory() {
        return category;
    }

    public void setCategory(int category) {
        this.category = category;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getTheme() {
        return theme;
    }

    public void setTheme(int theme) {
        this.theme = theme;
    }

    public List<Integer> getSubThemes() {
        return subThemes;
    }

    public void setSubThemes(List<Integer> subThemes) {
        this.subThemes = subThemes;
    }

    public List<Coauthor> getCoAuthors() {
        return coAuthors;
    }

    public void setCoAuthors(List<Coauthor> coAuthors) {
        this.coAuthors = coAuthors;
    }

    public int getCoAuthorMain() {
        return coAuthorMain;
    }

    public void setCoAuthorMain(int coAuthorMain) {
        this.coAuthorMain = coAuthorMain;
    }

    public int getCoAuthorPresenter() {
        return coAuthorPresenter;
    }

    public void setCoAuthorPresenter(int coAuthorPresenter) {
        this.coAuthorPresenter = coAuthorPresenter;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArea1() {
        return area1;
    }

    public void setArea1(String area1) {
        this.area1 = area1;
    }

    public String getArea2() {
        return area2;
    }

    public void setArea2(String area2) {
        this.area2 = area2;
    }

    public String getArea3() {
        return area3;
    }

    public void setArea3(String area3) {
        this.area3 = area3;
    }

    public String getArea4() {
        return area4;
    }

    public void setArea4(String area4) {
        this.area4 = area4;
    }

    public String getArea5() {
        return area5;
    }

    public void setArea5(String area5) {
        this.area5 = area5;
    }

    public String getArea6() {
        return area6;
    }

    public void setArea6(String area6) {
        this.area6 = area6;
    }

    public String getArea7() {
        return area7;
    }

    public void setArea7(String area7) {
        this.area7 = area7;
    }

    public String getArea8() {
        return area8;
    }

    public void setArea8(String area8) {
        this.area8 = area8;
    }

    public String getArea9() {
        return area9;
    }

    public void setArea9(String area9) {
        this.area9 = area9;
    }

    public String getArea10() {
        return area10;
    }

    public void setArea10(String area10) {
        this.area10 = area10;
    }

    public List<Object> getFigures() {
        return figures;
    }

    /**
     * Returns true at once for the same reference and false for null or a non-Abstract; otherwise
     * every field of the other object is read through its getters and appended pairwise, and
     * EqualsBuilder stops comparing after the first mismatch. Strings compare case-sensitively,
     * and two nulls in the same field count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Abstract)) {
            return false;
        }
        // The local is named session but is just the other Abstract being compared.
        Abstract session = (Abstract) o;
        return new EqualsBuilder()
                .append(id, session.getId())
                .append(number, session.getNumber())
                .append(category, session.getCategory())
                .append(type, session.getType())
                .append(theme, session.getTheme())
                .append(subThemes, session.getSubThemes())
                .append(coAuthors, session.getCoAuthors())
                .append(coAuthorMain, session.getCoAuthorMain())
                .append(coAuthorPresenter, session.getCoAuthorPresenter())
                .append(title, session.getTitle())
                .append(area1, session.getArea1())
                .append(area2, session.getArea2())
                .append(area3, session.getArea3())
                .append(area4, session.getArea4())
                .append(area5, session.getArea5())
                .append(area6, session.getArea6())
                .append(area7, session.getArea7())
                .append(area8, session.getArea8())
                .append(area9, session.getArea9())
                .append(area10, session.getArea10())
                .append(figures, session.getFigures())
                .isEquals();
    }

    /**
     * Appends exactly the fields equals compares, in the same order, so equal abstracts always get
     * equal hashes. Mutating any of them, including an element of subThemes or coAuthors, after
     * the object is placed in a HashSet or HashMap changes its hash and strands it in the old
     * bucket.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder()
                .append(id)
                .append(number)
                .append(category)
                .append(type)
                .append(theme)
                .append(subThemes)
                .append(coAuthors)
                .append(coAuthorMain)
                .append(coAuthorPresenter)
                .append(title)
                .append(area1)
                .append(area2)
                .append(area3)
                .append(area4)
                .append(area5)
                .append(area6)
                .append(area7)
                .append(area8)
                .append(area9)
                .append(area10)
                .append(figures)
                .toHashCode();
    }
}
