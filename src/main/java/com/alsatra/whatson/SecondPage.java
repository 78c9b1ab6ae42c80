package com.alsatra.whatson;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.alsatra.whatson.Objects.Followed;
import com.alsatra.whatson.Objects.OnlineInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** Tab 2: the current followed number's online sessions, newest first. */
public class SecondPage extends FollowedPage {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.page_second, container, false);
    }

    @Override
    protected void showFollowed(Followed followed) {
        TextView name = (TextView) getView().findViewById(R.id.tvName);
        ArrayList<Map<String, String>> rows = new ArrayList<>();
        if (followed == null) {
            name.setText(R.string.noFollowed);
        } else {
            name.setText(followed.getName() + " (" + followed.getPhoneNumber() + ")");
            if (followed.getOnlineInfos() != null) {
                for (OnlineInfo info : followed.getOnlineInfos()) {
                    Map<String, String> row = new HashMap<>();
                    if (info.isOnline()) {
                        row.put("title", "Şu an çevrimiçi");
                        row.put("detail", "Açılış: " + info.getOpenningTime());
                    } else {
                        row.put("title", info.getDate() + " " + info.getDay());
                        row.put("detail", info.getOpenningTime() + " - " + info.getClosingTime() + "  Süre: " + info.getOnlineDuration());
                    }
                    rows.add(row);
                }
            }
        }
        ((ListView) getView().findViewById(R.id.lvSessions)).setAdapter(new SimpleAdapter(getActivity(), rows,
                android.R.layout.simple_list_item_2, new String[]{"title", "detail"}, new int[]{android.R.id.text1, android.R.id.text2}));
    }
}
