/*
 * Shows one consignment (commodity, agent, vehicle, shop, total and remaining quantity, creation
 * date) and its sale records in a list, and lets a non-inspector user add a sale through a popup
 * when the screen was opened from auction and the arrival status is not "2". When the view is
 * created, a permission flow starts location updates that fill the latitude and longitude fields.
 * Pressing save in the popup runs checkRequiredFields, which checks the inputs and coordinates;
 * AgentSoldData then builds the JSON, and verifyTruckEntry asks for confirmation and posts it
 * through APICall. apiCallResponse refills the shared records list with the server's copy and
 * broadcasts "updatelist". A countdown timer acts as a live clock in the footer.
 */
package com.valletia.agriculture_mandi.fragments;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valletia.agriculture_mandi.R;
import com.valletia.agriculture_mandi.adapter.AgentlistAdapter;
import com.valletia.agriculture_mandi.model.Agentlistmodel;
import com.valletia.agriculture_mandi.model.PayableMarketmodel;
import com.valletia.agriculture_mandi.model.RecordDetail;
import com.valletia.agriculture_mandi.preferences.TinyDB;
import com.valletia.agriculture_mandi.utility.Constant;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment takes its data through a constructor with arguments, which also keeps them in the
 * fragment's arguments; a no-argument recreation by the framework reads them back in onCreate.
 */
@SuppressLint("ValidFragment")
public class AgentListFragment extends ParentFragment {

    /**
     * The same list object is handed to AgentlistAdapter, so it must be changed in place (as
     * apiCallResponse does) for the list on screen to follow.
     */
    ArrayList<RecordDetail> records;
    PayableMarketmodel payableMarket;
    AgentlistAdapter agentAdapter;
    RecyclerView agentRecyclerView;
    FloatingActionButton addRecordButton;
    TextView commodityNameLabel, agentNameLabel, totalQtyLabel, shopNameLabel, truckNoLabel, remainingQtyLabel,
            creationDateLabel, serialNoLabel, qtySoldLabel,priceLabel, createdAtLabel;
    TextView popupQtySoldLabel,popupPriceLabel;
    EditText soldQtyInput, priceInput;
    /**
     * Read from TinyDB in onCreateView; it picks Urdu or English label strings both for the screen
     * and for the add-record popup.
     */
    boolean isUrdu;
    private TextView creationDateTV, DisplayDateTime;
    RelativeLayout footerLayout;
    private TextView officialmctext;
    private List<Agentlistmodel> agentlistmodels = new ArrayList<>();
    TextView officialCommodityName, agentNameText, officialCommodityQty, truckNumber, officialShopName, remainingQty;
    AlertDialog addRecordDialog;
    Button addRecordPopupButton;
    /**
     * Set to "POST" by AgentSoldData before verifyTruckEntry passes it to APICall.
     */
    private String type;
    public static final int MY_PERMISSIONS_REQUEST_LOCATION = 99;
    LocationManager locationManager;
    /**
     * One listener per enabled provider, kept so stopLocationUpdates can unregister each of them.
     */
    ArrayList<LocationListener> locationListeners;
    /**
     * Built by concatenating a double with "", and null until a last-known location or a fix
     * arrives; they are sent as strings in the sale JSON.
     */
    String latitude, longitude;
    private TextView datetext, mcname,mcnametext, mcofficialHD;
    private String Date,status;
    /**
     * Compared to "auction" in onCreateView with equals called on it, so it must be non-null by
     * then.
     */
    private String from;
    private CountDownTimer timer;

    public AgentListFragment() {
    }

    /**
     * Keeps the objects directly and also serialises the consignment to JSON in the arguments; the
     * records are not stored separately because onCreate recovers them from
     * payableMarket.getRecordDetail().
     */
    public AgentListFragment(ArrayList<RecordDetail> records, PayableMarketmodel payableMarketmodel, String status, String from) {
        this.records = records;
        this.payableMarket = payableMarketmodel;
        this.status = status;
        this.from = from;
        Bundle arguments = new Bundle();
        arguments.putString("payableMarket", new Gson().toJson(payableMarketmodel));
        arguments.putString("status", status);
        arguments.putString("from", from);
        setArguments(arguments);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the framework: the consignment comes back from the arguments.
        if (payableMarket == null) {
            // Gson rebuilds the consignment from the JSON string written by the argument
            // constructor.
            payableMarket = new Gson().fromJson(getArguments().getString("payableMarket"), PayableMarketmodel.class);
            records = payableMarket.getRecordDetail();
            status = getArguments().getString("status");
            from = getArguments().getString("from");
        }
    }

    /**
     * The dialog is not cancellable and has only a Yes button, which opens the system
     * location-source settings screen.
     */
    private void OnGPS() {
        final android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setTitle("Enable GPS");
        final String action = Settings.ACTION_LOCATION_SOURCE_SETTINGS;
        final String message = "Please enable GPS, to get current location";
        builder.setMessage(message)
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(@SuppressWarnings("unused") final DialogInterface dialog,
                                                @SuppressWarnings("unused") final int id) {
                                startActivity(new Intent(action));
                            }
                        });
        final android.app.AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Rewrites a year-month-day timestamp with time and fraction of a second as day-month-year
     * with the same time part. Null or unparseable input makes parse throw, and the input is then
     * returned unchanged.
     */
    private String calculateDate(String date) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.S");
            Date date1 = format.parse(date);
            SimpleDateFormat sdf2 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss.S");
            String strDate = sdf2.format(date1);
            System.out.println(strDate);

            return strDate;
        } catch (Exception ex) {
            return date;
        }
    }


    /**
     * Both popup fields must be non-empty. With no latitude an error is shown whose OK re-requests
     * the location permission; otherwise the sale goes on to AgentSoldData.
     */
    private void checkRequiredFields() {
        if (!soldQtyInput.getText().toString().isEmpty() && !priceInput.getText().toString().isEmpty()) {
            if(latitude==null || latitude.equalsIgnoreCase("") || (longitude==null && longitude.equalsIgnoreCase(""))){
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
                builder.setTitle(getString(R.string.titleErrorMsg));
                builder.setMessage("Please enable current locations");
                builder.setPositiveButton(getString(R.string.ok_error), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mayRequestPermissions();
                    }
                });
                builder.show();
            }else {
                AgentSoldData();
            }

            // The popup closes on both branches, so after the location error the user must reopen
            // it and type the values again.
            addRecordDialog.dismiss();
            agentAdapter.notifyDataSetChanged();
            agentRecyclerView.invalidate();

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
            builder.setTitle(getString(R.string.titleErrorMsg));
            builder.setMessage("Please fill all required Fields");
            builder.setPositiveButton(getString(R.string.ok_error), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        }

    }

    /**
     * Below API 23 permissions are granted at install time, so updates start directly. Otherwise
     * the answer comes back through onRequestPermissionsResult with request code 99.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void mayRequestPermissions() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            startLocationUpdates();
            return;
        }
        requestPermissions(
                new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                MY_PERMISSIONS_REQUEST_LOCATION);
    }

    /**
     * Does nothing when no listeners are registered. An exception is logged instead of thrown,
     * which lets this run during teardown.
     */
    private void stopLocationUpdates() {
        try {
            if (locationListeners != null && locationListeners.size() > 0) {
                for (LocationListener locationListener : locationListeners) {
                    locationManager.removeUpdates(locationListener);

                }
            }
        } catch (Exception e) {
            Log.e(AgentListFragment.class.getName(), "stopLocationUpdates = error ");
        }
    }

    /**
     * The keys come from string resources, and quantity and price are sent as the raw typed text
     * rather than parsed numbers. The record id is the consignment's TrId.
     */
    public void AgentSoldData() {
        this.type = "POST";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(this.getString(R.string.userid), Constant.getUserInfo(getActivity()).getUserId());
            jsonObject.put(this.getString(R.string.recordid), payableMarket.getTrId());
            jsonObject.put(this.getString(R.string.soldqty), this.soldQtyInput.getText().toString());
            jsonObject.put(this.getString(R.string.soldprice), this.priceInput.getText().toString());
            jsonObject.put("latitude", this.latitude);
            jsonObject.put("longitude", this.longitude);
            Log.d("Current Location","Current Location : Latitude "+latitude+" Longitude "+longitude);

            // Only shows a confirmation dialog and returns; the post itself happens when Yes is
            // pressed.
            verifyTruckEntry(jsonObject);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On first use, while the TinyDB flag is unset, an explanation dialog is shown first. After
     * that the request is repeated only when coarse location is already granted, which then leads
     * to startLocationUpdates. When the flag is set but the permission is not granted, nothing
     * runs and latitude stays as it was.
     */
    public void EnableLocationPermission() {
        if (!TinyDB.getLocationDailog(getActivity())) {
            showPermissionDialog();
        } else if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

            mayRequestPermissions();

        }
    }

    /**
     * Sets the TinyDB flag, so the explanation dialog is not shown again. If GPS is off, only the
     * settings prompt appears and no listener is registered. Otherwise a listener is registered on
     * each enabled provider, every 2000 ms with a 0 m minimum distance, and the coordinates are
     * seeded from a last-known location.
     */
    void startLocationUpdates() {
        TinyDB.setIsLocationDailog(true, getActivity());
        locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        // GPS Dailog box
        boolean gpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        if (!gpsEnabled) {
            OnGPS();
        } else {
            // The true argument limits the list to enabled providers.
            List<String> listProviders = locationManager.getProviders(true);
            // Replaced on every call, after the listeners of an earlier call are removed.
            stopLocationUpdates();
            locationListeners = new ArrayList<>();
            Location location = null;
            for (String provider : listProviders) {
                try {
                    // Each callback overwrites both fields, so a sale sends the latest fix from
                    // whichever provider reported last.
                    LocationListener locationListener = new LocationListener() {
                        @Override
                        public void onLocationChanged(Location location) {
                            Log.e(getClass().getName(), "onLocationChanged");
                            if (location != null) {
                                latitude = "" + location.getLatitude();
                                longitude = "" + location.getLongitude();
                            }
                        }

                        @Override
                        public void onStatusChanged(String provider, int status, Bundle extras) {
                            Log.e(getClass().getName(), "onStatusChanged =");
                        }

                        @Override
                        public void onProviderEnabled(String provider) {
                            Log.e(getClass().getName(), "onProviderEnabled =");
                        }

                        @Override
                        public void onProviderDisabled(String provider) {
                            Log.e(getClass().getName(), "onProviderDisabled =");
                        }
                    };
                    locationManager.requestLocationUpdates(provider, 2000, 0,
                            locationListener);
                    // Later providers overwrite earlier ones, so the seed comes from the last
                    // provider in the list that has a last-known location, not necessarily the
                    // newest fix.
                    Location lastKnown = locationManager.getLastKnownLocation(provider);
                    if (lastKnown != null) {
                        location = lastKnown;
                    }
                    locationListeners.add(locationListener);
                } catch (java.lang.SecurityException e) {
                    Log.e(AgentListFragment.class.getName(), "onStatusChanged =SecurityException" + e.getMessage());
                    e.printStackTrace();
                } catch (Exception e) {
                    Log.e(AgentListFragment.class.getName(), "onStatusChanged = Exception" + e.getMessage());
                    e.printStackTrace();
                }
            }
            if (location != null) {
                latitude = "" + location.getLatitude();
                longitude = "" + location.getLongitude();
            }
        }
    }

    /**
     * Handles the add-record reply: shows "msg", sets remaining quantity from the first element of
     * the data array and replaces the list with its record details. Malformed JSON is only logged,
     * and the list then keeps its records.
     */
    @Override
    public void apiCallResponse(String response, String methodName) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            Toast.makeText(getActivity(), jsonObject.getString("msg"), Toast.LENGTH_SHORT).show();
            // getString followed by a reparse accepts "data" either as a nested JSON array or as a
            // string that holds one.
            JSONArray resultArray = new JSONArray(jsonObject.getString(getString(R.string.data)));
            JSONObject resObject = new JSONObject(resultArray.getString(0));
            remainingQty.setText(resObject.getString(getString(R.string.remainqty)));
            // The record details under the first element are read the same way, then turned into
            // RecordDetail objects by Gson.
            JSONArray resultArray1 = new JSONArray(resObject.getString(getString(R.string.recorddel)));

            Type type = new TypeToken<ArrayList<RecordDetail>>() {
            }.getType();
            ArrayList<RecordDetail> list = new Gson().fromJson(resultArray1.toString(), type);
            // Cleared and refilled in place because the adapter holds this same list reference;
            // assigning a new list would leave the screen showing the old rows.
            records.clear();
            records.addAll(list);
            agentAdapter.notifyDataSetChanged();
            agentRecyclerView.invalidate();
            // Sends an "updatelist" broadcast so any receiver registered for that action can
            // refresh its own data.
            getActivity().sendBroadcast(new Intent("updatelist"));
            agentAdapter.notifyDataSetChanged();
            agentRecyclerView.invalidate();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();
        View view = inflater.inflate(R.layout.fragment_agent_list, container, false);
        commodityNameLabel = view.findViewById(R.id.agent_commidityname);
        agentNameLabel = view.findViewById(R.id.agentnametext);
        totalQtyLabel = view.findViewById(R.id.agent_commidity_qty);
        shopNameLabel = view.findViewById(R.id.shopName);
        truckNoLabel = view.findViewById(R.id.truckno);
        remainingQtyLabel = view.findViewById(R.id.reamingqtytext);
        creationDateLabel = view.findViewById(R.id.creationDate);
        serialNoLabel = view.findViewById(R.id.tvSerialNo);
        qtySoldLabel = view.findViewById(R.id.tvQtySold);
        priceLabel = view.findViewById(R.id.tvPrice);
        createdAtLabel = view.findViewById(R.id.tvDateCreated);
        mcnametext=view.findViewById(R.id.mcnametext);
        datetext=view.findViewById(R.id.datetext);
        officialmctext=view.findViewById(R.id.officialmctext);
        // The language flag is read on every view creation, so a language change takes effect the
        // next time the view is built.
        isUrdu = TinyDB.getInstance(getActivity()).getBoolean("KEY_APP_LANGUAGE_IS_URDU");
        if (isUrdu) {
            commodityNameLabel.setText(this.getString(R.string.agent_screen_commodity_name_urdu));
            agentNameLabel.setText(this.getString(R.string.agent_screen_agent_name_urdu));
            totalQtyLabel.setText(this.getString(R.string.agent_screen_total_qty_urdu));
            shopNameLabel.setText(this.getString(R.string.agent_screen_shop_name_urdu));
            truckNoLabel.setText(this.getString(R.string.agent_screen_vehicle_no_urdu));
            remainingQtyLabel.setText(this.getString(R.string.agent_screen_remaining_qty_urdu));
            creationDateLabel.setText(this.getString(R.string.agent_screen_created_at_urdu));
            serialNoLabel.setText(this.getString(R.string.agent_screen_serial_no_urdu));
            qtySoldLabel.setText(this.getString(R.string.agent_screen_qty_sold_urdu));
            priceLabel.setText(this.getString(R.string.agent_screen_price_urdu));
            createdAtLabel.setText(this.getString(R.string.agent_screen_created_at_urdu));
            mcnametext.setText(this.getString(R.string.footer_screen_munciple_urdu));
            datetext.setText(this.getString(R.string.footer_screen_datetime_urdu));
            officialmctext.setText(this.getString(R.string.footer_screen_district_urdu));
        } else {
            commodityNameLabel.setText(this.getString(R.string.agent_screen_commodity_name_eng));
            agentNameLabel.setText(this.getString(R.string.agent_screen_agent_name_eng));
            totalQtyLabel.setText(this.getString(R.string.agent_screen_total_qty_eng));
            shopNameLabel.setText(this.getString(R.string.agent_screen_shop_name_eng));
            truckNoLabel.setText(this.getString(R.string.agent_screen_vehicle_no_eng));
            remainingQtyLabel.setText(this.getString(R.string.agent_screen_remaining_qty_eng));
            creationDateLabel.setText(this.getString(R.string.agent_screen_created_at_eng));
            serialNoLabel.setText(this.getString(R.string.agent_screen_serial_no_eng));
            qtySoldLabel.setText(this.getString(R.string.agent_screen_qty_sold_eng));
            priceLabel.setText(this.getString(R.string.agent_screen_price_eng));
            createdAtLabel.setText(this.getString(R.string.agent_screen_created_at_eng));
            mcnametext.setText(this.getString(R.string.footer_screen_munciple_eng));
            datetext.setText(this.getString(R.string.footer_screen_datetime_eng));
            officialmctext.setText(this.getString(R.string.footer_screen_district_eng));
        }
        mcnametext.setGravity(Gravity.LEFT);
        datetext.setGravity(Gravity.LEFT);
        officialmctext.setGravity(Gravity.LEFT);
        agentRecyclerView = view.findViewById(R.id.agentrecyclerview);
        addRecordButton = view.findViewById(R.id.addrecord);
        footerLayout=view.findViewById(R.id.footer);
        officialCommodityName = view.findViewById(R.id.officialcommidityname);
        agentNameText = view.findViewById(R.id.agentname);
        officialCommodityQty = view.findViewById(R.id.officialcommidityqty);
        truckNumber = view.findViewById(R.id.trucknumber);
        officialShopName = view.findViewById(R.id.officialshopname);
        remainingQty = view.findViewById(R.id.remaingqty);
        creationDateTV = view.findViewById(R.id.creationDateTV);
        DisplayDateTime = view.findViewById(R.id.date);
        mcname = view.findViewById(R.id.MCname);
        mcofficialHD = view.findViewById(R.id.mcofficialHD);


        mcname.setText(Constant.getUserInfo(getActivity()).getMcName());
        mcofficialHD.setText(Constant.getUserInfo(getActivity()).getDistrictName());
        // A 1,000,000,000 ms countdown (about 11.5 days) ticking each second acts as a live clock;
        // it is cancelled when the view is destroyed.
        timer = new CountDownTimer(1000000000, 1000) {
            @Override
            public void onFinish() {
            }

            @Override
            public void onTick(long millisUntilFinished) {
                Calendar c = Calendar.getInstance();
                // The trailing space in this pattern separates date and time, giving text such as
                // "dd-MM-yyyy HH:mm:ss".
                SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy ");
                String formattedDate = df.format(c.getTime());
                SimpleDateFormat df2 = new SimpleDateFormat("HH:mm:ss");
                //formattedDate have current date/time
                String time = df2.format(c.getTime());
                DisplayDateTime.setText(formattedDate + time);
            }
        }.start();
        DisplayDateTime.setText(Date);


        officialCommodityName.setText(payableMarket.getCommodityName());
        agentNameText.setText(payableMarket.getAgentName());
        officialCommodityQty.setText(payableMarket.getTotalQuantity());
        truckNumber.setText(payableMarket.getVehicleNo());
        officialShopName.setText(payableMarket.getShopNo());
        remainingQty.setText(payableMarket.getRemainingQuantity());
        // Shown in day-month-year order, or as the raw server text when it does not match the
        // expected pattern.
        String date = calculateDate(payableMarket.getCreatedDate());
        creationDateTV.setText(date);

        // Receives the records list by reference; see the records field.
        agentAdapter = new AgentlistAdapter(getActivity(), records);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        agentRecyclerView.setLayoutManager(mLayoutManager);
        agentRecyclerView.setItemAnimator(new DefaultItemAnimator());
        agentRecyclerView.setAdapter(agentAdapter);
        agentRecyclerView.setHasFixedSize(true);
        agentRecyclerView.invalidate();
        Constant.myKeyboardObserver(view,footerLayout);
        // The stored "button" value picks the role. equals is called on the result, so it must be
        // non-null; "inspector" can only view the list.
        String PageWhichOpen = Constant.getSharedPrefData("button", getActivity());
        if (PageWhichOpen.equals("inspector")) {
            addRecordButton.hide();
        } else {


            // For any source other than "auction", neither hide nor show is called, so the button
            // keeps its layout default and has no click listener.
            if (from.equals("auction")) {

                // Reads a static field on ArrivalDataListFragment, so its value is shared with
                // that screen rather than passed in.
                if (ArrivalDataListFragment.status.equals("2")) {

                    addRecordButton.hide();
                } else {
                    addRecordButton.show();
                    addRecordButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Log.d("Current Location","Current Location : Latitude "+latitude+" Longitude "+longitude);
                            // Each click builds a new dialog and rebinds soldQtyInput and
                            // priceInput, which checkRequiredFields and AgentSoldData read later.
                            addRecordDialog = new AlertDialog.Builder(getActivity()).create();
                            View convertView = getActivity().getLayoutInflater().inflate(R.layout.add_record_popup, null);
                            soldQtyInput = convertView.findViewById(R.id.soldqty);
                            priceInput = convertView.findViewById(R.id.price);
                            popupQtySoldLabel = convertView.findViewById(R.id.soldqtytext);
                            popupPriceLabel = convertView.findViewById(R.id.pricetext);
                            AppCompatButton saveButton = convertView.findViewById(R.id.addrecordpopup);
                            if (isUrdu) {
                                popupQtySoldLabel.setText(getString(R.string.agent_screen_qty_sold_urdu));
                                popupPriceLabel.setText(getString(R.string.agent_screen_price_urdu));
                                saveButton.setText(getString(R.string.add_record_urdu));
                                popupQtySoldLabel.setGravity(Gravity.LEFT);
                                popupPriceLabel.setGravity(Gravity.LEFT);
                            } else {
                                popupQtySoldLabel.setText(getString(R.string.agent_screen_qty_sold_eng));
                                popupPriceLabel.setText(getString(R.string.agent_screen_price_eng));
                                saveButton.setText("Save");
                            }

                            // The same view as saveButton, looked up again; its click runs the
                            // validation.
                            addRecordPopupButton = convertView.findViewById(R.id.addrecordpopup);
                            addRecordPopupButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    checkRequiredFields();
                                }
                            });

                            addRecordDialog.setView(convertView);
                            addRecordDialog.show();
                            agentAdapter.notifyDataSetChanged();
                        }
                    });

                }
            }
        }
        agentAdapter.notifyDataSetChanged();

        // Setting a listener, even a null one, marks the root clickable, so touches on empty areas
        // are consumed here instead of reaching views underneath.
        view.setOnClickListener(null);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners are removed when the fragment is destroyed, not with its view, so updates keep
        // writing the coordinate fields while the fragment is in the back stack.
        stopLocationUpdates();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The timer is created in each onCreateView and cancelled here, so every view gets exactly
        // one clock and no tick writes to a detached TextView.
        timer.cancel();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_LOCATION) {
            // Defaults coarse location to denied, then overwrites it with the real result; an
            // empty result array, as on a cancelled request, is therefore treated as denied.
            Map<String, Integer> perms = new HashMap<>();

            perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_DENIED);

            // Pairs each requested permission with its result at the same index.
            for (int i = 0; i < permissions.length; i++) {
                perms.put(permissions[i], grantResults[i]);

            }

            if (perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates();

            } else {
                // Below API 23 a denial shows nothing, and the coordinates stay unset.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
                    builder.setTitle("Permission required");
                    final String message = "Location permission required to get the current location";
                    builder.setMessage(message)
                            .setPositiveButton("Open Setting",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(final DialogInterface dialog,
                                                            final int id) {
                                            Intent intent = new Intent();
                                            intent.setAction(
                                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                            // A "package" URI with this app's package name opens
                                            // this app's own details page in system settings.
                                            Uri uri = Uri.fromParts("package",
                                                    getActivity().getPackageName(), null);
                                            intent.setData(uri);
                                            getActivity().startActivity(intent);


                                        }
                                    });
                    final android.app.AlertDialog permissionDaialog = builder.create();
                    permissionDaialog.show();
                }


            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter was created in onCreateView, which runs before onResume, so it is non-null
        // here.
        agentAdapter.notifyDataSetChanged();
        agentRecyclerView.invalidate();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the location flow each time the view is created, including when returning from
        // the back stack.
        EnableLocationPermission();

    }

    public void showPermissionDialog() {
        // Uses the app theme with a transparent background and no dimming. Its OK button asks for
        // the permission and then closes the dialog.
        final Dialog dialog = new Dialog(getActivity(), R.style.AppTheme);
        dialog.setContentView(R.layout.show_dailoug_permission);
        dialog.getWindow().setBackgroundDrawable(new
                ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.show();


        dialog.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mayRequestPermissions();
                dialog.dismiss();
            }
        });
    }

    /**
     * The dialog cannot be cancelled; only Yes sends the entry. With No, the typed values are
     * lost, because checkRequiredFields has already dismissed the popup.
     */
    public void verifyTruckEntry(JSONObject jsonObject) {


        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
            builder.setTitle("Alert");
            builder.setMessage("Are you sure you want to add this entry?");
            builder.setCancelable(false);
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                    // The first element names the API method and the second carries the JSON body;
                    // the type field set by AgentSoldData supplies the HTTP verb.
                    String[] params=new String[]{"add_sale_consignment_new", jsonObject.toString()};
                    new APICall(true, getActivity(), true, type).execute(params);

                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
