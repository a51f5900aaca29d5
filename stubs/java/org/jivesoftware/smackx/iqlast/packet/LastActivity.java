// Stand-in for the app maker's modified Smack library (not available): a jabber:iq:last reply (seconds idle).
package org.jivesoftware.smackx.iqlast.packet;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.XPacket;

public class LastActivity extends IQ {
    public long lastActivity = -1;

    public LastActivity(XPacket query) {
        child = query;
        try {
            lastActivity = Long.parseLong(query.getAttr("seconds"));
        } catch (NumberFormatException e) {
            // no or bad "seconds": unknown
        }
    }
}
