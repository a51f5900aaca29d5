// Stand-in for the app maker's modified Smack library (not available): the muc#user <x> of a room presence
// (first <item>; of several <status code="..."/>, the last, as Smack's MUCUserProvider sets each in turn:
// a new room's 110 then 201 reads as 201).
package org.jivesoftware.smackx.muc.packet;

import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.XMLElement;

public class MUCUser extends DefaultPacketExtension {
    public MUCUser() { super("x", "http://jabber.org/protocol/muc#user"); }

    public MUCItem getItem() {
        XMLElement e = child("item");
        return e == null ? null : new MUCItem(e);
    }

    public Status getStatus() {
        XMLElement last = null;
        for (PacketExtension e : getExtensions()) if ("status".equals(e.getElementName())) last = (XMLElement) e;
        return last == null ? null : new Status(last.getAttr("code"));
    }

    private XMLElement child(String name) {
        for (PacketExtension e : getExtensions()) if (name.equals(e.getElementName())) return (XMLElement) e;
        return null;
    }

    public static class Status {
        private final String code;

        Status(String code) { this.code = code; }

        public String getCode() { return code; }
    }
}
