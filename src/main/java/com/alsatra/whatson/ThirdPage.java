package com.alsatra.whatson;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alsatra.whatson.Objects.Promotion;
import com.alsatra.whatson.Utils.Prefs;

/**
 * Tab 3: the offers. Installing an offered app earns a free premium day: a tapped offer's package
 * is recorded, AppInstallReceiver notes its install and MainActivity.controlCampaign applies it.
 */
public class ThirdPage extends Fragment {
    /** The set pref of the packages whose offer was tapped. */
    public static final String TAPPED_OFFERS = "tappedOffers";
    public ArrayAdapter<Promotion> offersAdapter;
    private TextView tvPremium;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_third, container, false);
        final MainActivity main = (MainActivity) getActivity();
        tvPremium = (TextView) view.findViewById(R.id.tvPremium);
        offersAdapter = new ArrayAdapter<Promotion>(main, android.R.layout.simple_list_item_1, main.promotions) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                Promotion promotion = getItem(position);
                row.setText(promotion.getName() + (main.userSegments.isContain(promotion.getSegment()) ? " (kullanıldı)" : ""));
                return row;
            }
        };
        ListView lvOffers = (ListView) view.findViewById(R.id.lvOffers);
        lvOffers.setAdapter(offersAdapter);
        lvOffers.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                String packageName = offersAdapter.getItem(position).getPackageName();
                Prefs.writeSetPref(main.getApplicationContext(), TAPPED_OFFERS, packageName);
                main.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)), Config.APP_CAMPAIGN_REQ_CODE);
            }
        });
        updatePremiumContent();
        return view;
    }

    public void updatePremiumContent() {
        tvPremium.setText(((MainActivity) getActivity()).userInfos.isSubscribed() ? R.string.premiumActive : R.string.premiumInactive);
    }
}
