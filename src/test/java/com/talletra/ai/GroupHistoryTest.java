package com.talletra.ai;

import com.talletra.ai.chatview.activity.ChatViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A group joined with nothing stored asks the server for what was said before (a class of its own: the chat list caches are static). */
@RunWith(RobolectricTestRunner.class)
public class GroupHistoryTest extends ChatFromList {

    @Test
    public void aJoinedGroupShowsWhatWasSaidBefore() throws Exception {
        signIn("secret");
        connectBob();
        String room = "team" + System.nanoTime() + ROOMS;
        bobSends("presence", room + "/bob", "<x xmlns='http://jabber.org/protocol/muc'/>");
        bobSends("message", room, "<subject>Team</subject>");
        bobSends("message", room, "<body>said before alice came</body>");
        bobSends("message", room, "<x xmlns='http://jabber.org/protocol/muc#user'><invite to='alice@" + DOMAIN + "'/></x>");

        ChatViewActivity chat = openFromChatList("Team");

        Host.waitUntil(() -> viewWithText(rows(chat), "said before alice came") != null);
    }
}
