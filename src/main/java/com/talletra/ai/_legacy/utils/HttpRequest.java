package com.talletra.ai._legacy.utils;

/**
 * HTTP helpers; holds the Base64 codec used for media sent inside XMPP stanzas.
 */
public class HttpRequest {
    public static class Base64 {
        /** Standard Base64 on one line, without line breaks. */
        public static String encodeBytes(byte[] data) {
            return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
        }
    }
}
