/*
 * Sets bob up as a named friend, opens his profile from the Friends tab, and blocks then unblocks
 * him from the profile's menu, judging each state both by the local preference and by whether the
 * server refuses a message from bob.
 */
package com.talletra.ai;

import android.app.Activity;
import android.content.Intent;

import com.talletra.ai._legacy.dal.Contact;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.ui.activities.ProfileActivity;
import com.talletra.ai._legacy.utils.PreferenceUtils;
import com.talletra.ai._legacy.xmpp.XMPPBinder;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A friend's profile, opened from the Friends tab, blocks him at the server and unblocks him. */
@RunWith(RobolectricTestRunner.class)
public class ProfileBlockTest extends FriendsTab {

    /** Sends bob's message to alice; true when the server refuses it. */
    private boolean refused(String id) throws Exception {
        // The id doubles as the body, and each call needs a new id because bobReceived keeps
        // packets from earlier calls; a second of idling gives any error reply time to arrive.
        Message message = new Message();
        message.addAttr("to", "alice@" + DOMAIN);
        message.addAttr("type", "chat");
        message.setPacketID(id);
        message.addBody(null, id);
        bob.sendPacket(message);
        Host.idleFor(1000);
        return bobReceived.stream().anyMatch(p -> id.equals(p.getPacketID()) && "error".equals(p.getAttr("type")));
    }

    @Test
    public void blocksAndUnblocksAFriend() throws Exception {
        XMPPBinder binder = signIn("secret");
        connectBob();
        nameBob("Bob", null);
        Contact contacts = new Contact(app);
        ContactObj friend = contacts.writeBareJidContact(BOB);
        // Stores bob with status 2 and fetches his vCard; the tab row is then found by the name
        // "Bob" that the vCard gives.
        friend.setContactOrMembershipStatus(2);
        contacts.updateContactByID(friend);
        binder.lookupVCard(BOB);
        Host.waitUntil(() -> "Bob".equals(contactOfBob().getDisplayableName()));

        openFriendsTab();
        Host.waitUntil(() -> rowTitles().contains("Bob"));
        Host.tap(row(4));
        // The row's tap only starts an activity; the test checks which one and builds it from the
        // same intent.
        Intent opened = Host.nextStartedActivity(2000);
        assertEquals(ProfileActivity.class.getName(), opened.getComponent().getClassName());
        Activity profile = Robolectric.buildActivity(ProfileActivity.class, opened).setup().get();

        // Block and unblock sit under the profile_settings menu, which is clicked first each time.
        shadowOf(profile).clickMenuItem(R.id.profile_settings);
        shadowOf(profile).clickMenuItem(R.id.action_block_user);
        // Blocking is seen locally through the preference, then at the server through a refused
        // message.
        Host.waitUntil(() -> PreferenceUtils.getUserIsBlocked(app, BOB));
        assertEquals(true, refused("while-blocked"));

        shadowOf(profile).clickMenuItem(R.id.profile_settings);
        shadowOf(profile).clickMenuItem(R.id.action_unblock_user);
        Host.waitUntil(() -> !PreferenceUtils.getUserIsBlocked(app, BOB));
        assertEquals(false, refused("after-unblock"));
    }
}
