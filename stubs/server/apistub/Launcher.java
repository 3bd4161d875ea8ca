/*
 * Stand-in for the device's launcher and installer, for the start command (README): Robolectric is
 * the device. It starts the API stand-in, points the native `keys` stand-in at it through system
 * properties, gives the installed package a signing certificate as an install would, opens the
 * app's launcher activity from the launch intent and prints the texts of the screen it reaches.
 */
package apistub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class Launcher {
    public static final String API_KEY = "local-stand-in-key";
    private static ApiServer api;

    @Test
    public void launch() throws Exception {
        Activity activity = start();
        waitUntil(() -> !screenTexts(activity).isEmpty());
        System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
        for (String text : screenTexts(activity)) {
            System.out.println("  " + text);
        }
    }

    /** Starts the API stand-in once per JVM, or resets its data, and installs the app; then opens it. */
    public static Activity start() throws Exception {
        if (api == null) {
            api = new ApiServer(0, API_KEY, Paths.get("stubs", "seed.json"));
        } else {
            api.reset();
        }
        System.setProperty("mandi.base.url", api.baseUrl());
        System.setProperty("mandi.api.key", API_KEY);
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        // A fixed text serves as the signature, where a real install records the certificate the
        // APK was signed with.
        shadowOf(packageManager).getInternalMutablePackageInfo(packageName).signatures =
                new Signature[]{new Signature("stand-in signing certificate".getBytes(StandardCharsets.UTF_8))};
        Intent launch = packageManager.getLaunchIntentForPackage(packageName);
        Class<? extends Activity> activityClass =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(activityClass, launch).setup().get();
    }

    /** Runs the main looper, its clock going on with real time, until the condition holds or ten seconds pass. */
    public static boolean waitUntil(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** The texts and hints of the shown views, in screen order. */
    public static List<String> screenTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            String text = textView.getText().toString();
            if (text.isEmpty() && view instanceof EditText && textView.getHint() != null) {
                text = "[" + textView.getHint() + "]";
            }
            if (!text.isEmpty()) {
                texts.add(text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
