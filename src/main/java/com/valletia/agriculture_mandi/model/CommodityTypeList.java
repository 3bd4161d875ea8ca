/*
 * Gson-mapped commodity type that pairs an id with a display name.
 */
package com.valletia.agriculture_mandi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CommodityTypeList {

    @SerializedName("comm_type_id")
    @Expose
    private String commTypeId;
    @SerializedName("comm_type_name")
    @Expose
    private String commTypeName;

    public String getCommTypeId() {
        return commTypeId;
    }

    public String getCommTypeName() {
        return commTypeName;
    }

    public void setCommTypeId(String commTypeId) {
        this.commTypeId = commTypeId;
    }

    public void setCommTypeName(String commTypeName) {
        this.commTypeName = commTypeName;
    }


    /**
     * Returning the name makes toString-based widgets such as ArrayAdapter show the type name
     * while the id stays reachable through getCommTypeId; a null name returns null.
     */
    @Override
    public String toString() {
        return commTypeName;
    }
}
