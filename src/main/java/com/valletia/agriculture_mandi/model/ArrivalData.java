/*
 * Gson-mapped arrival record holding agent, commodity, consignment id and status, total quantity
 * and vehicle number, each read as a string from its snake_case JSON key.
 */
package com.valletia.agriculture_mandi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ArrivalData {

    @SerializedName("agent_name")
    @Expose
    private String agentName;
    @SerializedName("commodity_name")
    @Expose
    private String commodityName;
    @SerializedName("consign_id")
    @Expose
    private String consignId;
    /**
     * Status is kept as the raw text the JSON holds; no values are checked or mapped here.
     */
    @SerializedName("consign_status")
    @Expose
    private String consignStatus;
    /**
     * Quantity stays a string, so any arithmetic needs parsing by the caller, and a missing key
     * leaves it null.
     */
    @SerializedName("total_quantity")
    @Expose
    private String totalQuantity;
    @SerializedName("vehicle_no")
    @Expose
    private String vehicleNo;

    /**
     * No-argument constructor lets Gson create the object before setting fields; nothing is set
     * here, so all fields start null.
     */
    public ArrivalData() {

    }

    public String getAgentName() {
        return agentName;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public String getConsignId() {
        return consignId;
    }

    public String getConsignStatus() {
        return consignStatus;
    }

    public String getTotalQuantity() {
        return totalQuantity;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public void setConsignId(String consignId) {
        this.consignId = consignId;
    }

    public void setConsignStatus(String consignStatus) {
        this.consignStatus = consignStatus;
    }

    public void setTotalQuantity(String totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }
}
