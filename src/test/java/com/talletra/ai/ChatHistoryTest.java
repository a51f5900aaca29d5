/*
 * Stores two messages from bob through the chat state manager, one dated two days back and one
 * dated now. It then signs alice in and opens bob's chat from the chat list. The test checks that
 * each of the two days has its long-date header among the rows and that both message bodies are
 * shown.
 */
package com.talletra.ai;

import android.text.format.DateFormat;

import com.talletra.ai._legacy.dal.ChatHistoryRow;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.statemanager.ChatViewStateManager;
import com.talletra.ai.chatview.activity.ChatViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNotNull;

/** A chat opened from the chat list shows its stored history under date headers. */
@RunWith(RobolectricTestRunner.class)
public class ChatHistoryTest extends ChatFromList {

    @Test
    public void storedHistoryShowsUnderItsDays() throws Exception {
        // 86_400_000 ms is one day, so twoDaysAgo falls on a different calendar day from today and
        // needs a header of its own; the product is computed as a long.
        long today = System.currentTimeMillis(), twoDaysAgo = today - 2 * 86_400_000L;
        ContactObj bobContact = friendBob(today);
        store(bobContact, "from the other day", twoDaysAgo);
        store(bobContact, "from today", today);
        signIn("secret");

        ChatViewActivity chat = openFromChatList("Bob");

        for (long day : new long[] {twoDaysAgo, today}) {
            // The header text uses the activity's own long-date format, so the expected string
            // matches the current locale; it is also the assertion's failure message.
            String header = DateFormat.getLongDateFormat(chat).format(day);
            assertNotNull(header, viewWithText(rows(chat), header));
        }
        assertNotNull(viewWithText(rows(chat), "from the other day"));
        assertNotNull(viewWithText(rows(chat), "from today"));
    }

    private void store(ContactObj contact, String body, long timestamp) {
        // The row id is "m" plus the timestamp, so the two stored rows get distinct ids as long as
        // their timestamps differ.
        ChatHistoryRow row = new ChatHistoryRow("m" + timestamp, timestamp);
        row.contactjid = contact.getJid();
        row.fulljidwithresource = contact.getJid();
        row.senderId = contact.getJid();
        row.messagebody = body;
        // The contact, resource and sender jids on the row are all bob's, so the stored row counts
        // as a message from bob in bob's chat.
        ChatViewStateManager.getInstance(app, null).storeNewMessage(row, contact, false, 2, true);
    }
}
