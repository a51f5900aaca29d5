// Stand-in for the app maker's modified Smack library (not available): <nick xmlns="http://jabber.org/protocol/nick">.
package org.jivesoftware.smackx.nick.packet;

import org.jivesoftware.smack.packet.DefaultPacketExtension;

public class Nick extends DefaultPacketExtension {
    public static final String NAMESPACE = "http://jabber.org/protocol/nick";

    public Nick() { super("nick", NAMESPACE); }

    public String getName() { return getCData(); }
}
