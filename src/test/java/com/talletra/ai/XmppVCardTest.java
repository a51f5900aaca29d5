package com.talletra.ai;

import com.talletra.ai._legacy.dal.Contact;
import com.talletra.ai._legacy.xmpp.XMPPBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** A vCard result updates the contact (a class of its own: a fresh process, as the chat caches are static). */
@RunWith(RobolectricTestRunner.class)
public class XmppVCardTest extends TwoAccounts {

    @Test
    public void vCardResultUpdatesTheContact() throws Exception {
        XMPPBinder binder = signIn("secret");
        connectBob();
        nameBob("Bob", "Builder");
        new Contact(app).writeBareJidContact(BOB);

        binder.lookupVCard(BOB);
        Host.waitUntil(() -> "Bob Builder".equals(contactOfBob().getDisplayableName()));
    }

}
