/*
 * Holds the ERRORMSG and MSG strings of a reply; both getters return an empty string in place of
 * null, so callers need no null check.
 */
package com.drareren.eurogin2017.response;

import com.google.gson.annotations.SerializedName;

public class Response {

    @SerializedName("ERRORMSG")
    private String errorMessage;

    @SerializedName("MSG")
    private String message;

    public String getErrorMessage() {
        return errorMessage != null ? errorMessage : "";
    }

    public String getMessage() {
        return message != null ? message : "";
    }

}
