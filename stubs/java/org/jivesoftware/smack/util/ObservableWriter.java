// Stand-in for the app maker's modified Smack library (not available): a Writer that reports what it writes.
package org.jivesoftware.smack.util;

import java.io.IOException;
import java.io.Writer;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Writes each chunk to the wrapped writer first, then hands it to every listener as a String.
 */
public class ObservableWriter extends Writer {
    private final Writer out;
    private final List<WriterListener> listeners = new CopyOnWriteArrayList<>();

    public ObservableWriter(Writer out) { this.out = out; }

    @Override
    public void write(char[] buf, int off, int len) throws IOException {
        out.write(buf, off, len);
        for (WriterListener l : listeners) l.write(new String(buf, off, len));
    }

    @Override
    public void flush() throws IOException { out.flush(); }

    @Override
    public void close() throws IOException { out.close(); }

    public void addWriterListener(WriterListener l) { listeners.add(l); }

    public void removeWriterListener(WriterListener l) { listeners.remove(l); }
}
