// Stand-in for the app maker's modified Smack library (not available): told of text read from the server.
package org.jivesoftware.smack.util;

public interface ReaderListener {
    void read(String str);
}
