package com.alsatra.whatson;

import android.app.Application;

public class WhatsOnApplication extends Application {
    public boolean isMainActivityForeground = false;
    public MainActivity mainActivity;
}
