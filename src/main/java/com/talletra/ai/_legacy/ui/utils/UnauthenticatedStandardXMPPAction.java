/*
 * Once XMPP is ready, sends the prepared packet, its ID and result callback without
 * authentication.
 */
package com.talletra.ai._legacy.ui.utils;

import com.talletra.ai._legacy.xmpp.XMPPBinder;

public abstract class UnauthenticatedStandardXMPPAction extends StandardXMPPAction {

    @Override
    public void onXMPPReady(XMPPBinder binder) {
        binder.sendUnauthenticatedPacket(getPacket(), getPacketID(), getResultCallback());
    }
}
