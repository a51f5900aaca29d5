// Stand-in for the app maker's modified Smack library (not available): parses a <vCard> XML string.
package org.jivesoftware.smackx.vcardtemp.provider;

import java.io.StringReader;

import org.jivesoftware.smack.packet.XPacket;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class VCardProvider {
    public static VCard createVCardFromXML(String xml) throws Exception {
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XmlPullParser parser = factory.newPullParser();
        parser.setInput(new StringReader(xml));
        while (parser.next() != XmlPullParser.START_TAG) {
        }
        return new VCard(XPacket.read(parser, null));
    }
}
