package com.talletra.ai;

import android.app.Application;
import android.content.Intent;

import com.talletra.ai._legacy.dal.ChatHistoryRow;
import com.talletra.ai._legacy.dal.Contact;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.dal.MyInfo;
import com.talletra.ai._legacy.statemanager.ChatViewStateManager;
import com.talletra.ai._legacy.xmpp.XMPPBinder;
import com.talletra.ai.chatview.activity.ChatViewActivity;
import com.talletra.ai.main_screen.MainActivity;
import com.talletra.ai.registration.RegistrationActivity;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.DefaultPacketExtension;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J03, J14: a message the app sends, and its receipt (a class of its own: a fresh process, as the chat caches are static). */
@RunWith(RobolectricTestRunner.class)
public class XmppSendTest extends TwoAccounts {

    @Test
    public void sentMessageReachesTheOtherAccountAndItsReceiptComesBack() throws Exception {
        signIn("secret");
        connectBob();
        ContactObj contact = new Contact(app).writeBareJidContact(BOB);
        ChatViewActivity chat = Robolectric.buildActivity(ChatViewActivity.class,
                new Intent(app, ChatViewActivity.class).putExtra("CONTACT_ID", contact.getId())).setup().get();
        chat.mOutEditText.setText("hi bob");
        chat.sendMessage();

        Host.waitUntil(() -> bobReceived.stream().anyMatch(p -> p instanceof Message && "hi bob".equals(((Message) p).getBody())));
        Message got = (Message) bobReceived.stream()
                .filter(p -> p instanceof Message && "hi bob".equals(((Message) p).getBody())).findFirst().get();
        Message receipt = new Message();
        receipt.addAttr("to", "alice@" + DOMAIN);
        DefaultPacketExtension received = new DefaultPacketExtension("received", "urn:xmpp:receipts");
        received.addAttr("id", got.getPacketID());
        receipt.addExtension(received);
        bob.sendPacket(receipt);

        ChatViewStateManager chats = ChatViewStateManager.getInstance(app, null);
        Host.waitUntil(() -> chats.getMessage(got.getPacketID()).deliverystatus >= 2);
    }

}
