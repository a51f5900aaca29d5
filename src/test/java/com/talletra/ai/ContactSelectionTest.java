/*
 * Drives the contact picker the way the chat drawer starts it. It runs in choose_behavior 8, with
 * bob preselected and marked as not unselectable. Two friends are stored, the activity is built
 * with that intent, and bob, carol and create are tapped. The result must be RESULT_OK with a
 * contact_ids list of bob then carol.
 */
package com.talletra.ai;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talletra.ai._legacy.dal.Contact;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.ui.activities.ContactSelectionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The new-group picker as the chat drawer opens it, with the chat's contact picked and locked. */
@RunWith(RobolectricTestRunner.class)
public class ContactSelectionTest extends TwoAccounts {

    private ContactObj friend(String name) {
        Contact contacts = new Contact(app);
        // The jid is the lowercased name at DOMAIN, so "Bob" becomes bob@ plus DOMAIN; the status
        // 2 and cached name are written back by contact id.
        ContactObj friend = contacts.writeBareJidContact(name.toLowerCase() + "@" + DOMAIN);
        friend.setContactOrMembershipStatus(2);
        friend.setCachedAddressBookName(name);
        contacts.updateContactByID(friend);
        return friend;
    }

    private View row(Activity picker, String name) {
        RecyclerView list = picker.findViewById(R.id.contactListRecyclerView);
        // The list is measured and laid out by hand over a 1000 by 3000 box so its rows are bound
        // before they are searched; a row outside that box is reported as not listed.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.user_name);
            // A row matches when its user_name text equals the display name exactly, so the cached
            // address book name is what is matched.
            if (title != null && name.equals(title.getText().toString())) return list.getChildAt(i);
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void picksMembersKeepingTheLockedOneAndReturnsThem() throws Exception {
        ContactObj bob = friend("Bob");
        ContactObj carol = friend("Carol");
        signIn("secret");
        // What ChatViewDrawerFragment starts for "create a group with" from bob's chat.
        Intent intent = new Intent(app, ContactSelectionActivity.class).putExtra("choose_behavior", 8)
                .putIntegerArrayListExtra("selected", new ArrayList<>(Arrays.asList(bob.getId())))
                .putExtra("dontallowunselectingselectedextra", true);
        // setup() takes the activity through its start-up with the drawer-style intent; the idle
        // afterwards lets the list fill.
        Activity picker = Robolectric.buildActivity(ContactSelectionActivity.class, intent).setup().get();
        Host.idleFor(300);

        // bob is locked, so tapping him must not unselect him; the expected result lists bob
        // before carol, and with bob unselected only carol would come back.
        Host.tap(row(picker, "Bob"));
        Host.tap(row(picker, "Carol"));
        Host.tap(picker.findViewById(R.id.create_button));

        // The result code and extras are read from the picker's shadow once create has been
        // tapped.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(Arrays.asList(bob.getId(), carol.getId()),
                shadowOf(picker).getResultIntent().getIntegerArrayListExtra("contact_ids"));
    }
}
