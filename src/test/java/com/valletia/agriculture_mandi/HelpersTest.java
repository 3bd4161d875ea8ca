/*
 * Checks helpers that belong to no single screen: the fragment-start listener held by
 * PmisMandiSingleton, and Constant's CNIC check, file and preference helpers and network check. It
 * also checks the order ShopNameComparator gives to shops.
 */
package com.valletia.agriculture_mandi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.valletia.agriculture_mandi.app.PmisMandiSingleton;
import com.valletia.agriculture_mandi.fragments.SelectActionFragment;
import com.valletia.agriculture_mandi.fragments.TruckEntryFormFragment;
import com.valletia.agriculture_mandi.model.ShopNameList;
import com.valletia.agriculture_mandi.utility.AppSP;
import com.valletia.agriculture_mandi.utility.Constant;
import com.valletia.agriculture_mandi.utility.ShopNameComparator;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HelpersTest extends ScreenDriver {

    @Test
    public void theRegisteredListenerOpensTheTruckEntryFormForADeoOnly() throws Exception {
        login("inspector1", "inspector123");
        awaitScreen(SelectActionFragment.class);
        // The registered listener checks the user's role, so an inspector who asks for the
        // data-entry screen gets the refusal alert.
        PmisMandiSingleton.getInstance().getOnStartOtherFragment().OnStartFragment(activity, Constant.DEO_FRAGMENT);
        awaitAlert("Not Allowed to View this Data").dismiss();
        // logoutUser is called directly, so the test can change user without going through the
        // menu.
        activity.logoutUser();
        awaitScreen(com.valletia.agriculture_mandi.fragments.LoginFragment.class);
        login("deo1", "deo123");
        awaitScreen(SelectActionFragment.class);
        PmisMandiSingleton.getInstance().getOnStartOtherFragment().OnStartFragment(activity, Constant.DEO_FRAGMENT);
        awaitScreen(TruckEntryFormFragment.class);
    }

    @Test
    public void constantChecksCnicKeepsFilesAndPreferencesAndSeesTheNetwork() {
        // Thirteen digits alone pass, and the same number written with dashes fails.
        assertTrue(Constant.IsValidCNIC("3520212345671"));
        assertFalse(Constant.IsValidCNIC("35202-1234567-1"));
        Constant.writeToFile("first", "note.txt", activity);
        // A second write to the same file name replaces the first text rather than appending to
        // it.
        Constant.writeToFile("second", "note.txt", activity);
        assertEquals("second", Constant.readFromFile("note.txt", activity));
        // Reading a file that does not exist gives back an empty string instead of failing.
        assertEquals("", Constant.readFromFile("missing.txt", activity));
        Constant.putDataSharedPreferences("button", "auction", activity);
        assertEquals("auction", AppSP.getInstance(activity).readString("button"));
        // An int that was never written reads as -1.
        assertEquals(-1, AppSP.getInstance(activity).readInt("count"));
        assertTrue(Constant.haveNetworkConnection(activity));
        ConnectivityManager connectivity = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the check answers false.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        assertFalse(Constant.haveNetworkConnection(activity));
    }

    @Test
    public void shopsSortByNumericIdDescending() {
        List<ShopNameList> shops = new ArrayList<>();
        for (String id : Arrays.asList("9", "12", "100")) {
            ShopNameList shop = new ShopNameList();
            shop.setPkId(id);
            shops.add(shop);
        }
        // Ids are compared as numbers, so the order is 100, 12, 9; a descending text sort would
        // give 9, 12, 100.
        shops.sort(new ShopNameComparator());
        assertEquals("100", shops.get(0).getPkId());
        assertEquals("12", shops.get(1).getPkId());
        assertEquals("9", shops.get(2).getPkId());
    }
}
