// Stand-in for the app maker's modified Smack library (not available): chooses the stanzas a listener gets.
package org.jivesoftware.smack.filter;

import org.jivesoftware.smack.packet.Packet;

public interface PacketFilter {
    boolean accept(Packet packet);
}
