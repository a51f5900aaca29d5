// Stand-in for the app maker's modified Smack library (not available): the server refused the login.
package org.jivesoftware.smack.sasl;

public class SASLErrorException extends Exception {
    private final SASLFailure failure;

    public SASLErrorException(String condition) {
        super("SASL failure: " + condition);
        failure = new SASLFailure(condition);
    }

    public SASLFailure getSASLFailure() { return failure; }

    public static class SASLFailure {
        private final String condition;

        SASLFailure(String condition) { this.condition = condition; }

        /** The failure condition, e.g. "not-authorized". */
        public String getSASLErrorString() { return condition; }
    }
}
