package com.alsatra.whatson;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsatra.whatson.Objects.UserInfos;

/** Tab 5: the account's details and whether premium is active. */
public class FifthPage extends Fragment {
    private TextView tvAccount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.page_fifth, container, false);
        tvAccount = (TextView) view.findViewById(R.id.tvAccount);
        updatePremiumContent();
        return view;
    }

    public void updatePremiumContent() {
        UserInfos userInfos = ((MainActivity) getActivity()).userInfos;
        tvAccount.setText("Numara: " + userInfos.getMsisdn() + "\nE-posta: " + userInfos.getEmail()
                + "\nÜyelik tarihi: " + userInfos.getCreatedAt() + "\n"
                + getString(userInfos.isSubscribed() ? R.string.premiumActive : R.string.premiumInactive));
    }
}
