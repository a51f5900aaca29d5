// Stand-in for the app maker's modified Smack library (not available): where and how to connect.
// With SecurityMode.enabled, STARTTLS is used only when the server offers it, layered with the
// given SSLSocketFactory and checked with the given HostnameVerifier.
package org.jivesoftware.smack;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;

public class ConnectionConfiguration {
    public enum SecurityMode { required, enabled, disabled }

    private final String host;
    private final int port;
    private final String serviceName;
    private SecurityMode securityMode = SecurityMode.enabled;
    private SocketFactory socketFactory;
    private HostnameVerifier hostnameVerifier;
    private boolean legacySessionDisabled;
    private boolean sendPresence = true;

    public ConnectionConfiguration(String host, int port, String serviceName) {
        this.host = host;
        this.port = port;
        this.serviceName = serviceName;
    }

    public String getHost() { return host; }
    public int getPort() { return port; }
    public String getServiceName() { return serviceName; }
    public SecurityMode getSecurityMode() { return securityMode; }
    public void setSecurityMode(SecurityMode securityMode) { this.securityMode = securityMode; }
    public SocketFactory getSocketFactory() { return socketFactory; }
    public void setSocketFactory(SocketFactory socketFactory) { this.socketFactory = socketFactory; }
    public HostnameVerifier getHostnameVerifier() { return hostnameVerifier; }
    public void setHostnameVerifier(HostnameVerifier hostnameVerifier) { this.hostnameVerifier = hostnameVerifier; }
    /** Stream compression is not done by this stand-in. */
    public void setCompressionEnabled(boolean compressionEnabled) { }
    /** No debugger is attached by this stand-in. */
    public void setDebuggerEnabled(boolean debuggerEnabled) { }
    public boolean isLegacySessionDisabled() { return legacySessionDisabled; }
    public void setLegacySessionDisabled(boolean legacySessionDisabled) { this.legacySessionDisabled = legacySessionDisabled; }
    /** Reconnecting is left to the app, which reconnects on connectionClosedOnError. */
    public void setReconnectionAllowed(boolean reconnectionAllowed) { }
    public boolean isSendPresence() { return sendPresence; }
    public void setSendPresence(boolean sendPresence) { this.sendPresence = sendPresence; }
}
