/*
 * Drives the truck-entry form end to end through the ScreenDriver helpers: each test logs in as a
 * data-entry user, opens the add-record screen from the arrivals list, fills its spinners and
 * fields, and checks the toasts, alerts and stored record that result. Spinner lists and toasts
 * show up only after the main looper has run, so the helpers poll with await instead of asserting
 * at once. The stored record is read back through consignments_new with the session's access
 * token, which shows what the form actually sent, not what it displays.
 */
package com.valletia.agriculture_mandi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Spinner;

import com.valletia.agriculture_mandi.fragments.ArrivalDataListFragment;
import com.valletia.agriculture_mandi.fragments.SelectActionFragment;
import com.valletia.agriculture_mandi.fragments.TruckEntryFormFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TruckEntryTest extends ScreenDriver {

    private void openForm() throws Exception {
        openRole("deo1", "deo123", R.id.deo);
        awaitScreen(ArrivalDataListFragment.class);
        click(R.id.tvAddRecord);
        awaitScreen(TruckEntryFormFragment.class);
        // The form counts as opened only once the default agent list has loaded, so the tests
        // never act on an empty form.
        awaitItems(R.id.commisionagent, "Akram Traders", "Bashir and Sons");
    }

    /**
     * Passes only when the adapter holds exactly these items in this order, compared by toString;
     * a missing adapter counts as not loaded yet, and calling it with no items waits for an empty
     * list.
     */
    private void awaitItems(int spinner, String... items) throws InterruptedException {
        await(() -> {
            Spinner view = view(spinner);
            if (view.getAdapter() == null || view.getAdapter().getCount() != items.length) {
                return false;
            }
            for (int i = 0; i < items.length; i++) {
                if (!items[i].equals(view.getAdapter().getItem(i).toString())) {
                    return false;
                }
            }
            return true;
        });
    }

    private void select(int spinner, int position) {
        ((Spinner) view(spinner)).setSelection(position);
    }

    private String selected(int spinner) {
        return ((Spinner) view(spinner)).getSelectedItem().toString();
    }

    private void awaitToast(String text) throws InterruptedException {
        // Only the latest toast is compared, so an earlier toast with the same text would already
        // satisfy this wait; tests that expect the same text twice must reset ShadowToast in
        // between.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** The newest consignment of the user's committee, as the API stand-in holds it. */
    private JSONObject newestConsignment() throws Exception {
        // An empty agent_name matches every agent, and the reply lists matches newest first, so
        // item 0 of page 1 is the record added last to committee 1 with status 1.
        return callApi("consignments_new", preference("AccessToken"), "{\"mc_id\":\"1\",\"status\":\"1\",\"page\":1,\"agent_name\":\"\"}")
                .getJSONArray("data").getJSONObject(0);
    }

    @Test
    public void aLicensedTruckIsAddedToTheArrivals() throws Exception {
        openForm();
        awaitItems(R.id.comditynamelist, "Potato", "Onion", "Tomato");
        awaitItems(R.id.shop, "S-12", "S-14");
        assertEquals(37, ((Spinner) view(R.id.districts)).getAdapter().getCount());
        assertEquals("Truck", selected(R.id.vehiclTypeSp));
        // Position 1 of the commodity type switches both the commodity list and the agent list to
        // fruit entries.
        select(R.id.commiditytype, 1);
        awaitItems(R.id.comditynamelist, "Mango", "Apple", "Banana");
        awaitItems(R.id.commisionagent, "Kareem Fruit Company", "Naveed Fruits");
        select(R.id.commisionagent, 1);
        // Picking the second fruit agent fills in the shop F-7 on its own, so the test only waits
        // for it.
        await(() -> selected(R.id.shop).equals("F-7"));
        select(R.id.districts, 3);
        click(R.id.licensee);
        click(R.id.bag);
        type(R.id.noOfBags, "20");
        type(R.id.comdityqty, "150");
        type(R.id.comdityvehicle, "LEA-777");
        click(R.id.addrecord);
        confirm(awaitAlert("Are you sure you want to add this record?"));
        awaitToast("Record added successfully");
        // A successful add empties the quantity, vehicle and bag fields, and the test waits for
        // all three.
        await(() -> text(R.id.comdityqty).isEmpty() && text(R.id.comdityvehicle).isEmpty() && text(R.id.noOfBags).isEmpty());

        JSONObject added = newestConsignment();
        assertEquals("Mango", added.getString("commodity_name"));
        // Naveed Fruits, at position 1 of the agent spinner, is sent as agent_id 104; district
        // position 3 arrives as Bahawalpur.
        assertEquals("104", added.getString("agent_id"));
        assertEquals("150", added.getString("remaining_quantity"));
        assertEquals("20", added.getString("no_of_bags"));
        assertEquals("Bahawalpur", added.getString("source_of_commodity"));
        activity.onBackPressed();
        awaitScreen(SelectActionFragment.class);
        click(R.id.deo);
        awaitScreen(ArrivalDataListFragment.class);
        // Going back and reopening the list reloads the count, and 34 includes the record just
        // added.
        await(() -> text(R.id.totalRecords).equals("34"));
    }

    @Test
    public void aNonLicensedOpenLoadSendsNoAgentAndNoBags() throws Exception {
        openForm();
        click(R.id.nonlicensee);
        click(R.id.bag);
        type(R.id.noOfBags, "12");
        click(R.id.open);
        // Choosing open after bag hides the bag count, yet 12 had been typed into it; the record
        // below must still show 0 bags.
        assertEquals(View.GONE, view(R.id.noOfBags).getVisibility());
        assertEquals(View.GONE, view(R.id.commisionagent).getVisibility());
        type(R.id.comdityqty, "50");
        click(R.id.addrecord);
        confirm(awaitAlert("Are you sure you want to add this record?"));
        awaitToast("Record added successfully");
        JSONObject added = newestConsignment();
        // A non-licensed record carries agent_id 0 even though the agent spinner had loaded
        // entries, and Potato is the default first commodity.
        assertEquals("0", added.getString("agent_id"));
        assertEquals("0", added.getString("no_of_bags"));
        assertEquals("Potato", added.getString("commodity_name"));
    }

    @Test
    public void checksRunInOrderLicencePackageBagsQuantity() throws Exception {
        openForm();
        click(R.id.addrecord);
        awaitToast("Please select Licensed or Non-Licensed");
        click(R.id.licensee);
        click(R.id.addrecord);
        awaitToast("Please select the package type");
        click(R.id.crate);
        click(R.id.addrecord);
        awaitToast("Please enter the number of bags or crates");
        type(R.id.noOfBags, "5");
        click(R.id.addrecord);
        awaitAlert("Please enter the total quantity");
    }

    @Test
    public void aFormNotLoadedYetOrWithoutAnAgentAsksToFillIt() throws Exception {
        openRole("deo2", "deo123", R.id.deo);
        awaitScreen(ArrivalDataListFragment.class);
        click(R.id.tvAddRecord);
        TruckEntryFormFragment form = awaitScreen(TruckEntryFormFragment.class);
        // Clicking before the lists have loaded must already give the generic fill-all message.
        click(R.id.addrecord);
        awaitToast("Please fill all required Fields");
        // Clears that toast so the same text later on can only come from the second attempt.
        ShadowToast.reset();
        awaitItems(R.id.commisionagent, "Multan Sabzi Mandi Traders");
        select(R.id.commiditytype, 1);
        awaitItems(R.id.comditynamelist, "Mango", "Apple", "Banana");
        // Once fruit is selected, this user's committee has no agent, so the spinner empties; a
        // licensed record with no agent then gets the same fill-all message.
        awaitItems(R.id.commisionagent);
        click(R.id.licensee);
        click(R.id.open);
        type(R.id.comdityqty, "40");
        click(R.id.addrecord);
        awaitToast("Please fill all required Fields");
        activity.onBackPressed();
        awaitScreen(SelectActionFragment.class);
        // The fragment reference is kept from before navigation so that its clock can be checked
        // after the screen is left.
        assertTrue(clockStopped(form));
    }
}
