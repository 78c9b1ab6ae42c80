/*
 * Carries one promoted item's name, package name, logo URL and segment tag, built either from
 * plain values or from a JSON object.
 */
package com.alsatra.whatson.Objects;

import org.json.JSONObject;

public class Promotion {
    private String name;
    private String packageName;
    private String logoURL;
    private String segment;

    public Promotion(String name, String packageName, String logoURL, String segment) {
        this.name = name;
        this.packageName = packageName;
        this.logoURL = logoURL;
        this.segment = segment;
    }

    /**
     * optString gives an empty string for absent keys, so no field ends up null. packageName is
     * read from the "android-url" key and segment from "action-tag".
     */
    public Promotion(JSONObject object) {
        this.name = object.optString("name");
        this.packageName = object.optString("android-url");
        this.logoURL = object.optString("logo-url");
        this.segment = object.optString("action-tag");
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getLogoURL() {
        return logoURL;
    }

    public void setLogoURL(String logoURL) {
        this.logoURL = logoURL;
    }

    public String getSegment() {
        return segment;
    }

    public void setSegment(String segment) {
        this.segment = segment;
    }
}
