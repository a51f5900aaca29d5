/*
 * Static helpers that keep no state of their own, apart from the shared PhoneNumberUtil instance.
 * They cover file reads and copies, connectivity and dialog handling, ripple backgrounds and
 * colours, repair of escaped text, phone-number and JID strings built with libphonenumber, and
 * relative date text for lists.
 */
package com.talletra.ai._legacy.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.talletra.ai.R;
import com.talletra.ai._legacy.dal.MyInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class AndroidUtil {
    /**
     * Shared libphonenumber instance, which formatPhoneNumber also uses; getInstance returns the
     * library's singleton.
     */
    public static final PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();

    public static File getCacheDir(Context context) {
        return context.getCacheDir();
    }

    public static void copyFile(File src, File dst) throws IOException {
        // Creates missing parent folders of the target first; the mkdirs result is ignored, so a
        // failure shows up as an IOException when the output stream opens.
        File parent = dst.getParentFile();
        if (parent != null) parent.mkdirs();
        // try-with-resources closes both streams even when the copy throws, and the exception then
        // reaches the caller.
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            ImageUtils.copyStream(in, out);
        }
    }

    /** The whole file, or null when it can't be read. */
    public static byte[] loadData(File file) {
        try (InputStream in = new FileInputStream(file)) {
            // Sized from the file length when the file is opened; if the stream ends early, the
            // loop stops, the remaining bytes stay zero and the full-length array is still
            // returned.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                // read may return fewer bytes than asked for, so the loop continues until the
                // array is full or the stream reports its end with -1.
                int n = in.read(data, read, data.length - read);
                if (n < 0) break;
                read += n;
            }
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void showErrorMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isConnectedToInternet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when there is no connectivity service, no capabilities for the active
        // network, or no internet capability; whether the network is validated is not checked.
        NetworkCapabilities caps = cm == null ? null : cm.getNetworkCapabilities(cm.getActiveNetwork());
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public static void dismiss(Dialog dialog) {
        try {
            // Null dialogs and dialogs that are already hidden are ignored.
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
        } catch (IllegalArgumentException e) {
            // The window was already detached from its activity.
            e.printStackTrace();
        }
    }

    /** Enabled look of a main action button. */
    public static void initBlackPressedButton(Context context, View button) {
        setRippleBackground(context, button, R.drawable.common_black_big_normal, R.color.dark_ripple);
    }

    /** Disabled look of a main action button. */
    public static void initGreyPressedButton(Context context, View button) {
        setRippleBackground(context, button, R.drawable.common_light_gray_button, R.color.light_ripple);
    }

    private static void setRippleBackground(Context context, View view, int drawableId, int rippleColorId) {
        // The drawable is the ripple's content and no mask is given, so the ripple in the given
        // colour plays over the button's own background shape.
        view.setBackground(new RippleDrawable(ColorStateList.valueOf(context.getColor(rippleColorId)),
                context.getDrawable(drawableId), null));
    }

    /** A row background that ripples when pressed. */
    public static Drawable generateClickableDrawable(Context context) {
        // With no content and a white ColorDrawable as the mask, the mask only bounds the ripple
        // and is not drawn, so the row has no fill of its own until it is pressed.
        return new RippleDrawable(ColorStateList.valueOf(context.getColor(R.color.dark_ripple)), null,
                new ColorDrawable(Color.WHITE));
    }

    /** Tints a check box or radio button with a "#rrggbb" colour; without one it keeps the theme's tint. */
    public static void applyColorForView(CompoundButton view, String color) {
        if (color != null) {
            // Color.parseColor throws IllegalArgumentException for text it can't parse, for
            // example a colour without its leading '#'.
            view.setButtonTintList(ColorStateList.valueOf(Color.parseColor(color)));
        }
    }

    /** The status bar colour for a bar of the given colour: the same hue, 20% darker. */
    public static int calcStatusBarColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // Scales only the value (brightness) component: red 0xFFFF0000 has value 1.0, which
        // becomes 0.8 and gives 0xFFCC0000, with the alpha kept.
        hsv[2] *= 0.8f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /** Push texts may carry escaped line breaks ("\n" as two characters). */
    public static String removeIncorrectNewLineSymbols(String text) {
        return text == null ? null : text.replace("\\n", "\n");
    }

    public static String fixIncorrectDoubleQuotes(String text) {
        // Replaces a backslash followed by a double quote with the quote alone, so say \"hi\"
        // becomes say "hi".
        return text == null ? null : text.replace("\\\"", "\"");
    }

    public static boolean isInteger(String text) {
        // Null, empty or non-numeric text and values outside the int range, such as "3000000000",
        // all give false; a leading + or - sign is accepted.
        try {
            Integer.parseInt(text);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /**
     * An address-book number in the form used for contact matching, "+<country code>.<number>"
     * (e.g. "+1.5551234567"), read in the device's region; null if it can't be parsed.
     */
    public static String formatPhoneNumber(String phoneNumber) {
        try {
            // The default locale's country supplies the region for numbers without a leading +;
            // numbers that start with + are read by their own country code.
            Phonenumber.PhoneNumber number = phoneNumberUtil.parse(phoneNumber, Locale.getDefault().getCountry());
            return "+" + number.getCountryCode() + "." + number.getNationalNumber();
        } catch (Exception e) {
            return null;
        }
    }

    /** The JID of the account registered with a number given as "+<country code>.<number>", or null. */
    public static String getJidFromPhoneNumber(String formattedPhoneNumber) {
        int dot = formattedPhoneNumber == null ? -1 : formattedPhoneNumber.indexOf('.');
        // Returns null when there is no dot or the dot is at index 0; "+1.5551234567" splits at
        // index 2 into "+1" and "5551234567".
        if (dot <= 0) return null;
        return MyInfo.generateJIDUsername(formattedPhoneNumber.substring(0, dot), formattedPhoneNumber.substring(dot + 1))
                + "@" + MyInfo.getXmppHost();
    }

    public static boolean usesAmPm(Locale locale) {
        DateFormat format = DateFormat.getTimeInstance(DateFormat.SHORT, locale);
        // Looks for the am/pm pattern letter 'a' in the locale's short time pattern; a format that
        // isn't a SimpleDateFormat counts as 24-hour.
        return format instanceof SimpleDateFormat && ((SimpleDateFormat) format).toPattern().contains("a");
    }

    public static SimpleDateFormat ISO8601SimpleDateFormatWithoutTimeZoneAndWithMilliSeconds() {
        // Builds a new instance on each call, since one SimpleDateFormat shared between threads is
        // not thread-safe; the output is in UTC and carries no zone suffix.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    public static String prettyTimeFormat(Date date) {
        return prettyTimeFormat(date.getTime());
    }

    /** The time for today, the weekday within a week, otherwise the date. */
    public static String prettyTimeFormat(long timestamp) {
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timestamp);
        Calendar now = Calendar.getInstance();
        String pattern;
        // Same day means the same year and day-of-year in the default time zone, not "within 24
        // hours": 23:50 yesterday, seen at 00:10 today, takes the next branch.
        if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
            pattern = usesAmPm(Locale.getDefault()) ? "h:mm a" : "HH:mm";
        } else if (now.getTimeInMillis() - timestamp < 6 * DateUtils.DAY_IN_MILLIS) {
            pattern = "EEE";
        } else {
            pattern = "MMM d";
        }
        // Weekday and month names follow the default locale.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timestamp));
    }

    /** For example "5 minutes ago". */
    public static String prettyTimeFormatForBumpedInto(long timestamp) {
        // MINUTE_IN_MILLIS sets the smallest unit, so the text counts whole minutes or larger
        // units such as hours and days.
        return DateUtils.getRelativeTimeSpanString(timestamp, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
