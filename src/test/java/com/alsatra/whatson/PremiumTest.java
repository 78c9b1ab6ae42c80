package com.alsatra.whatson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alsatra.whatson.Utils.IabResult;
import com.alsatra.whatson.Utils.Prefs;
import com.alsatra.whatson.Utils.Purchase;
import com.alsatra.whatson.server.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    private static final String MONTHLY = "{\"productId\":\"" + Config.MONTHLY_ITEM_SKU + "\",\"purchaseToken\":\"t2\"}";
    private final Context context = RuntimeEnvironment.getApplication();
    private ApiServer server;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = StandIns.startServer();
        StandIns.setAndroidId(StandIns.DEVICE_ID);
        server.setUser(StandIns.DEVICE_ID, "905321234567", "a@example.com");
        main = (MainActivity) StandIns.launch();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private View page(int index) {
        return main.adapterViewPager.getFragment(index).getView();
    }

    private String text(int page, int id) {
        return ((TextView) page(page).findViewById(id)).getText().toString();
    }

    private void purchase(Purchase purchase) throws InterruptedException {
        main.mPurchaseFinishedListener.onIabPurchaseFinished(new IabResult(IabResult.OK, "ok"), purchase);
        StandIns.waitFor(() -> StandIns.dialogText() != null);
    }

    @Test
    public void subscribeOfferShowsPricesAndTheStoreRefuses() throws Exception {
        Intent withPrices = new Intent(main.getIntent()).putExtra("prices", "{\"weekTotal\":\"$ 9.99\",\"weekDaily\":\"$ 1.42\"}");
        main = Robolectric.buildActivity(MainActivity.class, withPrices).setup().get();
        assertEquals(View.VISIBLE, page(3).findViewById(R.id.premiumOffer).getVisibility());
        assertEquals("Haftalık premium $ 9.99 (günlük $ 1.42)", text(3, R.id.tvWeekly));
        assertEquals("Aylık premium ", text(3, R.id.tvMonthly));

        page(3).findViewById(R.id.btnWeekly).performClick();

        assertEquals(StandIns.string(R.string.odemeHata), StandIns.dialogText());
    }

    @Test
    public void purchaseMakesUserPremium() throws Exception {
        server.setSubscribed(StandIns.DEVICE_ID, true);
        assertTrue(text(4, R.id.tvAccount).startsWith("Numara: 905321234567\nE-posta: a@example.com"));

        purchase(new Purchase(MONTHLY, "sig"));

        assertEquals(StandIns.string(R.string.basariliPremium), StandIns.dialogText());
        assertEquals(View.GONE, page(3).findViewById(R.id.premiumOffer).getVisibility());
        assertTrue(text(4, R.id.tvAccount).endsWith(StandIns.string(R.string.premiumActive)));
        assertEquals(StandIns.string(R.string.premiumActive), text(2, R.id.tvPremium));
        assertEquals(MONTHLY, Prefs.readStringPref(context, "receipt"));
        assertEquals("sig", Prefs.readStringPref(context, "receiptSignature"));
        assertEquals(Config.PUSH_AYLIK, Prefs.readStringPref(context, "subscriptionType"));
        assertTrue(StandIns.waitFor(() -> main.userSegments.isContain(Config.PUSH_AYLIK)));
        assertTrue(server.getSegments(StandIns.DEVICE_ID).contains(Config.PUSH_AYLIK));
        assertTrue(server.calls.contains("POST /auth/push/removesegment"));
    }

    @Test
    public void refusedReceiptShowsPaymentError() throws Exception {
        purchase(new Purchase(MONTHLY, null));

        assertEquals(StandIns.string(R.string.odemeHata), StandIns.dialogText());
        assertEquals(View.VISIBLE, page(3).findViewById(R.id.premiumOffer).getVisibility());
        assertNull(Prefs.readStringPref(context, "receipt"));
    }

    @Test
    public void missingSubscriptionSegmentIsRestored() throws Exception {
        server.setSubscribed(StandIns.DEVICE_ID, true);
        Prefs.writeStringPref(context, "subscriptionType", Config.PUSH_HAFTALIK);

        main = (MainActivity) StandIns.launch();

        assertTrue(StandIns.waitFor(() -> server.getSegments(StandIns.DEVICE_ID).contains(Config.PUSH_HAFTALIK)));
        assertTrue(StandIns.waitFor(() -> main.userSegments.isContain(Config.PUSH_HAFTALIK)));
    }
}
