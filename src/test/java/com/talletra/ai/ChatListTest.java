package com.talletra.ai;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.talletra.ai._legacy.dal.Contact;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.dal.MyInfo;
import com.talletra.ai._legacy.ui.chat_list.ChatListFragment;
import com.talletra.ai.chatview.activity.ChatViewActivity;
import com.talletra.ai.main_screen.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11: the chat list of the main screen. */
@RunWith(RobolectricTestRunner.class)
public class ChatListTest {

    private Application app;
    private MainActivity main;
    private ChatListFragment chatList;

    private void storeChat(String user, String lastMessage, long timestamp, int unread) {
        Contact contacts = new Contact(app);
        ContactObj contact = contacts.writeBareJidContact(user + "@x.chat.example");
        contact.has_chat = 1;
        contact.last_message_timestamp = timestamp;
        contact.last_message = lastMessage;
        contact.setUnreadCount(unread);
        contact.setCachedAddressBookName(user);
        contacts.updateContactByID(contact);
    }

    @Before
    public void setUp() throws Exception {
        Host.startServers();
        Host.bindXmppService();
        app = RuntimeEnvironment.getApplication();
        MyInfo.INSTANCE.setMyUsername(app, "alice");
        MyInfo.INSTANCE.setMyPassword(app, "secret");
        MyInfo.INSTANCE.setMyJid(app, "alice");
        storeChat("carol", "older", 1_000L, 0);
        storeChat("dave", "newest", 3_000L, 2);
        storeChat("erin", "middle", 2_000L, 0);

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.waitUntil(() -> rows().getAdapter() != null && rows().getAdapter().getItemCount() == 4);
        Host.idleFor(500);
    }

    private RecyclerView rows() {
        chatList = (ChatListFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ChatListFragment).findFirst().get();
        return chatList.requireView().findViewById(R.id.chatlist);
    }

    private View row(int position) {
        RecyclerView list = rows();
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void showsChatsByLastMessageWithUnreadBadgesAndOpensOne() throws Exception {
        assertEquals("dave", text(row(1), R.id.user_name));
        assertEquals("erin", text(row(2), R.id.user_name));
        assertEquals("carol", text(row(3), R.id.user_name));
        assertEquals("2", text(row(1), R.id.unread_dot_badge));
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.unread_dot_badge).getVisibility());
        assertEquals(View.GONE, row(2).findViewById(R.id.unread_dot_badge).getVisibility());

        row(1).performClick();
        Intent opened = Host.nextStartedActivity(2000);
        assertEquals(ChatViewActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void deletingAChatRemovesItAndTellsTheServer() throws Exception {
        rows();
        RoboMenuItem deleteItem = new RoboMenuItem(0);
        deleteItem.setOrder(1);
        chatList.onContextItemSelected(deleteItem);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.waitUntil(() -> !new Contact(app).getContactByJIDOrPublicToken("dave@x.chat.example").hasChat());
        Host.waitUntil(() -> requestLog().contains("/api/v2/chat/delete"));
        assertTrue(requestLog().contains("dave@x.chat.example"));
    }

    private static String requestLog() {
        try (InputStream in = new URL("http://127.0.0.1:8080/_requests").openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
