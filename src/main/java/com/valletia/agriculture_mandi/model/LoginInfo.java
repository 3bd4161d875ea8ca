/*
 * User record with district id and name, name and father name, three role flags, and mc id and
 * name. Each is read as a string from its JSON key, and any key absent from the JSON leaves its
 * field null.
 */
package com.valletia.agriculture_mandi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LoginInfo {

    @SerializedName("district_id")
    @Expose
    private String districtId;
    @SerializedName("district_name")
    @Expose
    private String districtName;
    @SerializedName("father_name")
    @Expose
    private String fatherName;
    /**
     * The is_agent, is_deo and is_inspector flags are strings, not booleans, so checking one is a
     * text comparison, and a missing key leaves it null.
     */
    @SerializedName("is_agent")
    @Expose
    private String isAgent;
    @SerializedName("is_deo")
    @Expose
    private String isDeo;
    @SerializedName("is_inspector")
    @Expose
    private String isInspector;
    /**
     * mc_id and mc_name arrive as separate keys, and nothing here keeps them consistent with each
     * other.
     */
    @SerializedName("mc_id")
    @Expose
    private String mcId;
    @SerializedName("mc_name")
    @Expose
    private String mcName;
    @SerializedName("name")
    @Expose
    private String name;
    /**
     * user_id is held as a string, so an id that is numeric in the JSON is still carried as text.
     */
    @SerializedName("user_id")
    @Expose
    private String userId;

    /**
     * Empty constructor for Gson; every field stays null until it is filled from JSON or by a
     * setter.
     */
    public LoginInfo() {
    }

    public String getDistrictId() {
        return districtId;
    }

    public String getDistrictName() {
        return districtName;
    }

    public String getFatherName() {
        return fatherName;
    }

    public String getIsAgent() {
        return isAgent;
    }

    public String getIsDeo() {
        return isDeo;
    }

    public String getIsInspector() {
        return isInspector;
    }

    public String getMcId() {
        return mcId;
    }

    public String getMcName() {
        return mcName;
    }

    public String getName() {
        return name;
    }

    public String getUserId() {
        return userId;
    }

    public void setDistrictId(String districtId) {
        this.districtId = districtId;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public void setFatherName(String fatherName) {
        this.fatherName = fatherName;
    }

    public void setIsAgent(String isAgent) {
        this.isAgent = isAgent;
    }

    public void setIsDeo(String isDeo) {
        this.isDeo = isDeo;
    }

    public void setIsInspector(String isInspector) {
        this.isInspector = isInspector;
    }

    public void setMcId(String mcId) {
        this.mcId = mcId;
    }

    public void setMcName(String mcName) {
        this.mcName = mcName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

}
