/*
 * Bob sends alice a publicchat message, which must file him as a pending request under the friends
 * tab's Added me row. Opening that row and tapping add must send bob a publicjidresponse, list him
 * under the vCard name set beforehand, and clear the row's unread badge.
 */
package com.talletra.ai;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.talletra.ai._legacy.ui.activities.AddedMeListActivity;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** Bob's request shows under Added me; accepting it makes him a friend, named by his vCard. */
@RunWith(RobolectricTestRunner.class)
public class AddedMeTest extends FriendsTab {

    @Test
    public void acceptedRequestMakesTheSenderAFriend() throws Exception {
        signIn("secret");
        connectBob();
        nameBob("Bob", "Builder");
        // A publicchat message to alice is the request that this test expects to land under Added
        // me.
        Message request = new Message();
        request.addAttr("to", "alice@" + DOMAIN);
        request.addAttr("type", "publicchat");
        request.addBody(null, "hi alice");
        bob.sendPacket(request);
        // Waits until alice's contact for bob exists and has membership status 4, before any
        // screen is opened.
        Host.waitUntil(() -> contactOfBob() != null && contactOfBob().getContactOrMembershipStatus() == 4);

        openFriendsTab();
        // Row 2 is the Added me row; its unread count has to read 1 for the single request.
        Host.waitUntil(() -> "1".equals(((TextView) row(2).findViewById(R.id.added_unread_count)).getText().toString()));
        Host.tap(row(2));
        Intent opened = Host.nextStartedActivity(2000);
        assertEquals(AddedMeListActivity.class.getName(), opened.getComponent().getClassName());
        Activity addedMe = Robolectric.buildActivity(AddedMeListActivity.class, opened).setup().get();
        Host.waitUntil(() -> addedMe.findViewById(R.id.user_add) != null);
        Host.tap(addedMe.findViewById(R.id.user_add));

        Host.waitUntil(() -> bobReceived.stream().anyMatch(p -> "publicjidresponse".equals(p.getAttr("type"))));
        // The list must hold exactly these two titles in this order, with bob shown under the name
        // set by nameBob.
        Host.waitUntil(() -> rowTitles().equals(Arrays.asList("B", "Bob Builder")));
        // Once the request is accepted, the badge is hidden entirely rather than showing zero.
        assertEquals(View.GONE, row(2).findViewById(R.id.added_unread_count).getVisibility());
    }
}
