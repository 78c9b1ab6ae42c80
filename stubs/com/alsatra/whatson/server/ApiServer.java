// Stand-in for the app's server: a small HTTP server on this machine (Config.API_URL's port) that
// keeps its state in memory per device id and answers the app's calls from it. Followed numbers,
// their sessions and promotions are put in through its own methods by whoever runs it.
package com.alsatra.whatson.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class ApiServer {
    public static final int PORT = 8765;
    private static final TimeZone SERVER_ZONE = TimeZone.getTimeZone("GMT+3");
    private static final long DAY = 24L * 60 * 60 * 1000;

    private static class Session {
        final Date opening;
        final Date closing;

        Session(Date opening, Date closing) {
            this.opening = opening;
            this.closing = closing;
        }
    }

    private static class Following {
        final String name;
        final String msisdn;
        final Date since;
        final List<Session> sessions = new ArrayList<>();

        Following(String name, String msisdn, Date since) {
            this.name = name;
            this.msisdn = msisdn;
            this.since = since;
        }
    }

    private static class Device {
        boolean registered;
        String pushId;
        String msisdn = "";
        String email = "";
        Date createdAt = new Date();
        boolean subscribed;
        long premiumUntil;
        JSONObject receipt;
        final Set<String> segments = new LinkedHashSet<>();
        final Map<String, Following> following = new LinkedHashMap<>();
    }

    private final Map<String, Device> devices = new HashMap<>();
    private final List<JSONObject> promotions = new ArrayList<>();
    /** Each call as "METHOD /path", in the order received. */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer http;

    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress("localhost", PORT), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    // The runner's own methods

    public synchronized void addFollowing(String deviceId, String name, String msisdn, Date since) {
        device(deviceId).following.put(msisdn, new Following(name, msisdn, since));
    }

    /** closing is null for a session that is still open. */
    public synchronized void addSession(String deviceId, String msisdn, Date opening, Date closing) {
        device(deviceId).following.get(msisdn).sessions.add(new Session(opening, closing));
    }

    public synchronized void addPromotion(String name, String androidUrl, String logoUrl, String actionTag) {
        try {
            promotions.add(new JSONObject().put("name", name).put("android-url", androidUrl)
                    .put("logo-url", logoUrl).put("action-tag", actionTag));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public synchronized void setUser(String deviceId, String msisdn, String email) {
        device(deviceId).msisdn = msisdn;
        device(deviceId).email = email;
    }

    /** The store can't be asked here, so only this call makes a device subscribed. */
    public synchronized void setSubscribed(String deviceId, boolean subscribed) {
        device(deviceId).subscribed = subscribed;
    }

    public synchronized boolean isRegistered(String deviceId) {
        return devices.containsKey(deviceId) && devices.get(deviceId).registered;
    }

    public synchronized String getPushId(String deviceId) {
        return device(deviceId).pushId;
    }

    public synchronized Set<String> getSegments(String deviceId) {
        return new LinkedHashSet<>(device(deviceId).segments);
    }

    private Device device(String deviceId) {
        Device device = devices.get(deviceId);
        if (device == null) {
            device = new Device();
            devices.put(deviceId, device);
        }
        return device;
    }

    // HTTP

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        calls.add(exchange.getRequestMethod() + " " + path);
        JSONObject answer;
        try {
            Map<String, String> params = query(exchange.getRequestURI().getRawQuery());
            JSONObject body = new JSONObject();
            if ("POST".equals(exchange.getRequestMethod())) {
                String text = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                body = text.isEmpty() ? body : new JSONObject(text);
            }
            synchronized (this) {
                answer = answer(path, "POST".equals(exchange.getRequestMethod()) ? body.optString("deviceid", null) : params.get("deviceid"), params, body);
            }
        } catch (JSONException e) {
            answer = new JSONObject(Map.of("status", "error", "code", 10, "message", "bad request"));
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject answer(String path, String deviceId, Map<String, String> params, JSONObject body) throws JSONException {
        if (deviceId == null || deviceId.isEmpty()) {
            return error(20, "device id missing");
        }
        if (path.equals("/new")) {
            if (isRegistered(deviceId)) {
                return error(21, "device already registered");
            }
            device(deviceId).registered = true;
            device(deviceId).createdAt = new Date();
            return ok(null);
        }
        if (!isRegistered(deviceId)) {
            return error(30, "unknown device");
        }
        Device device = devices.get(deviceId);
        switch (path) {
            case "/auth/pushid":
                if (!body.has("pushid")) {
                    return error(31, "push id missing");
                }
                device.pushId = body.getString("pushid");
                return ok(null);
            case "/auth/check-subscription":
                return ok(subscription(device));
            case "/auth/receipt":
                JSONObject receipt = body.optJSONObject("receipt");
                if (receipt == null || receipt.optJSONObject("data") == null || !receipt.has("signature")) {
                    return error(40, "receipt missing");
                }
                device.receipt = receipt;
                return ok(subscription(device));
            case "/auth/push/addsegment":
            case "/auth/push/removesegment":
                if (!body.has("segment")) {
                    return error(32, "segment missing");
                }
                if (path.equals("/auth/push/addsegment")) {
                    device.segments.add(body.getString("segment"));
                } else {
                    device.segments.remove(body.getString("segment"));
                }
                return ok(null);
            case "/auth/following/detail":
                Following following = device.following.get(params.get("msisdn"));
                return following == null ? error(50, "number not followed") : ok(detail(following));
            case "/auth/apply-package/daily":
                device.premiumUntil = Math.max(device.premiumUntil, System.currentTimeMillis()) + DAY;
                return ok(null);
            default:
                return error(404, "no such call");
        }
    }

    private JSONObject subscription(Device device) throws JSONException {
        JSONObject user = new JSONObject().put("msisdn", device.msisdn).put("email", device.email)
                .put("created_at", format("yyyy-MM-dd HH:mm:ss", device.createdAt))
                .put("status", 1).put("pushenable", 1);
        JSONArray following = new JSONArray();
        for (Following f : device.following.values()) {
            following.put(new JSONObject().put("name", f.name).put("msisdn", f.msisdn)
                    .put("created_at", format("yyyy-MM-dd HH:mm:ss", f.since)));
        }
        return new JSONObject().put("user", user)
                .put("subscribed", device.subscribed || device.premiumUntil > System.currentTimeMillis())
                .put("packages", new JSONObject())
                .put("following", following)
                .put("tags", new JSONArray(device.segments))
                .put("promotion", new JSONArray(promotions));
    }

    /** Online time of today, of the last 7 and of the last 30 days, and the sessions, newest first. */
    private JSONObject detail(Following following) throws JSONException {
        long now = System.currentTimeMillis();
        Calendar today = Calendar.getInstance(SERVER_ZONE);
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long[] starts = {today.getTimeInMillis(), now - 7 * DAY, now - 30 * DAY};
        long[] totals = new long[3];
        int[] counts = new int[3];
        List<Session> sessions = new ArrayList<>(following.sessions);
        Collections.sort(sessions, (a, b) -> b.opening.compareTo(a.opening));
        JSONArray list = new JSONArray();
        for (Session s : sessions) {
            long end = s.closing == null ? now : s.closing.getTime();
            for (int i = 0; i < 3; i++) {
                if (end > starts[i]) {
                    totals[i] += end - Math.max(starts[i], s.opening.getTime());
                    counts[i]++;
                }
            }
            long seconds = (end - s.opening.getTime()) / 1000;
            list.put(new JSONObject().put("opening", format("dd-MM-yyyy HH:mm:ss", s.opening))
                    .put("closing", s.closing == null ? "null" : format("dd-MM-yyyy HH:mm:ss", s.closing))
                    .put("duration", (seconds >= 3600 ? seconds / 3600 + "h" : "")
                            + (seconds >= 60 ? seconds / 60 % 60 + "m" : "") + seconds % 60 + "s"));
        }
        return new JSONObject().put("day", total(totals[0])).put("week", total(totals[1])).put("month", total(totals[2]))
                .put("day_count", counts[0]).put("week_count", counts[1]).put("month_count", counts[2])
                .put("sessions", list);
    }

    private static String total(long millis) {
        long s = millis / 1000;
        return String.format("%d:%02d:%02d:%02d", s / 86400, s / 3600 % 24, s / 60 % 60, s % 60);
    }

    private static String format(String pattern, Date date) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(SERVER_ZONE);
        return format.format(date);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                params.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return params;
    }

    private static JSONObject ok(JSONObject data) throws JSONException {
        JSONObject answer = new JSONObject().put("status", "ok");
        return data == null ? answer : answer.put("data", data);
    }

    private static JSONObject error(int code, String message) throws JSONException {
        return new JSONObject().put("status", "error").put("code", code).put("message", message);
    }
}
