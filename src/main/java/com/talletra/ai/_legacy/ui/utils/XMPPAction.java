/*
 * Base for one XMPP request, holding the packet, its ID and the result callback that a subclass's
 * onXMPPReady hands to the binder. setUpPacket must run before getPacket is used, since packet is
 * only assigned there.
 */
package com.talletra.ai._legacy.ui.utils;

import com.talletra.ai._legacy.xmpp.IQPacketCallback;
import com.talletra.ai._legacy.xmpp.XMPPBinder;

import java.util.UUID;

import org.jivesoftware.smack.packet.XPacket;

public abstract class XMPPAction {

    public abstract XPacket createPacket();

    private String packetID;
    private XPacket packet;
    private IQPacketCallback resultCallback;

    public final XPacket getPacket() { return packet; }

    public final String getPacketID() { return packetID; }

    public final IQPacketCallback getResultCallback() {
        return resultCallback;
    }

    public abstract void onXMPPReady(XMPPBinder binder);

    public final void setPacketID(String packetID) { this.packetID = packetID; }

    public final void setResultCallback(IQPacketCallback resultCallback) {
        this.resultCallback = resultCallback;
    }

    public void setUpPacket(){
        // An ID set earlier through setPacketID is kept, otherwise a random UUID is used; it is
        // assigned before createPacket runs, so getPacketID already returns it there.
        if(packetID == null) packetID = UUID.randomUUID().toString();
        packet = createPacket();
    }
}
