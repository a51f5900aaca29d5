// Stand-in for the app maker's modified Smack library (not available): XEP-0082 date parsing.
package org.jxmpp.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class XmppDateTime {
    /** Parses "2024-01-02T03:04:05Z", with optional fraction and Z or +hh:mm offset. */
    public static Date parseXEP0082Date(String s) throws ParseException {
        if (s == null) throw new ParseException("no date", 0);
        String t = s.replaceFirst("\\.\\d+", "").replaceFirst("Z$", "+0000").replaceFirst("([+-]\\d\\d):(\\d\\d)$", "$1$2");
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.parse(t);
    }
}
