// Stand-in for the app maker's modified Smack library (not available): a debugger wraps a connection's
// reader and writer to watch its traffic.
package org.jivesoftware.smack.debugger;

import java.io.Reader;
import java.io.Writer;

import org.jivesoftware.smack.PacketListener;

public interface SmackDebugger {
    void userHasLogged(String user);

    Reader getReader();

    Writer getWriter();

    Reader newConnectionReader(Reader reader);

    Writer newConnectionWriter(Writer writer);

    PacketListener getReaderListener();

    PacketListener getWriterListener();
}
