// Stand-in for the app maker's modified Smack library (not available): an <iq> stanza; subclasses read the payload.
package org.jivesoftware.smack.packet;

public abstract class IQ extends Packet {
    public enum Type { get, set, result, error }

    /** The payload element as received, written back by toXML. */
    protected XPacket child;

    public Type getType() {
        String t = getAttr("type");
        for (Type type : Type.values()) if (type.name().equals(t)) return type;
        return Type.get;
    }

    public CharSequence getChildElementXML() { return child != null ? child.toXML() : ""; }

    @Override
    public CharSequence toXML() { return stanza("iq", getChildElementXML()); }
}
