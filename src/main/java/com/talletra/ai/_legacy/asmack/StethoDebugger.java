/*
 * Reports the raw XML traffic of a Smack XMPP connection to the Stetho network inspector, so
 * stanzas appear as request and response entries. The constructor wraps the connection's reader
 * and writer in observable streams whose listeners parse each stanza's id attribute. Outgoing
 * stanzas become inspector requests, and incoming stanzas that carry an id become responses
 * matched to them by that id. A static id-to-label map, filled on send, lets a response show the
 * label of its request. When Smack supplies new streams, the same listeners are moved onto fresh
 * wrappers.
 */
package com.talletra.ai._legacy.asmack;

import androidx.annotation.Nullable;

import com.talletra.ai._legacy.utils.ParseHelper;
import com.facebook.stetho.inspector.network.NetworkEventReporter;
import com.facebook.stetho.inspector.network.NetworkEventReporterImpl;

import java.io.Reader;
import java.io.Writer;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jivesoftware.smack.AbstractConnectionListener;
import org.jivesoftware.smack.ConnectionListener;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.debugger.SmackDebugger;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.ObservableReader;
import org.jivesoftware.smack.util.ObservableWriter;
import org.jivesoftware.smack.util.ReaderListener;
import org.jivesoftware.smack.util.WriterListener;

public class StethoDebugger implements SmackDebugger {
    public static final int HOST_HEADER = 0;
    public static final int USER_HEADER = 1;
    public static final int CONNECTION_ID_HEADER = 2;

    /**
     * Static, so one switch governs every instance; the packet listener checks it before
     * formatting a received packet.
     */
    public static boolean printInterpreted;
    /**
     * Obtained once from the Stetho singleton in the constructor; every request and response event
     * goes through it.
     */
    private final NetworkEventReporter mEventReporter;
    /**
     * Shared by all instances: the writer listener stores each sent stanza's id with its url()
     * label, and a response's url() reads it back by the same id.
     */
    private static HashMap<String, String> packetURLs;
    private int requestCounter;
    private int responseCounter;
    private Reader reader;
    private Writer writer;
    private ReaderListener readerListener;
    private WriterListener writerListener;
    private XMPPConnection connection;
    private PacketListener listener;
    private ConnectionListener connListener;

    static {
        StethoDebugger.printInterpreted = false;
        StethoDebugger.packetURLs = new HashMap();
    }

    /**
     * Delegates to reduceData, which returns the input unchanged, so the indent argument has no
     * effect on the result.
     */
    public static String prettyFormat(final String input, final int indent) {
        final String input2 = reduceData(input);
        return input2;
    }

    public static String prettyFormat(final String input) {
        return prettyFormat(input, 2);
    }

    /**
     * createDebug must run last, because it wraps the reader and writer just stored and reads the
     * connection from its listeners.
     */
    public StethoDebugger(final XMPPConnection connection, final Writer writer, final Reader reader) {
        this.mEventReporter = NetworkEventReporterImpl.get();
        this.requestCounter = 0;
        this.responseCounter = 0;
        this.listener = null;
        this.connListener = null;
        this.connection = connection;
        this.writer = writer;
        this.reader = reader;
        this.createDebug();
    }

    /**
     * Replaces the raw streams with observable wrappers and attaches the listeners that report
     * traffic to the inspector. The packet and connection listeners are only built here; Smack
     * fetches the packet listener through getReaderListener, and the connection listener is
     * registered later in userHasLogged.
     */
    private void createDebug() {
        Writer wt = new ObservableWriter(this.writer);
        Reader rd = new ObservableReader(this.reader);
        this.readerListener = message -> {
            new StringBuilder().append("RCV (").append(this.connection.getConnectionCounter()).append("): ").append(message);
            // Received stanzas without an id attribute yield null here and are not reported, since
            // they cannot be matched to a sent request.
            final String serverRequestID = ParseHelper.parseAttributeValueFromXML(message, "id");
            if (serverRequestID != null) {
                final OkHttpInspectorResponse response = new OkHttpInspectorResponse(serverRequestID, message);
                // The three calls follow the inspector's response order: headers first, then the
                // data size, then the end of the read. The message length is passed as both the
                // data length and the encoded length.
                this.mEventReporter.responseHeadersReceived(response);
                this.mEventReporter.dataSent(serverRequestID, message.length(), message.length());
                this.mEventReporter.responseReadFinished(serverRequestID);
            }
        };
        rd.addReaderListener(this.readerListener);
        this.writerListener = message -> {
            new StringBuilder().append("SENT (").append(this.connection.getConnectionCounter()).append("): ").append(message);
            // The id may be null for stanzas without an id, and the map then keys the entry under
            // null, which HashMap allows.
            final String clientRequestID = ParseHelper.parseAttributeValueFromXML(message, "id");
            final OkHttpInspectorRequest request = new OkHttpInspectorRequest(clientRequestID, message, this.connection.getHost(), this.connection.getUser(), this.connection.getConnectionID());
            this.mEventReporter.requestWillBeSent(request);
            // Stored after the request is reported so that a later response with the same id can
            // show this request's label, for example "IQ [urn:xmpp:ping]".
            packetURLs.put(clientRequestID, request.url());
        };
        wt.addWriterListener(this.writerListener);
        // From here on the fields hold the wrappers, which newConnectionReader and
        // newConnectionWriter cast back to the observable types.
        this.reader = rd;
        this.writer = wt;
        this.listener = (PacketListener)new PacketListener() {
            @Override
            public void processPacket(final Packet packet) {
                if (StethoDebugger.printInterpreted) {
                    new StringBuilder().append("RCV PKT (").append(StethoDebugger.this.connection.getConnectionCounter()).append("): ").append(packet.toXML());
                }
            }
        };
        this.connListener = (ConnectionListener)new AbstractConnectionListener() {
            @Override
            public void connectionClosed() {
                new StringBuilder().append("Connection closed (").append(StethoDebugger.this.connection.getConnectionCounter()).append(")");
            }

            @Override
            public void connectionClosedOnError(final Exception e) {
                new StringBuilder().append("Connection closed due to an exception (").append(StethoDebugger.this.connection.getConnectionCounter()).append(")");
            }

            @Override
            public void reconnectingIn(final int seconds) {
                new StringBuilder().append("Connection (").append(StethoDebugger.this.connection.getConnectionCounter()).append(") will reconnect in ").append(seconds);
            }

            @Override
            public void reconnectionFailed(final Exception e) {
                new StringBuilder().append("Reconnection failed due to an exception (").append(StethoDebugger.this.connection.getConnectionCounter()).append(")");
            }

            @Override
            public void reconnectionSuccessful() {
                new StringBuilder().append("Connection reconnected (").append(StethoDebugger.this.connection.getConnectionCounter()).append(")");
            }
        };
    }

    /**
     * Static accessor for a debugger's connection field.
     */
    public static XMPPConnection getConnection(final StethoDebugger stethoDebugger) {
        return stethoDebugger.connection;
    }

    public static String reduceData(final String input) {
        return reduceDataSize(input);
    }

    public static HashMap getPacketURLs() {
        return StethoDebugger.packetURLs;
    }

    /**
     * Returns its input as is, so reduceData and prettyFormat leave stanza text unchanged.
     */
    private static String reduceDataSize(final String input) {
        return input;
    }

    @Override
    public Reader getReader() {
        return this.reader;
    }

    @Override
    public PacketListener getReaderListener() {
        return this.listener;
    }

    @Override
    public Writer getWriter() {
        return this.writer;
    }

    @Override
    public PacketListener getWriterListener() {
        // No listener is given for sent packets; outgoing traffic is reported only through the
        // writer wrapper's listener.
        return null;
    }

    /**
     * Moves the existing reader listener from the current wrapper to a wrapper around the new
     * stream, so the old stream stops reporting and only one stream reports at a time. The cast
     * holds because the constructor has already replaced the reader with an ObservableReader.
     */
    @Override
    public Reader newConnectionReader(final Reader newReader) {
        ((ObservableReader)this.reader).removeReaderListener(this.readerListener);
        final ObservableReader wrapper = new ObservableReader(newReader);
        wrapper.addReaderListener(this.readerListener);
        return this.reader = wrapper;
    }

    /**
     * Same exchange as newConnectionReader but for the writer; the cast relies on createDebug
     * having stored an ObservableWriter.
     */
    @Override
    public Writer newConnectionWriter(final Writer newWriter) {
        ((ObservableWriter)this.writer).removeWriterListener(this.writerListener);
        final ObservableWriter wrapper = new ObservableWriter(newWriter);
        wrapper.addWriterListener(this.writerListener);
        return this.writer = wrapper;
    }

    @Override
    public void userHasLogged(final String user) {
        new StringBuilder().append("User logged (").append(this.connection.getConnectionCounter()).append("): ").append(user).append("@").append(this.connection.getServiceName()).append(":").append(this.connection.getPort());
        // The connection listener is registered only here, after login, so its callbacks cover
        // closes and reconnects that follow a successful login.
        this.connection.addConnectionListener(this.connListener);
    }

    /**
     * Adapts one received stanza to the inspector's response interface, always reporting status
     * 200 "OK" and exposing read time, sizes, the body and a content type as headers.
     */
    public static class OkHttpInspectorResponse implements NetworkEventReporter.InspectorResponse
    {
        private String type;
        private String query;
        private final String mRequestId;
        private String body;
        private Map<String, String> headerMap;
        private List<StethoHeader> headerList;

        public OkHttpInspectorResponse(final String requestId, final String body) {
            this.type = "";
            this.query = "";
            this.mRequestId = requestId;
            this.body = body;
            if (this.body == null) {
                this.body = "";
            }
            this.headerMap = new HashMap<String, String>();
            this.headerList = new ArrayList<StethoHeader>();
            // Headers are added in a fixed order because headerName and headerValue index the
            // list, while firstHeaderValue looks names up in the map.
            this.addHeader("response.readTime", DateFormat.getDateTimeInstance().format(new Date(System.currentTimeMillis())));
            // Computed from the constructor argument rather than the field defaulted to empty
            // above.
            this.addHeader("response.size", String.valueOf(body.length()));
            // Assigns the body first and then parses it, so type and query hold the stanza's type
            // and xmlns attributes, or whatever the parse helper returns when an attribute is
            // absent.
            this.parseBody(this.body = reduceData(this.body));
            this.addHeader("Body", prettyFormat(this.body));
            this.addHeader("Content-Type", "text/plain; charset=UTF-8");
            this.addHeader("Content-Length", String.valueOf(body.length()));
        }

        private void addHeader(final String name, final String value) {
            this.headerList.add(new StethoHeader(name, value));
            this.headerMap.put(name, value);
        }

        private void parseBody(final String body) {
            this.type = ParseHelper.parseAttributeValueFromXML(body, "type");
            this.query = ParseHelper.parseAttributeValueFromXML(body, "xmlns");
        }

        @Override
        public int connectionId() {
            return -1;
        }

        @Override
        public boolean connectionReused() {
            return false;
        }

        @Nullable
        @Override
        public String firstHeaderValue(final String name) {
            return this.headerMap.get(name);
        }

        @Override
        public boolean fromDiskCache() {
            return false;
        }

        public String getBody() {
            return this.body;
        }

        @Override
        public int headerCount() {
            // Counts map entries; the five header names added in the constructor are distinct, so
            // this equals the list length.
            return this.headerMap.size();
        }

        @Override
        public String headerName(final int index) {
            return this.headerList.get(index).getName();
        }

        @Override
        public String headerValue(final int index) {
            return this.headerList.get(index).getValue();
        }

        @Override
        public String reasonPhrase() {
            return "OK";
        }

        @Override
        public String requestId() {
            return this.mRequestId;
        }

        @Override
        public int statusCode() {
            return 200;
        }

        @Override
        public String url() {
            // Looks up the label stored when the request with this id was sent; a response whose
            // id was never sent gets null.
            return (String) StethoDebugger.getPacketURLs().get(this.requestId());
        }
    }

    /**
     * Adapts one sent stanza to the inspector's request interface, taking host, user and
     * connection id as headers and deriving the method and url from the stanza's XML.
     */
    public static class OkHttpInspectorRequest implements NetworkEventReporter.InspectorRequest
    {
        private String type;
        private String query;
        private String host;
        private String user;
        private String connectionID;
        private final String mRequestId;
        private String body;
        private Map<String, String> headerMap;
        private List<StethoHeader> headerList;

        public OkHttpInspectorRequest(final String requestId, final String body, final String host, final String user, final String connectionID) {
            this.type = "";
            this.query = "";
            this.host = "";
            this.user = "";
            this.connectionID = "";
            this.body = body;
            if (this.body == null) {
                this.body = "";
            }
            this.mRequestId = requestId;
            this.host = host;
            this.user = user;
            this.connectionID = connectionID;
            this.headerMap = new HashMap<String, String>();
            this.headerList = new ArrayList<StethoHeader>();
            this.addHeader("host", host);
            this.addHeader("user", user);
            this.addHeader("connectionID", connectionID);
            this.addHeader("request.size", String.valueOf(this.body.length()));
            // Parsing after the headers sets query, which url() turns into the namespace shown in
            // brackets.
            this.parseBody(this.body = reduceData(this.body));
        }

        private void addHeader(final String name, final String value) {
            this.headerList.add(new StethoHeader(name, value));
            this.headerMap.put(name, value);
        }

        private void parseBody(final String body) {
            this.type = ParseHelper.parseAttributeValueFromXML(body, "type");
            this.query = ParseHelper.parseAttributeValueFromXML(body, "xmlns");
        }

        @Override
        public byte[] body() {
            // Encoded with the platform default charset, since getBytes is called without one.
            return prettyFormat(this.body).getBytes();
        }

        @Nullable
        @Override
        public String firstHeaderValue(final String name) {
            return this.headerMap.get(name);
        }

        @Override
        public String friendlyName() {
            return null;
        }

        @Override
        public Integer friendlyNameExtra() {
            return null;
        }

        public String getType() {
            return this.type;
        }

        @Override
        public int headerCount() {
            return this.headerMap.size();
        }

        @Override
        public String headerName(final int index) {
            return this.headerList.get(index).getName();
        }

        @Override
        public String headerValue(final int index) {
            return this.headerList.get(index).getValue();
        }

        @Override
        public String id() {
            return this.mRequestId;
        }

        @Override
        public String method() {
            // The stanza's type attribute stands in for an HTTP method, so an IQ with type "get"
            // is shown with method "get".
            return this.type;
        }

        @Override
        public String url() {
            if (this.body == null || this.body.length() == 0) {
                return "";
            }
            // The element kind is taken from the stanza's opening text, so anything that does not
            // begin with one of the three tags is labelled "UNKNOWN".
            String type = this.body.startsWith("<iq") ? "IQ" : (this.body.startsWith("<presence") ? "PRESENCE" : (this.body.startsWith("<message") ? "MESSAGE" : "UNKNOWN"));
            String ns = this.query;
            if (ns != null) {
                // When the namespace contains the jabber.org prefix, its first 18 characters, the
                // length of that prefix, are dropped. For example, the prefix followed by
                // "protocol/disco#info" becomes "protocol/disco#info" here.
                if (ns.contains("http://jabber.org/")) {
                    ns = ns.substring(18);
                }
                // Slashes become colons, so "protocol/disco#info" ends as "protocol:disco#info"
                // and the label reads "IQ [protocol:disco#info]".
                if (ns.contains("/")) {
                    ns = ns.replaceAll("/", ":");
                }
            }
            // A null namespace is concatenated as the text "null", giving labels such as "MESSAGE
            // [null]".
            return type + " [" + ns + "]";
        }
    }

    /**
     * Holds one name and value pair; both inspector adapters keep these in insertion order for
     * indexed header access.
     */
    public static class StethoHeader
    {
        private String name;
        private String value;

        public StethoHeader(final String name, final String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return this.name;
        }

        public String getValue() {
            return this.value;
        }
    }
}
