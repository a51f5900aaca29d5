// Stand-in for the app maker's modified Smack library (not available): a connection's identity, and its
// connection, packet and interceptor listeners.
package org.jivesoftware.smack;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;

public abstract class XMPPConnection {
    private static final AtomicInteger counter = new AtomicInteger();

    protected final ConnectionConfiguration config;
    protected final List<ConnectionListener> connectionListeners = new CopyOnWriteArrayList<>();
    protected final Map<PacketListener, PacketFilter> packetListeners = new ConcurrentHashMap<>();
    protected final Map<PacketInterceptor, PacketFilter> interceptors = new ConcurrentHashMap<>();
    private final int connectionCounter = counter.getAndIncrement();

    protected XMPPConnection(ConnectionConfiguration config) { this.config = config; }

    public abstract boolean isConnected();

    public abstract boolean isAuthenticated();

    /** Full JID once logged in, else null. */
    public abstract String getUser();

    /** The server's stream id. */
    public abstract String getConnectionID();

    public int getConnectionCounter() { return connectionCounter; }

    /**
     * Gives the configured host at any time; Smack's connection gives the host it actually
     * connected to, and null before connecting.
     */
    public String getHost() { return config.getHost(); }

    public int getPort() { return config.getPort(); }

    public String getServiceName() { return config.getServiceName(); }

    public void addConnectionListener(ConnectionListener listener) { connectionListeners.add(listener); }

    public void addPacketListener(PacketListener listener, PacketFilter filter) { packetListeners.put(listener, filter); }

    public void addPacketInterceptor(PacketInterceptor interceptor, PacketFilter filter) { interceptors.put(interceptor, filter); }

    /** Gives a received stanza to every listener whose filter accepts it. */
    protected void firePacketListeners(Packet packet) {
        for (Map.Entry<PacketListener, PacketFilter> e : packetListeners.entrySet()) {
            if (e.getValue() == null || e.getValue().accept(packet)) e.getKey().processPacket(packet);
        }
    }

    protected void fireInterceptors(Packet packet) {
        for (Map.Entry<PacketInterceptor, PacketFilter> e : interceptors.entrySet()) {
            if (e.getValue() == null || e.getValue().accept(packet)) e.getKey().interceptPacket(packet);
        }
    }
}
