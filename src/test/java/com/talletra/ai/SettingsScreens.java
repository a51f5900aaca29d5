package com.talletra.ai;

import android.app.Activity;
import android.content.Intent;

import com.talletra.ai._legacy.dal.MyInfo;
import com.talletra.ai._legacy.ui.utils.BaseProximityUtils;
import com.talletra.ai._legacy.ui.utils.XMPPActions;
import com.talletra.ai._legacy.xmpp.XMPPBinder;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMLElement;
import org.jivesoftware.smack.packet.XPacket;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.iqprivate.PrivateDataManager;
import org.robolectric.Robolectric;

import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertNotNull;

/** The settings screens as alice reaches them, with what the stand-in keeps for her. */
public abstract class SettingsScreens extends TwoAccounts {

    /**
     * Alice signed in with what registration leaves on the device: the app's own lookup of her
     * vCard (as registration runs it after login) gives her own contact row.
     */
    protected void signInAlice() throws Exception {
        XMPPBinder binder = signIn("secret");
        BaseProximityUtils.addXMPPAction(binder, new XMPPActions.LookUpMyVCardAction(null));
        Host.waitUntil(() -> MyInfo.getMyContact(app) != null && MyInfo.getMyContact(app).getParsedVCard() != null);
    }

    /** Opens a screen as the app starts it and lets it settle. */
    protected <T extends Activity> T open(Class<T> screen) throws InterruptedException {
        T activity = Robolectric.buildActivity(screen, new Intent(app, screen)).setup().get();
        Host.idleFor(300);
        return activity;
    }

    /** The element the stand-in keeps in alice's private storage, read through a session of her own. */
    protected String privateData(String element, String namespace) throws Exception {
        ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 443, DOMAIN);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        XMPPTCPConnection alice = new XMPPTCPConnection(config);
        BlockingQueue<Packet> replies = new ArrayBlockingQueue<>(1);
        String id = UUID.randomUUID().toString();
        alice.addPacketListener(replies::add, packet -> id.equals(packet.getPacketID()));
        alice.connect();
        alice.login("alice", "secret", "probe");
        try {
            XPacket iq = new XPacket("iq");
            iq.addAttr("type", "get");
            iq.addAttr("id", id);
            XMLElement query = new XMLElement("query");
            query.addAttr("xmlns", "jabber:iq:private");
            XMLElement wanted = new XMLElement(element);
            wanted.addAttr("xmlns", namespace);
            query.addElement(wanted);
            iq.addElement(query);
            alice.sendPacket(iq);
            Packet reply = replies.poll(10, TimeUnit.SECONDS);
            assertNotNull(reply);
            return ((PrivateDataManager.PrivateDataResult) reply).getPrivateData().toXML().toString();
        } finally {
            alice.disconnect();
        }
    }
}
