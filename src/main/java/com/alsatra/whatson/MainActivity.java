/*
 * Hosts a five-page swipe pager with a tab strip and a sliding indicator, and handles in-app
 * billing and the server calls for purchases, campaigns and push segments. onCreate turns the
 * launching intent's JSON extras into the public fields followedUsers, userSegments, userInfos,
 * premiumPrices and promotions before wiring the pager, so the page fragments can read them. A
 * completed purchase flows from IabHelper to mPurchaseFinishedListener, then to a receipt POST; on
 * an "ok" reply the code updates userInfos, refreshes the nearby premium pages, stores the receipt
 * and calls addSegment. onResume registers the activity with the application object and runs
 * controlCampaign, and onPause clears that registration.
 */
package com.alsatra.whatson;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alsatra.whatson.Adapters.PagerAdapter;
import com.alsatra.whatson.Objects.Followed;
import com.alsatra.whatson.Objects.Promotion;
import com.alsatra.whatson.Objects.UserInfos;
import com.alsatra.whatson.Objects.UserSegments;
import com.alsatra.whatson.Utils.IabHelper;
import com.alsatra.whatson.Utils.IabResult;
import com.alsatra.whatson.Utils.Inventory;
import com.alsatra.whatson.Utils.Prefs;
import com.alsatra.whatson.Utils.Purchase;
import com.alsatra.whatson.Utils.Util;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity {

	/**
	 * Created in onCreate and disposed then set to null in onDestroy; onActivityResult forwards
	 * billing results to it.
	 */
	public IabHelper mHelper;
	public UserInfos userInfos;
	public UserSegments userSegments;
	public ArrayList<Promotion> promotions;

    /**
     * Set to the purchased SKU once the receipt request is queued, and reset to null by
     * mConsumeFinishedListener.
     */
    private String purchasedItem = null;
	/**
	 * Drives the two-press back behaviour: the first press navigates and clears it, the second
	 * exits; every page selection sets it back to true.
	 */
	private boolean isFirstBackPressed = true;
	public static final String TAG = "In App Billing";
	/**
	 * Static, so followedUsers, currentUser and currentIndex are shared with other classes and
	 * rebuilt on each onCreate.
	 */
	public static ArrayList<Followed> followedUsers;
    /**
     * Tab whose icon currently shows the active drawable; it is null until the first
     * onPageSelected, which is why that method checks it before restoring an icon.
     */
    private RelativeLayout activeTab;
	private ImageView indicator;
	private LinearLayout tabContainer;
	public CustomViewPager vpPager;
	public static Followed currentUser;
    public PagerAdapter adapterViewPager;
	public static int currentIndex;
	/**
	 * Never null after onCreate: a missing or malformed "prices" extra leaves an empty object.
	 */
	public JSONObject premiumPrices;
	/**
	 * tabIcons and tabIconsActive are parallel lists indexed by page position 0 to 4, and must
	 * line up with the children of tabContainer.
	 */
	private ArrayList<Integer> tabIcons;
    private ArrayList<Integer> tabIconsActive;
	private int activeTabIndex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, otherwise the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

		Log.d(TAG, "Creating IAB helper.");
        mHelper = new IabHelper(this, Config.LICENCE_KEY);
        // Setup finishes asynchronously, so the listener can run after the rest of onCreate and
        // even after onDestroy.
        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
				Log.d(TAG, "Setup finished.");
                if (!result.isSuccess()) {
                    Log.d(TAG, "In-app billing setup failed: " + result);
					 // A failed setup shows an error dialog whose confirm button closes the
					 // activity.
					 new SweetAlertDialog(MainActivity.this, SweetAlertDialog.ERROR_TYPE)
							 .setTitleText(getResources().getString(R.string.hata))
							 .setContentText(getResources().getString(R.string.login_google))
							 .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
								 @Override
								 public void onClick(SweetAlertDialog sweetAlertDialog) {
									sweetAlertDialog.dismiss();
									MainActivity.this.finish();
								 }
							 }).show();
                } else {
					// mHelper is null once onDestroy has run, so a late setup callback skips the
					// query instead of using a disposed helper.
					if (mHelper != null) {
                        Log.d(TAG, "Setup successful.");
                        ArrayList<String> skuList = new ArrayList<String>();
                        skuList.add(Config.WEEKLY_ITEM_SKU);
						// Queries details for the weekly SKU only; mReceivedInventoryListener just
						// logs failures.
						mHelper.queryInventoryAsync(true, skuList, mReceivedInventoryListener);
					}
				}
			}
		});

		followedUsers = new ArrayList<>();
		// A JSON error stops the loop at the first bad entry: users already added stay in the list
		// and the exception is only printed.
		try {
			JSONArray followedArray = new JSONArray(getIntent().getStringExtra("following"));
			Log.d("following", getIntent().getStringExtra("following") + "");
			for (int i = 0; i < followedArray.length(); i++){
				// Each entry needs string fields name, msisdn and created_at, because getString
				// throws on a missing key.
				followedUsers.add(new Followed(followedArray.getJSONObject(i).getString("name"), followedArray.getJSONObject(i).getString("msisdn"), followedArray.getJSONObject(i).getString("created_at")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		userSegments = new UserSegments();
		try {
			JSONArray segmentsArray = new JSONArray(getIntent().getStringExtra("segments"));
			Log.d("user segments", getIntent().getStringExtra("segments") + "");
			userSegments.addSegments(segmentsArray);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// With at least one followed user, the first becomes current and currentIndex is always 0;
		// with none, both statics keep whatever value they already had.
		if (followedUsers.size() != 0) {
			currentUser = followedUsers.get(0);
			currentIndex = followedUsers.indexOf(currentUser);
		}
		// Any JSON error here, including a bad pushenable value after userInfos was already built,
		// replaces userInfos with a blank unsubscribed placeholder.
		try {
            JSONObject userInfosJson = new JSONObject(getIntent().getStringExtra("userinfos"));
            userInfos = new UserInfos(userInfosJson.getJSONObject("user"), userInfosJson.getBoolean("subscribed"), userInfosJson.getJSONObject("packages"));
			// pushenable 1 stores "true" and any other integer stores "false", both as string
			// prefs.
			if (userInfosJson.getJSONObject("user").getInt("pushenable") == 1) {
				Prefs.writeStringPref(getApplicationContext(), "pushEnable", "true");
			} else {
				Prefs.writeStringPref(getApplicationContext(), "pushEnable", "false");
			}
        } catch (JSONException e) {
            e.printStackTrace();
            userInfos = new UserInfos("", "", "", "", 0, false);
        }
		// A subscribed user whose stored subscriptionType is missing from the server segments has
		// it re-sent through addSegment, which also adds it locally when the reply is "ok".
		if (userInfos != null && userInfos.isSubscribed()) {
			String subsType = Prefs.readStringPref(getApplicationContext(), "subscriptionType");
			if (subsType != null && !userSegments.isContain(subsType)){
				this.addSegment(subsType);
			}
		}
		// No "prices" extra when the store gave none: no prices are shown then.
		String pricesExtra = getIntent().getStringExtra("prices");
		try {
			premiumPrices = new JSONObject(pricesExtra != null ? pricesExtra : "{}");
		} catch (JSONException e) {
			premiumPrices = new JSONObject();
		}
		promotions = new ArrayList<Promotion>();
		// optString turns missing promotion fields into empty strings, so only a malformed array
		// or entry ends the loop early.
		try {
			JSONArray promotionsJson = new JSONArray(getIntent().getStringExtra("promotions"));
			for (int i = 0; i < promotionsJson.length(); i++){
				promotions.add(new Promotion(promotionsJson.getJSONObject(i).optString("name"), promotionsJson.getJSONObject(i).optString("android-url"), promotionsJson.getJSONObject(i).optString("logo-url"), promotionsJson.getJSONObject(i).optString("action-tag")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
        vpPager = (CustomViewPager) findViewById(R.id.vpPager);
        adapterViewPager = new PagerAdapter(getSupportFragmentManager());
        vpPager.setAdapter(adapterViewPager);
		indicator = (ImageView) findViewById(R.id.indicator);
		tabContainer = (LinearLayout) findViewById(R.id.tabContainer);

        tabIcons = new ArrayList<>();
        tabIcons.add(0, R.drawable.btn1);
        tabIcons.add(1, R.drawable.btn2);
        tabIcons.add(2, R.drawable.btn3);
        tabIcons.add(3, R.drawable.btn4);
        tabIcons.add(4, R.drawable.btn5);

        tabIconsActive = new ArrayList<>();
        tabIconsActive.add(0, R.drawable.btn1a);
        tabIconsActive.add(1, R.drawable.btn2a);
        tabIconsActive.add(2, R.drawable.btn3a);
        tabIconsActive.add(3, R.drawable.btn4a);
        tabIconsActive.add(4, R.drawable.btn5a);

		vpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // The indicator follows the finger: with width 1080 and 5 pages, itemWidth is 216,
                // so position 1 at offset 0.5 puts it at 216 + 108 = 324.
                float itemWidth = Util.getScreenWidth() / adapterViewPager.getCount();
                float indicatorPos = (itemWidth * position) + ((itemWidth * positionOffset));
                indicator.setTranslationX(indicatorPos);
            }

			@Override
			public void onPageSelected(int position) {
				// Any page change re-arms the back handling, so the next back press navigates
				// again instead of exiting.
				isFirstBackPressed = true;
				Log.d("MAINACTIVITY", "OnPageSelected");
				// Restores the previously active tab to its normal icon using activeTabIndex,
				// before the new tab gets its active icon.
				if (activeTab != null){
					ImageView activeImage = (ImageView)activeTab.getChildAt(0);
					activeImage.setImageDrawable(getResources().getDrawable(tabIcons.get(activeTabIndex)));
				}
				// Assumes child `position` of tabContainer is a RelativeLayout whose first child
				// is the ImageView.
				RelativeLayout currentLayout = (RelativeLayout)tabContainer.getChildAt(position);
				ImageView currentImage = (ImageView)currentLayout.getChildAt(0);
				currentImage.setImageDrawable(getResources().getDrawable(tabIconsActive.get(position)));
				activeTab = (RelativeLayout)tabContainer.getChildAt(position);
				activeTabIndex = position;
                float itemWidth = Util.getScreenWidth() / adapterViewPager.getCount();
                float itemStartOffset = (itemWidth * position);
				// Snaps the indicator to the exact slot start over 100 ms, correcting any leftover
				// offset from scrolling.
				ObjectAnimator anim = ObjectAnimator.ofFloat(indicator, "translationX", itemStartOffset);
                anim.setDuration(100);
                anim.start();
				// Pages 0 and 1 reload followed-user info on selection, but only when there is at
				// least one followed user.
				if (position == 0 && followedUsers.size() != 0){
					FirstPage page =  (FirstPage)adapterViewPager.getFragment(0);
					page.updateFollowedInfo(true);
				} else if (position == 1 && followedUsers.size() != 0){
					SecondPage page =  (SecondPage)adapterViewPager.getFragment(1);
					page.updateFollowedInfo(true);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}

		});
		// Starts on page 3; activeTabIndex is set to match so the next selection restores tab 3's
		// normal icon.
		vpPager.setCurrentItem(3);
		activeTabIndex = 3;
	}

	@Override
	protected void onResume() {
		super.onResume();
		((WhatsOnApplication)getApplication()).isMainActivityForeground = true;
		((WhatsOnApplication)getApplication()).mainActivity = this;
		// Runs on every resume, so a campaign recorded while the activity was in the background is
		// handled when the user returns.
		controlCampaign();
	}

	@Override
	protected void onPause() {
		super.onPause();
		((WhatsOnApplication)getApplication()).isMainActivityForeground = false;
		((WhatsOnApplication)getApplication()).mainActivity = null;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Nulling the helper lets pending billing callbacks see that it has been disposed.
		if (mHelper != null) {
			mHelper.dispose();
			mHelper = null;
		}
	}

	/**
	 * Handles a stored "appInstalled" package: it finds the matching promotion's segment, then
	 * either reports that the campaign was already used or asks the server to apply a daily
	 * package and add the segment.
	 */
	public void controlCampaign(){
		String appInstalled = Prefs.readStringPref(getApplicationContext(), "appInstalled");
		if (appInstalled != null && promotions != null && promotions.size() > 0){
			String appID = null;
			// The loop has no break, so the last matching promotion wins; with no match appID
			// stays null.
			for (int i = 0; i < promotions.size(); i++){
				if (promotions.get(i).getPackageName().equals(appInstalled)){
					appID = promotions.get(i).getSegment();
				}
			}
			// If the segment is already held, only the campaignUsed dialog is shown and no request
			// is sent.
			if (userSegments.isContain(appID)){
				new SweetAlertDialog(MainActivity.this, SweetAlertDialog.ERROR_TYPE)
						.setTitleText(getResources().getString(R.string.hata))
						.setContentText(getResources().getString(R.string.campaignUsed))
						.show();
			} else {
				AsyncHttpClient client = new AsyncHttpClient();
				RequestParams params = new RequestParams();
				params.add("deviceid", Prefs.readStringPref(getApplicationContext(), "deviceID"));
				final String finalAppID = appID;
				// GET with deviceid as a query parameter; the reply's "status" decides between
				// success and the error dialog.
				client.get(Config.API_URL + "/auth/apply-package/daily", params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        super.onSuccess(statusCode, headers, response);
                        try {
                            // On "ok", a second POST adds the segment to the server's push
                            // segments while the success dialog is shown right away.
                            if (response.getString("status").equals("ok")){
								AsyncHttpClient client = new AsyncHttpClient();
								JSONObject jsonParams = new JSONObject();
								jsonParams.put("deviceid", Prefs.readStringPref(getApplicationContext(), "deviceID"));
								jsonParams.put("segment", finalAppID);
								jsonParams.put("device", "ANDROID");
								StringEntity jsonString = new StringEntity(jsonParams.toString());
								client.post(getApplicationContext(), Config.API_URL + "/auth/push/addsegment", jsonString, "application/json", new JsonHttpResponseHandler(){
									@Override
									public void onSuccess(int statusCode, Header[] headers,
														  JSONObject response) {
										super.onSuccess(statusCode, headers, response);
										// Index 2 is cast to ThirdPage; its offers list is
										// refreshed whether or not the add succeeded.
										Fragment fragment = MainActivity.this.adapterViewPager.getFragment(2);
										if (response.optString("status").equals("ok")) {
											// The segment is added locally only when the server
											// confirms with "ok".
											MainActivity.this.userSegments.addSegment(finalAppID);
										}
										if (fragment != null){
											((ThirdPage) fragment).offersAdapter.notifyDataSetChanged();
										}
									}
									@Override
									public void onFailure(int statusCode, Header[] headers,
														  Throwable throwable, JSONObject errorResponse) {
										super.onFailure(statusCode, headers, throwable, errorResponse);
									}
								});
								// Shown as soon as the addsegment request is queued, so it
								// reflects only the apply-package reply.
								new SweetAlertDialog(MainActivity.this, SweetAlertDialog.SUCCESS_TYPE)
										.setTitleText(getResources().getString(R.string.tebrik))
										.setContentText(getResources().getString(R.string.dailyPremium)).show();
							} else {
								// A status other than "ok", or a reply without "status", shows the
								// generic error dialog.
								new SweetAlertDialog(MainActivity.this, SweetAlertDialog.ERROR_TYPE)
										.setTitleText(getResources().getString(R.string.hata))
										.setContentText(getResources().getString(R.string.hataText)).show();
							}
                        } catch (JSONException e) {
							new SweetAlertDialog(MainActivity.this, SweetAlertDialog.ERROR_TYPE)
									.setTitleText(getResources().getString(R.string.hata))
									.setContentText(getResources().getString(R.string.hataText)).show();
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
                    }
                    @Override
                    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                        super.onFailure(statusCode, headers, throwable, errorResponse);
						// An HTTP or network failure shows the same generic error as a non-"ok"
						// status.
						new SweetAlertDialog(MainActivity.this, SweetAlertDialog.ERROR_TYPE)
								.setTitleText(getResources().getString(R.string.hata))
								.setContentText(getResources().getString(R.string.hataText)).show();
                    }
                });
			}
			// Cleared synchronously before any response arrives, so each stored value is tried
			// only once.
			Prefs.writeStringPref(getApplicationContext(), "appInstalled", null);
		}
	}

	/**
	 * The index is the clicked view's position among its siblings, so tab views must be direct
	 * children of the container, in page order.
	 */
	public void tabClick(View view){
		int viewIndex = ((ViewGroup)view.getParent()).indexOfChild(view);
		// Tapping another tab scrolls to it; tapping the active tab does nothing except on page 3,
		// where setOneFollowed runs.
		if (vpPager.getCurrentItem() != viewIndex){
			vpPager.setCurrentItem(viewIndex, true);
		} else if (viewIndex == 3){
			FourthPage page = (FourthPage) adapterViewPager.getFragment(3);
			page.setOneFollowed();
		}
	}

	@Override
	public void onBackPressed() {
		// First press: on page 3 it calls setOneFollowed, otherwise it jumps to page 3; a second
		// press in a row exits.
		if (isFirstBackPressed){
			Log.d("ONBACKPRESSED", "First click");
			if (vpPager.getCurrentItem() == 3){
				FourthPage page = (FourthPage) adapterViewPager.getFragment(3);
				page.setOneFollowed();
			} else {
				vpPager.setCurrentItem(3);
			}
			// Cleared after setCurrentItem because selecting a page sets the flag back to true.
			isFirstBackPressed = false;
		} else {
			Log.d("ONBACKPRESSED", "Second click");
			super.onBackPressed();
		}
	}

	public IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		// Handles the result of a billing purchase flow; failures show the odemeHata dialog.
		public void onIabPurchaseFinished(IabResult result, Purchase purchase){
			if (result.isFailure()) {
				Log.d(TAG, "purchase error : " + result.getMessage());
				new SweetAlertDialog(MainActivity.this, SweetAlertDialog.ERROR_TYPE)
						.setTitleText(getResources().getString(R.string.hata))
						.setContentText(getResources().getString(R.string.odemeHata)).show();
			} else {
				// Only the four subscription SKUs are handled; any other successful purchase is
				// ignored.
				if (purchase.getSku().equals(Config.WEEKLY_ITEM_SKU) ||
						purchase.getSku().equals(Config.MONTHLY_ITEM_SKU) ||
                        purchase.getSku().equals(Config.MONTHLY_DISCOUNTED_ITEM_SKU) ||
						purchase.getSku().equals(Config.WEEKLY_DISCOUNTED_ITEM_SKU)){
                    Log.d(TAG, "purchased data : " + purchase.getOriginalJson());
					AsyncHttpClient client = new AsyncHttpClient();
					JSONObject jsonParams = new JSONObject();
					StringEntity entity = null;
					// The receipt body nests the purchase's original JSON under "data" and its
					// signature under "signature".
					JSONObject receiptData = new JSONObject();
					try {
						jsonParams.put("deviceid", Prefs.readStringPref(getApplicationContext(), "deviceID"));
						jsonParams.put("device", "ANDROID");
						receiptData.put("data", new JSONObject(purchase.getOriginalJson()));
						receiptData.put("signature", purchase.getSignature());
						jsonParams.put("receipt", receiptData);
						Log.d("receipt data", receiptData.toString() + "");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					try {
						entity = new StringEntity(jsonParams.toString());
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					client.post(getApplicationContext(), Config.API_URL + "/auth/receipt", entity, "application/json", new JsonHttpResponseHandler(){
						@Override
						public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
							super.onSuccess(statusCode, headers, response);
							try {
								// An "ok" reply first removes the PUSH_ABONE_IPTAL segment in a
								// request whose result is ignored, then updates userInfos from
								// data.user and data.subscribed.
								if (response.getString("status").equals("ok")){
									try {
										AsyncHttpClient client = new AsyncHttpClient();
										JSONObject jsonParams = new JSONObject();
										jsonParams.put("deviceid", Prefs.readStringPref(getApplicationContext(), "deviceID"));
										jsonParams.put("device", "ANDROID");
										jsonParams.put("segment", Config.PUSH_ABONE_IPTAL);
										StringEntity jsonString = new StringEntity(jsonParams.toString());
										client.post(getApplicationContext(), Config.API_URL + "/auth/push/removesegment", jsonString, "application/json", new JsonHttpResponseHandler(){
											@Override
											public void onSuccess(int statusCode, Header[] headers,
																  JSONObject response) {
												super.onSuccess(statusCode, headers, response);
											}
											@Override
											public void onFailure(int statusCode, Header[] headers,
																  Throwable throwable, JSONObject errorResponse) {
												super.onFailure(statusCode, headers, throwable, errorResponse);
											}
										});
									} catch (JSONException e) {
										e.printStackTrace();
									} catch (UnsupportedEncodingException e) {
										e.printStackTrace();
									}
									userInfos.updateWithJson(response.getJSONObject("data").getJSONObject("user"), response.getJSONObject("data").getBoolean("subscribed"));
									// Refreshes the premium pages 2 to 4 that sit within one
									// position of the current page: on page 3 all three, on page 1
									// only page 2, on page 0 none.
									switch (vpPager.getCurrentItem()){
										case 1:
											ThirdPage tPage = (ThirdPage) adapterViewPager.getFragment(2);
											tPage.updatePremiumContent();
											break;
										case 2:
											tPage = (ThirdPage) adapterViewPager.getFragment(2);
											tPage.updatePremiumContent();
											FourthPage fourth = (FourthPage) adapterViewPager.getFragment(3);
											fourth.updatePremiumContent();
											break;
										case 3:
											tPage = (ThirdPage) adapterViewPager.getFragment(2);
											tPage.updatePremiumContent();
											fourth = (FourthPage) adapterViewPager.getFragment(3);
											fourth.updatePremiumContent();
											FifthPage fifth = (FifthPage) adapterViewPager.getFragment(4);
											fifth.updatePremiumContent();
											break;
										case 4:
											fourth = (FourthPage) adapterViewPager.getFragment(3);
											fourth.updatePremiumContent();
											fifth = (FifthPage) adapterViewPager.getFragment(4);
											fifth.updatePremiumContent();
											break;
									}
									new SweetAlertDialog(MainActivity.this, SweetAlertDialog.SUCCESS_TYPE)
											.setTitleText(getResources().getString(R.string.basarili))
											.setContentText(getResources().getString(R.string.basariliPremium)).show();
									// The receipt and signature are stored only after the server
									// accepts them.
									Prefs.writeStringPref(getApplicationContext(), "receipt", purchase.getOriginalJson());
									Prefs.writeStringPref(getApplicationContext(), "receiptSignature", purchase.getSignature());
									// Monthly SKUs map to PUSH_AYLIK and weekly SKUs to
									// PUSH_HAFTALIK; the value is stored as subscriptionType,
									// which onCreate reads to re-add the segment.
									if (purchase.getSku().equals(Config.MONTHLY_DISCOUNTED_ITEM_SKU) || purchase.getSku().equals(Config.MONTHLY_ITEM_SKU)){
										Prefs.writeStringPref(getApplicationContext(), "subscriptionType", Config.PUSH_AYLIK);
										MainActivity.this.addSegment(Config.PUSH_AYLIK);
									} else if (purchase.getSku().equals(Config.WEEKLY_DISCOUNTED_ITEM_SKU) || purchase.getSku().equals(Config.WEEKLY_ITEM_SKU)){
										Prefs.writeStringPref(getApplicationContext(), "subscriptionType", Config.PUSH_HAFTALIK);
										MainActivity.this.addSegment(Config.PUSH_HAFTALIK);
									}
								} else {
									new SweetAlertDialog(MainActivity.this, SweetAlertDialog.ERROR_TYPE)
											.setTitleText(getResources().getString(R.string.hata))
											.setContentText(getResources().getString(R.string.odemeHata)).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						@Override
						public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
							super.onFailure(statusCode, headers, throwable, errorResponse);
							new SweetAlertDialog(MainActivity.this, SweetAlertDialog.ERROR_TYPE)
									.setTitleText(getResources().getString(R.string.hata))
									.setContentText(getResources().getString(R.string.odemeHata)).show();
						}
					});
                    // Runs right after the receipt request is queued, before the server replies.
                    purchasedItem = purchase.getSku();
                }
            }
		}
	};

    public IabHelper.QueryInventoryFinishedListener mReceivedInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Only failures are logged; the returned inventory is not read here.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (result.isFailure()) {
                Log.d(TAG, "inventory failure: " + result.getMessage());
            }
        }
    };

    public IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (result.isSuccess()) {
                Log.d(TAG, "successfully consumed!");
            } else {
                Log.d(TAG, "consuming error: " + result.getMessage());
            }
			// Reset whether the consume succeeded or failed.
			purchasedItem = null;
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// Only PREMIUM_REQ_CODE results are passed to the billing helper, which reports whether it
		// handled them.
		if (requestCode == Config.PREMIUM_REQ_CODE) {
			if (mHelper.handleActivityResult(requestCode, resultCode, data)) {
				Log.d(TAG, "onActivityResult handled by IABUtil.");
			}
		} else if (requestCode == Config.APP_CAMPAIGN_REQ_CODE){
		}
	}

	/**
	 * Posts the segment for this device and adds it to userSegments only when the reply's status
	 * is "ok" and userSegments exists; failures and JSON errors are only logged.
	 */
	public void addSegment(final String segmentName) {
		try {
			AsyncHttpClient client = new AsyncHttpClient();
			JSONObject jsonParams = new JSONObject();
			jsonParams.put("deviceid", Prefs.readStringPref(getApplicationContext(), "deviceID"));
			jsonParams.put("device", "ANDROID");
			jsonParams.put("segment", segmentName);
			StringEntity jsonString = new StringEntity(jsonParams.toString());
			// Uses the activity as the request context, unlike the other posts, which use the
			// application context.
			client.post(this, Config.API_URL + "/auth/push/addsegment", jsonString, "application/json", new JsonHttpResponseHandler(){
				@Override
				public void onSuccess(int statusCode, Header[] headers,
									  JSONObject response) {
					super.onSuccess(statusCode, headers, response);
					try {
						if (response.getString("status").equals("ok") && MainActivity.this.userSegments != null){
							MainActivity.this.userSegments.addSegment(segmentName);
						}
						Log.d("add segment response", response.toString());
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
									  Throwable throwable, JSONObject errorResponse) {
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
