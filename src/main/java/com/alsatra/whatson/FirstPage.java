package com.alsatra.whatson;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alsatra.whatson.Objects.Followed;

/** Tab 1: the current followed number's online summary for the day, the week and the month. */
public class FirstPage extends FollowedPage {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.page_first, container, false);
    }

    @Override
    protected void showFollowed(Followed followed) {
        View view = getView();
        if (followed == null) {
            ((TextView) view.findViewById(R.id.tvName)).setText(R.string.noFollowed);
            return;
        }
        ((TextView) view.findViewById(R.id.tvName)).setText(followed.getName() + " (" + followed.getPhoneNumber() + ")");
        ((TextView) view.findViewById(R.id.tvSince)).setText("Takip başlangıcı: " + followed.getFollowedSince());
        if (followed.getOnlineInfos() == null) {
            return; // not fetched yet
        }
        ((TextView) view.findViewById(R.id.tvStatus)).setText(followed.isOnline() ? "Şu an çevrimiçi" : "Çevrimdışı");
        showPeriod(R.id.tvDay, R.id.pbDay, "Bugün", followed.getOnlineTimeDay(), followed.getOnlineProgressDay(), followed.getOnlineCountDay());
        showPeriod(R.id.tvWeek, R.id.pbWeek, "Bu hafta", followed.getOnlineTimeWeek(), followed.getOnlineProgressWeek(), followed.getOnlineCountWeek());
        showPeriod(R.id.tvMonth, R.id.pbMonth, "Bu ay", followed.getOnlineTimeMonth(), followed.getOnlineProgressMonth(), followed.getOnlineCountMonth());
    }

    private void showPeriod(int textId, int barId, String period, String time, int progress, int count) {
        ((TextView) getView().findViewById(textId)).setText(period + ": " + time + " · " + count + " kez çevrimiçi");
        ((ProgressBar) getView().findViewById(barId)).setProgress(progress);
    }
}
