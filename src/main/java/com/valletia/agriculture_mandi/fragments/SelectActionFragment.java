/*
 * Shows the role menu with three buttons: data entry officer, auctioneer and inspector. Each
 * button opens that role's screen in fragment_container only if the signed-in user's matching flag
 * equals "1"; otherwise it shows a "Not Allowed" dialog. The fragment handles the clicks itself in
 * onClick. It also gives PmisMandiSingleton a listener, through which a request with DEO_FRAGMENT
 * runs loadFragmentDEO.
 */
package com.valletia.agriculture_mandi.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.valletia.agriculture_mandi.R;
import com.valletia.agriculture_mandi.app.PmisMandiSingleton;
import com.valletia.agriculture_mandi.preferences.TinyDB;
import com.valletia.agriculture_mandi.utility.Constant;
import com.valletia.agriculture_mandi.utility.OnStartOtherFragment;

public class SelectActionFragment extends ParentFragment implements View.OnClickListener {
    /**
     * Message shown by Internet. It is set only when the network check fails, so otherwise the
     * dialog shows whatever value the field already holds.
     */
    private String errorMsgAPI;
    OnStartOtherFragment startFragmentListener;

    FrameLayout deoButton;
    FrameLayout auctionButton;
    FrameLayout inspectorButton;
    TextView inspectorLabel;
    TextView auctioneerLabel;
    TextView deoLabel;

    /**
     * After the user confirms, pops every entry off the activity's back stack. Cancel only closes
     * the dialog.
     */
    private void logoutFunction() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle(getString(R.string.auth_logout));
        builder.setMessage(getString(R.string.auth_logout_sure));
        builder.setPositiveButton(getString(R.string.auth_logout), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                getActivity().getSupportFragmentManager().popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE);
            }
        });
        builder.setNegativeButton(getString(R.string.auth_logout_cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.show();
    }
    /**
     * Shared refusal dialog, shown whenever a role flag is not "1".
     */
    public void Authentication(){
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.AppCompatAlertDialogStyle);
        builder.setTitle(getString(R.string.titleErrorMsg));
        builder.setMessage("Not Allowed to View this Data");
        builder.setPositiveButton(getString(R.string.ok_error), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.show();
    }
    /**
     * Always shows a dialog. Only the message depends on the connection state.
     */
    public void Internet(){
        if(!Constant.haveNetworkConnection(getActivity())){
            try {
                errorMsgAPI = "Please check your internet connection";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
        builder.setTitle(getString(R.string.titleErrorMsg));
        builder.setMessage(errorMsgAPI);
        builder.setPositiveButton(getString(R.string.ok_error), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.show();
    }

    @Override
    public void apiCallResponse(String responseStr, String apiName) {

    }
    /**
     * Reached through the singleton listener. Unlike the DEO button, it opens
     * TruckEntryFormFragment directly, and it checks the connection before the role flag.
     */
    public void loadFragmentDEO(){
        if(!Constant.haveNetworkConnection(getActivity())){
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.AppCompatAlertDialogStyle);
            builder.setTitle(getString(R.string.titleErrorMsg));
            builder.setMessage("Please check your internet connection");
            builder.setPositiveButton(getString(R.string.ok_error), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            builder.show();
        }
        else {
            if(Constant.getUserInfo(getActivity()).getIsDeo().equals("1")){
                // Replaces the current screen without adding to the back stack.
                getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,new TruckEntryFormFragment()).commit();
            }
            else{
                Authentication();
            }
        }
    }
    /**
     * Dispatches on the id of the button tapped. Only the DEO case checks the network first; the
     * auction and inspector cases go straight to their role checks.
     */
    @Override
    public void onClick(View view) {
        Bundle bundle = new Bundle();
        Fragment myFragment;
        FragmentTransaction fragmentTransaction;
        switch (view.getId()) {
            case R.id.deo:
                if(!Constant.haveNetworkConnection(getActivity())){
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),R.style.AppCompatAlertDialogStyle);
                    builder.setTitle(getString(R.string.titleErrorMsg));
                    builder.setMessage("Please check your internet connection");
                    builder.setPositiveButton(getString(R.string.ok_error), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    });
                    builder.show();
                }
                else {
                    if(Constant.getUserInfo(getActivity()).getIsDeo().equals("1")) {
                        // DEO_FRAGMENT tells ArrivalDataListFragment to open in data-entry mode;
                        // the auction button passes AUCTION_FRAGMENT.
                        bundle.putInt("KEY_FRAGMENT", Constant.DEO_FRAGMENT);
                        myFragment = new ArrivalDataListFragment();
                        myFragment.setArguments(bundle);
                        fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                        fragmentTransaction.replace(R.id.fragment_container, myFragment).commit();
                    }
                    else{
                        Authentication();
                        }
                }
                break;
            case R.id.auction:
                // Records which button was used before the role check, so the value is saved even
                // when access is refused.
                Constant.putDataSharedPreferences("button","auction",getActivity());
                if(Constant.getUserInfo(getActivity()).getIsAgent().equals("1")) {
                    bundle.putInt("KEY_FRAGMENT", Constant.AUCTION_FRAGMENT);
                    myFragment = new ArrivalDataListFragment();
                    myFragment.setArguments(bundle);
                    fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, myFragment).commit();
                }
                else{
                    Authentication();
                }
                break;
            // Opens PayableMarket with no arguments; that screen chooses its own first tab and
            // page.
            case R.id.inspector:
                Constant.putDataSharedPreferences("button","inspector",getActivity());
                if(Constant.getUserInfo(getActivity()).getIsInspector().equals("1")) {
                    myFragment = new PayableMarket();
                    fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                    fragmentTransaction.replace(R.id.fragment_container, myFragment).commit();
                }
                else{
                    Authentication();
                }
                break;
        }
    }

    /**
     * Inflates the menu, picks the Urdu or English labels from the stored language flag, registers
     * the DEO listener and wires the three buttons. This happens every time the view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        View view = inflater.inflate(R.layout.fragment_select_action_2, container, false);
        deoButton = view.findViewById(R.id.deo);
        auctionButton = view.findViewById(R.id.auction);
        inspectorButton = view.findViewById(R.id.inspector);
        inspectorLabel = view.findViewById(R.id.tvInspector);
        auctioneerLabel = view.findViewById(R.id.tvAuctioneer);
        deoLabel = view.findViewById(R.id.tvDataEntryOfficer);
        if (TinyDB.getInstance(getActivity()).getBoolean("KEY_APP_LANGUAGE_IS_URDU")) {
            inspectorLabel.setText(getString(R.string.main_screen_inspector_urdu));
            auctioneerLabel.setText(getString(R.string.main_screen_auctioneer_urdu));
            deoLabel.setText(getString(R.string.main_screen_deo_urdu));
        }
        else {
            inspectorLabel.setText(getString(R.string.main_screen_inspector_eng));
            auctioneerLabel.setText(getString(R.string.main_screen_auctioneer_eng));
            deoLabel.setText(getString(R.string.main_screen_deo_eng));
        }

        // Only DEO_FRAGMENT is handled; any other key does nothing.
        startFragmentListener = new OnStartOtherFragment() {
            @Override
            public void OnStartFragment(Activity activity, int fragmentKey) {
                switch (fragmentKey)
                {
                    case Constant.DEO_FRAGMENT:
                        loadFragmentDEO();
                        break;
                }

            }
        };
        // Registered again on each onCreateView, so the singleton holds the listener from the
        // latest view of this fragment.
        PmisMandiSingleton.getInstance().setOnStartOtherFragment(startFragmentListener);


        // All three buttons share this fragment as their listener; onClick tells them apart by
        // view id.
        inspectorButton.setOnClickListener(this);
        auctionButton.setOnClickListener(this);
        deoButton.setOnClickListener(this);
        return view;

    }


}
