package com.valletia.agriculture_mandi.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.valletia.agriculture_mandi.R;

/**
 * The two tabs of the arrivals list (status "1" and "3"); the pages are blank, as the list
 * fragment itself reloads its rows when a tab is selected.
 */
public class AuctionPagerAdapter extends FragmentPagerAdapter {
    private final String[] titles;

    public AuctionPagerAdapter(FragmentManager fragmentManager, Context context) {
        this(fragmentManager, context.getString(R.string.arrivals_tab_pending), context.getString(R.string.arrivals_tab_completed));
    }

    /**
     * Package-private so subclasses pass their own titles; the number of titles is the number of
     * tabs.
     */
    AuctionPagerAdapter(FragmentManager fragmentManager, String... titles) {
        // Only the page on screen is resumed; the others stay started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Blank and stateless, so rebuilding a page loses nothing.
        return new Fragment();
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // position must be below titles.length, or this throws ArrayIndexOutOfBoundsException.
        return titles[position];
    }
}
