/*
 * Runs a truck-entry form that collects commodity, agent, vehicle, driver and packaging details
 * and posts them as one JSON record. The dropdowns load in a chain. The commodity-type request
 * fills the type spinner, a type pick requests commodity names, and a name pick requests agents,
 * whose reply also fills the shop and district spinners. Each request passes a caller tag as its
 * first APICall parameter, and apiCallResponse switches on that same tag. Submitting runs
 * addrecord, which reads the indexes stored by the spinner listeners and checks the radio choices
 * and quantities. After a confirmation dialog it sends the record, and the reply's message is
 * shown while part of the form is cleared.
 */
package com.valletia.agriculture_mandi.fragments;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valletia.agriculture_mandi.R;
import com.valletia.agriculture_mandi.model.AgentbyMCList;
import com.valletia.agriculture_mandi.model.CommodityNameList;
import com.valletia.agriculture_mandi.model.CommodityTypeList;
import com.valletia.agriculture_mandi.model.ShopNameList;
import com.valletia.agriculture_mandi.preferences.TinyDB;
import com.valletia.agriculture_mandi.utility.Constant;
import com.toptoche.searchablespinnerlibrary.SearchableSpinner;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The spinner positions and the lists behind them are kept as fields, so selection listeners,
 * reply handling and addrecord all read the same state.
 */
public class TruckEntryFormFragment extends ParentFragment {

    private static final String STORETEXT = "storetext.txt";

    private EditText date, time;
    private EditText comdityqty;
    private RadioButton licensee, nonlicensee, open, bag, crate;
    private EditText commidityname;
    private EditText sellernmae, driverName, driverPhoneNo, noOfBags;
    private EditText qty;
    private EditText vehicleno;
    private RadioGroup licenseeGroup, packageGroup;
    private TextView mcname, mcofficialHD, mcnametext, datetext, officialmctext;
    private TextView DisplayDateTime;
    private String type;
    AppCompatButton addRecordButton;
    private ScrollView scrollView;
    RelativeLayout footerLayout;
    private SearchableSpinner shop, districts, listofcommidityname, commiditytype, commisionagent, vehiclTypeSp;
    String dateTime;
    /**
     * Started in onCreateView and cancelled in onDestroyView.
     */
    private CountDownTimer timer;
    /**
     * Position picked in the shop spinner. The shop listener copies it to the agent spinner.
     */
    int selectedShopIndex;
    /**
     * Positions from the agent, commodity-type and commodity-name spinners. addrecord and the
     * request builders use them to index agentIds, commodityTypeList and commodityNameList, so
     * they only mean something once those lists are filled.
     */
    int selectedAgentIndex, selectedCommodityTypeIndex, selectedCommodityNameIndex;
    /**
     * Model lists behind the spinners. Each one is cleared at the start of its reply case and
     * refilled from the data array, so the same list object is reused across requests.
     */
    ArrayList<AgentbyMCList> agentList = new ArrayList<>();
    ArrayList<CommodityTypeList> commodityTypeList = new ArrayList<>();
    ArrayList<CommodityNameList> commodityNameList = new ArrayList<>();
    ArrayList<ShopNameList> shopList = new ArrayList<>();
    /**
     * Null until the first agent_by_mc reply passes its status check. After that it holds the user
     * ids of agents on the selected commodity type, at the same positions as agentNames and the
     * shop names built beside them.
     */
    ArrayList<String> agentIds;
    ArrayList<String> agentNames;
    /**
     * District name to id pairs filled by loadDistricts. Only the names reach the spinner, and the
     * record carries the chosen name.
     */
    HashMap<String, String> districtIds = new HashMap<>();
    /**
     * Sorted district names with a localized prompt at position 0, shown in the districts spinner.
     */
    ArrayList<String> districtNames = new ArrayList<String>();

    /*
     ******* Functions Begins ********
     */

    public void addrecord() {
        // verifyTruckEntry later reads this field when it builds the APICall for the record.
        type = "POST";
        // Create JSONObject here
        JSONObject jsonParam = new JSONObject();
        // The record JSON is built before any check runs. A missing lookup (no commodity names
        // loaded, agentIds still null, an index past the end) therefore lands in the second catch
        // before any validation message. The checks then run in order: licence, package, bag count
        // unless open, total quantity.
        int packageType, licenses;

        try {
            String driver_name = driverName.getText().toString().trim();
            String driver_phone = driverPhoneNo.getText().toString().trim();
            // getSelectedItem() is null if the districts adapter has not been set yet, so this
            // call throws; the catch below then asks to fill the form.
            String source_of_commidity = districts.getSelectedItem().toString();
            String NoOfBags = noOfBags.getText().toString();
            // Licence code sent in the record: 1 for licensee, 2 for non-licensee, 0 when neither
            // radio is checked. A 0 later stops submission with a toast.
            if (licensee.isChecked()) {
                licenses = 1;
            } else if (nonlicensee.isChecked()) {
                licenses = 2;
            } else {
                licenses = 0;
            }

            // Package code: 1 open, 2 bag, 3 crate, 0 none. Open forces the bag count to "0". For
            // example, bag with "12" typed sends bagsId "12" and packageType 2, while open with
            // the same text sends "0" and 1.
            if (open.isChecked()) {
                NoOfBags = "0";
                packageType = 1;
            } else if (bag.isChecked()) {
                packageType = 2;
            } else if (crate.isChecked()) {
                packageType = 3;
            } else {
                packageType = 0;
            }

            jsonParam.put(getString(R.string.mcid), Constant.getUserInfo(getActivity()).getMcId());
            // The index comes from the commodity-name spinner. If the name list is empty, get
            // throws IndexOutOfBoundsException, which the second catch turns into a toast.
            jsonParam.put(getString(R.string.commodityid), "" + commodityNameList.get(selectedCommodityNameIndex).getCommId());
            jsonParam.put(getString(R.string.qty), qty.getText().toString());
            // Only a licensed entry carries the chosen agent's user id and reads agentIds. Any
            // other entry sends agent id 0, so a non-licensed entry does not depend on an agent
            // reply for this field.
            if (licenses == 1) {
                jsonParam.put(getString(R.string.agentid), agentIds.get(selectedAgentIndex));
            } else {
                jsonParam.put(getString(R.string.agentid), 0);
            }
            jsonParam.put(getString(R.string.veh), vehicleno.getText().toString());
            // Sends the vehicle-type text from the vehicleTypes resource array, not its position.
            jsonParam.put(getString(R.string.vehtype), vehiclTypeSp.getSelectedItem().toString());
            jsonParam.put(getString(R.string.userid), Constant.getUserInfo(getActivity()).getUserId());
            jsonParam.put(getString(R.string.created), Constant.getUserInfo(getActivity()).getIsDeo());
            jsonParam.put(getString(R.string.licensed), licenses);
            jsonParam.put(getString(R.string.bagsId), NoOfBags);
            jsonParam.put(getString(R.string.packageType), packageType);
            jsonParam.put("driver_name", driver_name);
            jsonParam.put("driver_phone", driver_phone);
            // District name as shown in the spinner. At position 0 this is the prompt text that
            // loadDistricts inserts.
            jsonParam.put("source_of_commodity", source_of_commidity);


            // The same preference flag picks Urdu or English strings everywhere in this class.
            boolean is_Urdu = TinyDB.getInstance(getActivity()).getBoolean("KEY_APP_LANGUAGE_IS_URDU");

            if (licenses == 0) {
                if (is_Urdu) {
                    Toast.makeText(getActivity(), getString(R.string.deo_screen_licensed_unlicensed_urdu), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.deo_screen_licensed_unlicensed_eng), Toast.LENGTH_SHORT).show();
                }
            } else if (packageType == 0) {
                if (is_Urdu) {
                    Toast.makeText(getActivity(), getString(R.string.deo_screen_select_package_toast_urdu), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.deo_screen_select_package_toast_eng), Toast.LENGTH_SHORT).show();
                }
            } else if (packageType != 1 && noOfBags.getText().toString().isEmpty()) {
                if (is_Urdu) {
                    Toast.makeText(getActivity(), getString(R.string.deo_screen_bag_crate_data_urdu), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getActivity(), getString(R.string.deo_screen_bag_crate_data_eng), Toast.LENGTH_SHORT).show();
                }
            } else {
                // Quantity is the last required field. When it is empty, a modal alert is shown
                // instead of a toast and the record is not sent.
                if (!qty.getText().toString().isEmpty()) {
                    // show dialog
                    verifyTruckEntry(jsonParam);
                } else {
                    AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
                    mBuilder.setTitle("Alert");
                    if (is_Urdu) {
                        mBuilder.setMessage(getString(R.string.deo_screen_fill_data_urdu));
                    } else {
                        mBuilder.setMessage(getString(R.string.deo_screen_fill_data_eng));
                    }

                    // The OK button only closes the alert, and the form keeps its values.
                    mBuilder.setPositiveButton(getString(R.string.ok_error), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    mBuilder.show();
                }
            }

        } catch (JSONException e) {
            // A JSON failure shows the user no message and only prints the stack trace.
            e.printStackTrace();
        } catch (NullPointerException | IndexOutOfBoundsException e) {
            // No district, commodity or agent has been loaded to choose from.
            Toast.makeText(getActivity(), "Please fill all required Fields", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void apiCallResponse(String response, String caller) {
        try {
            switch (caller) {
                // Once the type spinner has an adapter, its listener in onCreateView stores the
                // selected position and requests that type's commodity names.
                case "commodity_types":
                    commodityTypeList.clear();
                    JSONObject jsonObject2 = new JSONObject(response);
                    if (jsonObject2.getString(getString(R.string.status)).contains(getString(R.string.suces))) {
                        JSONArray dataJsonArray2 = new JSONArray(jsonObject2.getString(getString(R.string.data)));

                        Type listType2 = new TypeToken<ArrayList<CommodityTypeList>>() {
                        }.getType();
                        ArrayList myModel2 = new Gson().fromJson(dataJsonArray2.toString(), listType2);

                        commodityTypeList.addAll(myModel2);
                        // ArrayAdapter shows each model object's toString() as the row text.
                        ArrayAdapter dataAdapter2 = new ArrayAdapter(getActivity(), R.layout.commidity_item_list, commodityTypeList);
                        dataAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        commiditytype.setAdapter(dataAdapter2);
                    }
                    break;
                // Filling the name spinner lets its listener store the picked position and fetch
                // agents for it.
                case "commodity_by_type":
                    commodityNameList.clear();
                    JSONObject jsonObject3 = new JSONObject(response);
                    if (jsonObject3.getString(getString(R.string.status)).contains(getString(R.string.suces))) {
                        JSONArray dataJsonArray3 = new JSONArray(jsonObject3.getString(getString(R.string.data)));

                        Type listType3 = new TypeToken<ArrayList<CommodityNameList>>() {
                        }.getType();
                        ArrayList myModel3 = new Gson().fromJson(dataJsonArray3.toString(), listType3);

                        commodityNameList.addAll(myModel3);
                        ArrayAdapter dataAdapter3 = new ArrayAdapter(getActivity(), R.layout.commidity_item_list, commodityNameList);
                        dataAdapter3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        listofcommidityname.setAdapter(dataAdapter3);
                    }
                    break;
                // Keeps only agents whose commodity type id equals that of the selected type, so
                // the result depends on the type pick made before this reply. For example, if
                // three agents come back and two are on the selected type, agentNames, agentIds
                // and shopNames each get two entries, in the same order.
                case "agent_by_mc":
                    agentList.clear();
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString(getString(R.string.status)).contains(getString(R.string.suces))) {
                        JSONArray jsonArray = new JSONArray(jsonObject.getString(getString(R.string.data)));
                        agentNames = new ArrayList<>();
                        agentIds = new ArrayList<>();
                        ArrayList<String> shopNames = new ArrayList<>();

                        Type listType = new TypeToken<ArrayList<AgentbyMCList>>() {
                        }.getType();
                        ArrayList myModel = new Gson().fromJson(jsonArray.toString(), listType);

                        agentList.addAll(myModel);
                        // The loop is bounded by the JSON array length. agentList was cleared
                        // before addAll, so agentList.get(i) and jsonArray.getJSONObject(i)
                        // describe the same agent.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            if (commodityTypeList.get(selectedCommodityTypeIndex).getCommTypeId().equals(agentList.get(i).getCommTypeId())) {
                                agentNames.add(jsonArray.getJSONObject(i).getString(getString(R.string.agentname)));
                                agentIds.add(jsonArray.getJSONObject(i).getString("user_id"));
                                shopNames.add(jsonArray.getJSONObject(i).getString(getString(R.string.shop)));
                            }
                        }

                        // The agent and shop spinners get lists filled in the same loop, so a
                        // position in one refers to the same agent in the other. Their listeners
                        // rely on this to keep both selections in step.
                        ArrayAdapter dataAdapter = new ArrayAdapter(getActivity(), R.layout.commidity_item_list, agentNames);
                        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        commisionagent.setAdapter(dataAdapter);

                        ArrayAdapter shopAdapter = new ArrayAdapter(getActivity(), R.layout.commidity_item_list, shopNames);
                        shopAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        shop.setAdapter(shopAdapter);

                        // A fresh adapter over the same districtNames list is set on each agent
                        // reply. This puts the district spinner back on its first entry, the
                        // prompt.
                        ArrayAdapter dataAdapterDistricts = new ArrayAdapter(getActivity(), R.layout.commidity_item_list, districtNames);
                        dataAdapterDistricts.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        districts.setAdapter(dataAdapterDistricts);
                    }
                    break;
                case "shop_by_mc":
                    // Fills the shop spinner from ShopNameList models in place of the shop names
                    // built in agent_by_mc, replacing whichever adapter was set last.
                    shopList.clear();
                    JSONObject jsonObject5 = new JSONObject(response);
                    if (jsonObject5.getString(getString(R.string.status)).contains(getString(R.string.suces))) {
                        JSONArray dataJsonArray5 = new JSONArray(jsonObject5.getString(getString(R.string.data)));

                        Type listType5 = new TypeToken<ArrayList<ShopNameList>>() {
                        }.getType();
                        ArrayList myModel5 = new Gson().fromJson(dataJsonArray5.toString(), listType5);

                        shopList.addAll(myModel5);
                        ArrayAdapter dataAdapter5 = new ArrayAdapter(getActivity(), R.layout.commidity_item_list, shopList);
                        dataAdapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                        shop.setAdapter(dataAdapter5);
                    }
                    break;
                // Shows the reply's msg field without checking status. It then clears vehicle
                // number, quantity and bag count and moves four spinners back to position 0.
                // Driver fields, district and radio choices keep their values. Moving the type and
                // name spinners can fire their listeners again and reload names and agents.
                case "add_record":
                    JSONObject jsonObject11 = new JSONObject(response);
                    Toast.makeText(getActivity(), jsonObject11.getString("msg"), Toast.LENGTH_SHORT).show();
                    vehicleno.setText("");
                    qty.setText("");
                    noOfBags.setText("");
                    commiditytype.setSelection(0);
                    listofcommidityname.setSelection(0);
                    shop.setSelection(0);
                    commisionagent.setSelection(0);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getAgentbyMC() {
        // Sets the shared method field, which addrecord also sets before verifyTruckEntry reads
        // it.
        type = "POST";
        // Create JSONObject here
        JSONObject jsonParam = new JSONObject();
        try {
            // Requests the agents of the user's MC. The reply is filtered against
            // selectedCommodityTypeIndex, and the only caller shown here is the commodity-name
            // listener, which runs after a type has been picked.
            jsonParam.put(getString(R.string.userid), Constant.getUserInfo(getActivity()).getUserId());
            jsonParam.put(getString(R.string.mcid), Constant.getUserInfo(getActivity()).getMcId());

            String[] params = new String[]{"agent_by_mc", jsonParam.toString()};
            new APICall(true, getActivity(), true, type).execute(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getCommidyName() {
        type = "POST";
        // Create JSONObject here
        JSONObject jsonParam = new JSONObject();
        try {
            // Sends the type id at selectedCommodityTypeIndex. The type listener stores that index
            // just before calling this method.
            jsonParam.put(getString(R.string.comtypeid), "" + commodityTypeList.get(selectedCommodityTypeIndex).getCommTypeId());
            jsonParam.put(getString(R.string.userid), Constant.getUserInfo(getActivity()).getUserId());

            String[] params = new String[]{"commodity_by_type", jsonParam.toString()};
            new APICall(false, getActivity(), true, type).execute(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void getCommidyType() {
        type = "POST";
        // Create JSONObject here
        JSONObject jsonParam = new JSONObject();
        try {
            // First request of the dropdown chain, made once from onCreateView.
            jsonParam.put(getString(R.string.userid), Constant.getUserInfo(getActivity()).getUserId());

            String[] params = new String[]{"commodity_types", jsonParam.toString()};
            new APICall(false, getActivity(), true, type).execute(params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*
     *********** Override Functions ************
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated and the views are looked up here. Most listeners are attached
        // before the final header text is set, and getCommidyType starts the dropdown chain near
        // the end.
        final View rootView = inflater.inflate(R.layout.activity_truck_entry_form, container, false);
        ((AppCompatActivity) getActivity()).getSupportActionBar().show();

        // Builds districtNames before the views exist. It needs only the activity and string
        // resources.
        loadDistricts();


        listofcommidityname = rootView.findViewById(R.id.comditynamelist);
        DisplayDateTime = rootView.findViewById(R.id.date);
        scrollView = rootView.findViewById(R.id.scrollContainer);
        commisionagent = rootView.findViewById(R.id.commisionagent);
        noOfBags = rootView.findViewById(R.id.noOfBags);
        comdityqty = rootView.findViewById(R.id.comdityqty);
        licensee = rootView.findViewById(R.id.licensee);
        nonlicensee = rootView.findViewById(R.id.nonlicensee);
        open = rootView.findViewById(R.id.open);
        bag = rootView.findViewById(R.id.bag);
        crate = rootView.findViewById(R.id.crate);
        licenseeGroup = rootView.findViewById(R.id.licenseeGroup);
        packageGroup = rootView.findViewById(R.id.packageGroup);
        driverName = rootView.findViewById(R.id.driverName);
        driverPhoneNo = rootView.findViewById(R.id.driverPhoneNo);
        districts = rootView.findViewById(R.id.districts);
        mcnametext = rootView.findViewById(R.id.mcnametext);
        datetext = rootView.findViewById(R.id.datetext);
        officialmctext = rootView.findViewById(R.id.officialmctext);
        // Shows the agent and shop pickers only for a licensee. shop is looked up further down,
        // but this listener only runs on a later check change, after that assignment.
        licenseeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radiogroup, int checkedId) {
                RadioButton radioButton = radiogroup.findViewById(  checkedId);
                boolean isChecked = radioButton.isChecked();
                if (radioButton.getId() == R.id.licensee && isChecked) {
                    commisionagent.setVisibility(View.VISIBLE);
                    shop.setVisibility(View.VISIBLE);
                } else {
                    commisionagent.setVisibility(View.GONE);
                    shop.setVisibility(View.GONE);
                }
            }
        });
        // Shows the bag-count field for bag and crate. This matches addrecord, which demands a
        // count only when the package is not open.
        packageGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radiogroup, int checkedId) {
                RadioButton radioButton = radiogroup.findViewById(  checkedId);
                boolean isChecked = radioButton.isChecked();
                if (isChecked) {
                    // The open package needs no bag count, in either language.
                    if (radioButton.getId() == R.id.open) {
                        noOfBags.setVisibility(View.GONE);
                    } else {
                        noOfBags.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        shop = rootView.findViewById(R.id.shop);
        commiditytype = rootView.findViewById(R.id.commiditytype);
        footerLayout = rootView.findViewById(R.id.footer);
        qty = rootView.findViewById(R.id.comdityqty);
        mcname = rootView.findViewById(R.id.MCname);
        mcofficialHD = rootView.findViewById(R.id.mcofficialHD);
        vehicleno = rootView.findViewById(R.id.comdityvehicle);
        vehiclTypeSp = rootView.findViewById(R.id.vehiclTypeSp);
        listofcommidityname.setTitle("Select Commidity");
        commisionagent.setTitle("Select Agent");
        shop.setTitle("Select Shop");
        commiditytype.setTitle("Select Commodity Type");
        districts.setTitle("Select District");
        vehiclTypeSp.setTitle("Select Vehicle Type");

        addRecordButton = rootView.findViewById(R.id.addrecord);


        // Get the current time, once a second until the view is destroyed
        timer = new CountDownTimer(1000000000, 1000) {

            // Formats the date as day-month-year with a 12-hour clock and AM/PM marker, building a
            // new Calendar and formatter on each tick. The total of 1,000,000,000 ms allows about
            // 11.6 days of ticks, and onDestroyView cancels the timer sooner.
            public void onTick(long millisUntilFinished) {

                Calendar calendar = Calendar.getInstance();
                String format = "dd-MM-yyyy hh:mm:ss a";
                SimpleDateFormat sdf = new SimpleDateFormat(format);
                DisplayDateTime.setText(sdf.format(calendar.getTime()));

            }


            public void onFinish() {

            }


        };
        timer.start();

        vehicleno.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Posting the scroll makes it run after the current focus change has been handled,
                // and it moves to the form's end.
                Constant.myKeyboardObserver(v, footerLayout);
                // Auto scrolling
                scrollView.post(new Runnable() {
                    public void run() {
                        scrollView.scrollTo(0, scrollView.getMaxScrollAmount());
                    }
                });
            }
        });
        // Quantity focus scrolls to a fixed offset of 200 pixels rather than to the end.
        qty.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Constant.myKeyboardObserver(v, footerLayout);
                scrollView.post(new Runnable() {
                    public void run() {
                        scrollView.scrollTo(0, 200);
                    }
                });
            }
        });


        // Language Manage
        boolean is_Urdu = TinyDB.getInstance(getActivity()).getBoolean("KEY_APP_LANGUAGE_IS_URDU");

        // Both branches set the same views from string resources with an _urdu or _eng suffix, and
        // the footer labels are left-aligned in either language.
        if (is_Urdu) {
            licensee.setText(getString(R.string.deo_screen_licensed_urdu));
            nonlicensee.setText(getString(R.string.deo_screen_non_licensed_urdu));
            open.setText(getString(R.string.deo_screen_open_urdu));
            bag.setText(getString(R.string.deo_screen_bag_urdu));
            crate.setText(getString(R.string.deo_screen_crate_urdu));
            driverName.setHint(getString(R.string.deo_screen_driver_name_urdu));
            driverPhoneNo.setHint(getString(R.string.deo_screen_driver_phone_urdu));
            noOfBags.setHint(getString(R.string.deo_screen_qty_urdu));
            qty.setHint(getString(R.string.deo_screen_total_qty_urdu));
            vehicleno.setHint(getString(R.string.auction_screen_vehicle_no_urdu));
            mcnametext.setText(getString(R.string.footer_screen_munciple_urdu));
            datetext.setText(getString(R.string.footer_screen_datetime_urdu));
            officialmctext.setText(getString(R.string.footer_screen_district_urdu));
            mcnametext.setGravity(Gravity.LEFT);
            datetext.setGravity(Gravity.LEFT);
            officialmctext.setGravity(Gravity.LEFT);
            addRecordButton.setText(getString(R.string.add_record_urdu));
        } else {
            licensee.setText(getString(R.string.deo_screen_licensed_eng));
            nonlicensee.setText(getString(R.string.deo_screen_non_licensed_eng));
            open.setText(getString(R.string.deo_screen_open_eng));
            bag.setText(getString(R.string.deo_screen_bag_eng));
            crate.setText(getString(R.string.deo_screen_crate_eng));
            driverName.setHint(getString(R.string.deo_screen_driver_name_eng));
            driverPhoneNo.setHint(getString(R.string.deo_screen_driver_phone_eng));
            noOfBags.setHint(getString(R.string.deo_screen_qty_eng));
            qty.setHint(getString(R.string.deo_screen_total_qty_eng));
            vehicleno.setHint(getString(R.string.auction_screen_vehicle_no_eng));
            mcnametext.setText(getString(R.string.footer_screen_munciple_eng));
            datetext.setText(getString(R.string.footer_screen_datetime_eng));
            officialmctext.setText(getString(R.string.footer_screen_district_eng));
            mcnametext.setGravity(Gravity.LEFT);
            datetext.setGravity(Gravity.LEFT);
            officialmctext.setGravity(Gravity.LEFT);
            addRecordButton.setText(getString(R.string.add_record_eng));
        }

        // The resource array is copied into a list for the adapter. addrecord sends the selected
        // entry's text as the vehicle type.
        String vehicleTypes[] = getResources().getStringArray(R.array.vehicleTypes);
        List<String> types = new ArrayList<String>();
        types.addAll(Arrays.asList(vehicleTypes));
        ArrayAdapter dataAdapter5 = new ArrayAdapter(getActivity(), R.layout.commidity_item_list, types);
        dataAdapter5.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        vehiclTypeSp.setAdapter(dataAdapter5);

        DisplayDateTime.setText(dateTime);

        addRecordButton.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onClick(View view) {
                addrecord();
            }
        });

        // On Create Calling
        getCommidyType();

        // Each type pick stores its position and asks for that type's commodity names. The new
        // name list then triggers the name listener below, so one type change cascades into a
        // fresh agent request.
        commiditytype.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedCommodityTypeIndex = position;
                getCommidyName();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Each commodity-name pick stores its position and fetches agents again, which rebuilds
        // the agent, shop and district spinners.
        listofcommidityname.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedCommodityNameIndex = position;
                getAgentbyMC();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // The agent and shop spinners mirror each other by position, relying on the parallel lists
        // built in the agent_by_mc reply.
        commisionagent.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedAgentIndex = position;

                shop.setSelection(selectedAgentIndex);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // A shop pick selects the agent at the same position, and the agent listener then updates
        // selectedAgentIndex when it fires.
        shop.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedShopIndex = position;

                commisionagent.setSelection(selectedShopIndex);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // The header shows the MC name and district taken from the stored user info.
        mcname.setText(Constant.getUserInfo(getActivity()).getMcName());
        mcofficialHD.setText(Constant.getUserInfo(getActivity()).getDistrictName());
        Constant.myKeyboardObserver(rootView, footerLayout);

        return rootView;
    }

    /**
     * The names pass through a HashMap, which has no defined order, so they are sorted
     * alphabetically before the localized prompt is inserted at position 0. The prompt therefore
     * always comes first and the districts follow in sorted order.
     */
    void loadDistricts() {
        districtIds.put("Attock", "1");
        districtIds.put("Bahawalnagar", "2");
        districtIds.put("Bahawalpur", "3");
        districtIds.put("Bhakkar", "4");
        districtIds.put("Chakwal", "5");
        districtIds.put("Chinot", "6");
        districtIds.put("D G Khan", "7");
        districtIds.put("Faisalabad", "8");
        districtIds.put("Gujarnwala", "9");
        districtIds.put("Gujrat", "10");
        districtIds.put("Hafizabad", "11");
        districtIds.put("Jehlum", "12");
        districtIds.put("Jhang", "13");
        districtIds.put("Kasur", "14");
        districtIds.put("Khanewal", "15");
        districtIds.put("Khushab", "16");
        districtIds.put("Layyah", "17");
        districtIds.put("Lodhran", "18");
        districtIds.put("M B DIN", "19");
        districtIds.put("Mianwali", "20");
        districtIds.put("Multan", "21");
        districtIds.put("M. Garh", "22");
        districtIds.put("Nankana", "23");
        districtIds.put("Narowal", "24");
        districtIds.put("Okara", "25");
        districtIds.put("Pakpatan", "26");
        districtIds.put("R Y Khan", "27");
        districtIds.put("Rajanpur", "28");
        districtIds.put("Rawalpindi", "29");
        districtIds.put("Sahiwal", "30");
        districtIds.put("Sargodha", "31");
        districtIds.put("Sheikupura", "32");
        districtIds.put("Sialkot", "33");
        districtIds.put("TT Singh", "34");
        districtIds.put("Vehari", "35");
        districtIds.put("Lahore", "36");


        for (Map.Entry<String, String> stringStringEntry : districtIds.entrySet()) {
            districtNames.add(stringStringEntry.getKey());
        }
        Collections.sort(districtNames);
        // Language Manage
        boolean is_Urdu = TinyDB.getInstance(getActivity()).getBoolean("KEY_APP_LANGUAGE_IS_URDU");
        if (is_Urdu) {
            districtNames.add(0, getString(R.string.deo_screen_select_source_urdu));
        } else {
            districtNames.add(0, getString(R.string.deo_screen_select_source_eng));
        }

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the per-second ticks so they no longer write to the date field of the destroyed
        // view.
        timer.cancel();
    }

    /**
     * Asks for confirmation in the chosen language. The dialog cannot be dismissed by back or an
     * outside touch, so the user must answer. Yes sends the JSON built by addrecord under the
     * add_record tag on AsyncTask's thread pool executor, so it can run alongside other pending
     * tasks, and No drops it.
     */
    public void verifyTruckEntry(final JSONObject params) {
        try {
            AlertDialog.Builder adb = new AlertDialog.Builder(getActivity(), R.style.AppCompatAlertDialogStyle);
            adb.setTitle("Alert");
            if (TinyDB.getInstance(getActivity()).getBoolean("KEY_APP_LANGUAGE_IS_URDU")) {
                adb.setMessage(getString(R.string.deo_screen_add_record_urdu));
            } else {
                adb.setMessage(getString(R.string.deo_screen_add_record_eng));
            }
            adb.setCancelable(false);
            adb.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Yes button clicked, submit the record
                    String[] paramsArray = new String[]{"add_record", params.toString()};
                    new APICall(true, getActivity(), true, type).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, paramsArray);
                }
            });

            adb.setNegativeButton("No", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Do nothing

                }
            });
            adb.show();
        } catch (Exception e) {
            // Any failure while building or showing the dialog is only printed, and no record is
            // sent.
            e.printStackTrace();
        }
    }
}
