/*
 * Gson-mapped shop entry that pairs a pk id with a shop number.
 */
package com.valletia.agriculture_mandi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShopNameList {

    @SerializedName("pk_id")
    @Expose
    private String pkId;
    @SerializedName("shop_no")
    @Expose
    private String shopNo;

    public String getPkId() {
        return pkId;
    }

    public String getShopNo() {
        return shopNo;
    }

    public void setPkId(String pkId) {
        this.pkId = pkId;
    }

    public void setShopNo(String shopNo) {
        this.shopNo = shopNo;
    }

    /**
     * Returns the shop number, so toString-based adapters list shops by number while the pk id
     * stays available.
     */
    @Override
    public String toString() {
        return shopNo;
    }
}
