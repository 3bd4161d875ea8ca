package com.valletia.agriculture_mandi.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.valletia.agriculture_mandi.R;
import com.valletia.agriculture_mandi.utility.AppGlobal;
import com.valletia.agriculture_mandi.utility.AppSP;

/**
 * First screen of MainActivity: it puts the login screen in its place, or the role screen when a
 * user is already logged in.
 */
public class SelectiveFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing flag reads as false, so a first run opens the login screen.
        Fragment screen = AppSP.getInstance(getActivity()).readBool(AppGlobal.IS_LOGGED_IN, false)
                ? new SelectActionFragment() : new LoginFragment();
        // This fragment replaces itself at once and never stays on screen; ScreenDriver waits
        // until it is gone.
        getParentFragmentManager().beginTransaction().replace(R.id.fragment_container, screen).commit();
    }
}
