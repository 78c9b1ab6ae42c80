/*
 * Decides how the app opens at launch. It sets up in-app billing, registers the device and its
 * push id with the backend, reads owned subscriptions and their prices, and checks the
 * subscription on the server before handing the result to MainActivity. Control moves through
 * chained async callbacks: billing setup, device registration (/new), registerPushID,
 * getUserInfos, the inventory listener, then withReceipt or noReceipt, and finally startApp.
 * Shared preferences keys (deviceID, pushID, receipt, receiptSignature, subscriptionType) carry
 * state between launches, and the prices field carries formatted prices from the inventory
 * listener to startApp. Most failed requests stop the chain at an error dialog; the push id step
 * carries on either way.
 */
package com.alsatra.whatson;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alsatra.whatson.Utils.IabHelper;
import com.alsatra.whatson.Utils.IabResult;
import com.alsatra.whatson.Utils.Inventory;
import com.alsatra.whatson.Utils.Prefs;
import com.alsatra.whatson.Utils.Purchase;
import com.onesignal.OneSignal;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InitialActivity extends AppCompatActivity {
    /**
     * Log tag used for the billing steps.
     */
    public static final String TAG = "In App Billing";
    /**
     * Created in onCreate and set back to null in onDestroy. Async callbacks test it for null to
     * detect that the activity was torn down while they were pending.
     */
    public IabHelper mHelper;
    /**
     * Set to true only in the successful setup branch. Nothing in this class reads it back.
     */
    public boolean mHelperSetup = false;
    /**
     * ANDROID_ID read during first registration. It is kept in a field so the response callback of
     * the /new request can store the same value as deviceID.
     */
    private String uuid;

    /**
     * Stays null until an inventory query succeeds. It then holds weekTotal/weekDaily and
     * monthTotal/monthDaily, each pair only for the SKU whose details the store returned. startApp
     * and getFollowings forward it to MainActivity as a string.
     */
    private JSONObject prices;

    // Listener that's called when we finish querying the items and subscriptions we own
    public IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
            Log.e("device id", Prefs.readStringPref(getApplicationContext(), "deviceID") + "");
            // On a failed query, no prices are built and the server alone decides the subscription
            // state through noReceipt.
            if (result.isFailure()) {
                Log.e(TAG, "inventory failure: " + result.getMessage());
                noReceipt();
            } else {
                prices = new JSONObject();

                // Daily prices are truncated (RoundingMode.DOWN), while totals use
                // String.format("%.2f"), which rounds. Both follow the default locale's decimal
                // separator.
                DecimalFormat df = new DecimalFormat("#0.00");
                df.setRoundingMode(RoundingMode.DOWN);

                String weeklyPriceTotal = "";
                String weeklyPriceDaily = "";

                String monthlyPriceTotal = "";
                String monthlyPriceDaily = "";

                // getSkuDetails returns null for a SKU the store gave no details for. In that case
                // the weekly keys are left out of prices.
                if (inv.getSkuDetails(Config.WEEKLY_ITEM_SKU) != null) {
                    // Micros are divided by 1,000,000 to get the amount, and the currency symbol
                    // comes from the ISO code. Example: 4,990,000 micros gives a total of 4.99,
                    // and 4.99 / 7 = 0.7128 gives a daily price of 0.71.
                    weeklyPriceTotal = Currency.getInstance(inv.getSkuDetails(Config.WEEKLY_ITEM_SKU).getPriceCurrencyCode()).getSymbol() + " " + String.format("%.2f", ((double) inv.getSkuDetails(Config.WEEKLY_ITEM_SKU).getPriceAmountMicros()) / 1000000);
                    weeklyPriceDaily = Currency.getInstance(inv.getSkuDetails(Config.WEEKLY_ITEM_SKU).getPriceCurrencyCode()).getSymbol() + " " + df.format(((double) inv.getSkuDetails(Config.WEEKLY_ITEM_SKU).getPriceAmountMicros()) / 1000000 / 7);
                    try {
                        prices.put("weekTotal", weeklyPriceTotal);
                        prices.put("weekDaily", weeklyPriceDaily);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                if (inv.getSkuDetails(Config.MONTHLY_ITEM_SKU) != null) {
                    monthlyPriceTotal = Currency.getInstance(inv.getSkuDetails(Config.MONTHLY_ITEM_SKU).getPriceCurrencyCode()).getSymbol() + " " + String.format("%.2f", ((double) inv.getSkuDetails(Config.MONTHLY_ITEM_SKU).getPriceAmountMicros()) / 1000000);
                    // The monthly daily price divides by 30. Example: 14,990,000 micros gives
                    // 14.99, and 14.99 / 30 = 0.4996 is truncated to 0.49, not rounded to 0.50.
                    monthlyPriceDaily = Currency.getInstance(inv.getSkuDetails(Config.MONTHLY_ITEM_SKU).getPriceCurrencyCode()).getSymbol() + " " + df.format(((double) inv.getSkuDetails(Config.MONTHLY_ITEM_SKU).getPriceAmountMicros()) / 1000000 / 30);
                    try {
                        prices.put("monthTotal", monthlyPriceTotal);
                        prices.put("monthDaily", monthlyPriceDaily);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Owned purchases are checked in a fixed order: weekly, monthly, discounted
                // weekly, then discounted monthly. Only the first one found is stored. Its JSON
                // and signature go to prefs because withReceipt reads them from there, not from
                // this object.
                Purchase premiumPurchase = inv.getPurchase(Config.WEEKLY_ITEM_SKU);
                if (premiumPurchase != null) {
                    Prefs.writeStringPref(getApplicationContext(), "receipt", premiumPurchase.getOriginalJson());
                    Prefs.writeStringPref(getApplicationContext(), "receiptSignature", premiumPurchase.getSignature());
                    // Both weekly SKUs store the same subscription type, and both monthly SKUs
                    // store the other. withReceipt later removes that type as a push segment when
                    // the subscription has lapsed.
                    Prefs.writeStringPref(getApplicationContext(), "subscriptionType", Config.PUSH_HAFTALIK);
                    Log.e("inventory purchase", premiumPurchase.getOriginalJson() + " signature : " + premiumPurchase.getSignature());
                    withReceipt();
                } else {

                    premiumPurchase = inv.getPurchase(Config.MONTHLY_ITEM_SKU);
                    if (premiumPurchase != null) {
                        Prefs.writeStringPref(getApplicationContext(), "receipt", premiumPurchase.getOriginalJson());
                        Prefs.writeStringPref(getApplicationContext(), "receiptSignature", premiumPurchase.getSignature());
                        Prefs.writeStringPref(getApplicationContext(), "subscriptionType", Config.PUSH_AYLIK);
                        Log.e("inventory purchase", premiumPurchase.getOriginalJson() + " signature : " + premiumPurchase.getSignature());
                        withReceipt();
                    } else {

                        premiumPurchase = inv.getPurchase(Config.WEEKLY_DISCOUNTED_ITEM_SKU);
                        if (premiumPurchase != null) {
                            Prefs.writeStringPref(getApplicationContext(), "receipt", premiumPurchase.getOriginalJson());
                            Prefs.writeStringPref(getApplicationContext(), "receiptSignature", premiumPurchase.getSignature());
                            Prefs.writeStringPref(getApplicationContext(), "subscriptionType", Config.PUSH_HAFTALIK);
                            Log.e("inventory purchase", premiumPurchase.getOriginalJson() + " signature : " + premiumPurchase.getSignature());
                            withReceipt();
                        } else {
                            premiumPurchase = inv.getPurchase(Config.MONTHLY_DISCOUNTED_ITEM_SKU);
                            if (premiumPurchase != null) {
                                Prefs.writeStringPref(getApplicationContext(), "receipt", premiumPurchase.getOriginalJson());
                                Prefs.writeStringPref(getApplicationContext(), "receiptSignature", premiumPurchase.getSignature());
                                Prefs.writeStringPref(getApplicationContext(), "subscriptionType", Config.PUSH_AYLIK);
                                Log.e("inventory purchase", premiumPurchase.getOriginalJson() + " signature : " + premiumPurchase.getSignature());
                                withReceipt();
                            } else {
                                // When none of the four SKUs is owned, a receipt saved on an
                                // earlier launch is still sent for checking. Both the receipt and
                                // its signature must be present; otherwise the server is asked
                                // through noReceipt.
                                String receipt = Prefs.readStringPref(getApplicationContext(), "receipt");
                                String receiptSignature = Prefs.readStringPref(getApplicationContext(), "receiptSignature");
                                if (receipt != null && receiptSignature != null ) {
                                    withReceipt();
                                } else {
                                    noReceipt();
                                }
                            }

                        }

                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_initial);

        Log.d(TAG, "Creating IAB helper.");
        // The helper is created here but is not usable until startSetup reports success. Every
        // later billing call is reached only from that success branch.
        mHelper = new IabHelper(this, Config.LICENCE_KEY);

        // Setup runs asynchronously. The callback may arrive after the activity has been
        // destroyed, which the null check below guards against.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                Log.d(TAG, "Setup finished.");

                // Billing setup failed. The user's only option is the dialog, whose confirm button
                // closes the activity, so no registration or subscription check happens.
                if (!result.isSuccess()) {
                    // Oh noes, there was a problem.
                    Log.e(TAG, "In-app billing setup failed: " + result);
                    new SweetAlertDialog(InitialActivity.this, SweetAlertDialog.ERROR_TYPE)
                            .setTitleText(getResources().getString(R.string.hata))
                            .setContentText(getResources().getString(R.string.login_google))
                            .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                @Override
                                public void onClick(SweetAlertDialog sweetAlertDialog) {
                                    sweetAlertDialog.dismiss();
                                    InitialActivity.this.finish();
                                }
                            })
                            .show();
                } else {
                    // Have we been disposed of in the meantime? If so, quit.
                    if (mHelper == null) {
                        return;
                    }

                    // Successful
                    Log.d(TAG, "Setup successful.");
                    mHelperSetup = true;

                    // deviceID is saved only after the server accepts the registration, or answers
                    // with code 21. Until then every launch posts /new again. If the request fails
                    // outright, an error dialog is shown and nothing further runs.
                    if (Prefs.readStringPref(getApplicationContext(), "deviceID") == null ) {
                        // The platform's ANDROID_ID is sent as the device identifier and later
                        // stored as deviceID.
                        uuid = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
                        Log.e("deviceID", uuid);

                        AsyncHttpClient client = new AsyncHttpClient();
                        JSONObject jsonParams = new JSONObject();

                        try {
                            jsonParams.put("deviceid", uuid);
                            jsonParams.put("device", "ANDROID");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // The JSON body is sent as a string entity. The application/json content
                        // type is given separately in the post call.
                        StringEntity entity = null;
                        try {
                            entity = new StringEntity(jsonParams.toString());
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        client.post(getApplicationContext(), Config.API_URL + "/new", entity, "application/json", new JsonHttpResponseHandler() {
                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                super.onFailure(statusCode, headers, throwable, errorResponse);
                                new SweetAlertDialog(InitialActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText(getResources().getString(R.string.hata))
                                        .setContentText(getResources().getString(R.string.hataText))
                                        .show();
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                super.onSuccess(statusCode, headers, response);
                                try {
                                    Log.e("initial response", response.toString());
                                    // A response without status, or without code in the else
                                    // branch, throws JSONException. That is only printed, so the
                                    // chain stops with no dialog.
                                    if (response.getString("status").equals("ok")) {
                                        Prefs.writeStringPref(getApplicationContext(), "deviceID", uuid);
                                        registerPushID();
                                    } else {

                                        // Code 21 is handled the same way as status "ok": the id
                                        // is stored and the chain continues.
                                        if (response.getInt("code") == 21) { //device zaten kaydedilmis

                                            Prefs.writeStringPref(getApplicationContext(), "deviceID", uuid);
                                            registerPushID();

                                        }else {
                                            new SweetAlertDialog(InitialActivity.this, SweetAlertDialog.ERROR_TYPE)
                                                    .setTitleText(getResources().getString(R.string.hata))
                                                    .setContentText(getResources().getString(R.string.hataText))
                                                    .show();
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }else {
                        // The device is already registered, so the flow goes straight to the push
                        // id step.
                        registerPushID();
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing and nulling the helper makes the pending setup callback and getUserInfos
        // return early instead of using a released helper.
        if (mHelper != null) {
            mHelper.dispose();
            mHelper = null;
        }
    }

    /**
     * Sends the push user id to the backend only when it differs from the one saved last time,
     * then always continues to getUserInfos. The saved id is read before the async OneSignal
     * callback so the comparison uses the value from the start of this call.
     */
    public void registerPushID() {
        final String pushID = Prefs.readStringPref(getApplicationContext(), "pushID");
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(final String userId, String registrationId) {
                // Same id as already registered: no request is needed.
                if (pushID != null && pushID.equals(userId)) {
                    getUserInfos();
                }
                else {


                    AsyncHttpClient client = new AsyncHttpClient();

                    JSONObject jsonParams = new JSONObject();
                    try {
                        // Sends the stored deviceID, so this request relies on the registration
                        // step having saved it first.
                        jsonParams.put("deviceid", Prefs.readStringPref(getApplicationContext(), "deviceID"));
                        jsonParams.put("pushid", userId);
                        jsonParams.put("device", "ANDROID");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    StringEntity entity = null;
                    try {
                        entity = new StringEntity(jsonParams.toString());
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    client.post(getApplicationContext(), Config.API_URL + "/auth/pushid", entity, "application/json", new JsonHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            super.onSuccess(statusCode, headers, response);
                            Log.e("Register Push Response", response.toString());
                            try {
                                if (response.getString("status").equals("ok")) {
                                    // The id is saved only on status "ok". After any other answer,
                                    // the next launch compares against the old value and posts
                                    // again.
                                    Prefs.writeStringPref(getApplicationContext(), "pushID", userId);
                                    Log.e("Register Push Response", "pushId saved : " + userId);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // getUserInfos runs whether or not the id was saved, so push
                            // registration never blocks startup.
                            getUserInfos();
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                            super.onFailure(statusCode, headers, throwable, errorResponse);
                            // A failed request also continues the chain.
                            getUserInfos();
                        }
                    });

                }
            }
        });
    }

    /**
     * Asks the server for the subscription state using only the device id, as a GET query
     * parameter. On "ok" the data object is passed to startApp. Otherwise an error dialog leaves
     * the user on this screen with no retry.
     */
    private void noReceipt() {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("deviceid", Prefs.readStringPref(getApplicationContext(), "deviceID"));
        client.get(Config.API_URL + "/auth/check-subscription", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                Log.e("subs", response.toString());
                try {
                    if (response.getString("status").equals("ok")) {
                        startApp(response.getJSONObject("data").toString());
                    } else {
                        new SweetAlertDialog(InitialActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(InitialActivity.this.getResources().getString(R.string.hata))
                                .setContentText(InitialActivity.this.getResources().getString(R.string.hataText))
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

                new SweetAlertDialog(InitialActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(InitialActivity.this.getResources().getString(R.string.hata))
                        .setContentText(InitialActivity.this.getResources().getString(R.string.hataText))
                        .show();
            }
        });
    }

    /**
     * Sends the stored receipt and signature for server-side checking. The body has the shape
     * {deviceid, device, receipt: {data, signature}}. The receipt text must parse as a JSON object
     * because it is embedded as an object under data, not as a string.
     */
    public void withReceipt() {
        final String receipt = Prefs.readStringPref(getApplicationContext(), "receipt");
        final String receiptSignature = Prefs.readStringPref(getApplicationContext(), "receiptSignature");


        AsyncHttpClient client = new AsyncHttpClient();
        JSONObject params = new JSONObject();
        JSONObject receiptData = new JSONObject();
        try {
            params.put("deviceid", Prefs.readStringPref(getApplicationContext(), "deviceID"));
            params.put("device", "ANDROID");
            receiptData.put("data", new JSONObject(receipt));
            receiptData.put("signature", receiptSignature);
            params.put("receipt", receiptData);
            Log.e("receipt data", ""+receiptData.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringEntity entity = null;
        try {
            entity = new StringEntity(params.toString());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        client.post(getApplicationContext(), Config.API_URL + "/auth/receipt", entity, "application/json", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);

                Log.e("receipt", response.toString());
                try {
                    if (response.getString("status").equals("ok")) {
                        // The server says the subscription is no longer active. The receipt is
                        // cleared, the device is added to the cancelled segment, and then the
                        // stored subscription type is removed as a segment. These requests run in
                        // the background while startApp below proceeds immediately.
                        if (!response.getJSONObject("data").getBoolean("subscribed")) { //recipet expired
                            // Only the receipt key is cleared here. The signature and subscription
                            // type are cleared later, and only after the remove-segment request
                            // succeeds.
                            Prefs.writeStringPref(getApplicationContext(), "receipt", null);
                            AsyncHttpClient client = new AsyncHttpClient();
                            JSONObject params2 = new JSONObject();
                            params2.put("deviceid", Prefs.readStringPref(getApplicationContext(), "deviceID"));
                            params2.put("device", "ANDROID");
                            params2.put("segment", Config.PUSH_ABONE_IPTAL);

                            StringEntity segmentEntity = new StringEntity(params2.toString());
                            client.post(getApplicationContext(), Config.API_URL + "/auth/push/addsegment", segmentEntity, "application/json", new JsonHttpResponseHandler() {
                                @Override
                                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                    super.onSuccess(statusCode, headers, response);

                                    // The remove step runs only when a subscription type was
                                    // stored. It reads that key again at this point, after the add
                                    // request has answered.
                                    if (Prefs.readStringPref(getApplicationContext(), "subscriptionType") != null) {
                                        // Drop the stored subscription segment and forget the local receipt
                                        AsyncHttpClient client = new AsyncHttpClient();
                                        JSONObject params2 = null;
                                        try {
                                            params2 = new JSONObject();
                                            params2.put("deviceid", Prefs.readStringPref(getApplicationContext(), "deviceID"));
                                            params2.put("device", "ANDROID");
                                            params2.put("segment", Prefs.readStringPref(getApplicationContext(), "subscriptionType"));

                                            StringEntity segmentEntity = new StringEntity(params2.toString());
                                            client.post(getApplicationContext(), Config.API_URL + "/auth/push/removesegment", segmentEntity, "application/json", new JsonHttpResponseHandler() {
                                                @Override
                                                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                                    super.onSuccess(statusCode, headers, response);
                                                    // All three keys are cleared only when removal
                                                    // succeeds. If removal fails, the signature and
                                                    // subscription type stay stored.
                                                    Prefs.writeStringPref(getApplicationContext(), "receipt", null);
                                                    Prefs.writeStringPref(getApplicationContext(), "receiptSignature", null);
                                                    Prefs.writeStringPref(getApplicationContext(), "subscriptionType", null);
                                                }

                                                @Override
                                                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                                    super.onFailure(statusCode, headers, throwable, errorResponse);
                                                }
                                            });
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        } catch (UnsupportedEncodingException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                    super.onFailure(statusCode, headers, throwable, errorResponse);
                                }
                            });

                        }

                        // Reached for both active and lapsed subscriptions. MainActivity receives
                        // the server's data either way and can read the subscribed flag from
                        // userinfos.
                        startApp(response.getJSONObject("data").toString());

                    } else {
                        // The server rejected the request. Confirming the dialog falls back to
                        // noReceipt so the user can still get in without a verified receipt.
                        new SweetAlertDialog(InitialActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(InitialActivity.this.getResources().getString(R.string.hata))
                                .setContentText(InitialActivity.this.getResources().getString(R.string.hataText))
                                .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                    @Override
                                    public void onClick(SweetAlertDialog sweetAlertDialog) {
                                        sweetAlertDialog.dismiss();
                                        noReceipt();
                                    }
                                })
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

                new SweetAlertDialog(InitialActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(InitialActivity.this.getResources().getString(R.string.hata))
                        .setContentText(InitialActivity.this.getResources().getString(R.string.hataText))
                        .show();
            }
        });
    }

    /**
     * Queries ownership and details for the four subscription SKUs. The true argument asks for SKU
     * details, which the listener needs to build prices. The result arrives in
     * mReceivedInventoryListener.
     */
    private void getUserInfos() {
        List<String> skuList = new ArrayList<String>();
        skuList.add(Config.WEEKLY_ITEM_SKU);
        skuList.add(Config.WEEKLY_DISCOUNTED_ITEM_SKU);
        skuList.add(Config.MONTHLY_DISCOUNTED_ITEM_SKU);
        skuList.add(Config.MONTHLY_ITEM_SKU);

        // mHelper must have finished setup successfully before this call. The only caller chain
        // starts from the successful setup branch. Have we been disposed of in the meantime? If
        // so, quit.
        if (mHelper == null) {
            return;
        }
        mHelper.queryInventoryAsync(true, skuList, mReceivedInventoryListener);
    }

    /**
     * Loads the followings list and then the push segments with two sequential GETs. It launches
     * MainActivity with those results, the given user info, the current prices and a fixed
     * promotions array. Only the path where both answers are "ok" starts the next screen; a
     * non-"ok" answer to the segments request shows nothing.
     */
    private void getFollowings(final String userInfos) {
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("deviceid", Prefs.readStringPref(getApplicationContext(), "deviceID"));
        client.get(Config.API_URL + "/auth/following", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response.getString("status").equals("ok")) {
                        // Captured as final so the nested segments callback can put it into the
                        // intent.
                        final String followings = response.getJSONArray("data").toString();

                        AsyncHttpClient client = new AsyncHttpClient();
                        RequestParams params = new RequestParams();
                        params.add("deviceid", Prefs.readStringPref(getApplicationContext(), "deviceID"));
                        client.get(Config.API_URL + "/auth/push/segments", params, new JsonHttpResponseHandler() {
                            @Override
                            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                                super.onSuccess(statusCode, headers, response);
                                try {
                                    if (response.getString("status").equals("ok")) {

                                        Intent i = new Intent(InitialActivity.this, MainActivity.class);
                                        i.putExtra("following", followings);
                                        i.putExtra("segments", response.getJSONArray("data").toString());
                                        i.putExtra("userinfos", userInfos);
                                        i.putExtra("prices", prices.toString());
                                        // A fixed JSON array literal is passed as promotions
                                        // instead of server data, unlike startApp, which takes
                                        // promotions from the server response.
                                        i.putExtra("promotions", "[\n" +
                                                "        {\n" +
                                                "            \"name\": \"%100\",\n" +
                                                "            \"android-url\": \"vasup.biz.game100\",\n" +
                                                "            \"apple-url\": \"https://itunes.apple.com/tr/app/100-kelime-oyunu/id1152472942?l=tr&mt=8\",\n" +
                                                "            \"logo-url\": \"https://promo.example/images/100logo.png\",\n" +
                                                "            \"action-tag\": \"yuzdeyuz\"\n" +
                                                "        },\n" +
                                                "        {\n" +
                                                "            \"name\": \"Kahve Bahane\",\n" +
                                                "            \"android-url\": \"com.solidict.kahvebahane\",\n" +
                                                "            \"apple-url\": \"https://itunes.apple.com/tr/app/kahve-bahane/id1114499567?l=tr&mt=8\",\n" +
                                                "            \"logo-url\": \"https://promo.example/images/kblogo.png\",\n" +
                                                "            \"action-tag\": \"kahvebahane\"\n" +
                                                "        }\n" +
                                                "    ]");
                                        startActivity(i);
                                        // Finishing removes this screen from the back stack, and
                                        // onDestroy then disposes the billing helper.
                                        finish();

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                                super.onFailure(statusCode, headers, throwable, errorResponse);

                                new SweetAlertDialog(InitialActivity.this, SweetAlertDialog.ERROR_TYPE)
                                        .setTitleText(InitialActivity.this.getResources().getString(R.string.hata))
                                        .setContentText(InitialActivity.this.getResources().getString(R.string.hataText))
                                        .show();
                            }
                        });

                    } else {
                        new SweetAlertDialog(InitialActivity.this, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText(InitialActivity.this.getResources().getString(R.string.hata))
                                .setContentText(InitialActivity.this.getResources().getString(R.string.hataText))
                                .show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);

                new SweetAlertDialog(InitialActivity.this, SweetAlertDialog.ERROR_TYPE)
                        .setTitleText(InitialActivity.this.getResources().getString(R.string.hata))
                        .setContentText(InitialActivity.this.getResources().getString(R.string.hataText))
                        .show();
            }
        });
    }

    /**
     * Opens MainActivity from the server's subscription data. userInfos must be a JSON object with
     * the arrays following, tags and promotion; if any is missing, the JSONException is only
     * printed and the app stays on this screen. The whole string is also forwarded unchanged as
     * userinfos.
     */
    public void startApp(String userInfos) {
        try {
            JSONObject userInfo = new JSONObject(userInfos);
            Intent i = new Intent(InitialActivity.this, MainActivity.class);
            i.putExtra("following", userInfo.getJSONArray("following").toString());
            // The server's tags array is what MainActivity receives under the segments key.
            i.putExtra("segments", userInfo.getJSONArray("tags").toString());
            i.putExtra("userinfos", userInfos);
            i.putExtra("promotions", userInfo.getJSONArray("promotion").toString());
            // prices stays null when the inventory query failed
            if (prices != null) {
                i.putExtra("prices", prices.toString());
            }
            // finish() runs right after the new activity starts, so background segment requests
            // from withReceipt may still be pending when this activity is destroyed.
            startActivity(i);
            finish();
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    /**
     * Adds the device to one push segment. The call does not wait for the answer, and the response
     * or failure is only logged. Unlike the other requests, it passes the activity itself as the
     * context.
     */
    public void addSegment(String addTag) {

        try {
            AsyncHttpClient client = new AsyncHttpClient();
            JSONObject params2 = new JSONObject();
            params2.put("deviceid", Prefs.readStringPref(getApplicationContext(), "deviceID"));
            params2.put("device", "ANDROID");
            params2.put("segment", addTag);
            // Encoding failures and JSON errors both end in the catch blocks below, and in that
            // case no request is sent.
            StringEntity entity = new StringEntity(params2.toString());
            client.post(this, Config.API_URL + "/auth/push/addsegment", entity, "application/json", new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    Log.d("add segment response", response.toString());
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.d("add segment failure", String.valueOf(errorResponse));
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }



}
