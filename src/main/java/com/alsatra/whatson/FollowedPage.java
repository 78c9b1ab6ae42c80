package com.alsatra.whatson;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.alsatra.whatson.Objects.Followed;
import com.alsatra.whatson.Objects.OnlineInfo;
import com.alsatra.whatson.Utils.Prefs;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page that shows the current followed number's online data: FirstPage and SecondPage. Both
 * fetch it the same way and differ only in how they draw it.
 */
public abstract class FollowedPage extends Fragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        updateFollowedInfo(false);
    }

    /** Draws the number; its online data is there once a fetch has filled it. */
    protected abstract void showFollowed(Followed followed);

    /**
     * With fetch true the current number's online data is first asked from the server and put into
     * its Followed; with false only what the Followed holds is drawn.
     */
    public void updateFollowedInfo(boolean fetch) {
        final Followed followed = MainActivity.currentUser;
        if (!fetch || MainActivity.followedUsers.size() == 0) {
            showFollowed(MainActivity.followedUsers.size() == 0 ? null : followed);
            return;
        }
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("deviceid", Prefs.readStringPref(getActivity().getApplicationContext(), "deviceID"));
        params.add("msisdn", followed.getPhoneNumber());
        client.get(Config.API_URL + "/auth/following/detail", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                super.onSuccess(statusCode, headers, response);
                try {
                    if (response.getString("status").equals("ok")) {
                        JSONObject data = response.getJSONObject("data");
                        followed.setOnlineTimeDay(data.getString("day"));
                        followed.setOnlineTimeWeek(data.getString("week"));
                        followed.setOnlineTimeMonth(data.getString("month"));
                        followed.setOnlineCountDay(data.getInt("day_count"));
                        followed.setOnlineCountWeek(data.getInt("week_count"));
                        followed.setOnlineCountMonth(data.getInt("month_count"));
                        // The server lists the sessions newest first.
                        JSONArray sessions = data.getJSONArray("sessions");
                        ArrayList<OnlineInfo> onlineInfos = new ArrayList<>();
                        for (int i = 0; i < sessions.length(); i++) {
                            JSONObject session = sessions.getJSONObject(i);
                            onlineInfos.add(new OnlineInfo(session.getString("opening"), session.getString("closing"), session.getString("duration")));
                        }
                        followed.setOnlineInfos(onlineInfos);
                        if (getView() != null) {
                            showFollowed(followed);
                        }
                    } else {
                        showError();
                    }
                } catch (JSONException e) {
                    showError();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                showError();
            }
        });
    }

    private void showError() {
        if (getActivity() != null) {
            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText(getResources().getString(R.string.hata))
                    .setContentText(getResources().getString(R.string.hataText)).show();
        }
    }
}
