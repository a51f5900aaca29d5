/*
 * Stores four friends, Erin, Dave, Carol and Dan, as roster contacts, signs alice in and opens the
 * Friends tab. The test checks the rows after the list's three leading rows, with letter headers
 * and names A to Z. A search for "da" must keep only D, Dan and Dave, and clearing the search must
 * bring back all seven rows.
 */
package com.talletra.ai;

import android.widget.EditText;

import com.talletra.ai._legacy.dal.Contact;
import com.talletra.ai._legacy.dal.ContactObj;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** The Friends tab lists the roster A-Z under letter rows, and its search keeps the matches. */
@RunWith(RobolectricTestRunner.class)
public class FriendsListTest extends FriendsTab {

    private void storeFriend(String name) {
        Contact contacts = new Contact(app);
        ContactObj friend = contacts.writeBareJidContact(name.toLowerCase() + "@" + DOMAIN);
        // Each friend gets the public token pt_ plus the lowercased name, contact status 2 and a
        // cached display name, all saved back by contact id.
        friend.setPublictoken("pt_" + name.toLowerCase());
        friend.setContactOrMembershipStatus(2);
        friend.setCachedAddressBookName(name);
        contacts.updateContactByID(friend);
    }

    @Test
    public void listsFriendsAToZAndSearchKeepsMatchesUnderTheirLetter() throws Exception {
        for (String name : new String[]{"Erin", "Dave", "Carol", "Dan"}) storeFriend(name);
        signIn("secret");
        openFriendsTab();
        // Four friends plus the letter rows C, D and E give seven rows, with Dan and Dave sharing
        // D.
        Host.waitUntil(() -> rowTitles().size() == 7);
        assertEquals(Arrays.asList("C", "Carol", "D", "Dan", "Dave", "E", "Erin"), rowTitles());

        ((EditText) row(0).findViewById(R.id.search)).setText("da");
        Host.idleFor(300);
        assertEquals(Arrays.asList("D", "Dan", "Dave"), rowTitles());
        ((EditText) row(0).findViewById(R.id.search)).setText("");
        Host.idleFor(300);
        assertEquals(7, rowTitles().size());
    }
}
