/*
 * Holds one followed contact: identity fields, a list of OnlineInfo sessions, and online totals
 * for the day, week and month. The time setters parse a days:hours:minutes:seconds string and fold
 * the days into the hours. From the same parse they derive the matching progress percentage, so
 * setting a time also overwrites its progress field. The first constructor converts followedSince
 * from GMT+3 into the device's default time zone, while the second fills the summary fields
 * directly. isOnline reads only the first session in onlineInfos, which must be set beforehand.
 */
package com.alsatra.whatson.Objects;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class Followed {
    String name, status;
    /**
     * Sessions are kept in the order given, and isOnline treats index 0 as the current one. The
     * list stays null until setOnlineInfos is called.
     */
    ArrayList<OnlineInfo> onlineInfos;

    String onlineTimeDay;
    String onlineTimeWeek;
    String onlineTimeMonth;
    int onlineProgressDay;
    int onlineProgressWeek;
    int onlineProgressMonth;
    int onlineCountDay;
    int onlineCountWeek;
    int onlineCountMonth;
    String phoneNumber;
    String countryCode;
    String followedSince;

    /**
     * Leaves status, countryCode, onlineInfos and every summary field at their defaults, for
     * setDummys or the setters to fill later.
     */
    public Followed(String name, String phoneNumber, String followedSince) {
        this.name = name;
        this.phoneNumber= phoneNumber;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // The input is read as GMT+3 wall-clock time, so an input time of 12:00:00 is taken as the
        // instant 09:00 UTC.
        format.setTimeZone(TimeZone.getTimeZone("GMT+3"));
        Calendar calendar=Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getDefault());
        try {
            // On a parse failure the trace is printed and the calendar keeps the current time, so
            // followedSince ends up as "now" instead of failing.
            calendar.setTime(format.parse(followedSince));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // format2 has no zone set, so it formats in the default zone: with a UTC default, the
        // 12:00:00 input above comes out as 09:00:00.
        SimpleDateFormat format2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        this.followedSince = format2.format(calendar.getTime());
    }

    /**
     * Stores already-computed time strings and progress values as given, without the parsing or
     * percentage calculation the setOnlineTime setters do.
     */
    public Followed(String name, String phoneNumber, String countryCode, String status, String onlineTimeDay, String onlineTimeWeek, String onlineTimeMonth, int onlineProgressDay, int onlineProgressWeek, int onlineProgressMonth, int onlineCountDay, int onlineCountWeek, int onlineCountMonth) {
        this.name = name;
        this.phoneNumber= phoneNumber;
        this.countryCode = countryCode;
        this.status = status;
        this.onlineTimeDay = onlineTimeDay;
        this.onlineTimeWeek = onlineTimeWeek;
        this.onlineTimeMonth = onlineTimeMonth;
        this.onlineProgressDay = onlineProgressDay;
        this.onlineProgressWeek = onlineProgressWeek;
        this.onlineProgressMonth = onlineProgressMonth;
        this.onlineCountDay = onlineCountDay;
        this.onlineCountWeek = onlineCountWeek;
        this.onlineCountMonth = onlineCountMonth;
    }

    /**
     * Overwrites all ten summary fields at once with raw values. It neither reformats the times
     * nor recomputes progress, so the caller must pass consistent pairs.
     */
    public void setDummys(String status,String onlineTimeDay,String onlineTimeWeek,String onlineTimeMonth,
    int onlineProgressDay, int onlineProgressWeek, int onlineProgressMonth,
    int onlineCountDay, int onlineCountWeek, int onlineCountMonth){

        this.status = status;
        this.onlineTimeDay = onlineTimeDay;
        this.onlineTimeWeek = onlineTimeWeek;
        this.onlineTimeMonth = onlineTimeMonth;
        this.onlineProgressDay = onlineProgressDay;
        this.onlineProgressWeek = onlineProgressWeek;
        this.onlineProgressMonth = onlineProgressMonth;
        this.onlineCountDay = onlineCountDay;
        this.onlineCountWeek = onlineCountWeek;
        this.onlineCountMonth = onlineCountMonth;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<OnlineInfo> getOnlineInfos() {
        return onlineInfos;
    }

    public void setOnlineInfos(ArrayList<OnlineInfo> onlineInfos) {
        this.onlineInfos = onlineInfos;
    }

    public String getOnlineTimeDay() {
        return onlineTimeDay;
    }

    public void setOnlineTimeDay(String onlineTimeDay) {
        // The string needs four colon-separated integers: fewer parts throw
        // ArrayIndexOutOfBoundsException and non-digits throw NumberFormatException.
        String[] timesplit = onlineTimeDay.split(":");
        // Input is days:hours:minutes:seconds; days are folded into the hours
        if (Integer.parseInt(timesplit[0]) > 0) {
            // Example: "1:02:30:00" turns hours into "26" (2 + 1 × 24), leaving minutes "30" and
            // seconds "00".
            timesplit[1] = "" + (Integer.parseInt(timesplit[1]) + Integer.parseInt(timesplit[0]) * 24);
        }
        float secondsInDay = 3600F * 24F;
        // Progress is the rounded percentage of an 86,400-second day. 26:30:00 is 95,400 s, or
        // 110.4%, stored as 110, so values above 100 are possible.
        this.onlineProgressDay = Math.round((Integer.parseInt(timesplit[1]) * 60 * 60
                + Integer.parseInt(timesplit[2]) * 60 + Integer.parseInt(timesplit[3])) / secondsInDay * 100);
        // Days are dropped from the stored text, giving "26:30:00". When days are 0, the hours
        // keep the form they had in the input.
        this.onlineTimeDay = timesplit[1] + ":" + timesplit[2] + ":" + timesplit[3];
    }

    public String getOnlineTimeWeek() {
        return onlineTimeWeek;
    }

    public void setOnlineTimeWeek(String onlineTimeWeek) {
        String[] timesplit = onlineTimeWeek.split(":");
        if (Integer.parseInt(timesplit[0]) > 0) {
            timesplit[1] = "" + (Integer.parseInt(timesplit[1]) + Integer.parseInt(timesplit[0]) * 24);
        }
        // Parses exactly as setOnlineTimeDay does; only the divisor changes to 604,800 seconds, so
        // 26:30:00 gives 15.77% and is stored as 16.
        float secondsInWeek = 3600F * 24F * 7;
        this.onlineProgressWeek = Math.round((Integer.parseInt(timesplit[1]) * 60 * 60
                + Integer.parseInt(timesplit[2]) * 60 + Integer.parseInt(timesplit[3])) / secondsInWeek * 100);
        this.onlineTimeWeek = timesplit[1] + ":" + timesplit[2] + ":" + timesplit[3];
    }

    public String getOnlineTimeMonth() {
        return onlineTimeMonth;
    }

    public void setOnlineTimeMonth(String onlineTimeMonth) {
        String[] timesplit = onlineTimeMonth.split(":");
        if (Integer.parseInt(timesplit[0]) > 0) {
            timesplit[1] = "" + (Integer.parseInt(timesplit[1]) + Integer.parseInt(timesplit[0]) * 24);
        }
        // A month is fixed at 30 days (2,592,000 s), so 26:30:00 gives 3.68% and is stored as 4.
        float secondsInMonth = 3600F * 24F * 30;
        this.onlineProgressMonth = Math.round((Integer.parseInt(timesplit[1]) * 60 * 60
                + Integer.parseInt(timesplit[2]) * 60 + Integer.parseInt(timesplit[3])) / secondsInMonth * 100);
        this.onlineTimeMonth = timesplit[1] + ":" + timesplit[2] + ":" + timesplit[3];
    }

    public int getOnlineProgressDay() {
        return onlineProgressDay;
    }

    /**
     * A later setOnlineTimeDay call replaces this value with one computed from the time string.
     */
    public void setOnlineProgressDay(int onlineProgressDay) {
        this.onlineProgressDay = onlineProgressDay;
    }

    public int getOnlineProgressWeek() {
        return onlineProgressWeek;
    }

    public void setOnlineProgressWeek(int onlineProgressWeek) {
        this.onlineProgressWeek = onlineProgressWeek;
    }

    public int getOnlineProgressMonth() {
        return onlineProgressMonth;
    }

    public void setOnlineProgressMonth(int onlineProgressMonth) {
        this.onlineProgressMonth = onlineProgressMonth;
    }

    public int getOnlineCountDay() {
        return onlineCountDay;
    }

    public void setOnlineCountDay(int onlineCountDay) {
        this.onlineCountDay = onlineCountDay;
    }

    public int getOnlineCountWeek() {
        return onlineCountWeek;
    }

    public void setOnlineCountWeek(int onlineCountWeek) {
        this.onlineCountWeek = onlineCountWeek;
    }

    public int getOnlineCountMonth() {
        return onlineCountMonth;
    }

    public void setOnlineCountMonth(int onlineCountMonth) {
        this.onlineCountMonth = onlineCountMonth;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getFollowedSince() {
        return followedSince;
    }

    public void setFollowedSince(String followedSince) {
        this.followedSince = followedSince;
    }

    public boolean isOnline() {
        // Throws NullPointerException if onlineInfos was never set. An empty list counts as
        // offline.
        return onlineInfos.size() == 0 ? false : onlineInfos.get(0).isOnline();
    }
}
