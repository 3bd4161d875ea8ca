/*
 * Plain holder for one row of six text values (commodity, quantity, seller, vehicle, MC name,
 * date), filled through the constructor and changed through setters. It has no JSON mapping, so it
 * is built by hand.
 */
package com.valletia.agriculture_mandi.model;

public class AgentList {
    private  String CommodityName;
    private  String qty;
    private  String sellername;
    private  String vehiclename;
    private  String MCname;
    private  String date;

    /**
     * Arguments follow the field order; every value is kept as a string, so quantity and date are
     * not parsed or checked.
     */
    public AgentList(String commodityName, String qty, String sellername, String vehiclename, String MCname, String date) {
        // No this. is needed here because the field CommodityName differs from the parameter only
        // by case.
        CommodityName = commodityName;
        this.qty = qty;
        this.sellername = sellername;
        this.vehiclename = vehiclename;
        this.MCname = MCname;
        this.date = date;
    }

    public String getCommodityName() {
        return CommodityName;
    }

    public String getDate() {
        return date;
    }

    public String getMCname() {
        return MCname;
    }

    public String getQty() {
        return qty;
    }

    public String getSellername() {
        return sellername;
    }

    public String getVehiclename() {
        return vehiclename;
    }

    public void setCommodityName(String commodityName) {
        CommodityName = commodityName;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMCname(String MCname) {
        this.MCname = MCname;
    }

    public void setQty(String qty) {
        this.qty = qty;
    }

    public void setSellername(String sellername) {
        this.sellername = sellername;
    }

    public void setVehiclename(String vehiclename) {
        this.vehiclename = vehiclename;
    }
}
