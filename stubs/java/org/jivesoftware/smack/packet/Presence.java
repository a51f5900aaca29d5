// Stand-in for the app maker's modified Smack library (not available): a <presence> stanza, with the
// fork's contact-request types "publicjidrequest" and "publicjidresponse".
package org.jivesoftware.smack.packet;

public class Presence extends Packet {
    public enum Type { available, unavailable, subscribe, subscribed, unsubscribe, unsubscribed, error, probe, publicjidrequest, publicjidresponse }

    public Presence(Type type) { setType(type); }

    /** A missing or unknown type attribute reads as available. */
    public Type getType() {
        String t = getAttr("type");
        for (Type type : Type.values()) if (type.name().equals(t)) return type;
        return Type.available;
    }

    public void setType(Type type) { addAttr("type", type == Type.available ? null : type.name()); }

    @Override
    public CharSequence toXML() { return stanza("presence", ""); }
}
