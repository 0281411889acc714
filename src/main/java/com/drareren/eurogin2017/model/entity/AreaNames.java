/*
 * Gson-mapped holder for ten strings read from AreaName1 through AreaName10. It has getters only
 * and no setters, equals or hashCode, so only reflective deserialization fills its fields and two
 * instances compare by identity.
 */
package com.drareren.eurogin2017.model.entity;

import com.google.gson.annotations.SerializedName;

public class AreaNames {

    /**
     * A key absent from the JSON leaves its field null, and the matching getter returns that null
     * unchanged.
     */
    @SerializedName("AreaName1")
    private String areaName1;

    @SerializedName("AreaName2")
    private String areaName2;

    @SerializedName("AreaName3")
    private String areaName3;

    @SerializedName("AreaName4")
    private String areaName4;

    @SerializedName("AreaName5")
    private String areaName5;

    @SerializedName("AreaName6")
    private String areaName6;

    @SerializedName("AreaName7")
    private String areaName7;

    @SerializedName("AreaName8")
    private String areaName8;

    @SerializedName("AreaName9")
    private String areaName9;

    @SerializedName("AreaName10")
    private String areaName10;

    public String getAreaName1() {
        return areaName1;
    }

    public String getAreaName2() {
        return areaName2;
    }

    public String getAreaName3() {
        return areaName3;
    }

    public String getAreaName4() {
        return areaName4;
    }

    public String getAreaName5() {
        return areaName5;
    }

    public String getAreaName6() {
        return areaName6;
    }

    public String getAreaName7() {
        return areaName7;
    }

    public String getAreaName8() {
        return areaName8;
    }

    public String getAreaName9() {
        return areaName9;
    }

    public String getAreaName10() {
        return areaName10;
    }
}
