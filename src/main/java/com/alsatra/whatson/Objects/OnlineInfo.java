/*
 * Turns one session's raw opening and closing timestamps and a duration string into display
 * fields. The constructor parses timestamps from GMT+3 into the default time zone and records the
 * opening time as hours and minutes. It also keeps the opening day, month, year and hour in a map.
 * Date, weekday, closing time and duration are filled only when the closing string is not the text
 * "null". Computing the duration also sets onlineDurationSecond as a side effect.
 */
package com.alsatra.whatson.Objects;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

public class OnlineInfo {
    public String date;
    public String day;
    public String openningTime;
    public String closingTime;
    public String onlineDuration;

    private boolean online;
    /**
     * The keys are "day", "month", "year" and "hour". Month is Calendar's zero-based value, so the
     * first month is 0.
     */
    private HashMap<String ,Integer> openingDate;

    /**
     * Stays 0 for an ongoing session, since parseDuration runs only for closed ones.
     */
    private int onlineDurationSecond;

    /**
     * Indexed by Calendar.DAY_OF_WEEK, which starts at 1, hence the empty slot at index 0.
     */
    private final String[] days = new String[]{"","Pazar","Pazartesi","Salı","Çarşamba","Perşembe","Cuma","Cumartesi"};
    /**
     * Twelve names indexed from 0, matching Calendar.MONTH.
     */
    private final String[] months = new String[]{"Ocak","Şubat","Mart","Nisan","Mayıs","Haziran","Temmuz","Ağustos","Eylül","Ekim","Kasım","Aralık"};

    public OnlineInfo(String openingDateString,String closingDateString,String onlineDurationString) {

        // Compares against the text "null", not a null reference; a real null here throws
        // NullPointerException.
        if (closingDateString.equals("null")) {
            // No closing time, so the user is still online
            this.online = true;
        }else {
            this.online = false;
        }

        Calendar calendar = parseDate(openingDateString);
        // Zero-padded 24-hour time, so 9:05 becomes "09:05".
        this.openningTime = String.format("%02d:%02d",calendar.get(Calendar.HOUR_OF_DAY),calendar.get(Calendar.MINUTE));

        this.openingDate = new HashMap<>();
        this.openingDate.put("day", calendar.get(Calendar.DATE));
        this.openingDate.put("month", calendar.get(Calendar.MONTH));
        this.openingDate.put("year", calendar.get(Calendar.YEAR));
        this.openingDate.put("hour", calendar.get(Calendar.HOUR_OF_DAY));

        // Ongoing sessions leave closingTime, date, day and onlineDuration null.
        if (!isOnline()) {
            Calendar calendar2 = parseDate(closingDateString);
            this.closingTime = String.format("%02d:%02d",calendar2.get(Calendar.HOUR_OF_DAY),calendar2.get(Calendar.MINUTE));
            // Month and weekday names come from DateFormatSymbols for the default locale, not from
            // the arrays above.
            this.date = calendar.get(Calendar.DATE) + " " + new DateFormatSymbols().getMonths()[calendar.get(Calendar.MONTH)];
            this.day = new DateFormatSymbols().getWeekdays()[calendar.get(Calendar.DAY_OF_WEEK)];
            String[] duration = parseDuration(onlineDurationString);
            // The result looks like 01:02:03 followed by a double-quote character.
            this.onlineDuration = duration[0]+":"+duration[1]+":"+duration[2]+"\"";
        }

    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getOpenningTime() {
        return openningTime;
    }

    public void setOpenningTime(String openningTime) {
        this.openningTime = openningTime;
    }

    public String getClosingTime() {
        return closingTime;
    }

    public void setClosingTime(String closingTime) {
        this.closingTime = closingTime;
    }

    public String getOnlineDuration() {
        return onlineDuration;
    }

    public void setOnlineDuration(String onlineDuration) {
        this.onlineDuration = onlineDuration;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    // Parses durations like "1h2m3s", "2m3s" or "3s"
    private String[] parseDuration(String durationString) {
        int st_hour = 0;
        int st_minute = 0;
        int st_second = 0;

        String[] hoursplit = durationString.split("h");
        // No "h" in the string, so it holds minutes and seconds or seconds alone.
        if (hoursplit.length == 1) {
            st_hour = 0;

            String[] minutesplit = hoursplit[0].split("m");
            if (minutesplit.length == 1) {
                st_minute = 0;

                // Seconds only, e.g. "3s" gives 0 hours, 0 minutes, 3 seconds.
                st_second = Integer.parseInt(minutesplit[0].split("s")[0]);
            }
            if (minutesplit.length == 2) {
                st_minute = Integer.parseInt(minutesplit[0]);

                st_second = Integer.parseInt(minutesplit[1].split("s")[0]);

            }

        }
        // With an hour part, minutes and seconds must both follow, as in "1h2m3s"; "1h3s" throws
        // NumberFormatException on "3s".
        if (hoursplit.length == 2) {
            st_hour = Integer.parseInt(hoursplit[0]);

            String[] minutesplit = hoursplit[1].split("m");
            st_minute = Integer.parseInt(minutesplit[0]);

            st_second = Integer.parseInt(minutesplit[1].split("s")[0]);

        }
        // Example: "1h2m3s" gives 3600 + 120 + 3 = 3723 seconds.
        this.onlineDurationSecond = (st_minute * 60 + st_second + st_hour * 60 * 60);

        // Pads each part to at least two digits; values of 100 or more keep all their digits.
        String[] array = new String[]{
                st_hour < 10 ? "0" + st_hour : st_hour + "",
                st_minute < 10 ? "0" + st_minute : st_minute + "",
                st_second < 10 ? "0" + st_second : st_second + ""};

        return array;
    }

    /**
     * Expects day-first "dd-MM-yyyy HH:mm:ss" text in GMT+3 and returns a calendar in the default
     * zone. On a parse error it prints the trace and returns the current time.
     */
    private Calendar parseDate(String date) {
        SimpleDateFormat s = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        s.setTimeZone(TimeZone.getTimeZone("GMT+3"));
        Calendar calendar=Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getDefault());
        try {
            calendar.setTime(s.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }

    public HashMap<String, Integer> getOpeningDate() {
        return openingDate;
    }

    public void setOpeningDate(HashMap<String, Integer> openingDate) {
        this.openingDate = openingDate;
    }

    public int getOnlineDurationSecond() {
        return onlineDurationSecond;
    }

    public void setOnlineDurationSecond(int onlineDurationSecond) {
        this.onlineDurationSecond = onlineDurationSecond;
    }
}
