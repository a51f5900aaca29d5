// Stand-in for the app maker's modified Smack library (not available): a jabber:iq:privacy IQ (lists by name).
package org.jivesoftware.smackx.privacy.packet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XPacket;

public class Privacy extends IQ {
    private final Map<String, List<PrivacyItem>> lists = new LinkedHashMap<>();

    public Privacy(XPacket query) {
        child = query;
        for (Packet list : query.getSubPackets()) {
            if (!"list".equals(((XPacket) list).getElementName())) continue;
            List<PrivacyItem> items = new ArrayList<>();
            for (Packet item : list.getSubPackets()) items.add(new PrivacyItem(item));
            lists.put(list.getAttr("name"), items);
        }
    }

    /** Items of the named list; empty when the reply holds no such list. */
    public List<PrivacyItem> getPrivacyList(String name) {
        List<PrivacyItem> l = lists.get(name);
        return l != null ? l : new ArrayList<>();
    }
}
