// Stand-in for the app maker's modified Smack library (not available): a child element of a stanza.
package org.jivesoftware.smack.packet;

public interface PacketExtension {
    String getElementName();

    String getNamespace();

    CharSequence toXML();
}
