/*
 * Shows alice's main screen with three chats stored locally: carol at 1000 with no unread, dave at
 * 3000 with 2 unread, and erin at 2000. setUp stores the contacts before MainActivity is built,
 * then waits until the chat list's adapter holds four items. Subclasses read rows through row and
 * text; rows also refreshes the chatList field. closeMain ends the activity after each test.
 */
package com.talletra.ai;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talletra.ai._legacy.dal.Contact;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.dal.MyInfo;
import com.talletra.ai._legacy.ui.chat_list.ChatListFragment;
import com.talletra.ai.main_screen.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The main screen of alice, signed in on the stand-in servers, with three chats stored in `contacts`. */
public abstract class StoredChats {

    protected Application app;
    protected MainActivity main;
    protected ChatListFragment chatList;
    private ActivityController<MainActivity> mainController;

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
        // The chats are stored out of timestamp order (1000, 3000, 2000), so any ordering in the
        // list comes from the app, not from insertion.
        storeChat("carol", "older", 1_000L, 0);
        storeChat("dave", "newest", 3_000L, 2);
        storeChat("erin", "middle", 2_000L, 0);

        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainController.get();
        // Four items means the three chats plus one more row; UniversalSearchTest finds the search
        // field in row 0.
        Host.waitUntil(() -> rows().getAdapter() != null && rows().getAdapter().getItemCount() == 4);
        Host.idleFor(500);
    }

    /** The main screen is closed, as a new process would start without it (ExploreFragmentFactory keeps its fragments). */
    @After
    public void closeMain() {
        main.finish();
        mainController.pause().stop().destroy();
    }

    protected RecyclerView rows() {
        // The fragment is looked up on every call and stored in chatList; get() throws
        // NoSuchElementException when no ChatListFragment is attached.
        chatList = (ChatListFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ChatListFragment).findFirst().get();
        return chatList.requireView().findViewById(R.id.chatlist);
    }

    protected View row(int position) {
        RecyclerView list = rows();
        // Measure and layout at 1000 by 3000 make the RecyclerView bind holders for the positions
        // that fit; without them findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

}
