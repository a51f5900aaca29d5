// Stand-in for the app maker's modified Smack library (not available): a stanza as a generic XML tree.
package org.jivesoftware.smack.packet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class Packet {
    protected final Map<String, String> attrs = new LinkedHashMap<>();
    protected final List<PacketExtension> extensions = new CopyOnWriteArrayList<>();
    protected final List<Packet> subPackets = new ArrayList<>();
    private XMPPError error;

    public String getAttr(String name) { return attrs.get(name); }
    public Map<String, String> getAttrs() { return attrs; }
    public void addAttr(String name, String value) {
        if (value == null) attrs.remove(name); else attrs.put(name, value);
    }

    /**
     * Without an "id" attribute this gives null; Smack's Packet instead creates a new unique id on
     * the first call and keeps it.
     */
    public String getPacketID() { return attrs.get("id"); }
    public void setPacketID(String id) { addAttr("id", id); }
    public String getFrom() { return attrs.get("from"); }
    public void setFrom(String from) { addAttr("from", from); }
    public String getTo() { return attrs.get("to"); }
    public String getXmlns() { return attrs.get("xmlns"); }

    public XMPPError getError() { return error; }
    public void setError(XMPPError error) { this.error = error; }

    public List<PacketExtension> getExtensions() { return extensions; }
    public void addExtension(PacketExtension ext) { extensions.add(ext); }

    /** First extension in this namespace. */
    public PacketExtension getExtension(String namespace) { return getExtension(null, namespace); }

    public PacketExtension getExtension(String elementName, String namespace) {
        for (PacketExtension e : extensions) {
            if ((elementName == null || elementName.equals(e.getElementName())) && namespace != null && namespace.equals(e.getNamespace())) {
                return e;
            }
        }
        return null;
    }

    public List<Packet> getSubPackets() { return subPackets; }

    public abstract CharSequence toXML();

    /** Writes the element with this packet's attributes, then the given inner XML, extensions and error. */
    protected String stanza(String name, CharSequence inner) {
        StringBuilder sb = new StringBuilder("<").append(name);
        XMLElement.appendAttrs(sb, attrs);
        sb.append('>').append(inner);
        for (PacketExtension e : extensions) sb.append(e.toXML());
        for (Packet p : subPackets) sb.append(p.toString());
        if (error != null) sb.append(error.toXML());
        return sb.append("</").append(name).append('>').toString();
    }

    @Override
    public String toString() { return toXML().toString(); }
}
