/*
 * Sends text both ways in bob's chat and checks the read receipts. bob sends alice a message that
 * asks for a receipt, and alice opens the chat and sees it. alice then replies through the send
 * action on the input field. bob answers with a seenmessage that quotes the id of alice's stanza.
 * The test waits for a delivery label starting with "Read ".
 */
package com.talletra.ai;

import android.view.inputmethod.EditorInfo;

import com.talletra.ai.chatview.activity.ChatViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.view.View;
import android.widget.TextView;

import static org.junit.Assert.assertTrue;

/** Text both ways in a chat opened from the chat list, and each side's reading of it shown to the other as "Read". */
@RunWith(RobolectricTestRunner.class)
public class ChatTextTest extends ChatFromList {

    @Test
    public void textGoesBothWaysAndReadingShows() throws Exception {
        friendBob(0);
        signIn("secret");
        connectBob();
        // The receipts request element asks alice's client to report back when this message is
        // seen.
        bobSends("message", "alice@" + DOMAIN, "<body>hello alice</body><request xmlns='urn:xmpp:receipts'/>");

        ChatViewActivity chat = openFromChatList("Bob");
        Host.waitUntil(() -> viewWithText(rows(chat), "hello alice") != null);
        // Alice has seen bob's message: the server tells bob which one was read.
        bobReceivedWith("seentargetmessage");

        chat.mOutEditText.setText("hi bob");
        chat.mOutEditText.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Extracts the id attribute, quoted with ' or ", from the stanza bob received containing
        // "hi bob", so bob's seenmessage can name that exact id.
        Matcher sent = Pattern.compile(" id=['\"]([^'\"]+)").matcher(bobReceivedWith("hi bob"));
        assertTrue(sent.find());
        // The seenmessage carries an empty body element next to it.
        bobSends("message", "alice@" + DOMAIN, "<seenmessage seenid='" + sent.group(1) + "'/><body/>");

        Host.waitUntil(() -> readLabels(chat).stream().anyMatch(text -> text.startsWith("Read ")));
    }

    /**
     * Gathers the text of every message_delivery_status view found under the chat's laid-out rows;
     * each match is cast to TextView.
     */
    private static List<String> readLabels(ChatViewActivity chat) {
        List<View> labels = new ArrayList<>();
        collect(rows(chat), v -> v.getId() == R.id.message_delivery_status, labels);
        List<String> texts = new ArrayList<>();
        for (View label : labels) texts.add(((TextView) label).getText().toString());
        return texts;
    }
}
