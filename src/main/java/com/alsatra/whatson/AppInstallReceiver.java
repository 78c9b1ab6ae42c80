package com.alsatra.whatson;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alsatra.whatson.Utils.Prefs;

/** Notes the install of an app whose offer was tapped, for MainActivity.controlCampaign. */
public class AppInstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String packageName = intent.getData().getSchemeSpecificPart();
        if (Prefs.setContains(context, ThirdPage.TAPPED_OFFERS, packageName)) {
            Prefs.writeStringPref(context, "appInstalled", packageName);
        }
    }
}
