// Stand-in for the app maker's modified Smack library (not available): a jabber:iq:roster IQ whose items
// carry the fork's "publictoken" and "phone" attributes.
package org.jivesoftware.smack.packet;

import java.util.ArrayList;
import java.util.List;

public class RosterPacket extends IQ {
    public enum ItemType { none, to, from, both, remove }

    private final List<Item> items = new ArrayList<>();

    public RosterPacket(XPacket query) {
        child = query;
        for (Packet p : query.getSubPackets()) if (p instanceof XPacket && "item".equals(((XPacket) p).getElementName())) items.add(new Item(p));
    }

    public int getRosterItemCount() { return items.size(); }

    public List<Item> getRosterItems() { return items; }

    public static class Item {
        private final Packet el;

        Item(Packet el) { this.el = el; }

        public String getUser() { return el.getAttr("jid"); }

        public String getPublicToken() { return el.getAttr("publictoken"); }

        public String getPhone() { return el.getAttr("phone"); }

        public ItemType getItemType() {
            String s = el.getAttr("subscription");
            for (ItemType t : ItemType.values()) if (t.name().equals(s)) return t;
            return ItemType.none;
        }

        /** True when the item's "notificationstatus" attribute is "true" (the contact request is not to be shown). */
        public boolean getItemNotificationStatus() { return "true".equals(el.getAttr("notificationstatus")); }
    }
}
