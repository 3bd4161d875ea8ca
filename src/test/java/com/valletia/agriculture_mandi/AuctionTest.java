/*
 * Covers the auctioneer's work on one consignment: the location permission, sales measured against
 * the remaining quantity, refused entries and rotation. A sale needs the current location, so each
 * test grants the permission through allowLocation, and the tests that save a sale also simulate a
 * GPS fix. openConsignment always opens row 0, which holds 90 units with nothing sold yet.
 */
package com.valletia.agriculture_mandi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.valletia.agriculture_mandi.fragments.AgentListFragment;
import com.valletia.agriculture_mandi.fragments.ArrivalDataListFragment;
import com.valletia.agriculture_mandi.fragments.SelectActionFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AuctionTest extends ScreenDriver {

    /** Opens the newest consignment of the auction list: Mango, 90 of it, unsold. */
    private AgentListFragment openConsignment() throws Exception {
        openRole("auction1", "auction123", R.id.auction);
        awaitScreen(ArrivalDataListFragment.class);
        await(() -> text(R.id.totalRecords).equals("33"));
        // Row 0 is clicked only after all 33 records have loaded, so the click reaches a bound
        // row.
        list(R.id.arrivalrecyclerview).findViewHolderForAdapterPosition(0).itemView.performClick();
        return awaitScreen(AgentListFragment.class);
    }

    private LocationManager locations() {
        return (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The location explanation, then the system's permission request, answered as the system would. */
    private void allowLocation(boolean gpsOn) throws Exception {
        // GPS is turned on or off before the explanation is answered, so the check that follows
        // the grant sees this state.
        shadowOf(locations()).setLocationEnabled(gpsOn);
        shadowOf(locations()).setProviderEnabled(LocationManager.GPS_PROVIDER, gpsOn);
        // The explanation dialog is recognised by its OK button, which tells it apart from any
        // other dialog.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.btnOk) != null);
        Dialog explanation = ShadowDialog.getLatestDialog();
        explanation.findViewById(R.id.btnOk).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The first permission requested must be coarse location.
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, request.requestedPermissions[0]);
        // The permission is granted in the shadow application before the result is delivered, so
        // later checks find it held and later requests are answered at once.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // Robolectric does not answer permission requests by itself, so the test delivers the
        // result by hand with the request's own code.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
    }

    /** Fills the add popup and saves it. */
    private void addSale(String quantity, String price) throws Exception {
        click(R.id.addrecord);
        // The add popup is recognised by its save button.
        await(() -> alert() != null && alert().findViewById(R.id.addrecordpopup) != null);
        AlertDialog popup = alert();
        ((EditText) popup.findViewById(R.id.soldqty)).setText(quantity);
        ((EditText) popup.findViewById(R.id.price)).setText(price);
        popup.findViewById(R.id.addrecordpopup).performClick();
    }

    @Test
    public void aSaleLowersTheRemainingQuantityAndReloadsTheList() throws Exception {
        openConsignment();
        assertEquals("Mango", text(R.id.officialcommidityname));
        assertEquals("Kareem Fruit Company", text(R.id.agentname));
        assertEquals("90", text(R.id.officialcommidityqty));
        assertEquals("F-3", text(R.id.officialshopname));
        assertEquals("LES-1033", text(R.id.trucknumber));
        assertEquals("07-12-2026 07:33:00.0", text(R.id.creationDateTV));
        allowLocation(true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.5204);
        here.setLongitude(74.3587);
        // A fix is simulated, so the sale has a location to send.
        shadowOf(locations()).simulateLocation(here);

        addSale("30", "2000");
        confirm(awaitAlert("Are you sure you want to add this entry?"));
        await(() -> "Sale added successfully".equals(ShadowToast.getTextOfLatestToast()));
        // 90 minus 30 leaves 60, and the reloaded list shows the one sale.
        assertEquals("60", text(R.id.remaingqty));
        RecyclerView sales = list(R.id.agentrecyclerview);
        assertEquals(1, sales.getAdapter().getItemCount());
        assertEquals("30", cell(sales, 0, R.id.sold));
        assertEquals("2000", cell(sales, 0, R.id.price));

        // 61 is more than the 60 left, so this sale is refused and the remaining quantity stays
        // 60.
        addSale("61", "2000");
        confirm(awaitAlert("Are you sure you want to add this entry?"));
        awaitAlert("Sold quantity must be above zero and not more than the remaining quantity");
        assertEquals("60", text(R.id.remaingqty));

        addSale("60", "1900");
        confirm(awaitAlert("Are you sure you want to add this entry?"));
        // Selling the last 60 brings the remaining quantity to 0 and adds a second row.
        await(() -> text(R.id.remaingqty).equals("0"));
        assertEquals(2, list(R.id.agentrecyclerview).getAdapter().getItemCount());
        // The arrivals list is still the first fragment, and once the consignment is fully sold
        // its total falls from 33 to 32.
        ArrivalDataListFragment arrivals = (ArrivalDataListFragment) activity.getSupportFragmentManager().getFragments().get(0);
        await(() -> ((android.widget.TextView) arrivals.requireView().findViewById(R.id.totalRecords)).getText().toString().equals("32"));
    }

    @Test
    public void emptyFieldsAndAMissingLocationAreRefused() throws Exception {
        openConsignment();
        // With GPS off, the grant leads to the enable-GPS alert.
        allowLocation(false);
        android.app.AlertDialog gpsOff = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please enable GPS, to get current location", shadowOf(gpsOff).getMessage());
        // An empty quantity is refused with the required-fields alert.
        addSale("", "2000");
        awaitAlert("Please fill all required Fields").dismiss();
        // With both fields filled but no fix, the app asks for location again, and confirming
        // sends a new request.
        addSale("10", "2000");
        confirm(awaitAlert("Please enable current locations"));
        // The permission is held now, so the request answers at once and GPS is asked for again.
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != gpsOff);
        assertEquals("Please enable GPS, to get current location", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        assertEquals("90", text(R.id.remaingqty));
        // Nothing was sold, so 90 remain and the add button stays visible.
        assertTrue(view(R.id.addrecord).getVisibility() == View.VISIBLE);
    }

    @Test
    public void askingAgainForTheLocationKeepsOneListenerAProvider() throws Exception {
        openConsignment();
        allowLocation(true);
        // Records how many location listeners the first request registered; a second request must
        // not add to that number.
        int listeners = shadowOf(locations()).getLocationUpdateListeners().size();
        assertTrue(listeners > 0);
        addSale("10", "2000");
        AlertDialog ask = awaitAlert("Please enable current locations");
        confirm(ask);
        // The permission is held now, so the request answers at once.
        await(() -> !ask.isShowing());
        assertEquals(listeners, shadowOf(locations()).getLocationUpdateListeners().size());
    }

    @Test
    public void rotatingOnAConsignmentStartsAgainOnTheRoleScreen() throws Exception {
        AgentListFragment consignment = openConsignment();
        // Rotation recreates the activity, which starts over on the role screen, and the
        // consignment's clock must be stopped.
        rotate();
        awaitScreen(SelectActionFragment.class);
        assertTrue(clockStopped(consignment));
    }
}
