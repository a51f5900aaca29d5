package com.talletra.ai._legacy.dal;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.ImageView;

import com.talletra.ai._legacy.utils.ImageUtils;

/**
 * The fields every contact row has: a phone-book entry (SimplePhoneContactObj) or a stored
 * contact/chat (ContactObj). Names fall back from the address-book name to the username and the
 * phone number.
 */
public class SimpleContactObj {

    /**
     * Background colours of the letter placeholders, picked by the contact's key.
     */
    private static final int[] PLACEHOLDER_COLORS = {0xFF5C6BC0, 0xFF26A69A, 0xFFEF5350, 0xFFAB47BC, 0xFFFFA726, 0xFF42A5F5, 0xFF8D6E63, 0xFF66BB6A};

    protected int id;
    protected String jid;
    protected int type;
    protected String phoneNumber;
    protected String username;
    protected String cachedAddressBookName;
    private String tempInfo;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getJid() {
        return jid;
    }

    public void setJid(String jid) {
        this.jid = jid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getCachedAddressBookName() {
        return cachedAddressBookName;
    }

    public void setCachedAddressBookName(String cachedAddressBookName) {
        this.cachedAddressBookName = cachedAddressBookName;
    }

    public String getCachedAddressBookNameOrNameInTeamOrSubject() {
        return cachedAddressBookName;
    }

    /**
     * Extra text shown under the name, e.g. the mutual-friends count of a suggested invite. It is
     * not stored.
     */
    public String getTempInfo() {
        return tempInfo;
    }

    public void setTempInfo(String tempInfo) {
        this.tempInfo = tempInfo;
    }

    public String getJidOrPublicTokenIfNoJid() {
        return jid;
    }

    public String getVCardFullName() {
        return null;
    }

    public String getDisplayableName() {
        if (!TextUtils.isEmpty(cachedAddressBookName)) return cachedAddressBookName;
        if (!TextUtils.isEmpty(username)) return username;
        if (!TextUtils.isEmpty(phoneNumber)) return phoneNumber;
        String address = getJidOrPublicTokenIfNoJid();
        return address != null ? address.split("@")[0] : "";
    }

    /**
     * First word of the address-book name, or null without one.
     */
    public String getFirstNameOrNull() {
        if (TextUtils.isEmpty(cachedAddressBookName)) return null;
        return cachedAddressBookName.trim().split(" ", 2)[0];
    }

    public String getFirstName() {
        String first = getFirstNameOrNull();
        return first != null ? first : getDisplayableName().trim().split(" ", 2)[0];
    }

    /**
     * Everything after the first word of the address-book name, or null.
     */
    public String getLastName() {
        if (TextUtils.isEmpty(cachedAddressBookName)) return null;
        String[] parts = cachedAddressBookName.trim().split(" ", 2);
        return parts.length == 2 ? parts[1].trim() : null;
    }

    public Bitmap getSmallAvatar() {
        return null;
    }

    public boolean isSimplePhoneContactObj() {
        return false;
    }

    /**
     * A square of the contact's colour with its initial, as wide as the view (48dp when the view
     * has no size yet).
     */
    public Bitmap getPlaceholderAvatar(Context context, ImageView imageView) {
        int size = imageView != null && imageView.getWidth() > 0 ? imageView.getWidth() : dpToPx(context, 48);
        return getPlaceholderAvatar(context, size, imageView);
    }

    public Bitmap getPlaceholderAvatar(Context context, int size, ImageView imageView) {
        String key = getJidOrPublicTokenIfNoJid() != null ? getJidOrPublicTokenIfNoJid() : getDisplayableName();
        int color = PLACEHOLDER_COLORS[(key.hashCode() & 0x7fffffff) % PLACEHOLDER_COLORS.length];
        String name = getDisplayableName().trim();
        String initial = name.isEmpty() ? "" : name.substring(0, name.offsetByCodePoints(0, 1)).toUpperCase();
        return ImageUtils.makeSquarePlaceholder(Math.max(size, 1), color, Color.WHITE, initial);
    }

    public Bitmap getMediumPlaceholderAvatar(Context context, ImageView imageView) {
        return getPlaceholderAvatar(context, dpToPx(context, 80), imageView);
    }

    public Bitmap getBigPlaceholderAvatar(Context context, ImageView imageView) {
        return getPlaceholderAvatar(context, dpToPx(context, 160), imageView);
    }

    static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Value-based, so a phone-book entry whose number or name changes gives another hash.
     */
    @Override
    public int hashCode() {
        return 31 * (phoneNumber != null ? phoneNumber.hashCode() : 0) + (cachedAddressBookName != null ? cachedAddressBookName.hashCode() : 0);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        SimpleContactObj that = (SimpleContactObj) o;
        return TextUtils.equals(phoneNumber, that.phoneNumber) && TextUtils.equals(cachedAddressBookName, that.cachedAddressBookName)
                && TextUtils.equals(jid, that.jid);
    }
}
