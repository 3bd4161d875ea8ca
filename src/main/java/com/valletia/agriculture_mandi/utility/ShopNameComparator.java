/*
 * Orders ShopNameList items by pkId parsed as an int, highest first, so sorting gives descending
 * ids.
 */
package com.valletia.agriculture_mandi.utility;

import com.valletia.agriculture_mandi.model.ShopNameList;

import java.util.Comparator;

/**
 * method used for sorting data according to the Descending wise.
 */

public class ShopNameComparator implements Comparator<ShopNameList> {
    @Override
    public int compare(ShopNameList o1, ShopNameList o2) {
        // For example, pkIds "7" and "3" return -1, which places 7 first; a non-numeric pkId
        // throws NumberFormatException.
        if (Integer.parseInt(o1.getPkId()) > Integer.parseInt((o2.getPkId()))) {
            return -1;
        } else if (Integer.parseInt(o1.getPkId()) < Integer.parseInt((o2.getPkId()))) {
            return 1;
        } else {
            return 0;
        }
    }
}
