/*
 * Base for actions that send a ready-made packet. Once a binder is available, the packet, its ID
 * and its result callback are passed to sendStandardPacket.
 */
package com.talletra.ai._legacy.ui.utils;

import com.talletra.ai._legacy.statemanager.ChatViewStateManager;
import com.talletra.ai._legacy.xmpp.XMPPBinder;

abstract public class StandardXMPPAction extends XMPPAction {

    public StandardXMPPAction() {
    }

    @Override
    public void onXMPPReady(XMPPBinder xmppBinder) {
        // Send the packet!
        xmppBinder.sendStandardPacket(getPacket(),
                getPacketID(),
                getResultCallback());
    }


    private ChatViewStateManager chatViewStateManager;


}
