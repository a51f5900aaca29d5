/*
 * Checks Firebase push handling end to end. pushArrives builds a RemoteMessage with the chat data
 * keys and hands it to a freshly set-up ChannelFirebaseMessagingService on a background thread.
 * The test polls the shadow NotificationManager and checks that the title comes from the contact's
 * stored name and the text from the alert. It replays the notification's content intent into
 * ChatViewActivity and reads private storage to confirm the stored Firebase token was uploaded. A
 * second push from another contact must produce a notification whose intent carries that contact's
 * jid.
 */
package com.talletra.ai;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.talletra.ai._legacy.dal.Contact;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.dal.MyInfo;
import com.talletra.ai._legacy.utils.PreferenceUtils;
import com.talletra.ai.chatview.activity.ChatViewActivity;
import com.talletra.ai.notifications.ChannelFirebaseMessagingService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push (FCM's part played here) becomes a notification named from the sender's vCard that opens the chat, a later sender's opens hers; the token reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class PushTest extends SettingsScreens {

    /** A chat push from jid with its alert, handled off the main thread by a new service instance, as FCM delivers it. */
    private static void pushArrives(String jid, String alert) {
        // The alert is spliced unescaped into the JSON in the extra key, so the alerts used here
        // contain no quotes. The fromjid value carries a resource suffix, giving the service a
        // full jid rather than a bare one.
        RemoteMessage push = new RemoteMessage.Builder("alice@fcm.example")
                .addData("extra", "{\"alert\": \"" + alert + "\"}")
                .addData("fromjid", jid + "/phone")
                .addData("apns_extra", "[\"type\", \"1\"]")
                .build();
        ChannelFirebaseMessagingService service = Robolectric.setupService(ChannelFirebaseMessagingService.class);
        // Delivery runs on its own thread, not the main looper, so callers poll for its effects
        // instead of idling the looper.
        new Thread(() -> service.onMessageReceived(push)).start();
    }

    @Test
    public void pushInTheBackgroundNotifiesWithTheSendersNameOpensTheChatAndUploadsTheToken() throws Exception {
        // The password lets the login started by the push succeed, and the token is what the
        // private-data read must later find.
        MyInfo.INSTANCE.setMyPassword(app, "secret");
        PreferenceUtils.setStringPreference(app, "firebase_token", "fcm-token-of-alice");
        connectBob();
        nameBob("Bob", "Builder");
        new Contact(app).writeBareJidContact(BOB);

        // start is taken just before the push, so the later bound covers the service's whole path
        // to posting the notification.
        long start = System.currentTimeMillis();
        pushArrives(BOB, "Are you there?");
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        Host.waitUntil(() -> !shadowOf(notifications).getAllNotifications().isEmpty());
        assertTrue("no wait for the full timeout", System.currentTimeMillis() - start < 7500);

        Notification shown = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Bob Builder", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Are you there?", shown.extras.getString(Notification.EXTRA_TEXT));
        // getSavedIntent unwraps the PendingIntent, so the tap can be replayed directly into a
        // built ChatViewActivity.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        ActivityController<ChatViewActivity> chat = Robolectric.buildActivity(ChatViewActivity.class, tap).setup();
        Host.waitUntil(() -> ChatViewActivity.getShowingContact() != null);
        assertEquals(BOB, ChatViewActivity.getShowingContact().getJid());
        // The login the push made uploaded the stored token.
        assertTrue(privateData("token", "proximity:gcmtoken").contains("fcm-token-of-alice"));

        // With the chat left, a later push from another sender opens her chat, not his.
        chat.pause().stop();
        String carol = "carol@" + DOMAIN;
        ContactObj carolContact = new Contact(app).writeBareJidContact(carol);
        carolContact.setCachedAddressBookName("Carol");
        // Writing the cached name back with updateContactByID stores it on the contact before her
        // push arrives.
        new Contact(app).updateContactByID(carolContact);
        pushArrives(carol, "Lunch?");
        // The notification is matched by its text rather than by index, because the list also
        // still holds the first push's notification.
        Host.waitUntil(() -> shadowOf(notifications).getAllNotifications().stream().anyMatch(n -> "Lunch?".equals(n.extras.getString(Notification.EXTRA_TEXT))));
        Notification fromCarol = shadowOf(notifications).getAllNotifications().stream()
                .filter(n -> "Lunch?".equals(n.extras.getString(Notification.EXTRA_TEXT))).findFirst().get();
        assertEquals(carol, shadowOf(fromCarol.contentIntent).getSavedIntent().getStringExtra("CONTACT_JID_OR_PUBLIC_TOKEN"));
    }
}
