// Stand-in for the app maker's modified Smack library (not available): one item of a privacy list.
package org.jivesoftware.smackx.privacy.packet;

import org.jivesoftware.smack.packet.Packet;

public class PrivacyItem {
    private final Packet el;

    public PrivacyItem(Packet el) { this.el = el; }

    public String getValue() { return el.getAttr("value"); }
}
