/*
 * Checks that reacting to a message in the chat screen sends a reaction packet to the other
 * account. The test sends a message and then has the second account send back a hand-built
 * reaction naming that message's packet id. It waits for a row's reaction strip and taps the
 * strip's last control to start AddReactionPopupActivity. It then picks the second cell of the
 * popup's grid and feeds the popup's result back to the chat. child reads named extension bodies
 * from the captured packets so the outgoing reaction can be matched.
 */
package com.talletra.ai;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.talletra.ai._legacy.ui.activities.popup.AddReactionPopupActivity;
import com.talletra.ai.chatview.activity.ChatViewActivity;

import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.PacketExtension;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A reaction chosen in the popup from a row's reactions reaches the other account. */
@RunWith(RobolectricTestRunner.class)
public class ReactionTest extends TwoAccounts {

    /**
     * Returns the body of the first extension with the given element name. It returns null for
     * non-Message packets or when no name matches, and casts each matching extension to
     * DefaultPacketExtension.
     */
    private static String child(Packet packet, String name) {
        if (!(packet instanceof Message)) return null;
        for (PacketExtension ext : ((Message) packet).getExtensions()) {
            if (name.equals(ext.getElementName())) return ((DefaultPacketExtension) ext).getBody();
        }
        return null;
    }

    /**
     * Builds the reaction as four child elements with text bodies: reaction holds the emoji,
     * status is 1, reactat is the target message's packet id and reactto is the account that wrote
     * it. The outgoing reaction is later checked by the same reaction, reactat and status names.
     */
    private static Message reaction(String emoji, String messageId) {
        Message message = new Message();
        message.addAttr("to", "alice@" + DOMAIN);
        message.addAttr("type", "chat");
        message.setPacketID("reaction-1");
        String[][] parts = {{"reaction", emoji}, {"status", "1"}, {"reactat", messageId}, {"reactto", "alice@" + DOMAIN}};
        for (String[] part : parts) {
            DefaultPacketExtension ext = new DefaultPacketExtension(part[0], null);
            ext.setBody(part[1]);
            message.addExtension(ext);
        }
        return message;
    }

    /**
     * Searches only rows currently attached as RecyclerView children and returns the first whose
     * reactions view is shown, or null.
     */
    private static ViewGroup shownReactions(RecyclerView rows) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            View reactions = rows.getChildAt(i).findViewById(R.id.reactions);
            if (reactions != null && reactions.isShown()) return (ViewGroup) reactions;
        }
        return null;
    }

    @Test
    public void reactionChosenInThePopupReachesTheOtherAccount() throws Exception {
        signIn("secret");
        connectBob();
        ChatViewActivity chat = openChatWithBob();
        chat.mOutEditText.setText("hi bob");
        chat.sendMessage();
        Host.waitUntil(() -> bobReceived.stream().anyMatch(p -> p instanceof Message && "hi bob".equals(((Message) p).getBody())));
        String messageId = bobReceived.stream().filter(p -> p instanceof Message && "hi bob".equals(((Message) p).getBody()))
                .findFirst().get().getPacketID();
        bob.sendPacket(reaction("\uD83D\uDC4D", messageId));

        RecyclerView rows = chat.findViewById(R.id.chatViewMessageList);
        Host.waitUntil(() -> shownReactions(rows) != null);
        // The extra idle lets pending layout and binding run, so the strip's children are in place
        // before they are read.
        Host.idleFor(1000);
        ViewGroup reactions = shownReactions(rows);
        // The tap targets the last child of the strip's last line, and the test relies on that
        // position to open the popup.
        ViewGroup lastLine = (ViewGroup) reactions.getChildAt(reactions.getChildCount() - 1);
        Host.tap(lastLine.getChildAt(lastLine.getChildCount() - 1));
        // The popup is started for a result, so its intent comes from the for-result record and
        // the answer goes back through receiveResult with the same intent.
        Intent popupIntent = shadowOf(chat).getNextStartedActivityForResult().intent;

        AddReactionPopupActivity popup = Robolectric.buildActivity(AddReactionPopupActivity.class, popupIntent).setup().get();
        RecyclerView grid = (RecyclerView) ((ViewGroup) popup.findViewById(R.id.root)).getChildAt(0);
        Host.idleFor(200);
        // Index 1 is the grid's second cell, and its text is the emoji the sent packet must carry.
        View heart = grid.getChildAt(1);
        String emoji = ((android.widget.TextView) heart).getText().toString();
        Host.tap(heart);
        shadowOf(chat).receiveResult(popupIntent, Activity.RESULT_OK, shadowOf(popup).getResultIntent());

        Host.waitUntil(() -> bobReceived.stream().anyMatch(p -> emoji.equals(child(p, "reaction"))));
        Packet sent = bobReceived.stream().filter(p -> emoji.equals(child(p, "reaction"))).findFirst().get();
        assertEquals(messageId, child(sent, "reactat"));
        assertEquals("1", child(sent, "status"));
    }
}
