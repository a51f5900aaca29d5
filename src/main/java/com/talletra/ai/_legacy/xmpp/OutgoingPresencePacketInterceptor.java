package com.talletra.ai._legacy.xmpp;

import com.talletra.ai._legacy.dal.MyInfo;

import org.jivesoftware.smack.PacketInterceptor;
import org.jivesoftware.smack.packet.Packet;

/**
 * Marks each outgoing availability presence (no type, not to a room) with appstatus "active"
 * while a screen of the app is in the foreground, else "inactive"; contacts read it to show the
 * user as present.
 */
public class OutgoingPresencePacketInterceptor implements PacketInterceptor {

    public OutgoingPresencePacketInterceptor(XMPPBinder binder) {
    }

    @Override
    public void interceptPacket(Packet packet) {
        if (packet.getAttr("type") != null || ProximityXMPPService.isGroupJID(packet.getTo())) {
            return;
        }
        packet.addAttr("appstatus", MyInfo.isInForeground() ? "active" : "inactive");
    }
}
