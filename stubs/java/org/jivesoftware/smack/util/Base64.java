// Stand-in for the app maker's modified Smack library (not available): Base64 without line breaks.
package org.jivesoftware.smack.util;

public class Base64 {
    public static String encodeBytes(byte[] data) { return java.util.Base64.getEncoder().encodeToString(data); }

    /** Skips line breaks and other characters outside the alphabet. */
    public static byte[] decode(String s) { return java.util.Base64.getMimeDecoder().decode(s); }
}
