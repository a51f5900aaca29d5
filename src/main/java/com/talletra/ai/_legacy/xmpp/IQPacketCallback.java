/*
 * Base class for handlers that wait for an IQ reply; processResponse sorts each response into a
 * result or an error handler.
 */
package com.talletra.ai._legacy.xmpp;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Packet;

public abstract class IQPacketCallback {
    public abstract void onReceiveResultResponse(Packet response);

    /**
     * A packet with an error set, or an IQ of type error, goes to onReceiveErrorResponse, which
     * does nothing unless overridden. Any other response goes to onReceiveResultResponse.
     */
    public final void processResponse(Packet response) {
        if (response.getError() != null) {
            onReceiveErrorResponse(response);
        } else {
            if (response instanceof IQ) {
                if (((IQ) response).getType() == IQ.Type.error) {
                    onReceiveErrorResponse(response);
                    return;
                }
            }
            onReceiveResultResponse(response);
        }
    }

    public void onReceiveErrorResponse(Packet response) {
    }
}
