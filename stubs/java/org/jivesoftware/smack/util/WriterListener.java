// Stand-in for the app maker's modified Smack library (not available): told of text written to the server.
package org.jivesoftware.smack.util;

public interface WriterListener {
    void write(String str);
}
