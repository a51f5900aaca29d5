// Stand-in for the app maker's modified Smack library (not available): a Reader that reports what it reads.
package org.jivesoftware.smack.util;

import java.io.IOException;
import java.io.Reader;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Only read(char[], int, int) and close() reach the wrapped reader here; ready() and mark() keep
 * Reader's defaults, while Smack's class forwards them.
 */
public class ObservableReader extends Reader {
    private final Reader in;
    private final List<ReaderListener> listeners = new CopyOnWriteArrayList<>();

    public ObservableReader(Reader in) { this.in = in; }

    @Override
    public int read(char[] buf, int off, int len) throws IOException {
        int n = in.read(buf, off, len);
        if (n > 0) for (ReaderListener l : listeners) l.read(new String(buf, off, n));
        return n;
    }

    @Override
    public void close() throws IOException { in.close(); }

    public void addReaderListener(ReaderListener l) { listeners.add(l); }

    public void removeReaderListener(ReaderListener l) { listeners.remove(l); }
}
