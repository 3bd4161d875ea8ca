/*
 * Checks the data-entry officer's arrivals list: paging, search, the two status tabs, the
 * add-record link and leaving the screen. The expected counts come from the records the API serves
 * to this user: 33 in the first tab, 2 in the second, and 13 matching "akram".
 */
package com.valletia.agriculture_mandi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.valletia.agriculture_mandi.fragments.ArrivalDataListFragment;
import com.valletia.agriculture_mandi.fragments.SelectActionFragment;
import com.valletia.agriculture_mandi.fragments.TruckEntryFormFragment;

import org.junit.Test;

public class ArrivalsTest extends ScreenDriver {

    @Test
    public void deoSeesTheCommitteesArrivalsByPage() throws Exception {
        openRole("deo1", "deo123", R.id.deo);
        awaitScreen(ArrivalDataListFragment.class);
        // 33 records at 30 a page make 2 pages, with 30 rows on the first and 3 on the second.
        await(() -> text(R.id.pageIndex).equals("1 / 2"));
        assertEquals("33", text(R.id.totalRecords));
        assertEquals("DEO", text(R.id.employdesignation));
        RecyclerView rows = list(R.id.arrivalrecyclerview);
        assertEquals(30, rows.getAdapter().getItemCount());
        assertEquals("Mango", cell(rows, 0, R.id.comdityname));
        click(R.id.nextIndex);
        await(() -> text(R.id.pageIndex).equals("2 / 2"));
        assertEquals(3, rows.getAdapter().getItemCount());
        click(R.id.prevIndex);
        await(() -> text(R.id.pageIndex).equals("1 / 2"));
        assertEquals(30, rows.getAdapter().getItemCount());

        // "a" still matches all 33, so there are two pages; clearing the search while on page 2
        // must go back to page 1.
        type(R.id.search, "a");
        await(() -> text(R.id.totalRecords).equals("33"));
        click(R.id.nextIndex);
        await(() -> text(R.id.pageIndex).equals("2 / 2"));
        type(R.id.search, "");
        await(() -> text(R.id.pageIndex).equals("1 / 2"));
        assertEquals(30, rows.getAdapter().getItemCount());
        Fragment arrivals = screen();
        activity.onBackPressed();
        awaitScreen(SelectActionFragment.class);
        // Leaving the list must cancel its countdown timer and remove it, so the role screen is
        // the only fragment left.
        assertTrue(clockStopped(arrivals));
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void tabsAndSearchFilterTheListAndAddRecordOpensTheForm() throws Exception {
        openRole("deo1", "deo123", R.id.deo);
        awaitScreen(ArrivalDataListFragment.class);
        await(() -> text(R.id.totalRecords).equals("33"));
        ((TabLayout) view(R.id.sliding_tabs)).getTabAt(1).select();
        // The second tab lists the records of the other status, of which there are 2.
        await(() -> text(R.id.totalRecords).equals("2"));
        RecyclerView rows = list(R.id.arrivalrecyclerview);
        assertEquals("Akram Traders", cell(rows, 0, R.id.agent));
        ((TabLayout) view(R.id.sliding_tabs)).getTabAt(0).select();
        await(() -> text(R.id.totalRecords).equals("33"));
        // Two searches are typed in a row; only the last text counts, and its 13 rows fit on one
        // page.
        type(R.id.search, "a");
        type(R.id.search, "akram");
        await(() -> text(R.id.totalRecords).equals("13"));
        assertEquals("1 / 1", text(R.id.pageIndex));
        assertEquals(13, list(R.id.arrivalrecyclerview).getAdapter().getItemCount());
        click(R.id.tvAddRecord);
        awaitScreen(TruckEntryFormFragment.class);
    }
}
