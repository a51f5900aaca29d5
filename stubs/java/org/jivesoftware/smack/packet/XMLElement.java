// Stand-in for the app maker's modified Smack library (not available): a plain element with attributes,
// an escaped text body, child elements and child packets.
package org.jivesoftware.smack.packet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class XMLElement implements PacketExtension {
    private final String elementName;
    private final Map<String, String> attrs = new LinkedHashMap<>();
    private String body;
    private final List<PacketExtension> subElements = new ArrayList<>();
    private final List<Packet> subPackets = new ArrayList<>();

    public XMLElement(String elementName) { this.elementName = elementName; }

    public XMLElement(String elementName, Map<String, String> attrs) {
        this(elementName);
        if (attrs != null) this.attrs.putAll(attrs);
    }

    public String getElementName() { return elementName; }
    public String getNamespace() { return attrs.get("xmlns"); }
    public Map<String, String> getAttrs() { return attrs; }
    public String getAttr(String name) { return attrs.get(name); }
    public void addAttr(String name, String value) { attrs.put(name, value); }
    public String getBody() { return body; }
    public void setBody(String body) { this.body = body; }
    public List<PacketExtension> getSubElements() { return subElements; }
    public List<Packet> getSubPackets() { return subPackets; }
    public void addElement(PacketExtension element) { subElements.add(element); }
    public void addPacket(Packet packet) { subPackets.add(packet); }

    public CharSequence toXML() {
        StringBuilder sb = new StringBuilder("<").append(elementName);
        appendAttrs(sb, attrs);
        if (body == null && subElements.isEmpty() && subPackets.isEmpty()) return sb.append("/>").toString();
        sb.append('>').append(escape(body));
        for (PacketExtension e : subElements) sb.append(e.toXML());
        for (Packet p : subPackets) sb.append(p.toString());
        return sb.append("</").append(elementName).append('>').toString();
    }

    static void appendAttrs(StringBuilder sb, Map<String, String> attrs) {
        for (Map.Entry<String, String> a : attrs.entrySet()) {
            if (a.getValue() != null) sb.append(' ').append(a.getKey()).append("='").append(escapeAttr(a.getValue())).append('\'');
        }
    }

    public static String escape(String text) {
        if (text == null) return "";
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    public static String escapeAttr(String value) { return escape(value).replace("'", "&apos;").replace("\"", "&quot;"); }
}
