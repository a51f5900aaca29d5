package com.talletra.ai;

import android.app.Application;
import android.content.Intent;

import com.talletra.ai._legacy.dal.Contact;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.dal.MyInfo;
import com.talletra.ai._legacy.xmpp.XMPPBinder;
import com.talletra.ai.chatview.activity.ChatViewActivity;
import com.talletra.ai.main_screen.MainActivity;
import com.talletra.ai.registration.RegistrationActivity;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/** The app signed in as alice on the stand-in XMPP server, with bob as a second account on the other side. */
public abstract class TwoAccounts {

    protected static final String DOMAIN = "x.chat.example";
    protected static final String BOB = "bob@" + DOMAIN;

    protected Application app;
    protected MainActivity main;
    protected XMPPTCPConnection bob;
    protected final List<Packet> bobReceived = new CopyOnWriteArrayList<>();
    private ActivityController<MainActivity> mainController;

    @Before
    public void setUp() throws Exception {
        Host.startServers();
        Host.bindXmppService();
        app = RuntimeEnvironment.getApplication();
        MyInfo.INSTANCE.setMyUsername(app, "alice");
        MyInfo.INSTANCE.setMyJid(app, "alice");
    }

    @After
    public void tearDown() throws Exception {
        if (bob != null) bob.disconnect();
        closeMain();
    }

    /** The main screen as the app starts it with this intent, one at a time (ExploreFragmentFactory keeps its fragments). */
    protected MainActivity openMain(Intent intent) {
        closeMain();
        mainController = Robolectric.buildActivity(MainActivity.class, intent).setup();
        main = mainController.get();
        return main;
    }

    /** The main screen is closed, as a new process would start without it. */
    private void closeMain() {
        if (mainController == null) return;
        main.finish();
        mainController.pause().stop().destroy();
        mainController = null;
    }

    /** alice signs in through the registration screen, which stores her public token from her vCard. */
    protected XMPPBinder signIn(String password) throws Exception {
        StartApp.signIn(Robolectric.buildActivity(RegistrationActivity.class).setup().get(), "alice:" + password);
        openMain(Host.nextStartedActivity(20_000));
        Host.waitUntil(() -> main.getXMPPBinder() != null && main.getXMPPBinder().isAuthenticated());
        return main.getXMPPBinder();
    }

    protected void connectBob() throws Exception {
        ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", 443, DOMAIN);
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        bob = new XMPPTCPConnection(config);
        bob.addPacketListener(bobReceived::add, packet -> true);
        bob.connect();
        bob.login("bob", "secret", "test");
    }

    /** Bob stores his vCard with these names at the server, waiting for its answer. */
    protected void nameBob(String first, String last) throws Exception {
        VCard vCard = new VCard();
        vCard.addAttr("type", "set");
        vCard.setPacketID(UUID.randomUUID().toString());
        vCard.setFirstName(first);
        vCard.setLastName(last);
        bob.sendPacket(vCard);
        Host.waitUntil(() -> bobReceived.stream().anyMatch(p -> vCard.getPacketID().equals(p.getPacketID())));
    }

    /** The chat with bob on screen, as a tap on his chat opens it. */
    protected ChatViewActivity openChatWithBob() {
        ContactObj contact = new Contact(app).writeBareJidContact(BOB);
        return Robolectric.buildActivity(ChatViewActivity.class,
                new Intent(app, ChatViewActivity.class).putExtra("CONTACT_ID", contact.getId())).setup().get();
    }

    /** Alice's vCard as the stand-in hands it to bob. */
    protected VCard aliceCardAtTheServer() throws Exception {
        if (bob == null) connectBob();
        VCard get = new VCard();
        get.addAttr("type", "get");
        get.addAttr("to", "alice@" + DOMAIN);
        String id = UUID.randomUUID().toString();
        get.setPacketID(id);
        bob.sendPacket(get);
        Host.waitUntil(() -> bobReceived.stream().anyMatch(p -> id.equals(p.getPacketID())));
        return (VCard) bobReceived.stream().filter(p -> id.equals(p.getPacketID())).findFirst().get();
    }

    /** The public token the stand-in gave alice, without its server part: her uploads' folder. */
    protected String aliceToken() throws Exception {
        return aliceCardAtTheServer().getField("PUBLICTOKEN").split("@")[0];
    }

    protected ContactObj contactOfBob() {
        return new Contact(app).getContactByJIDOrPublicToken(BOB);
    }

}
