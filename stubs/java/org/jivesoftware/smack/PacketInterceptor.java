// Stand-in for the app maker's modified Smack library (not available): sees (and may change) each outgoing
// stanza its filter accepts, just before it is written.
package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.Packet;

public interface PacketInterceptor {
    void interceptPacket(Packet packet);
}
