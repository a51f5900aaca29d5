package com.talletra.ai;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talletra.ai._legacy.dal.Contact;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.ui.chat_list.ChatListFragment;
import com.talletra.ai.chatview.activity.ChatViewActivity;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XPacket;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertNotNull;

/** The chat screen as a user reaches it: alice signed in, a tap on a chat in her chat list; bob on the other side. */
public abstract class ChatFromList extends TwoAccounts {

    protected static final String ROOMS = "@conference." + DOMAIN;

    /** Opens the chat whose chat-list row is named name, waiting for the row to appear. */
    protected ChatViewActivity openFromChatList(String name) throws Exception {
        ChatListFragment list = (ChatListFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ChatListFragment).findFirst().get();
        RecyclerView rows = list.requireView().findViewById(R.id.chatlist);
        Host.waitUntil(() -> viewWithText(laidOut(rows), name) != null);
        View row = viewWithText(rows, name);
        while (row.getParent() != rows) row = (View) row.getParent();
        Host.tap(row);
        Intent opened = Host.nextStartedActivity(2000);
        assertNotNull(opened);
        ChatViewActivity chat = Robolectric.buildActivity(ChatViewActivity.class, opened).setup().get();
        Host.idleFor(500);
        return chat;
    }

    /** Bob as alice's friend named "Bob", with a chat in her chat list (timestamp 0: none). */
    protected ContactObj friendBob(long lastMessageAt) {
        ContactObj contact = new Contact(app).writeBareJidContact(BOB);
        contact.setCachedAddressBookName("Bob");
        contact.setShowMessagesAsPending(false);
        contact.setSubscriptionStatusDirectly(4);
        contact.setContactOrMembershipStatus(2);
        contact.has_chat = lastMessageAt > 0 ? 1 : 0;
        contact.last_message_timestamp = lastMessageAt;
        new Contact(app).updateContactByID(contact);
        return contact;
    }

    /** Bob sends a stanza (its element name, addressee and inner XML); its id. */
    protected String bobSends(String element, String to, String innerXml) throws Exception {
        String id = "b" + System.nanoTime();
        XPacket stanza = new XPacket(element);
        stanza.addAttr("to", to);
        stanza.addAttr("id", id);
        if (element.equals("message")) stanza.addAttr("type", to.contains(ROOMS) ? "groupchat" : "chat");
        stanza.setBody(innerXml);
        bob.sendPacket(stanza);
        return id;
    }

    /** The first packet bob received whose XML contains text, waiting for it. */
    protected String bobReceivedWith(String text) throws Exception {
        Host.waitUntil(() -> bobReceived.stream().anyMatch(p -> p.toString().contains(text)));
        return bobReceived.stream().map(Packet::toString).filter(x -> x.contains(text)).findFirst().get();
    }

    /** The chat's message list, laid out on a tall screen so every row has its place. */
    protected static RecyclerView rows(ChatViewActivity chat) {
        return laidOut(chat.findViewById(R.id.chatViewMessageList));
    }

    static <T extends View> T laidOut(T view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 4000);
        return view;
    }

    /** The shown view under root whose text is text (a TextView's), or null. */
    static View viewWithText(View root, String text) {
        List<View> found = new ArrayList<>();
        collect(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()), found);
        return found.isEmpty() ? null : found.get(0);
    }

    static void collect(View view, java.util.function.Predicate<View> test, List<View> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (test.test(view)) out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), test, out);
        }
    }

    /** Draws a frame of the activity's window, as the screen would (animations such as the drawer's move on while drawn). */
    static boolean drawnFrame(android.app.Activity activity) {
        View window = activity.getWindow().getDecorView();
        window.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(window.getWidth(), window.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        return true;
    }

}
