/*
 * Finds the first run of four digits in a message and returns it, or null when there is none.
 */
package com.talletra.ai._legacy.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VerificationUtils {
    public static String extractVerificationCode(String message) {
        // \d{4} also matches inside longer numbers, so "code 123456" yields "1234".
        Pattern pattern = Pattern.compile("(\\d{4})");
        Matcher matcher = pattern.matcher(message);
        if (matcher.find()) {
            return matcher.group(0);
        }
        return null;
    }
}
