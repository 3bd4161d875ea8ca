/*
 * Gson-mapped agent entry read from the JSON keys agent_name, comm_type_id, shop_no and user_id,
 * all as strings; any key absent from the JSON leaves its field null.
 */
package com.valletia.agriculture_mandi.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AgentbyMCList {

    @SerializedName("agent_name")
    @Expose
    private String agentName;
    @SerializedName("comm_type_id")
    @Expose
    private String commTypeId;
    @SerializedName("shop_no")
    @Expose
    private String shopNo;
    @SerializedName("user_id")
    @Expose
    private String userId;


    /**
     * Lets Gson build an instance without arguments; every field starts null until the JSON or a
     * setter fills it.
     */
    public AgentbyMCList() {

    }

    public String getAgentName() {
        return agentName;
    }

    public String getCommTypeId() {
        return commTypeId;
    }

    public String getShopNo() {
        return shopNo;
    }

    public String getUserId() {
        return userId;
    }

    public void setAgentName(String agentName) {
        this.agentName = agentName;
    }

    public void setCommTypeId(String commTypeId) {
        this.commTypeId = commTypeId;
    }

    public void setShopNo(String shopNo) {
        this.shopNo = shopNo;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
