/*
 * Shows one page at a time of consignment records from the "consignments_new" endpoint, with a
 * search box, two status tabs and previous/next paging. getArrivalData builds the request from the
 * stored user, pageNum, the static status and the search text. The reply is parsed in
 * apiCallResponse into items, the list the adapter draws, which also sets the total, pageCount and
 * the page label. Tab changes, search edits, paging taps and an "updatelist" broadcast each reset
 * or move pageNum and call getArrivalData again. onCreateView must run before any load, because
 * the request reads the search box and the reply writes to the adapter and labels.
 */
package com.valletia.agriculture_mandi.fragments;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valletia.agriculture_mandi.R;
import com.valletia.agriculture_mandi.adapter.ArrivalDatalistAdapter;
import com.valletia.agriculture_mandi.adapter.AuctionPagerAdapter;
import com.valletia.agriculture_mandi.model.LoginInfo;
import com.valletia.agriculture_mandi.model.PayableMarketmodel;
import com.valletia.agriculture_mandi.preferences.TinyDB;
import com.valletia.agriculture_mandi.utility.Constant;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class ArrivalDataListFragment extends ParentFragment {

    TextView employNameView;
    TextView employDesignationView;
    TextView totalRecordsView;
    RecyclerView recyclerView;
    ArrivalDatalistAdapter adapter;
    OnAddRecordClicked listener;
    /**
     * Read from the "KEY_FRAGMENT" argument in onCreateView and compared with
     * Constant.DEO_FRAGMENT there and in apiCallResponse.
     */
    int fragmentType;
    private Context ctx;
    private String type;
    private ParentFragment.TransparentProgressDialog mProgress;
    /**
     * The same list object is handed to the adapter and only ever cleared and refilled in place,
     * so the adapter always sees the current rows after notifyDataSetChanged.
     */
    ArrayList<PayableMarketmodel> items = new ArrayList<>();
    private TextView tvEmployeeName;
    private TextView tvDesignation;
    private TextView tvTotalRecords;
    private TextView tvCommodityName;
    private TextView tvTotalQty;
    private TextView tvTotalQtySold;
    private TextView tvCommissionAgent;
    private TextView tvVehicleNo;
    private TextView tvStatus;
    private TextView tvAddRecord;
    /**
     * Static, so it is shared by every instance: the first onCreateView sets it and makes the
     * initial load, and onDetach clears it so the next attached view loads again.
     */
    public static boolean isFirstTime;
    /**
     * 1-based page number, sent in the request under the key named by R.string.token and shown as
     * "pageNum / pageCount".
     */
    private int pageNum = 1;
    /**
     * Static and shared by every instance; tab selection sets "1" or "3", and getArrivalData adds
     * the inspector flag only when it is "2". It must be non-null before getArrivalData runs.
     */
    public static String status;
    public static final String ARG_PAGE = "ARG_PAGE";
    private TextView pageIndex;
    private TextView nextIndex;
    private TextView prevIndex;
    /**
     * Number of 30-row pages reported by the last successful reply; the next button never moves
     * past it.
     */
    int pageCount;
    private EditText searchView;
    private String Date;
    private TextView DisplayDateTime;
    private TextView mcofficialHD;
    private TextView mcname;
    /**
     * getArrivalData passes its negation as APICall's third argument: the first load and tab
     * changes set it false, while search edits and the broadcast set it true.
     */
    private boolean isloadmore;
    private TextView datetext;
    private TextView mcnametext;
    private TextView officialmctext;
    private LinearLayout itemheading;
    /**
     * Drives the clock label; started in onCreateView and cancelled in onDestroyView.
     */
    private CountDownTimer timer;

    /**
     * Registered for the "updatelist" action in onCreateView and unregistered in onDetach; it
     * reloads page 1 with the current tab status and search text.
     */
    private final BroadcastReceiver updateList = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The list is cleared before the request goes out, so the old rows are gone while the
            // reloaded page is on its way.
            items.clear();
            adapter.notifyDataSetChanged();
            totalRecordsView.setText("0");
            isloadmore=true;
            pageNum=1;
            getArrivalData();
        }
    };


    /**
     * The text argument is not read here. getArrivalData reads the search box itself and sends it
     * as "agent_name". Here items is cleared only after the request is started; the response
     * replaces the rows in any case.
     */
    private void filter(String text) {
        adapter.notifyDataSetChanged();
        totalRecordsView.setText("0");
        isloadmore=true;
        pageNum=1;
        getArrivalData();
        items.clear();
    }

    /**
     * Stores the page number under ARG_PAGE; onCreateView reads "KEY_FRAGMENT" from the arguments,
     * so callers must also put that key or getInt falls back to its default.
     */
    public static ArrivalDataListFragment newInstance(int pageNumber) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        ArrivalDataListFragment fragment = new ArrivalDataListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void apiCallResponse(String response, String requestTag) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // The reply must carry, under the key named by R.string.data, a string holding a JSON
            // array; a missing key or non-array text throws and lands in the catch below.
            JSONArray array = new JSONArray(jsonObject.getString(getString(R.string.data)));
            // Each reply replaces the rows, so replies to several quick searches don't add up.
            items.clear();
            Gson gson = new Gson();
            Type listType = new TypeToken<ArrayList<PayableMarketmodel>>() {
            }.getType();
            Type userType = new TypeToken<LoginInfo>() {
            }.getType();
            String userJson = Constant.getSharedPrefData(getString(R.string.usr), getActivity());
            LoginInfo userBean = gson.fromJson(userJson, userType);
            // isDeo is compared to the string "1". A stored user without that field would throw
            // here, and the catch below shows the failure.
            if (userBean.getIsDeo().equals("1") && fragmentType == Constant.DEO_FRAGMENT) {
                ArrayList<PayableMarketmodel> models = new ArrayList<>(new Gson().<ArrayList<PayableMarketmodel>>fromJson(array.toString(), listType));
                for (PayableMarketmodel arrivalModel : models) {
                    if (userBean.getMcId().equals(arrivalModel.getMcId())) {
                        items.add(arrivalModel);
                    }
                }
            } else {
                ArrayList<PayableMarketmodel> models = new ArrayList<>(new Gson().<ArrayList<PayableMarketmodel>>fromJson(array.toString(), listType));
                items.addAll(models);
            }
            adapter.notifyDataSetChanged();
            totalRecordsView.setText(jsonObject.getString("total_records"));
            // The server total is split into 30-row pages and rounded up: "61" gives 61/30 = 2.03,
            // so 3 pages; "60" gives 2; "0" gives 0. A non-numeric total throws and goes to the
            // catch.
            pageCount = (int) Math.ceil(Float.parseFloat(jsonObject.getString("total_records")) / 30);
            // With pageNum 2 and 61 records the label reads "2 / 3"; it changes only when a reply
            // arrives, not when the paging buttons are tapped.
            pageIndex.setText(pageNum + " / " + pageCount);
        } catch (Exception e) {
            e.printStackTrace();
            // The rows may already be cleared, so the list is redrawn and the failure is shown.
            adapter.notifyDataSetChanged();
            Toast.makeText(getActivity(), "Something went wrong. Please contact support!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends one POST for the current pageNum, status and search text. If status is null or the
     * view isn't built, the exception is only logged and no request goes out.
     */
    public void getArrivalData() {
        type = "POST";

        JSONObject module = new JSONObject();
        try {
            module.put(getString(R.string.userid), Constant.getUserInfo(getActivity()).getUserId());
            module.put(getString(R.string.mcid), Constant.getUserInfo(getActivity()).getMcId());
            module.put(getString(R.string.token), pageNum);
            module.put(getString(R.string.status), status);
            module.put("agent_name", searchView.getText().toString());
            if (status.equals("2")) {
                module.put(getString(R.string.inspector), "1");
            }
            // APICall receives the endpoint name first and the JSON body text second.
            String[] data = {"consignments_new", module.toString()};
            APICall api = new APICall(true, getActivity(), !isloadmore, type);
            api.execute(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnAddRecordClicked, or this cast throws when the
        // fragment attaches.
        listener = (OnAddRecordClicked) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        View view = inflater.inflate(R.layout.fragment_arrival_data_list, container, false);
        recyclerView = view.findViewById(R.id.arrivalrecyclerview);
        itemheading = view.findViewById(R.id.itemheading);
        totalRecordsView = view.findViewById(R.id.totalRecords);
        searchView = view.findViewById(R.id.search);
        employNameView = view.findViewById(R.id.employname);
        employDesignationView = view.findViewById(R.id.employdesignation);
        tvEmployeeName = view.findViewById(R.id.tvEmployeeName);
        tvDesignation = view.findViewById(R.id.tvDesignation);
        tvTotalRecords = view.findViewById(R.id.tvTotalRecords);
        tvCommodityName = view.findViewById(R.id.tvCommodityName);
        tvTotalQty = view.findViewById(R.id.tvTotalQty);
        tvTotalQtySold = view.findViewById(R.id.tvTotalQtySold);
        tvCommissionAgent = view.findViewById(R.id.tvCommissionAgent);
        tvVehicleNo = view.findViewById(R.id.tvVehicleNo);
        tvStatus = view.findViewById(R.id.tvStatus);
        mcnametext = view.findViewById(R.id.mcnametext);
        datetext = view.findViewById(R.id.datetext);
        officialmctext = view.findViewById(R.id.officialmctext);
     searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Any text change triggers a full reload from page 1.
            @Override
            public void afterTextChanged(Editable s) {
                // A non-empty box goes through filter, which also zeroes the total label and sets
                // isloadmore; an emptied box only clears the rows and reloads page 1. Each
                // keystroke sends its own request.
                if (searchView.getText().length() > 0) {
                    filter(searchView.getText().toString());
                } else if (searchView.getText().length() == 0) {
                    items.clear();
                    adapter.notifyDataSetChanged();
                    pageNum=1;
                    getArrivalData();
                }
            }
        });

        // This flag is written by the language radio buttons on the login screen; true selects the
        // Urdu label strings, anything else the English ones.
        if (TinyDB.getInstance(getActivity()).getBoolean("KEY_APP_LANGUAGE_IS_URDU")) {
            tvEmployeeName.setText(getString(R.string.auction_screen_employee_name_urdu));
            tvDesignation.setText(getString(R.string.auction_screen_designation_urdu));
            tvTotalRecords.setText(getString(R.string.auction_screen_total_rec_urdu));
            tvCommodityName.setText(getString(R.string.auction_screen_commodity_name_urdu));
            tvTotalQty.setText(getString(R.string.auction_screen_total_qty_urdu));
            tvTotalQtySold.setText(getString(R.string.auction_screen_total_qty_sold_urdu));
            tvCommissionAgent.setText(getString(R.string.auction_screen_commission_agent_urdu));
            tvVehicleNo.setText(getString(R.string.auction_screen_vehicle_no_urdu));
            tvStatus.setText(getString(R.string.auction_screen_status_urdu));
            mcnametext.setText(getString(R.string.footer_screen_munciple_urdu));
            datetext.setText(getString(R.string.footer_screen_datetime_urdu));
            officialmctext.setText(getString(R.string.footer_screen_district_urdu));

        } else {
            tvEmployeeName.setText(getString(R.string.auction_screen_employee_name_eng));
            tvDesignation.setText(getString(R.string.auction_screen_designation_eng));
            tvTotalRecords.setText(getString(R.string.auction_screen_total_rec_eng));
            tvCommodityName.setText(getString(R.string.auction_screen_commodity_name_eng));
            tvTotalQty.setText(getString(R.string.auction_screen_total_qty_eng));
            tvTotalQtySold.setText(getString(R.string.auction_screen_total_qty_sold_eng));
            tvCommissionAgent.setText(getString(R.string.auction_screen_commission_agent_eng));
            tvVehicleNo.setText(getString(R.string.auction_screen_vehicle_no_eng));
            tvStatus.setText(getString(R.string.auction_screen_status_eng));
            mcnametext.setText(getString(R.string.footer_screen_munciple_eng));
            datetext.setText(getString(R.string.footer_screen_datetime_eng));
            officialmctext.setText(getString(R.string.footer_screen_district_eng));
        }
        // The footer labels stay left-aligned in both languages.
        mcnametext.setGravity(Gravity.LEFT);
        datetext.setGravity(Gravity.LEFT);
        officialmctext.setGravity(Gravity.LEFT);
        pageIndex = view.findViewById(R.id.pageIndex);
        nextIndex = view.findViewById(R.id.nextIndex);
        prevIndex = view.findViewById(R.id.prevIndex);
        // The fragment type decides two things. With DEO_FRAGMENT, the add-record row is shown and
        // the DEO filtering in apiCallResponse applies. Any other value hides the row.
        fragmentType = getArguments().getInt("KEY_FRAGMENT");
        if (fragmentType == Constant.DEO_FRAGMENT) {
            // The stored user is parsed again only to label the designation "DEO" when isDeo is
            // "1"; other users keep whatever the layout shows.
            String userJson = Constant.getSharedPrefData(getString(R.string.usr), getActivity());
            Type userType = new TypeToken<LoginInfo>() {
            }.getType();
            LoginInfo userInfo = new Gson().fromJson(userJson, userType);

            if (userInfo.getIsDeo().equals("1")) {
                employDesignationView.setText("DEO");
            }
            tvAddRecord = view.findViewById(R.id.tvAddRecord);
            if (TinyDB.getInstance(getActivity()).getBoolean("KEY_APP_LANGUAGE_IS_URDU")) {
                tvAddRecord.setText(getString(R.string.add_record_urdu));
            } else {
                tvAddRecord.setText(getString(R.string.add_record_eng));
            }
            tvAddRecord.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The host activity decides what adding a record does.
                    listener.onClicked();
                }
            });
        } else {
            view.findViewById(R.id.layoutAddRecord).setVisibility(View.GONE);
        }

        employNameView.setText(Constant.getUserInfo(getActivity()).getName());
        itemheading.setTag("sticky");
        DisplayDateTime = view.findViewById(R.id.date);
        mcname = view.findViewById(R.id.MCname);
        mcofficialHD = view.findViewById(R.id.mcofficialHD);
        mcname.setText(Constant.getUserInfo(getActivity()).getMcName());
        mcofficialHD.setText(Constant.getUserInfo(getActivity()).getDistrictName());
        // This ticks once a second for about 11.5 days, or until the view is destroyed, and
        // updates the clock text.
        timer = new CountDownTimer(1000000000, 1000) {

            // Each tick formats the current time as day-month-year with a 12-hour clock, seconds
            // and an AM/PM marker.
            public void onTick(long millisUntilFinished) {

                Calendar calendar = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
                DisplayDateTime.setText(df.format(calendar.getTime()));
            }

            public void onFinish() {

            }
        }.start();
        DisplayDateTime.setText(Date);
        final ViewPager viewPager = view.findViewById(R.id.viewpager);
        // The pager supplies the tabs; setupWithViewPager builds the TabLayout tabs from its
        // pages.
        AuctionPagerAdapter fragmentPagerAdapter = new AuctionPagerAdapter(getChildFragmentManager(), getActivity());
        viewPager.setAdapter(fragmentPagerAdapter);
        final TabLayout tabLayout = view.findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Because isFirstTime is static, only the first view created since the last onDetach makes
        // this initial load, always for status "1" and page 1.
        if (!isFirstTime) {
            isFirstTime = true;
            status = "1";
            isloadmore=false;
            pageNum=1;
            getArrivalData();
        }
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pageNum=1;
                items.clear();
                // Tab position 0 loads status "1"; every other position loads "3", so with three
                // tabs, positions 1 and 2 both request "3".
                status = tab.getPosition() == 0 ? "1" : "3";
                isloadmore=false;
                pageNum=1;
                totalRecordsView.setText("0");
                getArrivalData();
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The adapter is handed this fragment, the shared items list, the RecyclerView, the status
        // value at this moment, the "auction" label and whether this is the DEO screen.
        adapter = new ArrivalDatalistAdapter(this, items, recyclerView, status, "auction", fragmentType == Constant.DEO_FRAGMENT);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);
        prevIndex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pages are 1-based. Next stops at pageCount, or at once when there are no
                // records.
                if(pageNum==1){
                    return;
                }else{
                    // The rows are cleared before the request, so the list is empty until the
                    // previous page's reply refills it.
                    pageNum--;
                    items.clear();
                    getArrivalData();
                }

            }
        });
        nextIndex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With pageCount 3, taps on pages 1 and 2 advance, and a tap on page 3 returns;
                // before any reply pageCount is 0, so next does nothing.
                if(pageNum>=pageCount){
                    return;
                }else{
                    pageNum++;
                    items.clear();
                    getArrivalData();
                }

            }
        });
        // Registered on every onCreateView of this instance; the receiver calls getArrivalData, so
        // it relies on the view fields set above.
        getActivity().registerReceiver(updateList, new IntentFilter("updatelist"));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the ticks from writing the time into the destroyed view.
        timer.cancel();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the shared flag lets the next attached instance make the initial status "1"
        // load.
        isFirstTime = false;
        getActivity().unregisterReceiver(updateList);
    }

    /**
     * Implemented by the host activity, which onAttach requires; called when the add-record row is
     * tapped on the DEO screen.
     */
    public interface OnAddRecordClicked {
        void onClicked();
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Redraws from the current items on each resume; any exception is only logged.
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
