/*
 * Robolectric tests of the main screen's chat list, run over the chats that the StoredChats base
 * sets up. The first test checks the row order and dave's unread badge, and that tapping a row
 * starts ChatViewActivity. The second deletes dave's chat through the context menu and a confirm
 * dialog. It then waits until both the local contact and the API request log show the delete.
 */
package com.talletra.ai;

import android.content.Intent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.talletra.ai._legacy.dal.Contact;
import com.talletra.ai.chatview.activity.ChatViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The chat list of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ChatListTest extends StoredChats {

    @Test
    public void showsChatsByLastMessageWithUnreadBadgesAndOpensOne() throws Exception {
        // Rows 1 to 3 are expected to be dave, erin and carol in that order.
        assertEquals("dave", text(row(1), R.id.user_name));
        assertEquals("erin", text(row(2), R.id.user_name));
        assertEquals("carol", text(row(3), R.id.user_name));
        // dave's badge shows the count 2 and is visible; erin's badge view is GONE.
        assertEquals("2", text(row(1), R.id.unread_dot_badge));
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.unread_dot_badge).getVisibility());
        assertEquals(View.GONE, row(2).findViewById(R.id.unread_dot_badge).getVisibility());

        row(1).performClick();
        Intent opened = Host.nextStartedActivity(2000);
        // A tap on a row must start the chat screen; the started intent's component names
        // ChatViewActivity.
        assertEquals(ChatViewActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void deletingAChatRemovesItAndTellsTheServer() throws Exception {
        rows();
        // The menu item's order is set to 1 before it is handed to the list's context-menu
        // handler, which then opens a confirm dialog.
        RoboMenuItem deleteItem = new RoboMenuItem(0);
        deleteItem.setOrder(1);
        chatList.onContextItemSelected(deleteItem);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Two waits are needed because the local chat flag clears and the delete request reaches
        // the API log separately; the last assert checks that the request carried dave's jid.
        Host.waitUntil(() -> !new Contact(app).getContactByJIDOrPublicToken("dave@x.chat.example").hasChat());
        Host.waitUntil(() -> Host.apiRequestLog().contains("/api/v2/chat/delete"));
        assertTrue(Host.apiRequestLog().contains("dave@x.chat.example"));
    }
}
