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

/** J03: a vCard result updates the contact (a class of its own: a fresh process, as the chat caches are static). */
@RunWith(RobolectricTestRunner.class)
public class XmppVCardTest extends TwoAccounts {

    @Test
    public void vCardResultUpdatesTheContact() throws Exception {
        XMPPBinder binder = signIn("secret");
        connectBob();
        VCard vCard = new VCard();
        vCard.addAttr("type", "set");
        String id = UUID.randomUUID().toString();
        vCard.setPacketID(id);
        vCard.setFirstName("Bob");
        vCard.setLastName("Builder");
        bob.sendPacket(vCard);
        Host.waitUntil(() -> bobReceived.stream().anyMatch(p -> id.equals(p.getPacketID())));
        new Contact(app).writeBareJidContact(BOB);

        binder.lookupVCard(BOB);
        Host.waitUntil(() -> "Bob Builder".equals(contactOfBob().getDisplayableName()));
    }

}
