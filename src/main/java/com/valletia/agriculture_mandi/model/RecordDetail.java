/*
 * One entry of the record_detail array inside PayableMarketmodel, holding a creation date, sold
 * price, sold quantity and trd id as strings.
 */
package com.valletia.agriculture_mandi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RecordDetail {

    @SerializedName("created_date")
    @Expose
    private String createdDate;
    /**
     * Price and quantity are separate strings, so a line total such as price 20 times quantity 5
     * giving 100 needs both parsed by the caller.
     */
    @SerializedName("sold_price")
    @Expose
    private String soldPrice;
    @SerializedName("sold_quantity")
    @Expose
    private String soldQuantity;
    @SerializedName("trd_id")
    @Expose
    private String trdId;



    public RecordDetail() {
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getSoldPrice() {
        return soldPrice;
    }

    public String getSoldQuantity() {
        return soldQuantity;
    }

    public String getTrdId() {
        return trdId;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setSoldPrice(String soldPrice) {
        this.soldPrice = soldPrice;
    }

    public void setSoldQuantity(String soldQuantity) {
        this.soldQuantity = soldQuantity;
    }

    public void setTrdId(String trdId) {
        this.trdId = trdId;
    }
}
