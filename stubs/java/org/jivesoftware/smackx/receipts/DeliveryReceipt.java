// Stand-in for the app maker's modified Smack library (not available): <received xmlns="urn:xmpp:receipts"
// id="..." type="..."/>; the fork's type is "server" when the server, not the recipient, acknowledged.
package org.jivesoftware.smackx.receipts;

import org.jivesoftware.smack.packet.DefaultPacketExtension;

public class DeliveryReceipt extends DefaultPacketExtension {
    public static final String NAMESPACE = "urn:xmpp:receipts";

    public DeliveryReceipt() { super("received", NAMESPACE); }

    public String getId() { return getAttr("id"); }

    public String getType() { return getAttr("type"); }
}
