/*
 * Covers the inspector's fee list: receiving a fee, the two tabs and search, leaving the screen,
 * and opening a consignment read-only. The first tab starts with 3 payable fees, and receiving one
 * moves its row to the second tab, which then also holds 3. A fee confirmed just before a tab
 * change must still be reported and counted.
 */
package com.valletia.agriculture_mandi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.valletia.agriculture_mandi.fragments.AgentListFragment;
import com.valletia.agriculture_mandi.fragments.PayableMarket;
import com.valletia.agriculture_mandi.fragments.SelectActionFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class InspectorTest extends ScreenDriver {

    private RecyclerView openFeeList() throws Exception {
        openRole("inspector1", "inspector123", R.id.inspector);
        awaitScreen(PayableMarket.class);
        await(() -> text(R.id.totalRecords).equals("3"));
        return list(R.id.payablemarkerrecyclerview);
    }

    @Test
    public void aReceivedFeeMovesTheRowToTheSecondTab() throws Exception {
        RecyclerView rows = openFeeList();
        assertEquals("1 / 1", text(R.id.pageIndex));
        assertEquals("Onion", cell(rows, 0, R.id.comdityname));
        assertEquals("1420", cell(rows, 0, R.id.collect));
        // The status view inside the row starts the receipt, while a tap on the row itself opens
        // the consignment.
        rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.status).performClick();
        await(() -> alert() != null);
        confirm(alert());
        await(() -> "Fee received".equals(ShadowToast.getTextOfLatestToast()));
        // The received row leaves the first tab at once, so 3 rows become 2 and Mango moves to the
        // top.
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("Mango", cell(list(R.id.payablemarkerrecyclerview), 0, R.id.comdityname));
        ((TabLayout) view(R.id.sliding_tabs)).getTabAt(1).select();
        await(() -> text(R.id.totalRecords).equals("3"));
        // On the second tab the received Onion fee is the third row.
        assertEquals("Onion", cell(list(R.id.payablemarkerrecyclerview), 2, R.id.comdityname));
        type(R.id.search, "akram");
        // The search narrows the received fees to a single row.
        await(() -> text(R.id.totalRecords).equals("1"));
        assertEquals("Tomato", cell(list(R.id.payablemarkerrecyclerview), 0, R.id.comdityname));
    }

    @Test
    public void aFeeConfirmedJustBeforeATabChangeIsStillReported() throws Exception {
        openFeeList().findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.status).performClick();
        await(() -> alert() != null);
        confirm(alert());
        // Running the main looper one task at a time until the alert closes lets the tab change
        // come before the reply is handled, and the toast and the new count must still arrive.
        while (alert() != null) {
            // Only the confirmation runs, so the tab changes before the reply is handled.
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        ((TabLayout) view(R.id.sliding_tabs)).getTabAt(1).select();
        await(() -> "Fee received".equals(ShadowToast.getTextOfLatestToast()));
        await(() -> text(R.id.totalRecords).equals("3"));
    }

    @Test
    public void leavingTheListLeavesOnlyTheRoleScreen() throws Exception {
        openFeeList();
        Fragment fees = screen();
        activity.onBackPressed();
        awaitScreen(SelectActionFragment.class);
        // Leaving the list must cancel its countdown timer and remove it, so the role screen is
        // the only fragment left.
        assertTrue(clockStopped(fees));
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void aTappedRowOpensTheConsignmentReadOnly() throws Exception {
        openFeeList().findViewHolderForAdapterPosition(1).itemView.performClick();
        awaitScreen(AgentListFragment.class);
        assertEquals("Mango", text(R.id.officialcommidityname));
        // This consignment is fully sold, with 0 left and one sale, so the add button must stay
        // hidden.
        assertEquals("0", text(R.id.remaingqty));
        assertEquals(1, list(R.id.agentrecyclerview).getAdapter().getItemCount());
        await(() -> view(R.id.addrecord).getVisibility() != View.VISIBLE);
        activity.onBackPressed();
        awaitScreen(PayableMarket.class);
        // Back returns to the fee list with its count unchanged.
        assertEquals("3", text(R.id.totalRecords));
    }
}
