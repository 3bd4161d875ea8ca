package com.valletia.agriculture_mandi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model for a commodity of one type, keyed by "comm_id" and "comm_name".
 */
public class CommodityNameList {

    /**
     * Gson fills both fields from the reply; there are no setters.
     */
    @SerializedName("comm_id")
    @Expose
    private String commId;
    @SerializedName("comm_name")
    @Expose
    private String commName;

    public String getCommId() {
        return commId;
    }

    /**
     * Returns the name alone, so the spinner shows only the name.
     */
    @Override
    public String toString() {
        // Null when the reply has no comm_name, since Gson leaves missing fields unset.
        return commName;
    }
}
