package com.talletra.ai;

import android.content.Intent;

import com.talletra.ai._legacy.dal.ChatHistoryRow;
import com.talletra.ai._legacy.dal.MyInfo;
import com.talletra.ai._legacy.statemanager.ChatViewStateManager;
import com.talletra.ai._legacy.xmpp.XMPPBinder;
import com.talletra.ai.main_screen.MainActivity;
import com.talletra.ai.registration.RegistrationActivity;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The XMPP service against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class XmppTest extends TwoAccounts {

    @Test
    public void serviceLogsInWithMyInfoCredentials() throws Exception {
        XMPPBinder binder = signIn("secret");
        assertTrue(binder.isConnected());
    }

    @Test
    public void messageFromAnotherAccountIsStoredAndReadBack() throws Exception {
        signIn("secret");
        connectBob();
        Message message = new Message();
        message.addAttr("to", "alice@" + DOMAIN);
        message.addAttr("type", "chat");
        message.setPacketID("hello-1");
        message.addBody(null, "hello alice");
        bob.sendPacket(message);

        ChatViewStateManager chats = ChatViewStateManager.getInstance(app, null);
        Host.waitUntil(() -> chats.hasMessage("hello-1"));
        List<ChatHistoryRow> history = chats.getChatHistory(contactOfBob(), 10);
        assertEquals("hello alice", history.get(history.size() - 1).messagebody);
    }

    @Test
    public void authFailureTakesTheRegistrationPath() throws Exception {
        MyInfo.INSTANCE.setMyPassword(app, "wrong");
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent next = Host.nextStartedActivity(20_000);
        assertEquals(RegistrationActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(!MyInfo.hasLoginCredentials());
    }
}
