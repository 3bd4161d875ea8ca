/*
 * Hosts the app's fragment screens in one container and ties them to a logout flow and an idle
 * session timer. It starts on SelectiveFragment and starts the shared timer in MyApplication, and
 * every user interaction restarts the countdown. A manual logout runs through the confirmation
 * dialog, a server request in loginOut, then apiCallResponse and logoutUser, while an idle timeout
 * goes straight to doLogout. Back presses are routed by which fragment is on top.
 */
package com.valletia.agriculture_mandi;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.valletia.agriculture_mandi.fragments.AgentListFragment;
import com.valletia.agriculture_mandi.fragments.ArrivalDataListFragment;
import com.valletia.agriculture_mandi.fragments.SelectActionFragment;
import com.valletia.agriculture_mandi.fragments.SelectiveFragment;
import com.valletia.agriculture_mandi.fragments.TruckEntryFormFragment;
import com.valletia.agriculture_mandi.fragments.UpdatePasswordFragment;
import com.valletia.agriculture_mandi.sessions.ForegroundCheckTask;
import com.valletia.agriculture_mandi.utility.AppSP;
import com.valletia.agriculture_mandi.utility.Constant;

import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ParentActivity implements ArrivalDataListFragment.OnAddRecordClicked,
        LogOutTimerUtil.LogOutListener {

    /**
     * Only the positive button reaches the server; the negative button has no listener, so it just
     * dismisses the dialog.
     */
    private void logoutFunction() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
        alertDialogBuilder.setTitle(getString(R.string.auth_logout));

        // set dialog message
        alertDialogBuilder
                .setMessage(getString(R.string.auth_logout_sure))
                .setPositiveButton(getString(R.string.auth_logout), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loginOut();
                    }
                })
                .setNegativeButton(getString(R.string.auth_logout_cancel), null);


        AlertDialog alertD = alertDialogBuilder.create();
        alertD.show();
    }

    /**
     * The requestName is not checked, so any reply whose status contains the success string clears
     * the session; other statuses are shown as a toast, and bad JSON or a missing status key is
     * only printed.
     */
    @Override
    public void apiCallResponse(String response, String requestName) {
        try {
            JSONObject object = new JSONObject(response);
            String status = object.getString(getString(R.string.status));
            if (status.contains(getString(R.string.suces))) {

                logoutUser();

            } else {
                Toast toast = Toast.makeText(this, status, Toast.LENGTH_LONG);
                toast.show();
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void clearBackStackInclusive(String tag) {
        getSupportFragmentManager().popBackStack(tag, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    /**
     * Called by the idle timer on its Timer thread, so the preferences are cleared at once but the
     * screen change is posted to the UI thread.
     */
    @Override
    public void doLogout() {
        AppSP.getInstance(this).savePreferences("IsLoggedIn", false);
        AppSP.getInstance(this).savePreferences("AccessToken", "");
        runOnUiThread(() -> {
            try {
                // get() blocks the UI thread until the task finishes; in the foreground the user
                // sees SelectiveFragment again, otherwise the process ends, and on an exception
                // the screen stays as it is.
                boolean isAppOnForeground = new ForegroundCheckTask().execute(this).get();
                if (isAppOnForeground) {
                    logoutUser();
                } else {
                    System.exit(0);
                }
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        });

    }

    /**
     * Posts a body such as {"user_id": ...} paired with the string "logout"; the reply arrives in
     * apiCallResponse, and any exception, including one from reading the user info, is only
     * printed, so the user stays logged in.
     */
    public void loginOut() {

        JSONObject object = new JSONObject();

        try {
            object.put("user_id", Constant.getUserInfo(this).getUserId());
            String[] strings = {"logout", object.toString()};
            new ParentActivity.APICall(true, this, true, "POST").execute(strings);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void logoutUser() {
        AppSP.getInstance(this).savePreferences("IsLoggedIn", false);
        AppSP.getInstance(this).savePreferences("AccessToken", "");
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, new SelectiveFragment()).commit();
    }

    /**
     * Routes by the most recently added fragment: the action chooser finishes the activity when
     * Constant.isLogin is set and otherwise asks to log out, the login screen ends the task and
     * the process, and any other screen is replaced by SelectActionFragment.
     */
    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        List<Fragment> fragments = fragmentManager.getFragments();

        if (fragments.size() > 0) {
            Fragment fragment = fragments.get(fragments.size() - 1);
            if (fragment.getClass().getCanonicalName().equals("com.valletia.agriculture_mandi.fragments.SelectActionFragment")) {
                if(Constant.isLogin){
                    finish();
                    super.onBackPressed();
                }else{
                    logoutFunction();
                }
            } else if (fragment.getClass().getCanonicalName().equals("com.valletia.agriculture_mandi.fragments.LoginFragment")) {
                try {
                    finishAffinity();
                    // Sends SIGINT to this app's own process; System.exit runs only if the process
                    // is still alive, and any failure is only logged.
                    Runtime.getRuntime().exec("kill -SIGINT " + android.os.Process.myPid());
                    System.exit(0);

                } catch (Exception e) {
                    Log.d("==========>", "App Stopp Failed: " + e.getMessage());
                }
            } else if (fragment instanceof AgentListFragment && fragmentManager.getBackStackEntryCount() > 0) {
                // A consignment is added over its list on the back stack, so back returns to the list.
                fragmentManager.popBackStack();
            } else {

                // Any other screen goes back to the action chooser.
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container, new SelectActionFragment()).commit();

            }
        }else{
            // With no fragment at all, the same rule as for the action chooser applies.
            if(Constant.isLogin){
                finish();
                super.onBackPressed();
            }else{
                logoutFunction();
            }
        }
    }

    /**
     * The entry form replaces the arrival list without a back stack entry, so back from it leads
     * to SelectActionFragment.
     */
    @Override
    public void onClicked() {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, new TruckEntryFormFragment())
                .commit();
    }

    /**
     * Each creation, including after a configuration change, shows SelectiveFragment again and
     * restarts the idle timer.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_selective);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, new SelectiveFragment()).commit();


        startSession();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_logout) {
            logoutFunction();
        } else if (id == R.id.action_password) {

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_container, new UpdatePasswordFragment()).commit();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MyApplication.registerSessionListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A destroyed instance must not be logged out by the idle timer.
        MyApplication.unregisterSessionListener(this);
    }

    /**
     * Each touch or key event restarts the 15 minute countdown.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        MyApplication.resetSession();
    }

    public void startSession() {
        MyApplication.userSessionStart();
    }


}
