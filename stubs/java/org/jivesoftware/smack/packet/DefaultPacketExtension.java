// Stand-in for the app maker's modified Smack library (not available): a received child element
// (text, attributes, child elements, and child packets such as a vCard).
package org.jivesoftware.smack.packet;

import java.util.List;

public class DefaultPacketExtension extends XMLElement {
    public DefaultPacketExtension(String elementName, String namespace) {
        super(elementName);
        if (namespace != null) addAttr("xmlns", namespace);
    }

    public String getCData() { return getBody(); }

    public void setData(String data) { setBody(data); }

    public List<PacketExtension> getExtensions() { return getSubElements(); }
}
