// Stand-in for the app maker's modified Smack library (not available): <delay xmlns="urn:xmpp:delay" stamp="..."/>.
package org.jivesoftware.smackx.delay.packet;

import java.util.Date;

import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jxmpp.util.XmppDateTime;

public class DelayInformation extends DefaultPacketExtension {
    public static final String NAMESPACE = "urn:xmpp:delay";

    public DelayInformation() { super("delay", NAMESPACE); }

    /** The stamp, or null when it is missing or unreadable. */
    public Date getStamp() {
        try {
            return XmppDateTime.parseXEP0082Date(getAttr("stamp"));
        } catch (Exception e) {
            return null;
        }
    }
}
