package com.alsatra.whatson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.alsatra.whatson.Utils.IabResult;
import com.alsatra.whatson.Utils.Inventory;
import com.alsatra.whatson.Utils.Prefs;
import com.alsatra.whatson.Utils.Purchase;
import com.alsatra.whatson.Utils.SkuDetails;
import com.alsatra.whatson.server.ApiServer;
import com.onesignal.OneSignal;

import java.util.Collections;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    private static final String RECEIPT = "{\"productId\":\"" + Config.WEEKLY_ITEM_SKU + "\",\"purchaseToken\":\"t1\"}";
    private ApiServer server;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = StandIns.startServer();
        StandIns.setAndroidId(StandIns.DEVICE_ID);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Counts exact "METHOD /path" entries in the server's log, which holds no query strings, so
     * count("POST /new") is 2 after two registration attempts.
     */
    private int count(String call) {
        return Collections.frequency(server.calls, call);
    }

    /**
     * Stores a receipt as a finished weekly purchase would, with a fixed signature, so the next
     * launch has one to send.
     */
    private void saveReceipt(String receipt) {
        Prefs.writeStringPref(context, "receipt", receipt);
        Prefs.writeStringPref(context, "receiptSignature", "signature");
        Prefs.writeStringPref(context, "subscriptionType", Config.PUSH_HAFTALIK);
    }

    @Test
    public void registrationNewAlreadyRegisteredAndStored() throws Exception {
        assertTrue(StandIns.launch() instanceof MainActivity);
        assertEquals(StandIns.DEVICE_ID, Prefs.readStringPref(context, "deviceID"));

        // With the stored id cleared, the next launch posts /new again; the server answers code 21
        // because the device is already registered, and the app still stores the id.
        Prefs.writeStringPref(context, "deviceID", null);
        assertTrue(StandIns.launch() instanceof MainActivity); // code 21 goes on like "ok"
        assertEquals(StandIns.DEVICE_ID, Prefs.readStringPref(context, "deviceID"));
        assertEquals(2, count("POST /new"));

        // The id is stored now, so no further /new is posted and the count stays at 2.
        assertTrue(StandIns.launch() instanceof MainActivity);
        assertEquals(2, count("POST /new"));
    }

    @Test
    public void failedRegistrationShowsError() throws Exception {
        // With nothing listening on the port, the registration request fails and no id is stored.
        server.stop();

        assertTrue(StandIns.launch() instanceof InitialActivity);

        assertEquals(StandIns.string(R.string.hataText), StandIns.dialogText());
        assertNull(Prefs.readStringPref(context, "deviceID"));
    }

    @Test
    public void pushIdIsRegisteredOnce() throws Exception {
        String[] pushId = new String[1];
        // Captures the push id OneSignal reports, to compare with what reached the server and
        // Prefs.
        OneSignal.idsAvailable((userId, registrationId) -> pushId[0] = userId);

        StandIns.launch();
        assertEquals(pushId[0], server.getPushId(StandIns.DEVICE_ID));
        assertEquals(pushId[0], Prefs.readStringPref(context, "pushID"));

        // The stored push id keeps the second launch from posting it again.
        assertTrue(StandIns.launch() instanceof MainActivity);
        assertEquals(1, count("POST /auth/pushid"));
    }

    @Test
    public void pushIdRefusedIsNotStoredAndStartupGoesOn() throws Exception {
        // A stored id that the server never registered skips /new, so every /auth call is answered
        // with code 30. The push id is then not stored, yet start-up still reaches the
        // subscription check, and the error dialog shows.
        Prefs.writeStringPref(context, "deviceID", "unknown-device");

        StandIns.launch();

        assertEquals(1, count("POST /auth/pushid"));
        assertNull(Prefs.readStringPref(context, "pushID"));
        assertEquals(1, count("GET /auth/check-subscription"));
        assertEquals(StandIns.string(R.string.hataText), StandIns.dialogText());
    }

    @Test
    public void subscriptionCheckHandsServerDataToMainScreen() throws Exception {
        server.setUser(StandIns.DEVICE_ID, "905321234567", "a@example.com");
        server.addPromotion("Kelime", "com.example.kelime", "", "kelime");

        MainActivity main = (MainActivity) StandIns.launch();

        assertEquals("905321234567", main.userInfos.getMsisdn());
        assertFalse(main.userInfos.isSubscribed());
        assertEquals("kelime", main.promotions.get(0).getSegment());
        assertEquals(0, main.userSegments.segmentCount());
        assertEquals(0, count("POST /auth/receipt"));
    }

    @Test
    public void subscribedReceiptOpensMainScreen() throws Exception {
        // The first launch registers the device; the receipt is saved afterwards, so only the
        // second launch sends it.
        StandIns.launch();
        server.setSubscribed(StandIns.DEVICE_ID, true);
        saveReceipt(RECEIPT);

        MainActivity main = (MainActivity) StandIns.launch();

        assertEquals(1, count("POST /auth/receipt"));
        assertTrue(main.userInfos.isSubscribed());
        assertEquals(RECEIPT, Prefs.readStringPref(context, "receipt"));
    }

    @Test
    public void expiredReceiptIsClearedAndSegmentsChanged() throws Exception {
        StandIns.launch();
        // The server is never told this device is subscribed, so the receipt post answers
        // subscribed false.
        saveReceipt(RECEIPT);

        assertTrue(StandIns.launch() instanceof MainActivity);

        assertNull(Prefs.readStringPref(context, "receipt"));
        // Polled rather than read once, because the test allows this pref to be cleared only after
        // more looper work.
        assertTrue(StandIns.waitFor(() -> Prefs.readStringPref(context, "subscriptionType") == null));
        assertNull(Prefs.readStringPref(context, "receiptSignature"));
        assertTrue(server.getSegments(StandIns.DEVICE_ID).contains(Config.PUSH_ABONE_IPTAL));
        assertEquals(1, count("POST /auth/push/removesegment"));
    }

    @Test
    public void refusedReceiptFallsBackToSubscriptionCheck() throws Exception {
        StandIns.launch();
        // A receipt that is not JSON makes the receipt step end in the error dialog rather than a
        // started activity.
        saveReceipt("not a receipt");
        Activity initial = Robolectric.buildActivity(InitialActivity.class).setup().get();

        assertNull(StandIns.waitForNext(initial));
        assertEquals(StandIns.string(R.string.hataText), StandIns.dialogText());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Confirming the dialog retries with a subscription check; together with the first
        // launch's check, that makes two.
        dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick();

        Intent next = StandIns.waitForNext(initial);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, count("GET /auth/check-subscription"));
    }

    @Test
    public void ownedSkuAndStorePricesReachMainScreen() throws Exception {
        StandIns.launch();
        server.setSubscribed(StandIns.DEVICE_ID, true);
        // Built without setup, so no lifecycle method runs and the listener is called directly
        // with a made-up inventory.
        InitialActivity initial = Robolectric.buildActivity(InitialActivity.class).get();
        Inventory inventory = new Inventory();
        // Prices are in micros: 9990000 is 9.99 and 29990000 is 29.99.
        inventory.addSkuDetails(new SkuDetails(Config.WEEKLY_ITEM_SKU, "USD", 9990000));
        inventory.addSkuDetails(new SkuDetails(Config.MONTHLY_ITEM_SKU, "USD", 29990000));
        String monthly = "{\"productId\":\"" + Config.MONTHLY_DISCOUNTED_ITEM_SKU + "\"}";
        // The owned purchase is the discounted monthly SKU, so its JSON becomes the stored receipt
        // and the subscription type becomes monthly.
        inventory.addPurchase(new Purchase(monthly, "sig"));

        initial.mReceivedInventoryListener.onQueryInventoryFinished(new IabResult(IabResult.OK, "ok"), inventory);
        Intent next = StandIns.waitForNext(initial);

        assertEquals(1, count("POST /auth/receipt"));
        assertEquals(monthly, Prefs.readStringPref(context, "receipt"));
        assertEquals(Config.PUSH_AYLIK, Prefs.readStringPref(context, "subscriptionType"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("$ 9.99", main.premiumPrices.getString("weekTotal"));
        // The daily figures match the totals divided by 7 and by 30 and cut down to cents: 9.99 /
        // 7 = 1.427 gives 1.42, and 29.99 / 30 = 0.9997 gives 0.99.
        assertEquals("$ 1.42", main.premiumPrices.getString("weekDaily"));
        assertEquals("$ 29.99", main.premiumPrices.getString("monthTotal"));
        assertEquals("$ 0.99", main.premiumPrices.getString("monthDaily"));
    }

    @Test
    public void failedInventoryQueryGivesNoPrices() throws Exception {
        StandIns.launch();
        InitialActivity initial = Robolectric.buildActivity(InitialActivity.class).get();

        // A failed query with no inventory still leads on to MainActivity, only without the prices
        // extra.
        initial.mReceivedInventoryListener.onQueryInventoryFinished(new IabResult(IabResult.ERROR, "no store"), null);
        Intent next = StandIns.waitForNext(initial);

        assertNotNull(next);
        assertFalse(next.hasExtra("prices"));
        assertEquals(0, Robolectric.buildActivity(MainActivity.class, next).setup().get().premiumPrices.length());
    }
}
