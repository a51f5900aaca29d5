// Stand-in for the app maker's modified Smack library (not available): a muc#admin IQ listing room members.
package org.jivesoftware.smackx.muc.packet;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMLElement;
import org.jivesoftware.smack.packet.XPacket;

public class MUCAdmin extends IQ {
    private final List<MUCItem> items = new ArrayList<>();

    public MUCAdmin(XPacket query) {
        child = query;
        for (Packet p : query.getSubPackets()) {
            if ("item".equals(((XPacket) p).getElementName())) items.add(new MUCItem(new XMLElement("item", p.getAttrs())));
        }
    }

    public List<MUCItem> getItems() { return items; }
}
