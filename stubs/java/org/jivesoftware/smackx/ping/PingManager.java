// Stand-in for the app maker's modified Smack library (not available): the interval, in seconds, at which
// a logged-in connection pings the server (urn:xmpp:ping); 0 or less turns pinging off.
package org.jivesoftware.smackx.ping;

public class PingManager {
    private static int defaultPingInterval = 30 * 60;

    public static void setDefaultPingInterval(int seconds) { defaultPingInterval = seconds; }

    public static int getDefaultPingInterval() { return defaultPingInterval; }
}
