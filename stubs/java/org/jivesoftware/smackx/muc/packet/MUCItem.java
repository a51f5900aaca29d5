// Stand-in for the app maker's modified Smack library (not available): a MUC <item> (jid, affiliation).
package org.jivesoftware.smackx.muc.packet;

import org.jivesoftware.smack.packet.XMLElement;

public class MUCItem {
    private final XMLElement el;

    public MUCItem(XMLElement el) { this.el = el; }

    public String getJid() { return el.getAttr("jid"); }

    public String getAffiliation() { return el.getAttr("affiliation"); }
}
