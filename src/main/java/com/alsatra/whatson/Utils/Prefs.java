/*
 * Static helpers that read and write string and string-set values in the app's default
 * SharedPreferences for the given Context. writeSetPref appends one value to a stored set, and
 * setContains checks membership through readSetPref.
 */
package com.alsatra.whatson.Utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.HashSet;
import java.util.Set;

public class Prefs {

    public static String readStringPref(Context appContext, String pref) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        // A key that was never written returns null, not an empty string.
        return prefs.getString(pref, null);
    }

    public static void writeStringPref(Context appContext, String pref, String val) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(pref, val);
        // commit saves synchronously on the calling thread, and its success flag is ignored.
        editor.commit();
    }

    public static Set<String> readSetPref(Context appContext, String pref) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        return prefs.getStringSet(pref, null);
    }

    public static void writeSetPref(Context appContext, String setPref, String val) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        SharedPreferences.Editor editor = prefs.edit();

        Set<String> setPrefs = prefs.getStringSet(setPref, null);
        // Null means the key was never written, so the first value starts a new set; adding a
        // duplicate leaves the set unchanged.
        if (setPrefs == null) {
            setPrefs = new HashSet<>();
        } else {
            // The set returned by SharedPreferences must not be modified; work on a copy so the change is persisted
            setPrefs = new HashSet<>(setPrefs);
        }
        setPrefs.add(val);
        editor.putStringSet(setPref, setPrefs);
        editor.commit();
    }

    public static boolean setContains(Context appContext, String setPref, String val) {
        Set<String> setPrefs = readSetPref(appContext, setPref);
        // A missing set counts as not containing the value.
        return setPrefs != null && setPrefs.contains(val);

    }
}
