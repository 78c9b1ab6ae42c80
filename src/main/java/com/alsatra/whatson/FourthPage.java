package com.alsatra.whatson;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alsatra.whatson.Objects.Followed;

import java.util.ArrayList;

/**
 * Tab 4, where the app opens: the current followed number. Tapping it lists every followed number,
 * and tapping one of them makes it the current one.
 */
public class FourthPage extends Fragment {
    private TextView tvFollowed;
    private ListView lvFollowed;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_fourth, container, false);
        tvFollowed = (TextView) view.findViewById(R.id.tvFollowed);
        lvFollowed = (ListView) view.findViewById(R.id.lvFollowed);
        ArrayList<String> numbers = new ArrayList<>();
        for (Followed followed : MainActivity.followedUsers) {
            numbers.add(followed.getName() + " (" + followed.getPhoneNumber() + ")");
        }
        lvFollowed.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, numbers));
        tvFollowed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (MainActivity.followedUsers.size() != 0) {
                    tvFollowed.setVisibility(View.GONE);
                    lvFollowed.setVisibility(View.VISIBLE);
                }
            }
        });
        lvFollowed.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                MainActivity.currentUser = MainActivity.followedUsers.get(position);
                MainActivity.currentIndex = position;
                setOneFollowed();
            }
        });
        setOneFollowed();
        return view;
    }

    /** Back to the single view of the current followed number. */
    public void setOneFollowed() {
        lvFollowed.setVisibility(View.GONE);
        tvFollowed.setVisibility(View.VISIBLE);
        if (MainActivity.followedUsers.size() == 0) {
            tvFollowed.setText(R.string.noFollowed);
        } else {
            tvFollowed.setText(MainActivity.currentUser.getName() + "\n" + MainActivity.currentUser.getPhoneNumber()
                    + "\nTakip başlangıcı: " + MainActivity.currentUser.getFollowedSince());
        }
    }

    public void updatePremiumContent() {
    }
}
