// Stand-in for the app maker's modified Smack library (not available): the calls the app makes on its connection.
package org.jivesoftware.smack;

import java.io.IOException;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.sasl.SASLErrorException;

public abstract class AbstractXMPPConnection extends XMPPConnection {
    protected AbstractXMPPConnection(ConnectionConfiguration config) { super(config); }

    /** Opens the socket and the stream; no login. */
    public abstract void connect() throws SmackException, IOException;

    /** SASL PLAIN login, then resource binding. */
    public abstract void login(String username, String password, String resource) throws SASLErrorException, SmackException, IOException;

    public abstract void sendPacket(Packet packet) throws SmackException.NotConnectedException;

    public abstract void disconnect() throws SmackException.NotConnectedException;

    public void clearConnectionListeners() { connectionListeners.clear(); }

    public void clearPacketListeners() { packetListeners.clear(); }

    public void clearPacketInterceptors() { interceptors.clear(); }

    /** No collectors are kept beyond the ones a login waits on, which end with it. */
    public void clearPacketCollectors() { }
}
