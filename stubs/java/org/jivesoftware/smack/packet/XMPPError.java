// Stand-in for the app maker's modified Smack library (not available): a stanza error (condition, type, text).
package org.jivesoftware.smack.packet;

public class XMPPError {
    private final String condition;
    private final String type;
    private final String message;

    /**
     * Every condition gets type cancel here; Smack takes the type from the condition, so
     * bad-request gives modify, though both conditions below are cancel there too.
     */
    public XMPPError(Condition condition) { this(condition.toString(), "cancel", null); }

    public XMPPError(String condition, String type, String message) {
        this.condition = condition;
        this.type = type;
        this.message = message;
    }

    public String getCondition() { return condition; }

    public String getMessage() { return message; }

    public CharSequence toXML() {
        StringBuilder sb = new StringBuilder("<error type='").append(type == null ? "cancel" : type).append("'><")
                .append(condition).append(" xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'/>");
        if (message != null) sb.append("<text xmlns='urn:ietf:params:xml:ns:xmpp-stanzas'>").append(XMLElement.escape(message)).append("</text>");
        return sb.append("</error>").toString();
    }

    @Override
    public String toString() { return condition + (message != null ? ": " + message : ""); }

    /** Error condition; toString() gives its element name, e.g. "item-not-found". */
    public static class Condition {
        public static final Condition item_not_found = new Condition("item-not-found");
        public static final Condition conflict = new Condition("conflict");
        private final String value;

        public Condition(String value) { this.value = value; }

        @Override
        public String toString() { return value; }
    }
}
