/*
 * Stand-in for the analytics library's tracker: it keeps its own fields and logs each hit it is
 * sent (tag GAv4) instead of posting it to a server.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class Tracker {

    private final Map<String, String> fields = new TreeMap<>();

    Tracker(String trackingId) {
        fields.put("&tid", trackingId);
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        fields.put("&ate", enabled ? "1" : "0");
    }

    public void setAppVersion(String version) {
        fields.put("&av", version);
    }

    public void setScreenName(String screenName) {
        fields.put("&cd", screenName);
    }

    public void send(Map<String, String> hit) {
        Map<String, String> all = new TreeMap<>(fields);
        all.putAll(hit);
        Log.i("GAv4", "hit " + all);
    }
}
