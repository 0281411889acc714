/*
 * Holds one speaker's name, email, phone, company and photo URL through plain getters and setters.
 * Nothing is checked, so any field may be null. equals and hashCode use the same five fields in
 * the same order.
 */
package com.drareren.eurogin2017.data;

/**
 * Equality uses name, email, company and photo URL. Phone is left out, so two speakers differing
 * only by phone are equal and hash alike.
 */
public class PdfFile {
    private String firstName;
    private String lastName;
    private String email;
    private String phone;
    private String company;
    private String photoUrl;

    public String getFirstName(){
        return firstName;
    }
    public void setFirstName(String firstName){
        this.firstName = firstName;
    }
    public String getLastName(){
        return lastName;
    }
    public void setLastName(String lastName){
        this.lastName = lastName;
    }
    public String getEmail(){
        return email;
    }
    public void setEmail(String email){
        this.email = email;
    }
    public String getPhone(){
        return phone;
    }
    public void setPhone(String phone){
        this.phone = phone;
    }
    public String getCompany(){
        return company;
    }
    public void setCompany(String company){
        this.company = company;
    }
    public String getPhotoUrl(){
        return photoUrl;
    }
    public void setPhotoUrl(String photoUrl){
        this.photoUrl = photoUrl;
    }
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // instanceof is false for null, so equals(null) returns false.
        if (!(obj instanceof PdfFile))
            return false;
        // object must be PdfFile at this point
        PdfFile unit = (PdfFile) obj;
        // This list must match the one in hashCode.
        return (new org.apache.commons.lang3.builder.EqualsBuilder()
                .append(firstName, unit.getFirstName())
                .append(lastName, unit.getLastName())
                .append(email, unit.getEmail())
                .append(company, unit.getCompany())
                .append(photoUrl, unit.getPhotoUrl())
                .isEquals());
    }

    /**
     * Changing only the phone leaves this value unchanged, so a speaker already in a HashSet stays
     * findable after setPhone.
     */
    @Override
    public int hashCode() {
        return (new org.apache.commons.lang3.builder.HashCodeBuilder()
                .append(firstName)
                .append(lastName)
                .append(email)
                .append(company)
                .append(photoUrl)
                .toHashCode());
    }
}
