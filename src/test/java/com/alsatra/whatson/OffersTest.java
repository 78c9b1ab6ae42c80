package com.alsatra.whatson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.alsatra.whatson.Utils.Prefs;
import com.alsatra.whatson.server.ApiServer;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OffersTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ApiServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = StandIns.startServer();
        StandIns.setAndroidId(StandIns.DEVICE_ID);
        server.addPromotion("Kelime Oyunu", "com.example.kelime", "", "kelime");
        server.addPromotion("Kahve", "com.example.kahve", "", "kahve");
        main = (MainActivity) StandIns.launch();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void installed(String packageName) throws InterruptedException {
        // Robolectric registers the manifest's receiver without its data scheme, so that
        // sendBroadcast doesn't reach it: the broadcast is handed to the receiver it registered.
        for (ShadowApplication.Wrapper registered : shadowOf((Application) context).getRegisteredReceivers()) {
            if (registered.intentFilter.hasAction(Intent.ACTION_PACKAGE_ADDED)) {
                registered.broadcastReceiver.onReceive(context, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
            }
        }
    }

    private void resumeAndWaitForDialog() throws InterruptedException {
        StandIns.mainController.pause().resume();
        StandIns.waitFor(() -> StandIns.dialogText() != null);
    }

    private String offerRow(int position) {
        ListView offers = (ListView) main.adapterViewPager.getFragment(2).getView().findViewById(R.id.lvOffers);
        return ((TextView) offers.getAdapter().getView(position, null, offers)).getText().toString();
    }

    @Test
    public void installingTappedOfferEarnsPremiumDay() throws Exception {
        ListView offers = (ListView) main.adapterViewPager.getFragment(2).getView().findViewById(R.id.lvOffers);
        assertEquals("Kelime Oyunu", offerRow(0));

        offers.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult store = shadowOf(main).getNextStartedActivityForResult();
        assertEquals("market://details?id=com.example.kelime", store.intent.getDataString());
        assertEquals(Config.APP_CAMPAIGN_REQ_CODE, store.requestCode);

        installed("com.example.kahve"); // not tapped
        assertNull(Prefs.readStringPref(context, "appInstalled"));
        installed("com.example.kelime");
        assertEquals("com.example.kelime", Prefs.readStringPref(context, "appInstalled"));

        resumeAndWaitForDialog();
        assertEquals(StandIns.string(R.string.dailyPremium), StandIns.dialogText());
        assertTrue(StandIns.waitFor(() -> main.userSegments.isContain("kelime")));
        assertTrue(server.getSegments(StandIns.DEVICE_ID).contains("kelime"));
        assertEquals("Kelime Oyunu (kullanıldı)", offerRow(0));
        assertNull(Prefs.readStringPref(context, "appInstalled"));
        ShadowDialog.getLatestDialog().dismiss();
        assertTrue(((MainActivity) StandIns.launch()).userInfos.isSubscribed()); // one premium day
    }

    @Test
    public void usedCampaignAndRefusedDailyPackage() throws Exception {
        Prefs.writeSetPref(context, ThirdPage.TAPPED_OFFERS, "com.example.kahve");
        main.userSegments.addSegment("kahve");
        installed("com.example.kahve");
        resumeAndWaitForDialog();
        assertEquals(StandIns.string(R.string.campaignUsed), StandIns.dialogText());
        assertEquals(0, Collections.frequency(server.calls, "GET /auth/apply-package/daily"));

        Prefs.writeStringPref(context, "deviceID", "unknown-device");
        Prefs.writeSetPref(context, ThirdPage.TAPPED_OFFERS, "com.example.kelime");
        installed("com.example.kelime");
        StandIns.mainController.pause().resume();
        assertTrue(StandIns.waitFor(() -> StandIns.string(R.string.hataText).equals(StandIns.dialogText())));
        assertFalse(main.userSegments.isContain("kelime"));
    }
}
