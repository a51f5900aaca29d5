// Stand-in for the app maker's modified Smack library (not available): a connection that connects and logs
// in with one call, for an account that already has credentials.
package org.jivesoftware.smack.tcp;

import java.io.IOException;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.sasl.SASLErrorException;

public class FastStartXMPPTCPConnection extends XMPPTCPConnection {
    public FastStartXMPPTCPConnection(ConnectionConfiguration config) { super(config); }

    public void fastStartLogin(String username, String password, String resource) throws SASLErrorException, SmackException, IOException {
        if (!isConnected()) connect();
        login(username, password, resource);
    }
}
