/*
 * Shows an inspector's paged list of consignments whose market fee is payable, with two tabs, a
 * search box by agent name and a footer with the user's details and a live clock. Each reload goes
 * through AuctionData, which builds a JSON body from pageNum, status and the search text and sends
 * it as "consignments_new". apiCallResponse then refills payableMarketmodelList and the page
 * counters. The tab listener, search box and Prev/Next buttons only change that shared state and
 * call AuctionData again. Marking a fee as received sends "update_fee_collected", and the reply
 * removes the row remembered in delPosition.
 */
package com.valletia.agriculture_mandi.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valletia.agriculture_mandi.R;
import com.valletia.agriculture_mandi.adapter.PayableMarketAdapter;
import com.valletia.agriculture_mandi.adapter.StatusFragmentPagerAdapter;
import com.valletia.agriculture_mandi.model.PayableMarketmodel;
import com.valletia.agriculture_mandi.preferences.TinyDB;
import com.valletia.agriculture_mandi.utility.Constant;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class PayableMarket extends ParentFragment {
    public static final String ARG_PAGE = "ARG_PAGE";
    public TabLayout tabLayout;
    public ViewPager viewPager;
    private Context ctx;
    private TransparentProgressDialog mProgress;
    private ArrayList<PayableMarketmodel> payableMarketmodelList = new ArrayList<>();
    private PayableMarketAdapter mAdapter;
    private TextView mcnametext, datetext, officialmctext, mcofficialHD, tvTotalRecords, tvTotalQtySold;
    private EditText searchView;
    private TextView pageIndex, prevIndex, nextIndex, totalRecords;
    private ImageView image;
    /**
     * Number of pages reported by the last "consignments_new" reply; it stays 0 until the first
     * reply arrives.
     */
    int totalPages;
    private boolean isloadmore;
    /**
     * Page sent to the server, starting at 1; Prev and Next keep it between 1 and totalPages.
     */
    private int pageNum = 1;
    private TextView tvEmployeeName, tvDesignation, tvCommodityName, tvTotalQty, tvCommissionAgent, tvCollectableFee, tvStatus;
    private TextView mcname, employ, DisplayDateTime;
    String displayDateTimeText;
    private LinearLayout itemheading;
    /**
     * Row index saved by FeeRecievedStatus and read when its reply arrives; a second tap before
     * that reply replaces it.
     */
    private int delPosition = -1;
    /**
     * status holds "2" for the first tab and "3" for any other tab, and is sent with every list
     * request.
     */
    String httpMethod, status;
    /**
     * Static, so it is shared by all instances; only the first onCreateView after attaching starts
     * the automatic first load, and onDetach resets it.
     */
    public static boolean isFirstTime = false;
    private CountDownTimer timer;

    public PayableMarket() {
    }

    /**
     * Starts a fresh search from page 1 with an empty list. AuctionData reads the query straight
     * from searchView, so the text argument here is not used.
     */
    private void filter(String text) {
        payableMarketmodelList.clear();
        //notify the adapter that data changed in list
        mAdapter.notifyDataSetChanged();
        totalRecords.setText("0");
        isloadmore = true;
        pageNum = 1;
        AuctionData();
    }

    /**
     * Requests one page of consignments for the signed-in user and market. The page number goes
     * under the key named by R.string.token, and the current search text goes as agent_name.
     */
    public void AuctionData() {
        httpMethod = "POST";
        JSONObject taskObject = new JSONObject();
        try {
            taskObject.put(getString(R.string.userid), Constant.getUserInfo(getActivity()).getUserId());
            taskObject.put(getString(R.string.mcid), Constant.getUserInfo(getActivity()).getMcId());
            taskObject.put(getString(R.string.token), pageNum);
            taskObject.put("agent_name", searchView.getText().toString());
            // Only the "2" status carries the extra R.string.inspector field, also set to "2".
            if(status.equals("2"))
                taskObject.put(getString(R.string.inspector), "2");
            taskObject.put(getString(R.string.status), status);
            // Sent as "consignments_new"; apiCallResponse matches on this same name to handle the
            // reply.
            new PayableMarket.APICall(true, PayableMarket.this.getActivity(), !isloadmore, httpMethod).execute("consignments_new", taskObject.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Reports the fee on one row as collected, using the row's record id. The row is removed from
     * the list only when the reply arrives, not here.
     */
    public void FeeRecievedStatus(PayableMarketmodel items, int position) {
        this.delPosition = position;
        httpMethod = "POST";
        JSONObject taskObject = new JSONObject();
        try {
            taskObject.put(getString(R.string.userid), Constant.getUserInfo(getActivity()).getUserId());
            taskObject.put(getString(R.string.recordid), items.getTrId());
            new PayableMarket.APICall(true, PayableMarket.this.getActivity(), true, httpMethod).execute("update_fee_collected", taskObject.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Dispatches on the API name given to APICall.execute. A malformed reply or a missing key
     * raises JSONException, which is printed, and the list and counters are left as they were at
     * that point.
     */
    @Override
    public void apiCallResponse(String responseStr, String apiName) {
        try {
            JSONObject responseObj;
            switch (apiName) {
                case "update_fee_collected":
                    responseObj = new JSONObject(responseStr);
                    // A reload may have cleared the list before the reply; the row is then gone
                    // already.
                    if (delPosition < payableMarketmodelList.size())
                        payableMarketmodelList.remove(delPosition);
                    // Shrinks the list's spare capacity after the removal; its contents are
                    // unchanged.
                    payableMarketmodelList.trimToSize();
                    Toast.makeText(getActivity(), responseObj.getString("msg"), Toast.LENGTH_SHORT).show();
                    mAdapter.notifyDataSetChanged();
                    break;
                case "consignments_new":
                    responseObj = new JSONObject(responseStr);
                    // Each reply replaces the list rather than adding to it, so only one page is
                    // held at a time.
                    payableMarketmodelList.clear();
                    JSONArray jsonArray = new JSONArray(responseObj.getString(getString(R.string.data)));
                    Type listType = new TypeToken<ArrayList<PayableMarketmodel>>() {
                    }.getType();
                    ArrayList<PayableMarketmodel> models = new Gson().fromJson(jsonArray.toString(), listType);
                    payableMarketmodelList.addAll(models);
                    mAdapter.notifyDataSetChanged();
                    totalRecords.setText(responseObj.getString("total_records"));
                    // Uses 30 rows per page, rounded up. For example, "61" gives 61 / 30 = 2.03,
                    // which becomes 3 pages, while "0" gives 0 pages.
                    totalPages = (int) Math.ceil(Float.parseFloat(responseObj.getString("total_records")) / 30f);
                    // Shows the current page over the total, for example "2 / 3".
                    pageIndex.setText(pageNum + " / " + totalPages);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_payable_market, container, false);
        final RecyclerView recyclerView = view.findViewById(R.id.payablemarkerrecyclerview);
        itemheading = view.findViewById(R.id.itemControlheading);
        tvEmployeeName = view.findViewById(R.id.tvEmployeeName);
        tvDesignation = view.findViewById(R.id.tvDesignation);
        tvTotalRecords = view.findViewById(R.id.tvTotalRecords);
        tvCommodityName = view.findViewById(R.id.tvCommodityName);
        tvTotalQty = view.findViewById(R.id.tvTotalQty);
        tvTotalQtySold = view.findViewById(R.id.tvTotalQtySold);
        tvCommissionAgent = view.findViewById(R.id.tvCommissionAgent);
        tvCollectableFee = view.findViewById(R.id.tvCollectableFee);
        tvStatus = view.findViewById(R.id.tvStatus);
        searchView = view.findViewById(R.id.search);
        mcnametext = view.findViewById(R.id.mcnametext);
        datetext = view.findViewById(R.id.datetext);
        officialmctext = view.findViewById(R.id.officialmctext);
        // Each change to the text sends a request, so typing three letters fetches page 1 three
        // times.
        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Non-empty text goes through filter, which also sets isloadmore to true and
                // resets the record count to "0".
                if (searchView.getText().length() > 0) {
                    filter(searchView.getText().toString());
                } else if (searchView.getText().length() == 0) {
                    // An emptied box reloads page 1 with an empty agent_name but leaves isloadmore
                    // unchanged.
                    payableMarketmodelList.clear();
                    pageNum = 1;
                    AuctionData();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // A stored preference picks the Urdu or the English labels for the column headings and
        // footer captions; both branches set the same set of views.
        if (TinyDB.getInstance(getActivity()).getBoolean("KEY_APP_LANGUAGE_IS_URDU")) {
            tvEmployeeName.setText(getString(R.string.auction_screen_employee_name_urdu));
            tvDesignation.setText(getString(R.string.auction_screen_designation_urdu));
            tvTotalRecords.setText(getString(R.string.auction_screen_total_rec_urdu));
            tvCommodityName.setText(getString(R.string.auction_screen_commodity_name_urdu));
            tvTotalQty.setText(getString(R.string.auction_screen_total_qty_urdu));
            tvCommissionAgent.setText(getString(R.string.auction_screen_commission_agent_urdu));
            tvCollectableFee.setText(getString(R.string.payable_market_screen_collectable_fee_urdu));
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
            tvCommissionAgent.setText(getString(R.string.auction_screen_commission_agent_eng));
            tvCollectableFee.setText(getString(R.string.payable_market_screen_collectable_fee_eng));
            tvStatus.setText(getString(R.string.auction_screen_status_eng));
            mcnametext.setText(getString(R.string.footer_screen_munciple_eng));
            datetext.setText(getString(R.string.footer_screen_datetime_eng));
            officialmctext.setText(getString(R.string.footer_screen_district_eng));
        }
        mcnametext.setGravity(Gravity.LEFT);
        datetext.setGravity(Gravity.LEFT);

        officialmctext.setGravity(Gravity.LEFT);
        pageIndex = view.findViewById(R.id.pageIndex);
        prevIndex = view.findViewById(R.id.prevIndex);
        nextIndex = view.findViewById(R.id.nextIndex);
        totalRecords = view.findViewById(R.id.totalRecords);
        image = view.findViewById(R.id.image);
        //footer initialization ends here
        itemheading.setTag("sticky");

        //setting view pager
        viewPager = view.findViewById(R.id.viewpager);
        // Tabs are built from this pager's adapter. Switching tabs is handled by the listener
        // below, which reloads the same list.
        viewPager.setAdapter(new StatusFragmentPagerAdapter(getChildFragmentManager(), getActivity()));
        tabLayout = view.findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);
        employ = view.findViewById(R.id.employname);
        employ.setText(Constant.getUserInfo(getActivity()).getName());
        DisplayDateTime = view.findViewById(R.id.date);
        mcname = view.findViewById(R.id.MCname);
        mcofficialHD = view.findViewById(R.id.mcofficialHD);
        mcname.setText(Constant.getUserInfo(getActivity()).getMcName());
        mcofficialHD.setText(Constant.getUserInfo(getActivity()).getDistrictName());

        // updates the clock text once per second until the view is destroyed
        timer = new CountDownTimer(1000000000, 1000) {
            // Formats the time in 12-hour form with an AM/PM marker, such as "05-03-2024 02:07:09
            // PM". The timer runs for 1,000,000,000 ms, which is about 11.6 days, ticking every
            // 1000 ms.
            @Override
            public void onTick(long l) {
                String date;
                Calendar c = Calendar.getInstance();
                SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy hh:mm:ss a");
                date = df.format(c.getTime());
                DisplayDateTime.setText(date);
            }

            @Override
            public void onFinish() {

            }
        }.start();
        // This text only holds until the timer's first tick replaces it.
        DisplayDateTime.setText(displayDateTimeText);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new PayableMarketAdapter(PayableMarket.this, payableMarketmodelList);

        // Loads the first tab, page 1, only once per attachment. If the view is rebuilt later, the
        // list already held in payableMarketmodelList is shown again without a request.
        if (!isFirstTime) {
            isFirstTime = true;
            status = "2";
            isloadmore = false;
            pageNum = 1;
            AuctionData();
        }
        // Tab position 0 maps to status "2" and any other tab maps to "3". Either way the list is
        // cleared and page 1 is requested.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pageNum = 1;
                payableMarketmodelList.clear();
                if (tab.getPosition() == 0)
                    status = "2";
                else
                    status = "3";
                isloadmore = false;
                pageNum = 1;
                totalRecords.setText("0");
                AuctionData();
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        prevIndex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On page 1 Prev does nothing; otherwise, for example, page 3 goes to 2 and that
                // page is fetched.
                if (pageNum == 1)
                    return;
                pageNum--;
                AuctionData();
            }
        });
        nextIndex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // totalPages is 0 before the first reply or when there are no records; Next
                // then stays on page 1.
                if (pageNum >= totalPages)
                    return;
                pageNum++;
                AuctionData();
            }
        });
        recyclerView.setAdapter(mAdapter);
        return view;
    }

    /**
     * Stops the clock so that ticks no longer write into the views of a destroyed layout.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        timer.cancel();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Allows the next attach of any PayableMarket to run the first automatic load again.
        isFirstTime = false;
    }

    /**
     * Redraws the list from whatever payableMarketmodelList holds now; no request is sent.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
