package com.alsatra.whatson;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.alsatra.whatson.server.ApiServer;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The host's part, shared by the start and the tests: the stand-in server, the device and the looper. */
public class StandIns {
    public static final String DEVICE_ID = "a1b2c3d4e5f60789";
    /** The MainActivity that launch() last started, for pausing and resuming it. */
    public static ActivityController<MainActivity> mainController;

    public static ApiServer startServer() throws Exception {
        ApiServer server = new ApiServer();
        server.start();
        return server;
    }

    public static void setAndroidId(String id) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    /** Runs the main looper until the condition holds, for ten seconds at the most. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(10);
        }
        return false;
    }

    /** Runs the looper until the activity starts another activity, which it returns, or a dialog shows. */
    public static Intent waitForNext(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null || dialogText() != null);
        return next[0];
    }

    /** Launches InitialActivity and, when it starts MainActivity, MainActivity with its intent. */
    public static Activity launch() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities(); // e.g. a store intent left by a test
        Activity initial = Robolectric.buildActivity(InitialActivity.class).setup().get();
        Intent next = waitForNext(initial);
        if (next == null) {
            return initial;
        }
        mainController = Robolectric.buildActivity(MainActivity.class, next).setup();
        return mainController.get();
    }

    /** The latest dialog's text while it shows, else null. */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        return ((TextView) dialog.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText().toString();
    }

    public static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
