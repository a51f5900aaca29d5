/*
 * Alice signs in and bob connects. The chat with bob is opened from a stored contact and alice
 * sends "hi bob". Once bob has the message, bob answers with a delivery receipt that names its
 * packet id. The test then waits until the app's chat state records a delivery status of 2 or more
 * for that message.
 */
package com.talletra.ai;

import android.content.Intent;

import com.talletra.ai._legacy.dal.Contact;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.statemanager.ChatViewStateManager;
import com.talletra.ai.chatview.activity.ChatViewActivity;

import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A message the app sends, and its receipt (a class of its own: a fresh process, as the chat caches are static). */
@RunWith(RobolectricTestRunner.class)
public class XmppSendTest extends TwoAccounts {

    @Test
    public void sentMessageReachesTheOtherAccountAndItsReceiptComesBack() throws Exception {
        signIn("secret");
        connectBob();
        // The contact is written first so its id can go in the chat intent's CONTACT_ID extra.
        ContactObj contact = new Contact(app).writeBareJidContact(BOB);
        ChatViewActivity chat = Robolectric.buildActivity(ChatViewActivity.class,
                new Intent(app, ChatViewActivity.class).putExtra("CONTACT_ID", contact.getId())).setup().get();
        chat.mOutEditText.setText("hi bob");
        chat.sendMessage();

        // bobReceived is filled by bob's packet listener, so the message is polled for rather than
        // read at once.
        Host.waitUntil(() -> bobReceived.stream().anyMatch(p -> p instanceof Message && "hi bob".equals(((Message) p).getBody())));
        Message got = (Message) bobReceived.stream()
                .filter(p -> p instanceof Message && "hi bob".equals(((Message) p).getBody())).findFirst().get();
        Message receipt = new Message();
        receipt.addAttr("to", "alice@" + DOMAIN);
        DefaultPacketExtension received = new DefaultPacketExtension("received", "urn:xmpp:receipts");
        // The receipt's id must equal the packet id of the message bob got, or the app has no
        // message to match it to.
        received.addAttr("id", got.getPacketID());
        receipt.addExtension(received);
        bob.sendPacket(receipt);

        ChatViewStateManager chats = ChatViewStateManager.getInstance(app, null);
        // The message is looked up by that same packet id, and the poll ends once its status
        // reaches 2 or more.
        Host.waitUntil(() -> chats.getMessage(got.getPacketID()).deliverystatus >= 2);
    }

}
