package com.alsatra.whatson;

public class Config {
    // The app's server. Here it is the stand-in server in stubs/, on this machine.
    public static final String API_URL = "http://localhost:8765";
    // The store's public key. This is a placeholder and no key: billing is the stand-in in stubs/.
    public static final String LICENCE_KEY = "STORE_PUBLIC_KEY";

    public static final String WEEKLY_ITEM_SKU = "premium_haftalik";
    public static final String MONTHLY_ITEM_SKU = "premium_aylik";
    public static final String WEEKLY_DISCOUNTED_ITEM_SKU = "premium_haftalik_indirimli";
    public static final String MONTHLY_DISCOUNTED_ITEM_SKU = "premium_aylik_indirimli";

    // Push segments
    public static final String PUSH_HAFTALIK = "haftalik_abone";
    public static final String PUSH_AYLIK = "aylik_abone";
    public static final String PUSH_ABONE_IPTAL = "abone_iptal";

    public static final int PREMIUM_REQ_CODE = 10001;
    public static final int APP_CAMPAIGN_REQ_CODE = 10002;
}
