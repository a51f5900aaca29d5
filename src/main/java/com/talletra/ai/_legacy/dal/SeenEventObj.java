package com.talletra.ai._legacy.dal;

/**
 * A user seen nearby (event type 1 new, 2 lost, 3 still there) and where I was then.
 */
public class SeenEventObj {
    public String jid;
    public String publictoken;
    public int eventType;
    public float latitude;
    public float longitude;
    public float locationAccuracy;

    public String getJid() {
        return jid;
    }

    public String getPublictoken() {
        return publictoken;
    }

    public int getEventType() {
        return eventType;
    }

    public float getLatitude() {
        return latitude;
    }

    public float getLongitude() {
        return longitude;
    }

    public float getLocationAccuracy() {
        return locationAccuracy;
    }
}
