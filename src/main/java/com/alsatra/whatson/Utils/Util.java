package com.alsatra.whatson.Utils;

import android.content.res.Resources;

public class Util {
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
