/*
 * Stores small app settings through the inherited PreferenceUtils accessors: a most-recent-first
 * list of sidekick JIDs kept as one comma-joined string, three string sets of skipped suggestions
 * (suggested friends, added-me JIDs, invite phone numbers), a message-alert switch, the last
 * Bluetooth reset dialog time and an unread chat count. Each add method reads the stored value,
 * changes it in memory and writes it back, and the set-based ones write only when the item was
 * new.
 */
package com.talletra.ai._legacy.utils;

import android.content.Context;

import com.talletra.ai.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

public class ProximityPreferenceUtils extends PreferenceUtils {
    /**
     * Key for the comma-joined recent sidekick list; a value containing a comma would come back as
     * separate entries on the next read.
     */
    private static final String RECENT_SIDEKICKS = "recent_agents_2";
    private static final String SUGGESTED_FRIENDS_SKIPPED_JIDS = "suggested_friends_skipped_jids";
    private static final String ADDED_ME_SKIPPED_JIDS = "added_me_skipped_jids";
    private static final String SUGGESTED_INVITES_SKIPPED_PHONES = "suggested_invites_skipped_phones";

    @Deprecated
    public static int getUnreadChatsCount(Context context) {
        return getIntegerPreferenceWithDefaultValue(context, "unread_chats_count", 0);
    }

    @Deprecated
    public static void setUnreadChatsCount(Context context, int unreadChatsCount) {
        setIntegerPreference(context, "unread_chats_count", unreadChatsCount);
    }

    public static List<String> getRecentSidekicks(Context context) {
        // With nothing stored, "".split(",") yields one empty string, so the list is [""] rather
        // than empty; split drops trailing empty pieces, so a stored "a," reads back as [a].
        return new ArrayList<>(Arrays.asList(getStringPreference(context, RECENT_SIDEKICKS, "").split(",")));
    }

    /**
     * Moves jid to the front, removing its earlier copy, and rewrites the whole list with no size
     * cap. Example: stored "a,b,c" plus "b" gives "b,a,c"; on a fresh store the list [""] becomes
     * "jid,".
     */
    public static void addRecentSidekick(Context context, String jid) {
        List<String> recentSidekicks = getRecentSidekicks(context);
        if (recentSidekicks.contains(jid)) {
            recentSidekicks.remove(jid);
        }
        recentSidekicks.add(0, jid);
        setStringPreference(context, RECENT_SIDEKICKS, String.join(",", recentSidekicks));
    }

    public static Set<String> getSuggestedFriendsSkippedJids(Context context) {
        return getStringSetPreference(context, SUGGESTED_FRIENDS_SKIPPED_JIDS);
    }

    public static void addNewSkippedSuggestedFriendJid(Context context, String jid) {
        Set<String> preference = getSuggestedFriendsSkippedJids(context);
        // Set.add returns false for a JID already present, and then the preference write is
        // skipped.
        if (preference.add(jid)) {
            setStringSetPreference(context, SUGGESTED_FRIENDS_SKIPPED_JIDS, preference);
        }
    }

    public static Set<String> getAddedMeSkippedJids(Context context) {
        return getStringSetPreference(context, ADDED_ME_SKIPPED_JIDS);
    }

    public static void addNewSkippedAddedMeJid(Context context, String jid) {
        Set<String> preference = getAddedMeSkippedJids(context);
        if (preference.add(jid)) {
            setStringSetPreference(context, ADDED_ME_SKIPPED_JIDS, preference);
        }
    }

    public static void setMessageAlertsEnabled(Context context, boolean enabled) {
        setBooleanPreference(context, context.getString(R.string.constants_message_alerts_key), enabled);
    }

    public static boolean areMessageAlertsEnabled(Context context) {
        // Alerts count as on until a value has been stored.
        return getBooleanPreference(context, context.getString(R.string.constants_message_alerts_key), true);
    }

    public static void setLastBluetoothResetDialogTime(Context context, Long lastBluetoothResetDialogTime) { //NOSONAR
        setLongPreference(context, context.getString(R.string.constants_last_bluetooth_reset_dialog_time_key), lastBluetoothResetDialogTime); //NOSONAR
    }

    public static long getLastBluetoothResetDialogTime(Context context) {
        // Returns -1 when no time has been stored yet.
        return getLongPreference(context, context.getString(R.string.constants_last_bluetooth_reset_dialog_time_key), -1L);
    }

    public static Set<String> getSuggestedInvitesSkippedPhoneNumbers(Context context) {
        return getStringSetPreference(context, ProximityPreferenceUtils.SUGGESTED_INVITES_SKIPPED_PHONES);
    }

    public static void setSkippedSuggesetedInvitePhoneNumbers(Context context, Set<String> invitesSkippedPhones) {
        setStringSetPreference(context, ProximityPreferenceUtils.SUGGESTED_INVITES_SKIPPED_PHONES, invitesSkippedPhones);
    }

    public static void addNewSkippedSuggesetedInvitePhoneNumber(Context context, String phoneNumber) {
        Set<String> skippedPhones = getSuggestedInvitesSkippedPhoneNumbers(context);
        if (skippedPhones.add(phoneNumber)) {
            setSkippedSuggesetedInvitePhoneNumbers(context, skippedPhones);
        }
    }
}
