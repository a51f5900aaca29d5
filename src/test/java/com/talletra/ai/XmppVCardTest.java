package com.talletra.ai;

import com.talletra.ai._legacy.dal.Contact;
import com.talletra.ai._legacy.xmpp.XMPPBinder;

import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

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
