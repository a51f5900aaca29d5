// Stand-in for the app maker's modified Smack library (not available): told of each received stanza its filter accepts.
package org.jivesoftware.smack;

import org.jivesoftware.smack.packet.Packet;

public interface PacketListener {
    void processPacket(Packet packet);
}
