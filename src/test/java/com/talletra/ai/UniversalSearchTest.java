package com.talletra.ai;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talletra.ai._legacy.dal.Contact;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.dal.MyInfo;
import com.talletra.ai._legacy.ui.chat_list.ChatListFragment;
import com.talletra.ai._legacy.ui.universal_search.UniversalSearchFragment;
import com.talletra.ai.main_screen.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertTrue;

/** J12: universal search from the chat list's search field. */
@RunWith(RobolectricTestRunner.class)
public class UniversalSearchTest {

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

    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private String searchResults() {
        StringBuilder texts = new StringBuilder();
        main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UniversalSearchFragment)
                .forEach(f -> collectTexts(f.requireView(), texts));
        return texts.toString();
    }

    @Test
    public void findsALocalChatAndAIResults() throws Exception {
        ((EditText) row(0).findViewById(R.id.search)).setText("d");
        Host.waitUntil(() -> searchResults().contains("dave") && searchResults().contains("Pixel"));
        assertTrue(!searchResults().contains("erin"));
    }
}
