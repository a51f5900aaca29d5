/*
 * Wraps the default SharedPreferences in typed getters and setters, and builds the app's named
 * settings on them, each under a fixed key or a fixed prefix followed by an id. Writes use apply,
 * so the in-memory value changes at once and reaches disk later. Lists are stored as JSON array
 * strings and maps as JSON object strings; string sets are copied on the way in and on the way
 * out. The mute state of each chat is a mute-until timestamp: migrateAllNotificationPreferences
 * converts the older boolean keys into it, and generatePreferencesJson gathers these timestamps
 * together with the settings switches into one JSON object.
 */
package com.talletra.ai._legacy.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.talletra.ai.R;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.xmpp.XMPPBinder;
import com.talletra.ai.utils.MatureDisplayVariant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Static access to the app's default SharedPreferences, plus the named preferences the app keeps
 * there (guest modes, blocked users, notification states, paid status, energy).
 */
public class PreferenceUtils {
    /** The Channel AI assistant bot and the support account, both on the app's XMPP domain. */
    public static final String channelAIJid = "pt_b5540181-e916-473f-808e-99bc065f0dbd@x.chat.example";
    private static final String CHANNEL_SUPPORT_JID = "269_9e12e557d841b74b27ac48965ebe7460@x.chat.example";

    private static final String GUEST_MODE = "guest_mode";
    private static final String OAUTH_GUEST_MODE = "oauth_guest_mode";
    private static final String SINGLE_CHAT_GUEST_MODE = "single_chat_guest_mode";
    private static final String SINGLE_START_CHAT_BOT_JID = "single_start_chat_bot_jid";
    /**
     * A string set of blocked JIDs; the order in which users were blocked is not kept.
     */
    private static final String BLOCKED_USER_JIDS = "blocked_user_jids";
    private static final String PAID_STATUS = "paid_status";
    private static final String ACTIVE_SUBSCRIPTION = "active_subscription";
    private static final String MATURE_DISPLAY_VARIANT = "mature_display_variant";
    private static final String CURRENT_ENERGY = "current_energy";
    private static final String MAX_ENERGY = "max_energy";
    private static final String ENERGY_PRICE_LEVELS = "energy_price_levels";
    private static final String ENERGY_DESC_LEVELS = "energy_desc_levels";
    /** Old per-chat booleans, replaced by the mute-until timestamps below. */
    private static final String CHAT_NOTIFICATION_ENABLED = "chatnotificationenabled";
    /**
     * Prefix of the per-chat mute-until keys, e.g. "chatnotificationtimestamp" + jid; the value is
     * a time in ms, 0 for not muted and Long.MAX_VALUE for muted with no end.
     */
    private static final String CHAT_NOTIFICATION_TIMESTAMP = "chatnotificationtimestamp";
    private static final String GROUP_CHAT_NOTIFICATION = "groupchatnotification";
    private static final String SUBGROUP_NOTIFICATION = "subgroupnotification";
    private static final String SUPERGROUP_DEFAULT_NOTIFICATION = "supergroupdefaultnotification";
    /**
     * Ends in an underscore, so a key reads "live_video_gif_" followed by the XMPP id.
     */
    private static final String LIVE_VIDEO_GIF = "live_video_gif_";

    private static SharedPreferences prefs(Context context) {
        // Looked up on each call; the platform keeps one instance per preferences file, so a read
        // after apply sees the new value.
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    // region plain values
    public static String getStringPreference(Context context, String key) {
        return getStringPreference(context, key, null);
    }

    public static String getStringPreference(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void setStringPreference(Context context, String key, String value) {
        // A null value removes the key, so the getter then returns its default.
        prefs(context).edit().putString(key, value).apply();
    }

    public static boolean getBooleanPreference(Context context, String key) {
        // A missing key reads as false.
        return getBooleanPreference(context, key, false);
    }

    public static boolean getBooleanPreference(Context context, String key, boolean defaultValue) {
        return prefs(context).getBoolean(key, defaultValue);
    }

    public static void setBooleanPreference(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static int getIntegerPreferenceWithDefaultValue(Context context, String key, int defaultValue) {
        return prefs(context).getInt(key, defaultValue);
    }

    public static void setIntegerPreference(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).apply();
    }

    public static long getLongPreference(Context context, String key, long defaultValue) {
        return prefs(context).getLong(key, defaultValue);
    }

    public static void setLongPreference(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).apply();
    }

    /** A copy, so callers may change it and write it back. */
    public static Set<String> getStringSetPreference(Context context, String key) {
        return new HashSet<>(prefs(context).getStringSet(key, new HashSet<>()));
    }

    public static void setStringSetPreference(Context context, String key, Set<String> values) {
        // Stores a copy, so later changes to the caller's set don't reach the stored value.
        prefs(context).edit().putStringSet(key, new HashSet<>(values)).apply();
    }

    public static void addToStringSetPreference(Context context, String key, String value) {
        Set<String> set = getStringSetPreference(context, key);
        // Writes only when the set changed; adding a value that is already present leaves storage
        // as it is.
        if (set.add(value)) setStringSetPreference(context, key, set);
    }

    public static void removeFromStringSetPreference(Context context, String key, String value) {
        Set<String> set = getStringSetPreference(context, key);
        if (set.remove(value)) setStringSetPreference(context, key, set);
    }

    /** Stored as a JSON array, most recent first. */
    public static List<String> getStringListPreference(Context context, String key) throws JSONException {
        List<String> list = new ArrayList<>();
        // A missing key reads as "[]", an empty list; a stored value that isn't a JSON array
        // throws JSONException to the caller.
        JSONArray array = new JSONArray(getStringPreference(context, key, "[]"));
        for (int i = 0; i < array.length(); i++) list.add(array.getString(i));
        return list;
    }

    public static void addToStringListPreference(Context context, String key, String value) throws JSONException {
        List<String> list = getStringListPreference(context, key);
        // An equal entry already in the list moves to the front instead of being duplicated:
        // ["b","a"] plus "a" gives ["a","b"]; the list has no size limit.
        list.remove(value);
        list.add(0, value);
        setStringPreference(context, key, new JSONArray(list).toString());
    }

    public static void removePreferenceKey(Context context, String key) {
        prefs(context).edit().remove(key).apply();
    }
    // endregion

    // region guest modes
    public static boolean isInGuestMode(Context context) {
        // An unset flag means not in guest mode.
        return getBooleanPreference(context, GUEST_MODE);
    }

    public static void enableGuestMode(Context context) {
        setBooleanPreference(context, GUEST_MODE, true);
    }

    public static void clearGuestMode(Context context) {
        setBooleanPreference(context, GUEST_MODE, false);
    }

    public static boolean isInOAuthGuestMode(Context context) {
        return getBooleanPreference(context, OAUTH_GUEST_MODE);
    }

    public static void enableOAuthGuestMode(Context context) {
        setBooleanPreference(context, OAUTH_GUEST_MODE, true);
    }

    public static void clearOAuthGuestMode(Context context) {
        setBooleanPreference(context, OAUTH_GUEST_MODE, false);
    }

    public static void enableSingleChatGuestMode(Context context) {
        setBooleanPreference(context, SINGLE_CHAT_GUEST_MODE, true);
    }

    /** Leaving the single-chat guest flow also ends the guest registration it started. */
    public static void clearSingleChatGuestMode(Context context) {
        setBooleanPreference(context, SINGLE_CHAT_GUEST_MODE, false);
        clearGuestMode(context);
    }

    /** The bot a single-chat guest talks to: the Channel AI bot unless another was stored. */
    public static String getSingleStartChatBotJID(Context context) {
        return getStringPreference(context, SINGLE_START_CHAT_BOT_JID, channelAIJid);
    }

    public static String getChannelSupportJid() {
        return CHANNEL_SUPPORT_JID;
    }
    // endregion

    // region blocked users
    public static ArrayList<String> getBlockedUserJIDs(Context context) {
        // The order follows the hash set, not the order of blocking.
        return new ArrayList<>(getStringSetPreference(context, BLOCKED_USER_JIDS));
    }

    public static boolean getUserIsBlocked(Context context, String jid) {
        return getStringSetPreference(context, BLOCKED_USER_JIDS).contains(jid);
    }

    public static void setUserIsBlocked(Context context, String jid, boolean blocked) {
        // Blocking a JID twice, or unblocking one that isn't blocked, changes nothing.
        if (blocked) addToStringSetPreference(context, BLOCKED_USER_JIDS, jid);
        else removeFromStringSetPreference(context, BLOCKED_USER_JIDS, jid);
    }
    // endregion

    // region per-chat notifications
    /** Notifications are on once the mute-until time has passed; 0 means never muted. */
    public static boolean isChatNotificationEnabled(Context context, ContactObj contact) {
        // A mute until now + 3,600,000 ms keeps notifications off for an hour; Long.MAX_VALUE
        // keeps them off for good.
        return System.currentTimeMillis() >= getLongPreference(context, CHAT_NOTIFICATION_TIMESTAMP + contact.getJid(), 0L);
    }

    public static boolean getChatNotificationEnabled(Context context, ContactObj contact) {
        // Gives the same answer as isChatNotificationEnabled.
        return isChatNotificationEnabled(context, contact);
    }

    public static void setChatNotificationEnabled(Context context, ContactObj contact, boolean enabled) {
        // Enabled stores 0, which is always in the past; disabled stores Long.MAX_VALUE, which the
        // current time never reaches.
        setChatNotificationTimestamp(context, contact, enabled ? 0L : Long.MAX_VALUE);
    }

    public static void setChatNotificationTimestamp(Context context, ContactObj contact, long muteUntil) {
        setLongPreference(context, CHAT_NOTIFICATION_TIMESTAMP + contact.getJid(), muteUntil);
    }

    /**
     * Turns each old "chatnotificationenabled<jid>" = false into a mute-until timestamp, unless the
     * chat already has one. Returns how many were moved.
     */
    public static int migrateAllNotificationPreferences(Context context) {
        int migrated = 0;
        // Walks every stored key; true values and values of other types are left alone, and the
        // old keys are not removed.
        for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
            String key = entry.getKey();
            if (key.startsWith(CHAT_NOTIFICATION_ENABLED) && Boolean.FALSE.equals(entry.getValue())) {
                // The JID is whatever follows the old prefix, so "chatnotificationenabled" + jid
                // becomes "chatnotificationtimestamp" + jid.
                String timestampKey = CHAT_NOTIFICATION_TIMESTAMP + key.substring(CHAT_NOTIFICATION_ENABLED.length());
                // An existing timestamp takes precedence, so a second run moves nothing and
                // returns 0.
                if (!prefs(context).contains(timestampKey)) {
                    setLongPreference(context, timestampKey, Long.MAX_VALUE);
                    migrated++;
                }
            }
        }
        return migrated;
    }

    /** Group states are "all", "mentions" or "nothing"; "nil" means none is stored. */
    public static String getGroupChatNotification(Context context, XMPPBinder binder, ContactObj group) {
        // The key is the prefix plus group.getJid(), while the setter takes the JID string
        // directly, so both must be given the same JID.
        return getStringPreference(context, GROUP_CHAT_NOTIFICATION + group.getJid(), "nil");
    }

    public static void setGroupChatNotification(Context context, String jid, String state) {
        setStringPreference(context, GROUP_CHAT_NOTIFICATION + jid, state);
    }

    public static String getSubgroupNotification(Context context, XMPPBinder binder, ContactObj subgroup) {
        // Uses the same scheme as group chats, under the subgroup prefix, with "nil" when unset.
        return getStringPreference(context, SUBGROUP_NOTIFICATION + subgroup.getJid(), "nil");
    }

    public static void setSubgroupNotification(Context context, String jid, String state) {
        setStringPreference(context, SUBGROUP_NOTIFICATION + jid, state);
    }

    public static String getSuperGroupDefaultNotification(Context context, XMPPBinder binder, ContactObj superGroup) {
        return getStringPreference(context, SUPERGROUP_DEFAULT_NOTIFICATION + superGroup.getJid(), "nil");
    }

    /** A null state (no value from the server) clears the stored one. */
    public static void setSuperGroupDefaultNotification(Context context, String jid, String state) {
        // putString with null removes the key, so the getter then falls back to "nil".
        setStringPreference(context, SUPERGROUP_DEFAULT_NOTIFICATION + jid, state);
    }

    /**
     * The preferences kept on the server: the settings switches and the per-chat mute times.
     */
    public static JSONObject generatePreferencesJson(Context context) {
        // Resource ids of the settings switches, resolved to their preference key strings below.
        int[] settingKeys = {R.string.constants_show_all_images, R.string.constants_last_seen, R.string.constants_read_receipts,
                R.string.constants_message_alerts_key, R.string.constants_alert_sound_enabled_key,
                R.string.constants_alert_vibration_enabled_key, R.string.constants_camera_roll};
        Set<String> keys = new HashSet<>();
        for (int id : settingKeys) keys.add(context.getString(id));
        JSONObject json = new JSONObject();
        try {
            for (Map.Entry<String, ?> entry : prefs(context).getAll().entrySet()) {
                // A switch the user never changed has no stored entry and is left out; each
                // mute-timestamp key goes in with its long value.
                if (keys.contains(entry.getKey()) || entry.getKey().startsWith(CHAT_NOTIFICATION_TIMESTAMP)) {
                    json.put(entry.getKey(), entry.getValue());
                }
            }
        } catch (JSONException e) {
            // A failed put leaves the object with the entries added before it, and that partial
            // object is still returned.
            e.printStackTrace();
        }
        return json;
    }
    // endregion

    // region media, purchases, energy
    public static boolean canStoreImagesInGallery(Context context) {
        // An unset preference means storing images in the gallery is allowed.
        return getBooleanPreference(context, context.getString(R.string.constants_camera_roll), true);
    }

    public static String getLiveVideoGifPreferenceKey(String xmppid) {
        return LIVE_VIDEO_GIF + xmppid;
    }

    public static String getLiveVideoGifForXMPP(Context context, String xmppid) {
        return getStringPreference(context, getLiveVideoGifPreferenceKey(xmppid));
    }

    /** Space-separated GIF and M3U8 paths of a live video whose chat row does not exist yet. */
    public static String getPendingLiveVideoGifAndM3U8ForXMPP(Context context, String xmppid) {
        // Reads the same key as getLiveVideoGifForXMPP, so both getters return the stored pair, or
        // null when nothing is stored.
        return getLiveVideoGifForXMPP(context, xmppid);
    }

    public static void setPendingLiveVideoGifAndM3U8ForXMPP(Context context, String xmppid, String paths) {
        setStringPreference(context, getLiveVideoGifPreferenceKey(xmppid), paths);
    }

    public static boolean isPaidStatus(Context context) {
        // An unset flag means not paid.
        return getBooleanPreference(context, PAID_STATUS);
    }

    public static void updatePaidStatus(Context context, boolean paid) {
        setBooleanPreference(context, PAID_STATUS, paid);
    }

    public static void updateActiveSubscription(Context context, String subscription) {
        setStringPreference(context, ACTIVE_SUBSCRIPTION, subscription);
    }

    public static MatureDisplayVariant getMatureDisplayVariant(Context context) {
        // A null context skips the read; a null or unknown key then matches no variant and yields
        // Blur.
        String key = context == null ? null : getStringPreference(context, MATURE_DISPLAY_VARIANT);
        for (MatureDisplayVariant variant : MatureDisplayVariant.values()) {
            if (variant.getKey().equals(key)) return variant;
        }
        return MatureDisplayVariant.Blur;
    }

    public static void setMatureDisplayVariant(Context context, MatureDisplayVariant variant) {
        setStringPreference(context, MATURE_DISPLAY_VARIANT, variant.getKey());
    }

    public static int getCurrentEnergyValue(Context context) {
        // Unset energy reads as 0, and so does the maximum below.
        return getIntegerPreferenceWithDefaultValue(context, CURRENT_ENERGY, 0);
    }

    public static void setCurrentEnergyValue(Context context, int energy) {
        setIntegerPreference(context, CURRENT_ENERGY, energy);
    }

    public static int getMaxEnergyValue(Context context) {
        return getIntegerPreferenceWithDefaultValue(context, MAX_ENERGY, 0);
    }

    public static void setMaxEnergyValue(Context context, int energy) {
        setIntegerPreference(context, MAX_ENERGY, energy);
    }

    /** Product id to formatted price, as last fetched from the store. */
    public static Map<String, String> getEnergyPriceLevels(Context context) {
        return getStringMap(context, ENERGY_PRICE_LEVELS);
    }

    public static void setEnergyPriceLevels(Context context, Map<String, String> levels) {
        // Stored as one JSON object string, which getStringMap reads back.
        setStringPreference(context, ENERGY_PRICE_LEVELS, new JSONObject(levels).toString());
    }

    public static Map<String, String> getEnergyDescLevels(Context context) {
        return getStringMap(context, ENERGY_DESC_LEVELS);
    }

    public static void setEnergyDescLevels(Context context, Map<String, String> levels) {
        setStringPreference(context, ENERGY_DESC_LEVELS, new JSONObject(levels).toString());
    }

    private static Map<String, String> getStringMap(Context context, String key) {
        Map<String, String> map = new HashMap<>();
        try {
            // A missing key reads as "{}", an empty map; on malformed JSON the error is logged and
            // the entries read so far are returned, or none if the text didn't parse at all.
            JSONObject json = new JSONObject(getStringPreference(context, key, "{}"));
            for (Iterator<String> it = json.keys(); it.hasNext(); ) {
                String k = it.next();
                // Each value is read as a string, so the result is always a map from string to
                // string.
                map.put(k, json.getString(k));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }
    // endregion
}
