package com.valletia.agriculture_mandi.utility;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.valletia.agriculture_mandi.model.LoginInfo;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Use for App Constant
 */

public class Constant {
    public static boolean isDataProcessing = false;
    public static boolean isLogin = false;
    public static boolean callDashBoard = false;
    public static boolean callDashBoardItems = true;
    public static boolean callCNICExcise = true;
    public static boolean loadNewRegData = true;
    /* for Get Searchable Array */
    public static String[] searchList = null;
    public static final String KEY_FRAGMENT = "KEY_FRAGMENT";
    public static final String KEY_APP_LANGUAGE_IS_URDU = "KEY_APP_LANGUAGE_IS_URDU";
    public static final String ENC_KEY = "0123456789abcdef";
    public static final String KEY_FRAGMENT_DEO = "KEY_FRAGMENT_DEO";
    public static final int DEO_FRAGMENT = 1000;
    public static final String KEY_FRAGMENT_AUCTIONEER = "KEY_FRAGMENT_AUCTIONEER";
    public static final int INSPECTOR_FRAGMENT = 1001;
    public static final int AUCTION_FRAGMENT = 1002;
    public static final String LOGIN = "login";
    public static final String COMMODITY_TYPE = "commodity_types";
    public static final String SHOP_NAME = "shop_by_mc";
    public static final String COMMODITY_NAME = "commodity_by_type";
    public static final String AGENT_BY_MC = "agent_by_mc";
    public static final String ADD_RECORD = "add_record";
    public static final String PENDING_CONSIGNMENT = "consignments_new";
    public static final String LOGOUT_USER = "logout";
    public static final String ADD_CONSIGNMENT = "add_sale_consignment";
    public static final String ADD_CONSIGNMENT2 = "add_sale_consignment_new";
    public static final String UPDATE_PASSWORD = "reset_password";
    public static final String UPDATE_FEE = "update_fee_collected";
    public static int ISSTAGGING = 0;
    public static String AppName = "Mandi";

    /**
     * method for  validating cnic
     *
     * @param userCnic pass CNIC for Validating
     * @return if cnic is valid then it return true or false.
     */
    public static boolean IsValidCNIC(String userCnic) {
        return userCnic.length() == 13;
    }

    /**
     * Check imei.
     *
     * @param context the context
     * @return true, if successful
     */
    public static boolean checkIMEI(Context context) {
        // getSharedPrefData returns "" rather than null for a missing key, so equals() is safe
        // from a null receiver here.
        String uImei = Constant.getSharedPrefData("userimei", context);
        return !uImei.equals("");
    }

    /**
     * Builds the Base64 SHA-1 digest of the app's signing certificate. With several signatures
     * only the last one's hash is kept; on any failure the result is "".
     */
    public static String generateHashkey(Context context) {
        String hashKey = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    "com.valletia.agriculture_mandi",
                    PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            for (Signature signature : signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                hashKey = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                Log.e("MY KEY HASH:", "hashKey " + hashKey);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        // Base64.DEFAULT appends a line break, which is stripped so the key is a single line.
        return hashKey.contains("\n") ? hashKey.replace("\n", "") : hashKey;
    }

    /**
     * get user information from SP
     *
     * @param context pass context from class
     * @return loginInfo return loginInfo
     */
    public static LoginInfo getUserInfo(Context context) {
        // If "userInfo" was never stored the JSON is "", for which Gson returns null, so callers
        // must handle a null LoginInfo.
        Type loginInfoObj = new TypeToken<LoginInfo>() {
        }.getType();
        Gson gson = new Gson();
        return gson.fromJson(getSharedPrefData("userInfo", context), loginInfoObj);
    }

    /**
     * Detect Keyboard open or close.
     * when keyboard open then it only show one view.
     * Vice verse it works.
     *
     * @param activityRootView define views.
     * @param view1            view will hide when keyboard open otherwise show.
     */
    public static void myKeyboardObserver(final View activityRootView, final View view1) {

        // The listener is never removed, so it fires on every layout pass for the life of the root
        // view and keeps both views referenced.
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                //r will be populated with the coordinates of your view that area still visible.
                activityRootView.getWindowVisibleDisplayFrame(r);

                // Height of the root view not covered by the visible frame; on a 2000 px root with
                // the frame ending at 1200, the difference is 800.
                int heightDiff = activityRootView.getRootView().getHeight() - r.bottom;
                Log.d("", "keypadHeight = " + heightDiff);

                // if more than 15% of the screen is covered, assume that a keyboard is being displayed
                if (heightDiff > activityRootView.getRootView().getHeight() * 0.15) {
                    view1.setVisibility(View.GONE);
                } else {
                    view1.setVisibility(View.VISIBLE);
                }
            }
        });

    }

    /**
     * Get data from SharedPreferences
     *
     * @param key     key name in String
     * @param context context of class
     * @return data from SP
     */
    public static String getSharedPrefData(String key, Context context) {
        String data = "";
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Shares the default preference file with AppSP, so keys written here are visible there
        // too.
        data = pref.getString(key, "");
        return data;
    }

    /**
     * put data in SharedPreferences
     *
     * @param key     key name in String
     * @param data    pass Data that want to put in SP
     * @param context context of class
     */
    public static void putDataSharedPreferences(String key, String data, Context context) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, data);
        // The commit() result is dropped, so a failed write goes unnoticed by callers.
        editor.commit();
    }

    /**
     * method used for checking whether a network connection is available
     *
     * @param getapplicationContext pass context of application class.
     * @return true of false depending on internet connectivity.
     */
    public static boolean haveNetworkConnection(Context getapplicationContext) {
        try {
            ConnectivityManager cm = (ConnectivityManager) getapplicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                // Treats "connecting" as available, so a true result does not guarantee a usable
                // connection yet.
                if (activeNetwork != null && activeNetwork.isConnectedOrConnecting()) {
                    Log.i("Value", "Yes");
                    return true;
                } else {
                    Log.i("Value", "No");
                    return false;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }
        return false;
    }

    // read text from file
    public static String readFromFile(String fileN, Context context) {
        String ret = "";
        try {
            InputStream inputStream = context.openFileInput(fileN);
            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                String receiveString = "";
                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }
                // The stream is left open if readLine throws, because close() is skipped by the
                // exception.
                inputStream.close();
                ret = stringBuilder.toString();
            }
        } catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }
        return ret;
    }

    //write text to file...
    public static void writeToFile(String data, String file_name, Context context) {
        // MODE_PRIVATE replaces any earlier content of the file rather than appending to it. The
        // writer is closed even if write() throws.
        try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput(file_name, Context.MODE_PRIVATE))) {
            outputStreamWriter.write(data);
        } catch (IOException e) {
            Log.e("Exception", "File write failed: " + e.toString());
        }
    }
}
