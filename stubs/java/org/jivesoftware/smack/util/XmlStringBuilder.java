// Stand-in for the app maker's modified Smack library (not available): builds XML text; values are escaped.
package org.jivesoftware.smack.util;

import org.jivesoftware.smack.packet.XMLElement;

/**
 * Appends straight into one StringBuilder and writes attribute values in single quotes; only the
 * opt methods skip null values, the others pass them on to the escape calls.
 */
public class XmlStringBuilder implements CharSequence {
    private final StringBuilder sb = new StringBuilder();

    public XmlStringBuilder halfOpenElement(String name) { sb.append('<').append(name); return this; }

    public XmlStringBuilder rightAngelBracket() { sb.append('>'); return this; }

    public XmlStringBuilder closeElement(String name) { sb.append("</").append(name).append('>'); return this; }

    public XmlStringBuilder attribute(String name, String value) {
        sb.append(' ').append(name).append("='").append(XMLElement.escapeAttr(value)).append('\'');
        return this;
    }

    public XmlStringBuilder optAttribute(String name, String value) { return value != null ? attribute(name, value) : this; }

    public XmlStringBuilder xmlnsAttribute(String value) { return optAttribute("xmlns", value); }

    public XmlStringBuilder xmllangAttribute(String value) { return optAttribute("xml:lang", value); }

    public XmlStringBuilder element(String name, String content) {
        return halfOpenElement(name).rightAngelBracket().escape(content).closeElement(name);
    }

    public XmlStringBuilder optElement(String name, String content) { return content != null ? element(name, content) : this; }

    public XmlStringBuilder escape(String text) { sb.append(XMLElement.escape(text)); return this; }

    public XmlStringBuilder append(CharSequence cs) { sb.append(cs); return this; }

    public int length() { return sb.length(); }

    public char charAt(int index) { return sb.charAt(index); }

    public CharSequence subSequence(int start, int end) { return sb.subSequence(start, end); }

    @Override
    public String toString() { return sb.toString(); }
}
