/*
 * Starts from bob's chat with bob only having written to alice, so the drawer offers "Add friend".
 * alice taps it and bob sends a subscribe presence back. The test waits until bob's stored
 * subscription status is 4 before the group button is tapped. The picker's result is fed back by
 * hand, and the test checks that bob gets an invite and that the new group chat opens titled
 * "Bob".
 */
package com.talletra.ai;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.talletra.ai._legacy.dal.Contact;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.ui.activities.ContactSelectionActivity;
import com.talletra.ai.chatview.activity.ChatViewActivity;

import org.jivesoftware.smack.packet.XPacket;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A friend added from the drawer who adds alice back; the drawer's "Create a group with" picks members, makes the group, invites them, and opens it named after them. */
@RunWith(RobolectricTestRunner.class)
public class DrawerGroupTest extends ChatFromList {

    @Test
    public void theDrawerMakesAGroupThatInvitesItsMembers() throws Exception {
        // Bob has written to alice; they aren't friends yet.
        ContactObj bobContact = friendBob(System.currentTimeMillis());
        // Subscription and contact status 0 make bob a non-friend who has written; the contact is
        // saved before sign-in so the chat opens in that state.
        bobContact.setSubscriptionStatusDirectly(0);
        bobContact.setContactOrMembershipStatus(0);
        new Contact(app).updateContactByID(bobContact);
        signIn("secret");
        connectBob();
        ChatViewActivity chat = openFromChatList("Bob");

        Host.tap(chat.findViewById(R.id.actionbar_contact_info_group));
        DrawerLayout drawer = chat.findViewById(R.id.drawer_layout);
        // The drawer is checked only after a frame has been drawn and the END drawer reports open.
        Host.waitUntil(() -> drawnFrame(chat) && drawer.isDrawerOpen(GravityCompat.END));
        TextView add = chat.findViewById(R.id.groups_drawer_remove_text);
        // The add label lives in the view with id groups_drawer_remove_text, which here reads "Add
        // friend".
        assertEquals("Add friend", add.getText().toString());
        Host.tap(chat.findViewById(R.id.groups_drawer_remove));
        // Bob adds her back.
        XPacket subscribe = new XPacket("presence");
        subscribe.addAttr("to", "alice@" + DOMAIN);
        subscribe.addAttr("type", "subscribe");
        // bob's subscribe presence to alice is what must move alice's stored subscription status
        // for him to 4; the wait keeps the group button from being tapped earlier.
        bob.sendPacket(subscribe);
        Host.waitUntil(() -> contactOfBob().getSubscriptionStatus() == 4);
        Host.tap(chat.findViewById(R.id.solo_add_user_button));
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        // The group button must start ContactSelectionActivity for a result.
        assertEquals(ContactSelectionActivity.class.getName(), picker.intent.getComponent().getClassName());
        // The picker is not run; the chat gets the result the picker returns, a contact_ids list
        // holding only bob.
        Intent picked = new Intent().putIntegerArrayListExtra("contact_ids", new ArrayList<>(Collections.singletonList(bobContact.getId())));
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, picked);

        // Waits for a stanza containing "<invite" at bob, then for the new chat to be started
        // within 5000.
        bobReceivedWith("<invite");
        Intent opened = Host.nextStartedActivity(5000);
        ChatViewActivity group = Robolectric.buildActivity(ChatViewActivity.class, opened).setup().get();
        // The new group chat is built from the started intent, and its action bar title must
        // become "Bob", the only picked member.
        Host.waitUntil(() -> "Bob".equals(((TextView) group.findViewById(R.id.actionbar_contact_info_title)).getText().toString()));
    }
}
