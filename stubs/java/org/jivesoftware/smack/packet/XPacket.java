// Stand-in for the app maker's modified Smack library (not available): a stanza built or parsed as a plain
// element tree. A received IQ with a payload becomes an XPacket named after its child element (e.g. "query"),
// carrying that child's attributes plus the IQ's id, from, to and type; an IQ without a payload becomes "iq".
package org.jivesoftware.smack.packet;

import java.io.IOException;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XPacket extends Packet {
    private final String elementName;
    private String body;
    private String text;

    public XPacket(String elementName) { this.elementName = elementName; }

    public String getElementName() { return elementName; }

    /** Raw inner XML: what setBody gave, or for a received element its text and children (text not escaped). */
    public String getBody() {
        if (body != null) return body;
        StringBuilder sb = new StringBuilder(text == null ? "" : text);
        for (Packet p : subPackets) {
            if (!(p instanceof XPacket)) { sb.append(p.toString()); continue; }
            XPacket x = (XPacket) p;
            sb.append('<').append(x.elementName);
            XMLElement.appendAttrs(sb, x.attrs);
            sb.append('>').append(x.getBody()).append("</").append(x.elementName).append('>');
        }
        return sb.toString();
    }

    /** Raw XML written as is inside the element. */
    public void setBody(String body) { this.body = body; }

    /** Reads the element at the parser's START_TAG (up to its END_TAG) into a tree; xmlns kept where it changes. */
    public static XPacket read(XmlPullParser parser, String parentNs) throws XmlPullParserException, IOException {
        String ns = parser.getNamespace();
        XPacket x = new XPacket(parser.getName());
        if (ns != null && !ns.isEmpty() && !ns.equals(parentNs)) x.attrs.put("xmlns", ns);
        for (int i = 0; i < parser.getAttributeCount(); i++) {
            String prefix = parser.getAttributePrefix(i);
            x.attrs.put(prefix == null || prefix.isEmpty() ? parser.getAttributeName(i) : prefix + ":" + parser.getAttributeName(i), parser.getAttributeValue(i));
        }
        StringBuilder text = new StringBuilder();
        for (int ev = parser.next(); ev != XmlPullParser.END_TAG; ev = parser.next()) {
            if (ev == XmlPullParser.START_TAG) x.subPackets.add(read(parser, ns));
            else if (ev == XmlPullParser.TEXT) text.append(parser.getText());
            else if (ev == XmlPullParser.END_DOCUMENT) throw new IOException("stream ended");
        }
        if (x.subPackets.isEmpty() || text.toString().trim().length() > 0) x.text = text.toString();
        return x;
    }

    /** Decoded text of a received element. */
    public String getText() { return text; }

    public void addElement(PacketExtension element) { extensions.add(element); }

    public List<PacketExtension> getSubElements() { return extensions; }

    @Override
    public CharSequence toXML() {
        return stanza(elementName, body != null ? body : XMLElement.escape(text));
    }
}
