/*
 * Gson-mapped payable record for one agent and commodity. It holds ids and names for agent,
 * commodity and mc, plus shop and vehicle, fee amount, total, sold and remaining quantities, a
 * record count, and a tr id and status. Every scalar is a string, so sums or comparisons need
 * parsing by the caller. The record_detail array maps to a list of RecordDetail entries, each with
 * its own date, sold price and sold quantity.
 */
package com.valletia.agriculture_mandi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PayableMarketmodel {

    @SerializedName("agent_id")
    @Expose
    private String agentId;
    @SerializedName("agent_name")
    @Expose
    private String agentName;
    @SerializedName("commodity_id")
    @Expose
    private String commodityId;
    @SerializedName("commodity_name")
    @Expose
    private String commodityName;
    @SerializedName("created_date")
    @Expose
    private String createdDate;
    @SerializedName("fee_amount")
    @Expose
    private String feeAmount;
    @SerializedName("mc_id")
    @Expose
    private String mcId;
    @SerializedName("mc_name")
    @Expose
    private String mcName;

    /**
     * Returns the stored list object directly, so changes made by a caller affect this record; it
     * is null when the JSON had no record_detail.
     */
    public ArrayList<RecordDetail> getRecordDetail() {
        return recordDetail;
    }

    /**
     * Stores the given list as is, replacing any parsed entries.
     */
    public void setRecordDetail(ArrayList<RecordDetail> recordDetail) {
        this.recordDetail = recordDetail;
    }

    /**
     * Starts null rather than empty, so an absent or null record_detail key leaves it null and
     * callers must check before iterating.
     */
    @SerializedName("record_detail")
    @Expose
    private ArrayList<RecordDetail> recordDetail = null;


    /**
     * Remaining, sold and total quantity are separate strings, and nothing here checks that
     * remaining plus sold equals total.
     */
    @SerializedName("remaining_quantity")
    @Expose
    private String remainingQuantity;
    @SerializedName("shop_no")
    @Expose
    private String shopNo;
    @SerializedName("sold_quantity")
    @Expose
    private String soldQuantity;
    @SerializedName("total_quantity")
    @Expose
    private String totalQuantity;
    /**
     * total_records is a count sent as text; it is not derived from the size of recordDetail, so
     * the two can differ.
     */
    @SerializedName("total_records")
    @Expose
    private String totalRecords;
    @SerializedName("tr_id")
    @Expose
    private String trId;
    @SerializedName("tr_status")
    @Expose
    private String trStatus;
    /**
     * The field keeps the snake_case name user_id, so its accessors are getUser_id and setUser_id,
     * unlike the camelCase names elsewhere.
     */
    @SerializedName("user_id")
    @Expose
    private String user_id;
    @SerializedName("vehicle_no")
    @Expose
    private String vehicleNo;



    /**
     * Gson uses this constructor, so the recordDetail initializer runs and every other field
     * starts null.
     */
    public PayableMarketmodel() {
    }

    public String getAgentId() {
        return agentId;
    }

    public String getAgentName() {
        return agentName;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public String getCommodityName() {
        return commodityName;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getFeeAmount() {
        return feeAmount;
    }

    public String getMcId() {
        return mcId;
    }

    public String getMcName() {
        return mcName;
    }


    public String getRemainingQuantity() {
        return remainingQuantity;
    }

    public String getShopNo() {
        return shopNo;
    }

    public String getSoldQuantity() {
        return soldQuantity;
    }

    public String getTotalQuantity() {
        return totalQuantity;
    }

    public String getTotalRecords() {
        return totalRecords;
    }

    public String getTrId() {
        return trId;
    }

    public String getTrStatus() {
        return trStatus;
    }

    public String getUser_id() {
        return user_id;
    }

    public String getVehicleNo() {
        return vehicleNo;
    }

    public void setAgentId(String agentId) {
        this.agentId = agentId;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public void setCommodityName(String commodityName) {
        this.commodityName = commodityName;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setFeeAmount(String feeAmount) {
        this.feeAmount = feeAmount;
    }

    public void setMcId(String mcId) {
        this.mcId = mcId;
    }

    public void setMcName(String mcName) {
        this.mcName = mcName;
    }


    public void setRemainingQuantity(String remainingQuantity) {
        this.remainingQuantity = remainingQuantity;
    }

    public void setShopNo(String shopNo) {
        this.shopNo = shopNo;
    }

    public void setSoldQuantity(String soldQuantity) {
        this.soldQuantity = soldQuantity;
    }

    public void setTotalQuantity(String totalQuantity) {
        this.totalQuantity = totalQuantity;
    }

    public void setTotalRecords(String totalRecords) {
        this.totalRecords = totalRecords;
    }

    public void setTrId(String trId) {
        this.trId = trId;
    }

    public void setTrStatus(String trStatus) {
        this.trStatus = trStatus;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setVehicleNo(String vehicleNo) {
        this.vehicleNo = vehicleNo;
    }
}
