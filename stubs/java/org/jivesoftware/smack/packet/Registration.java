// Stand-in for the app maker's modified Smack library (not available): a jabber:iq:register IQ; its fields
// (username, password, verificationcode, ...) are read as a name -> text map.
package org.jivesoftware.smack.packet;

import java.util.LinkedHashMap;
import java.util.Map;

public class Registration extends IQ {
    private final Map<String, String> attributes = new LinkedHashMap<>();

    public Registration(XPacket query) {
        child = query;
        for (Packet p : query.getSubPackets()) {
            if (p instanceof XPacket) attributes.put(((XPacket) p).getElementName(), ((XPacket) p).getBody());
        }
    }

    public Map<String, String> getAttributes() { return attributes; }
}
