package com.alsatra.whatson;

import android.app.Activity;

import com.alsatra.whatson.server.ApiServer;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: does the host's part (the stand-in server, the device's ANDROID_ID), launches the
 * app under Robolectric and prints what it reached. Run it with `mvn test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        ApiServer server = StandIns.startServer();
        try {
            long now = System.currentTimeMillis();
            server.setUser(StandIns.DEVICE_ID, "905321234567", "kullanici@example.com");
            server.addFollowing(StandIns.DEVICE_ID, "Ayşe", "905551112233", new Date(now - 20L * 86400000));
            server.addSession(StandIns.DEVICE_ID, "905551112233", new Date(now - 3 * 3600000), new Date(now - 2 * 3600000));
            // A null closing marks a session that is still open, so this one began ten minutes ago
            // and is still running.
            server.addSession(StandIns.DEVICE_ID, "905551112233", new Date(now - 600000), null);
            server.addFollowing(StandIns.DEVICE_ID, "Mehmet", "905449998877", new Date(now - 5L * 86400000));
            server.addPromotion("Kelime Oyunu", "com.example.kelime", "", "kelimeoyunu");
            StandIns.setAndroidId(StandIns.DEVICE_ID);

            Activity reached = StandIns.launch();
            System.out.println("Reached: " + reached.getClass().getSimpleName());
            if (reached instanceof MainActivity) {
                int tab = ((MainActivity) reached).vpPager.getCurrentItem();
                // getCurrentItem is zero-based, hence the +1.
                System.out.println("Open tab: " + (tab + 1) + " of 5");
            }
            String dialog = StandIns.dialogText();
            System.out.println("Dialog: " + (dialog == null ? "none" : dialog));
        } finally {
            server.stop();
        }
    }
}
