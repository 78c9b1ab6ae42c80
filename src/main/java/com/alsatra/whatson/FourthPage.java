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
 * and tapping one of them makes it the current one. Below it, while the user is not subscribed,
 * the weekly and monthly premium offer.
 */
public class FourthPage extends Fragment {
    private TextView tvFollowed;
    private ListView lvFollowed;
    private View premiumOffer;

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

        final MainActivity main = (MainActivity) getActivity();
        premiumOffer = view.findViewById(R.id.premiumOffer);
        ((TextView) view.findViewById(R.id.tvWeekly)).setText("Haftalık premium " + price(main, "weekTotal", "weekDaily"));
        ((TextView) view.findViewById(R.id.tvMonthly)).setText("Aylık premium " + price(main, "monthTotal", "monthDaily"));
        view.findViewById(R.id.btnWeekly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                main.mHelper.launchPurchaseFlow(main, Config.WEEKLY_ITEM_SKU, Config.PREMIUM_REQ_CODE, main.mPurchaseFinishedListener);
            }
        });
        view.findViewById(R.id.btnMonthly).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                main.mHelper.launchPurchaseFlow(main, Config.MONTHLY_ITEM_SKU, Config.PREMIUM_REQ_CODE, main.mPurchaseFinishedListener);
            }
        });
        updatePremiumContent();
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

    /** The store's price and daily price, or nothing where the store gave none. */
    private static String price(MainActivity main, String total, String daily) {
        return main.premiumPrices.has(total) ? main.premiumPrices.optString(total) + " (günlük " + main.premiumPrices.optString(daily) + ")" : "";
    }

    public void updatePremiumContent() {
        premiumOffer.setVisibility(((MainActivity) getActivity()).userInfos.isSubscribed() ? View.GONE : View.VISIBLE);
    }
}
