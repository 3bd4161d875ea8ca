/*
 * Holds three text values, sold, price and sr, for one row.
 */
package com.valletia.agriculture_mandi.model;

public class Agentlistmodel {
    private  String sold;
    private  String sr;
    private  String price;


    /**
     * Parameters come in the order sold, price, sr, which differs from the field order, so callers
     * must pass price second.
     */
    public Agentlistmodel(String sold, String price,String sr) {
        this.sold = sold;
        this.sr = sr;
        this.price = price;
    }

    public String getPrice() {
        return price;
    }

    public String getSold() {
        return sold;
    }

    public String getSr() {
        return sr;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSold(String sold) {
        this.sold = sold;
    }

    public void setSr(String sr) {
        this.sr = sr;
    }
}
