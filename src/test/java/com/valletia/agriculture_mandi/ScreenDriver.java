/*
 * Each test first runs openApp, which resets static state, launches MainActivity through Launcher
 * and waits until SelectiveFragment has given way to the first real screen. The view helpers
 * search inside whatever fragment is in fragment_container, so after a navigation they read the
 * new screen. Anything asynchronous is awaited through Launcher.waitUntil, and a timeout fails the
 * test.
 */
package com.valletia.agriculture_mandi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.valletia.agriculture_mandi.fragments.ArrivalDataListFragment;
import com.valletia.agriculture_mandi.fragments.PayableMarket;
import com.valletia.agriculture_mandi.fragments.SelectActionFragment;
import com.valletia.agriculture_mandi.fragments.SelectiveFragment;
import com.valletia.agriculture_mandi.utility.AppSP;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import apistub.Launcher;

/**
 * Opens the app through its launch intent against the API stand-in, and drives its screens as a
 * user would: typing, clicking, answering dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenDriver {
    /**
     * rotate replaces this field, so the helpers always act on the current activity.
     */
    protected MainActivity activity;

    @Before
    public void openApp() throws Exception {
        // One process per test on a device: singletons and static flags start anew.
        Field preferences = AppSP.class.getDeclaredField("instance");
        // AppSP's cached static instance is cleared, so this test does not see the one left by a
        // previous test.
        preferences.setAccessible(true);
        preferences.set(null, null);
        // The list screens' static isFirstTime flags are reset for the same reason.
        ArrivalDataListFragment.isFirstTime = false;
        PayableMarket.isFirstTime = false;
        activity = (MainActivity) Launcher.start();
        // SelectiveFragment replaces itself straight away, so the test begins once the login or
        // role screen is in the container.
        await(() -> screen() != null && !(screen() instanceof SelectiveFragment));
    }

    /** What drives the activity's lifecycle, as the system would. */
    protected ActivityController<?> lifecycle() throws Exception {
        // Robolectric keeps the activity's controller in a private field of its shadow, and
        // reading it by reflection lets tests pause, stop, destroy or recreate the activity.
        Field controller = ShadowActivity.class.getDeclaredField("controller");
        controller.setAccessible(true);
        return (ActivityController<?>) controller.get(shadowOf(activity));
    }

    /** Rotates the device: the activity is saved, destroyed and made anew from its saved state. */
    protected void rotate() throws Exception {
        // get returns the new activity, which replaces the field so that later helpers act on it.
        activity = (MainActivity) lifecycle().recreate().get();
    }

    /** Whether the clock of this screen has been stopped. */
    protected boolean clockStopped(Fragment screen) throws Exception {
        // The screen's class must itself declare a field named "timer" that already holds a
        // CountDownTimer; otherwise the reflection or the shadow lookup fails.
        Field timer = screen.getClass().getDeclaredField("timer");
        timer.setAccessible(true);
        return shadowOf((CountDownTimer) timer.get(screen)).isCancelled();
    }

    protected Fragment screen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T view(int id) {
        // Only the current screen's views are searched, so views in dialogs are not found, and
        // requireView fails if the screen has no view.
        return (T) screen().requireView().findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected void type(int id, String text) {
        ((EditText) view(id)).setText(text);
    }

    protected void click(int id) {
        view(id).performClick();
    }

    protected void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // waitUntil returns false on timeout, and the test then fails with "timed out".
        assertTrue("timed out", Launcher.waitUntil(condition));
    }

    protected <T extends Fragment> T awaitScreen(Class<T> type) throws InterruptedException {
        await(() -> type.isInstance(screen()));
        return type.cast(screen());
    }

    protected RecyclerView list(int id) {
        RecyclerView list = view(id);
        // A RecyclerView creates holders only for rows inside its bounds, so it is measured and
        // laid out at 480 by 4000 pixels before rows are read; without this,
        // findViewHolderForAdapterPosition can return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list;
    }

    /** The text of a view in the row at this position of a list. */
    protected String cell(RecyclerView list, int position, int id) {
        // If the row at this position has not been laid out, the holder is null and this throws.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** Logs in and presses a role's button on the role screen. */
    protected void openRole(String user, String password, int button) throws InterruptedException {
        login(user, password);
        awaitScreen(SelectActionFragment.class);
        click(button);
    }

    protected void login(String user, String password) {
        // login does not wait, so callers await the next screen or alert themselves.
        type(R.id.editTextuser, user);
        type(R.id.editTextPassword, password);
        click(R.id.buttonLoginPassword);
    }

    /** Waits for an alert with this message; returns it. */
    protected AlertDialog awaitAlert(String message) throws InterruptedException {
        await(() -> alert() != null && message.equals(alertMessage()));
        return alert();
    }

    protected AlertDialog alert() {
        // Only a showing androidx AlertDialog counts; a framework AlertDialog, another dialog or a
        // dismissed one gives null.
        return ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
    }

    protected String alertMessage() {
        TextView message = alert().findViewById(android.R.id.message);
        // An alert with a custom view and no message gives null.
        return message == null ? null : message.getText().toString();
    }

    protected void answer(AlertDialog dialog, int which) {
        // performClick returns false when the button has no click listener, which fails the test.
        assertTrue(dialog.getButton(which).performClick());
    }

    protected void confirm(AlertDialog dialog) {
        answer(dialog, DialogInterface.BUTTON_POSITIVE);
    }

    protected String preference(String key) {
        // String.valueOf turns a missing key into "null" and any stored value into its text, so
        // tests compare every type as a string.
        return String.valueOf(PreferenceManager.getDefaultSharedPreferences(activity).getAll().get(key));
    }

    /** Calls the API stand-in directly, as another device of the same user would. */
    protected JSONObject callApi(String name, String token, String body) throws Exception {
        // The base URL comes from the mandi.base.url system property, and setting doOutput makes
        // HttpURLConnection send the body as a POST.
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("mandi.base.url") + name).openConnection();
        connection.setDoOutput(true);
        // The API key and a bearer token go with every call, so a test can present any token,
        // including one already revoked.
        connection.setRequestProperty("X-API-KEY", Launcher.API_KEY);
        connection.setRequestProperty("Authorization", "Bearer " + token);
        connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        // The reply is parsed as one JSON object; an HTTP error status makes getInputStream throw
        // instead.
        return new JSONObject(new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
    }
}
