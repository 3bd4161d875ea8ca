/*
 * Covers the session flows through ScreenDriver: login and its errors, language, role access,
 * password change, logout, the back key, the idle timeout and expired tokens. Several tests then
 * call the API directly with the saved token, to prove the server agreed with what the app did:
 * after a logout the old token answers "Access token expired.". Replies arrive asynchronously, so
 * each step awaits the next screen or alert before it touches that screen's views.
 */
package com.valletia.agriculture_mandi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.valletia.agriculture_mandi.fragments.ArrivalDataListFragment;
import com.valletia.agriculture_mandi.fragments.LoginFragment;
import com.valletia.agriculture_mandi.fragments.PayableMarket;
import com.valletia.agriculture_mandi.fragments.SelectActionFragment;
import com.valletia.agriculture_mandi.fragments.UpdatePasswordFragment;
import com.valletia.agriculture_mandi.utility.Constant;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

public class AccountTest extends ScreenDriver {

    @Test
    public void loginStoresTheUserAndTokenAndShowsTheRoleScreen() throws Exception {
        login("deo1", "deo123");
        awaitScreen(SelectActionFragment.class);
        // The user info read through Constant is what the login reply stored.
        assertEquals("Asif Ali", Constant.getUserInfo(activity).getName());
        // preference renders the stored value with String.valueOf, so the boolean true reads
        // "true" and a missing key reads "null".
        assertEquals("true", preference("IsLoggedIn"));
        // The saved token works on a real API call, so login stored the token the server issued.
        assertEquals("success", callApi("commodity_types", preference("AccessToken"), "{}").getString("status"));
        assertEquals("Data Entry Officer", text(R.id.tvDataEntryOfficer));
    }

    @Test
    public void loginErrorsKeepTheLoginScreen() throws Exception {
        login("deo1", "");
        // The empty password gets the required-fields alert, and the wrong password then gets the
        // rejection alert.
        awaitAlert("Please fill all required Fields");
        login("deo1", "wrong");
        awaitAlert("Invalid user id or password");
        // For this third account the expected feedback is a toast reading "error", not an alert.
        login("newuser", "new123");
        await(() -> "error".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(screen() instanceof LoginFragment);
        // None of the three attempts may leave a session behind: both keys stay absent, which
        // preference reports as "null".
        assertEquals("null", preference("IsLoggedIn"));
        assertEquals("null", preference("userInfo"));
    }

    @Test
    public void languageChangesHintsAtOnceAndIsKeptForTheNextScreens() throws Exception {
        // Choosing the language changes the login hints at once, without opening another screen.
        click(R.id.radioUrdu);
        assertEquals("صارف آئی ڈی", ((EditText) view(R.id.editTextuser)).getHint().toString());
        assertEquals("پاس ورڈ", ((EditText) view(R.id.editTextPassword)).getHint().toString());
        login("auction1", "auction123");
        awaitScreen(SelectActionFragment.class);
        // The chosen language carries over to the role screen and to the arrivals list opened from
        // it.
        assertEquals("نیلام کنندہ", text(R.id.tvAuctioneer));
        click(R.id.auction);
        awaitScreen(ArrivalDataListFragment.class);
        assertEquals("کل ریکارڈ", text(R.id.tvTotalRecords));
    }

    @Test
    public void roleButtonsOpenOnlyTheUsersOwnScreens() throws Exception {
        login("inspector1", "inspector123");
        awaitScreen(SelectActionFragment.class);
        // An inspector is refused on the data-entry and auction buttons, and each alert is
        // dismissed so that the next click reaches the screen.
        click(R.id.deo);
        awaitAlert("Not Allowed to View this Data").dismiss();
        click(R.id.auction);
        awaitAlert("Not Allowed to View this Data").dismiss();
        click(R.id.inspector);
        awaitScreen(PayableMarket.class);
    }

    @Test
    public void changePasswordChecksThenChangesIt() throws Exception {
        login("deo1", "deo123");
        awaitScreen(SelectActionFragment.class);
        // The password screen is opened from the options menu, which the Robolectric shadow clicks
        // directly.
        shadowOf(activity).clickMenuItem(R.id.action_password);
        awaitScreen(UpdatePasswordFragment.class);
        type(R.id.edtPassword, "deo123");
        click(R.id.buttonLoginPassword);
        // Only the old password is filled at this point, so both new fields are still empty.
        awaitAlert("Please fill all required Fields").dismiss();
        type(R.id.edtNewPass, "fresh456");
        type(R.id.edtNewPassConfirm, "fresh457");
        click(R.id.buttonLoginPassword);
        // The confirmation differs from the new password by its last character.
        awaitAlert("Confim Password must be same as New Password").dismiss();
        type(R.id.edtPassword, "wrong");
        type(R.id.edtNewPassConfirm, "fresh456");
        // The new password and its confirmation now match, but the old password is wrong.
        click(R.id.buttonLoginPassword);
        awaitAlert("Old password is incorrect").dismiss();
        type(R.id.edtPassword, "deo123");
        click(R.id.buttonLoginPassword);
        // After the success alert is confirmed, the app goes back to the role screen.
        confirm(awaitAlert("Password updated successfully"));
        awaitScreen(SelectActionFragment.class);

        shadowOf(activity).clickMenuItem(R.id.action_logout);
        confirm(awaitAlert("Are you sure you want to logout?"));
        awaitScreen(LoginFragment.class);
        // The old password no longer logs in and the new one does, so the change reached the
        // server.
        login("deo1", "deo123");
        awaitAlert("Invalid user id or password");
        login("deo1", "fresh456");
        awaitScreen(SelectActionFragment.class);
    }

    @Test
    public void logoutFromTheMenuEndsTheSession() throws Exception {
        login("deo1", "deo123");
        awaitScreen(SelectActionFragment.class);
        // The token is captured before logout, because logout empties the stored value.
        String token = preference("AccessToken");
        shadowOf(activity).clickMenuItem(R.id.action_logout);
        confirm(awaitAlert("Are you sure you want to logout?"));
        awaitScreen(LoginFragment.class);
        assertEquals("", preference("AccessToken"));
        // The captured token is rejected by the server, so logout revoked it there as well as
        // clearing it on the device.
        assertEquals("Access token expired.", callApi("commodity_types", token, "{}").getString("msg"));
    }

    @Test
    public void backOnTheRoleScreenAsksToLogOutAndElsewhereReturnsToIt() throws Exception {
        login("auction1", "auction123");
        awaitScreen(SelectActionFragment.class);
        click(R.id.auction);
        awaitScreen(ArrivalDataListFragment.class);
        // Back on the arrivals list returns to the role screen; back on the role screen asks to
        // log out, and the negative button keeps the session.
        activity.onBackPressed();
        awaitScreen(SelectActionFragment.class);
        activity.onBackPressed();
        answer(awaitAlert("Are you sure you want to logout?"), DialogInterface.BUTTON_NEGATIVE);
        activity.onBackPressed();
        confirm(awaitAlert("Are you sure you want to logout?"));
        awaitScreen(LoginFragment.class);
        assertEquals("false", preference("IsLoggedIn"));
    }

    @Test
    public void idleTimeoutLogsOutAndATouchRestartsTheTimer() throws Exception {
        login("deo1", "deo123");
        awaitScreen(SelectActionFragment.class);
        // The idle timer is a static field of MyApplication, and a touch on the activity must
        // replace it with a new object.
        Object timer = sessionField("timer");
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertNotSame(timer, sessionField("timer"));

        LogOutTimerUtil.LogOutListener listener = (LogOutTimerUtil.LogOutListener) sessionField("logoutListener");
        // doLogout is called off the main thread, and it must still bring back the login screen
        // and clear the login flag.
        Thread timerThread = new Thread(listener::doLogout);
        timerThread.start();
        timerThread.join();
        awaitScreen(LoginFragment.class);
        assertEquals("false", preference("IsLoggedIn"));

        // After the activity is destroyed, the static listener must be null.
        lifecycle().pause().stop().destroy();
        assertNull(sessionField("logoutListener"));
    }

    @Test
    public void callsBuiltWithoutAMethodArePosted() throws Exception {
        // The APICall objects here are built with the three-argument constructor, and logging in
        // through the login screen's class and out through the activity's class must both still
        // work.
        JSONObject credentials = new JSONObject().put("username", "deo1").put("password", "deo123");
        ((LoginFragment) screen()).new APICall(true, activity, true).execute("login", credentials.toString());
        awaitScreen(SelectActionFragment.class);
        String token = preference("AccessToken");
        activity.new APICall(true, activity, true).execute("logout", "{}");
        awaitScreen(LoginFragment.class);
        assertEquals("Access token expired.", callApi("commodity_types", token, "{}").getString("msg"));
    }

    /**
     * getDeclaredField reads a private field, and field.get(null) works only because the field is
     * static.
     */
    private static Object sessionField(String name) throws Exception {
        Field field = MyApplication.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    @Test
    public void anExpiredTokenLeadsBackToTheLoginScreen() throws Exception {
        login("deo1", "deo123");
        awaitScreen(SelectActionFragment.class);
        // The token is revoked through the API while the app still holds it, as another device
        // could do, and the next role click must lead to the session-expired alert and back to
        // login.
        callApi("logout", preference("AccessToken"), "{}");
        click(R.id.deo);
        confirm(awaitAlert("User session expired, Please login user"));
        awaitScreen(LoginFragment.class);
    }
}
