/*
 * Runs one-off post-update tasks whose tags are kept as a comma-separated list in a string
 * preference. updateAdditionalWorkNeeded appends a tag, performUpdatesAdditionalWorkIfNecessary
 * reads the list and dispatches each tag, and removeUpdateAdditionalWork deletes a tag once its
 * task is done. Local tasks remove their tag at once, while tasks that queue an XMPP action remove
 * it from a server response callback, so a request that gets no such response leaves its tag
 * pending for the next run. Tags with no matching case stay in the list untouched.
 */
package com.talletra.ai._legacy.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.preference.PreferenceManager;

import com.talletra.ai.R;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.dal.MyInfo;
import com.talletra.ai._legacy.utils.ParseHelper;
import com.talletra.ai._legacy.utils.PreferenceUtils;
import com.talletra.ai._legacy.xmpp.IQPacketCallback;
import com.talletra.ai.main_screen.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smackx.iqprivate.PrivateDataManager;
import org.jivesoftware.smackx.privacy.packet.Privacy;
import org.jivesoftware.smackx.privacy.packet.PrivacyItem;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.json.JSONObject;

public class UpdateHelper {

    /**
     * Guards the read-modify-write in removeUpdateAdditionalWork so two callbacks removing tags at
     * the same time cannot overwrite each other's result.
     */
    private static final Object lock = new Object();
    /**
     * Preference key under which the pending tags are stored, e.g.
     * "contacts-60,get-blocked-users"; null or empty means nothing to do.
     */
    private static final String UPDATES_ADDITIONAL_WORK = "updateServerWork";

    /**
     * Tags are the values stored in that list, and none may contain a comma, since the list is
     * split on commas.
     */
    public static final String RESEND_CONTACT_SUBSCRIPTION_REQUESTS = "resend_contact_subscription_requests";

    /**
     * No case in performUpdatesAdditionalWorkIfNecessary handles this tag or the next one, so once
     * added they stay in the list.
     */
    public static final String SYNC_ADDRESS_BOOK = "sync-address-book";
    public static final String TEAM_AND_CHANNELS_MEMBERSHIP = "team-and-channels-membership";
    public static final String MIGRATE_NOTIFICATION_PREFERENCES = "migrate_notification_preferences";
    /**
     * Retrieve the notification and other preferences from the server and apply them to the client
     */
    public static final String GET_NOTIFICATION_PREFERENCES = "get-notification-preferences";
    public static final String GET_BLOCKED_USERS = "get-blocked-users";
    public static final String CONTACTS_UPDATE_60 = "contacts-60";
    public static final String REUPLOAD_PREFERENCES = "reupload_preferences";
    public static final String RESET_OLD_SUBGROUP_SILENCING = "reset_old_subgroup_silencing";
    public static final String REMOVE_PHONEUSER_VCARD_FIELD = "remove_phoneuser_vcard_field";

    /**
     * Fetches the preferences kept in the server's private data, merges them with the local ones
     * and writes the Boolean values back locally; the tag is removed from the result callback
     * whether or not parsing succeeded.
     */
    public static void getNotificationPreferences(final MainActivity activity) {
        activity.addXMPPAction(new XMPPActions.GetPreferencesAction(new IQPacketCallback() {
            @Override
            public void onReceiveResultResponse(Packet packet) {
                if (packet instanceof PrivateDataManager.PrivateDataResult) {
                    PrivateDataManager.PrivateDataResult result = (PrivateDataManager.PrivateDataResult) packet;
                    // The private data is serialized back to XML and the JSON text of its body
                    // element extracted; if that yields null, nothing is merged or applied.
                    String xml = result.getPrivateData().toXML().toString();
                    xml = ParseHelper.parseElementValueFromXML(xml, "body");
                    if (xml != null) {
                        try {
                            JSONObject privatePreferences = new JSONObject(xml);
                            //Local preferences, except server-managed ones, override what the server returned
                            JSONObject defaultPreferences = PreferenceUtils.generatePreferencesJson(activity);
                            Iterator<String> iter = defaultPreferences.keys();
                            while (iter.hasNext()) {
                                String key = iter.next();
                                // Keys prefixed with server- keep the server's value; for any
                                // other key the local value wins, e.g. a local true replaces a
                                // server false.
                                if (!key.startsWith("server-")) {
                                    privatePreferences.put(key, defaultPreferences.get(key));
                                }
                            }
                            //Apply the preferences
                            iter = privatePreferences.keys();
                            while (iter.hasNext()) {
                                String key = iter.next();
                                Object obj = privatePreferences.get(key);

                                if (key.equals(activity.getString(R.string.constants_show_all_images))) {

                                    if (obj instanceof Boolean) {
                                        PreferenceUtils.setBooleanPreference(activity, activity.getString(R.string.constants_show_all_images), (boolean) obj);
                                    }
                                } else {
                                    // Only Boolean values are applied; strings, numbers and nested
                                    // objects stay in the JSON but are not written to local
                                    // preferences.
                                    if (obj instanceof Boolean) {
                                        PreferenceUtils.setBooleanPreference(activity, key, (boolean) obj);
                                    }
                                }

                            }
                            //check if we need to be backing up something
                            if (privatePreferences.length() > 0) {
                                // The merged set, holding local values plus keys only the server
                                // had, is uploaded back whenever it is non-empty.
                                activity.addXMPPAction(new XMPPActions.UploadPreferencesAction(privatePreferences));
                            }
                        } catch (Exception e) {
                            // A JSON or preference error is printed and the remaining steps
                            // skipped, but the tag is still removed below.
                            e.printStackTrace();
                        }
                    }
                }
                removeUpdateAdditionalWork(activity, GET_NOTIFICATION_PREFERENCES);
            }
        }));
    }

    public static void determineTeamsAndChannelsMembership(BaseProximityInterface bpi) {
    }

    /**
     * Dispatches every stored entry once per call, so a tag stored twice runs twice; asynchronous
     * cases only queue an action here and finish later in its callback.
     */
    public static void performUpdatesAdditionalWorkIfNecessary(final MainActivity activity) {
        String workString = PreferenceUtils.getStringPreference(activity, UPDATES_ADDITIONAL_WORK, null);
        // A null or empty list means no work is pending.
        if (TextUtils.isEmpty(workString)) {
            return;
        }
        String[] workStrings = workString.split(",");
        for (String work : workStrings) {
            switch (work) {
                case MIGRATE_NOTIFICATION_PREFERENCES:
                    // Migration runs synchronously, and the returned count decides whether a
                    // re-upload is needed.
                    int numberMigrated = PreferenceUtils.migrateAllNotificationPreferences(activity);
                    // The array was split before this append, so a newly queued
                    // REUPLOAD_PREFERENCES tag runs on the next call unless it already appears
                    // later in this list.
                    if (numberMigrated > 0) {
                        new StringBuilder().append("Migrated ").append(numberMigrated).append(" notification preferences, scheduling upload to server");
                        //We have migrated at least one preference, so schedule an upload to the server
                        updateAdditionalWorkNeeded(activity, REUPLOAD_PREFERENCES);
                    }
                    // The migration tag is removed even when zero preferences were migrated, so it
                    // is not repeated.
                    removeUpdateAdditionalWork(activity, MIGRATE_NOTIFICATION_PREFERENCES);
                    break;
                case GET_NOTIFICATION_PREFERENCES:
                    // The tag is removed inside getNotificationPreferences once the server
                    // answers.
                    getNotificationPreferences(activity);
                    break;
                case GET_BLOCKED_USERS:
                    activity.addXMPPAction(new XMPPActions.GetBlockedUsersAction(new IQPacketCallback() {
                        @Override
                        public void onReceiveResultResponse(Packet packet) {
                            if (packet instanceof Privacy) {
                                Privacy privacy = (Privacy) packet;
                                // The block list is named after the user's own JID; the value of
                                // each entry is stored as a blocked JID.
                                final String privacyListName = "lynkjidblocklist-" + MyInfo.getMyJID();
                                List<PrivacyItem> blockedUsersPrivacyItems = privacy.getPrivacyList(privacyListName);
                                for (PrivacyItem item : blockedUsersPrivacyItems) {
                                    String jid = item.getValue();
                                    PreferenceUtils.setUserIsBlocked(activity, jid, true);
                                }
                            }
                            removeUpdateAdditionalWork(activity, GET_BLOCKED_USERS);
                        }

                        @Override
                        public void onReceiveErrorResponse(Packet packet) {

                            // A missing block list (item_not_found) means there is nothing to
                            // fetch, so the tag is cleared; any other error keeps it for a retry
                            // on the next call.
                            if (packet.getError() != null) {
                                if (packet.getError().getCondition().equals(XMPPError.Condition.item_not_found.toString())) {
                                    removeUpdateAdditionalWork(activity, GET_BLOCKED_USERS);
                                }
                            }
                        }
                    }));
                    break;
                case RESEND_CONTACT_SUBSCRIPTION_REQUESTS:
                    // This tag and CONTACTS_UPDATE_60 need no work here and are simply cleared.
                    removeUpdateAdditionalWork(activity, RESEND_CONTACT_SUBSCRIPTION_REQUESTS);
                    break;
                case REUPLOAD_PREFERENCES:
                    // Uploads the current local preferences; the tag stays until the server
                    // returns a result.
                    activity.addXMPPAction(new XMPPActions.UploadPreferencesAction(PreferenceUtils.generatePreferencesJson(activity), new IQPacketCallback() {
                        @Override
                        public void onReceiveResultResponse(Packet packet) {
                            removeUpdateAdditionalWork(activity, REUPLOAD_PREFERENCES);
                        }
                    }));
                    break;
                case CONTACTS_UPDATE_60:
                    removeUpdateAdditionalWork(activity, CONTACTS_UPDATE_60);
                    break;
                case REMOVE_PHONEUSER_VCARD_FIELD:
                    ContactObj myContact = MyInfo.getMyContact(activity);
                    VCard vCard = myContact.getParsedVCard();
                    // Without a parsed vCard there is no field to strip, so the task counts as
                    // done.
                    if (vCard == null) {
                        removeUpdateAdditionalWork(activity, REMOVE_PHONEUSER_VCARD_FIELD);
                    } else {
                        // Removal returns the previous value, so non-null means the PHONEUSER
                        // field was present.
                        Object removed = vCard.getOtherSimpleFields().remove("PHONEUSER");
                        if (removed != null) {
                            //A phoneUser field existed, replace vcard with field-less version
                            activity.getContactsStateManager().setMyVCard(myContact, vCard);
                            // The local copy was replaced first, then the field-less vCard is
                            // uploaded; the tag clears only after the server accepts it.
                            activity.addXMPPAction(new XMPPActions.UploadMyVCardAction(activity, vCard, new IQPacketCallback() {
                                @Override
                                public void onReceiveResultResponse(Packet packet) {
                                    removeUpdateAdditionalWork(activity, REMOVE_PHONEUSER_VCARD_FIELD);
                                }
                            }));
                        } else {
                            //No phoneuser field, we're done here
                            removeUpdateAdditionalWork(activity, REMOVE_PHONEUSER_VCARD_FIELD);
                        }
                    }
                    break;
                case RESET_OLD_SUBGROUP_SILENCING:
                    //Remove all "chatnotificationenabled" stuff from prefs and upload the new version
                    ArrayList<String> keysToRemove = new ArrayList<String>();
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
                    // Keys are collected first and removed in a second loop, so preferences are
                    // not changed while their key set is being iterated.
                    Set<String> preferencesKeys = prefs.getAll().keySet();
                    for (String key : preferencesKeys) {
                        if (key.startsWith("chatnotificationenabled")) {
                            keysToRemove.add(key);
                        }
                    }

                    for (String key : keysToRemove) {
                        PreferenceUtils.removePreferenceKey(activity, key);
                    }
                    // Replaces the server copy with the cleaned preferences; the tag clears on the
                    // server's result.
                    activity.addXMPPAction(new XMPPActions.UploadPreferencesAction(PreferenceUtils.generatePreferencesJson(activity), new IQPacketCallback() {
                        @Override
                        public void onReceiveResultResponse(Packet packet) {
                            removeUpdateAdditionalWork(activity, RESET_OLD_SUBGROUP_SILENCING);
                        }
                    }));
                    break;
            }
        }

    }

    /**
     * Appends a tag after a comma, or stores it alone when no list exists; duplicates are not
     * checked, so adding "a" to "a" gives "a,a".
     */
    public static void updateAdditionalWorkNeeded(Context context, String workString) {
        String workBefore = PreferenceUtils.getStringPreference(context, UPDATES_ADDITIONAL_WORK, null);
        if (workBefore == null) {
            PreferenceUtils.setStringPreference(context, UPDATES_ADDITIONAL_WORK, workString);
        } else {
            PreferenceUtils.setStringPreference(context, UPDATES_ADDITIONAL_WORK, workBefore + "," + workString);
        }
    }

    /**
     * Deletes the first occurrence of a tag from the stored list; a missing list or a tag not
     * found leaves the list unchanged.
     */
    public static void removeUpdateAdditionalWork(Context context, String workString) {
        synchronized (lock) {
            String workBefore = PreferenceUtils.getStringPreference(context, UPDATES_ADDITIONAL_WORK, null);
            if (workBefore == null) {
                return;
            } else {
                // indexOf matches the first occurrence of the text anywhere in the list.
                int index = workBefore.indexOf(workString);
                if (index != -1) {
                    //Unless the entry is the first one, also remove the comma before it
                    if (index != 0) {
                        // Example: removing b from a,b,c finds index 2, widens the match to ,b at
                        // index 1, and keeps a plus ,c, giving a,c.
                        workString = "," + workString;
                        index--;
                    }
                    // Removing the only entry, x from x, stores an empty string, which the
                    // dispatcher treats as no work.
                    PreferenceUtils.setStringPreference(context, UPDATES_ADDITIONAL_WORK,
                            workBefore.substring(0, index) + workBefore.substring(index + workString.length()));
                }
            }
        }
    }
}
