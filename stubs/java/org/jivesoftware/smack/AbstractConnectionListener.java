// Stand-in for the app maker's modified Smack library (not available): a ConnectionListener that ignores everything.
package org.jivesoftware.smack;

public class AbstractConnectionListener implements ConnectionListener {
    public void connected(XMPPConnection connection) {
    }

    public void authenticated(XMPPConnection connection) {
    }

    public void connectionClosed() {
    }

    public void connectionClosedOnError(Exception e) {
    }

    public void reconnectingIn(int seconds) {
    }

    public void reconnectionSuccessful() {
    }

    public void reconnectionFailed(Exception e) {
    }
}
