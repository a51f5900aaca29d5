// Stand-in for the app maker's modified Smack library (not available): the jabber:iq:private reply type.
package org.jivesoftware.smackx.iqprivate;

import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.packet.XPacket;

public class PrivateDataManager {
    /** A jabber:iq:private result; getPrivateData() is the stored element. */
    public static class PrivateDataResult extends IQ {
        private final PacketExtension privateData;

        public PrivateDataResult(XPacket query, PacketExtension privateData) {
            child = query;
            this.privateData = privateData != null ? privateData : new DefaultPacketExtension("query", "jabber:iq:private");
        }

        public PacketExtension getPrivateData() { return privateData; }
    }
}
