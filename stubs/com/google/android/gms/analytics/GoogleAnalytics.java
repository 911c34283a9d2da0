/*
 * Stand-in for the analytics library, which no registry serves whole: newTracker gives a Tracker
 * that logs its hits on the device instead of posting them to a server.
 */
package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

public class GoogleAnalytics {

    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static GoogleAnalytics getInstance(Context context) {
        return new GoogleAnalytics(context.getApplicationContext());
    }

    /**
     * Reads ga_trackingId from the tracker configuration (an xml resource).
     */
    public Tracker newTracker(int configResId) {
        String trackingId = null;
        try (XmlResourceParser parser = context.getResources().getXml(configResId)) {
            boolean inTrackingId = false;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    inTrackingId = "ga_trackingId".equals(parser.getAttributeValue(null, "name"));
                } else if (event == XmlPullParser.TEXT && inTrackingId) {
                    trackingId = parser.getText().trim();
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("bad tracker configuration", e);
        }
        return new Tracker(trackingId);
    }
}
