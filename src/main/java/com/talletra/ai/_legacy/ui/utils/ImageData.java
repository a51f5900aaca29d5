package com.talletra.ai._legacy.ui.utils;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.util.Base64;

/**
 * Carries raw bytes as Base64 text. The element name and namespace are empty, not ELEMENT.
 */
public class ImageData implements PacketExtension {
    public static final String ELEMENT = "imagedata";
    private byte[] data;

    public ImageData(byte[] data){
        this.data = data;
    }

    /**
     * Returns the XML element name of the extension sub-packet root element.
     *
     * @return always ""
     */
    public String getElementName() {
        return "";
    }

    /**
     * Retrieves the namespace of the extension sub-packet.
     * Always returns ""
     *
     * @return always ""
     */
    public String getNamespace() {
        return "";
    }

    /**
     * Returns the XML representation of the PacketExtension.
     *
     * @return the packet extension as XML.
     */
    public CharSequence toXML() {
        // Newlines are stripped so the payload stays on one line. For example, bytes 1, 2, 3 give
        // "faceswap<imagedata>AQID</imagedata>".
        return "faceswap<" + ELEMENT + ">" + Base64.encodeBytes(data).replaceAll("\n", "") + "</" + ELEMENT + ">";
    }
}
