package com.talletra.ai._legacy.ui.utils;

import org.jivesoftware.smack.packet.XPacket;

/**
 * This class is used to send custom XMPP actions
 */
public abstract class CustomXMPPAction extends XMPPAction {
    /**
     * Custom actions never build a standard packet.
     */
    @Override
    public XPacket createPacket() {
        return null;
    }
}
