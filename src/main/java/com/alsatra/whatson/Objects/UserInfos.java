/*
 * Holds the app user's account details, subscription flag, and week and month package values. The
 * JSON constructor fills every field from a user object and a packages object. updateWithJson
 * refreshes only the user fields and the subscribed flag, keeping the earlier packages. The empty
 * constructor leaves every reference field null, and the positional one leaves the packages null.
 */
package com.alsatra.whatson.Objects;

import org.json.JSONObject;

public class UserInfos {
    private String allowed;
    private String msisdn;
    private String email;
    private String createdAt;
    private int status;
    private boolean subscribed;
    private String weekPackage;
    private String monthPackage;

    public UserInfos() {
    }

    /**
     * Both JSON objects must be non-null. Missing keys become empty strings, and a missing or
     * non-numeric status becomes 0.
     */
    public UserInfos(JSONObject userJson,boolean subscribed,JSONObject packagesJson) {
        setAllowed(userJson.optString("allowed"));
        setCreatedAt(userJson.optString("created_at"));
        setEmail(userJson.optString("email"));
        setMsisdn(userJson.optString("msisdn"));
        setStatus(userJson.optInt("status"));
        setSubscribed(subscribed);
        setWeekPackage(packagesJson.optString("week"));
        setMonthPackage(packagesJson.optString("month"));
    }

    /**
     * weekPackage and monthPackage stay null with this constructor.
     */
    public UserInfos(String allowed, String msisdn, String email, String createdAt, int status, boolean subscribed) {
        this.allowed = allowed;
        this.msisdn = msisdn;
        this.email = email;
        this.createdAt = createdAt;
        this.status = status;
        this.subscribed = subscribed;
    }
    public void updateWithJson(JSONObject userJson,boolean subscribed) {
        // Packages are left unchanged here.
        setAllowed(userJson.optString("allowed"));
        setCreatedAt(userJson.optString("created_at"));
        setEmail(userJson.optString("email"));
        setMsisdn(userJson.optString("msisdn"));
        // Keys absent from userJson overwrite the earlier values with empty strings or 0 instead
        // of keeping them.
        setStatus(userJson.optInt("status"));
        setSubscribed(subscribed);
    }

    public String getAllowed() {
        return allowed;
    }

    public void setAllowed(String allowed) {
        this.allowed = allowed;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public void setMsisdn(String msisdn) {
        this.msisdn = msisdn;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public String getWeekPackage() {
        return weekPackage;
    }

    public void setWeekPackage(String weekPackage) {
        this.weekPackage = weekPackage;
    }

    public String getMonthPackage() {
        return monthPackage;
    }

    public void setMonthPackage(String monthPackage) {
        this.monthPackage = monthPackage;
    }
}
