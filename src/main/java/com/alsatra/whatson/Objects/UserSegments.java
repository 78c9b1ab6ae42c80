/*
 * Keeps an ordered list of segment names, possibly with duplicates. It is filled from JSON arrays
 * or single strings and queried by count or by membership.
 */
package com.alsatra.whatson.Objects;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class UserSegments {
    private ArrayList<String> segments;

    public UserSegments() {
        segments = new ArrayList<>();
    }

    public UserSegments(JSONArray segs) {
        segments = new ArrayList<>();
        // A non-string element stops the loop, keeping the entries added before it.
        try {
            for (int i=0;i<segs.length();i++)
                segments.add(segs.getString(i));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends without removing duplicates; a null array throws NullPointerException.
     */
    public void addSegments(JSONArray segs) {
        try {
            for (int i=0;i<segs.length();i++)
                segments.add(segs.getString(i));

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int segmentCount() {
        return this.segments.size();
    }

    /**
     * Returns the live list, so changes made through it alter this object.
     */
    public ArrayList<String> getSegments() {
        return this.segments;
    }

    public void addSegment(String seg) {
        this.segments.add(seg);
    }

    /**
     * Uses an exact, case-sensitive equals match.
     */
    public boolean isContain(String seg) {
        return segments.contains(seg);
    }
}
