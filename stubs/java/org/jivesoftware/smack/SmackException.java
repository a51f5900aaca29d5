// Stand-in for the app maker's modified Smack library (not available): a failed connection step.
package org.jivesoftware.smack;

public class SmackException extends Exception {
    public SmackException(String message) { super(message); }

    public SmackException(Throwable cause) { super(cause); }

    public static class NotConnectedException extends SmackException {
        public NotConnectedException() { super("not connected"); }
    }
}
