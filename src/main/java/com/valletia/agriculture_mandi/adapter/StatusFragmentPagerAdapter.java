package com.valletia.agriculture_mandi.adapter;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.valletia.agriculture_mandi.R;

/**
 * The two tabs of the inspector list (status "2" and "3"), blank pages as in AuctionPagerAdapter.
 */
public class StatusFragmentPagerAdapter extends AuctionPagerAdapter {

    public StatusFragmentPagerAdapter(FragmentManager fragmentManager, Context context) {
        // Same two blank tabs as the arrivals list; only the titles differ, payable first, then
        // received.
        super(fragmentManager, context.getString(R.string.fee_tab_payable), context.getString(R.string.fee_tab_received));
    }
}
