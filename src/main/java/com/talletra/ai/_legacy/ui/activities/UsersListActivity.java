package com.talletra.ai._legacy.ui.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.FragmentTransaction;

import com.talletra.ai.R;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.statemanager.ContactsStateManager;
import com.talletra.ai._legacy.ui.adapters.SectionedContactRecyclerAdapter;
import com.talletra.ai._legacy.ui.fragments.ContactListFragment;
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity;
import com.talletra.ai._legacy.ui.utils.TeamsUIHelper;
import com.talletra.ai._legacy.utils.StaticStorage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Shows a list of users: either the members of a team, or a list of users stored in memory for display.
 */
public class UsersListActivity extends BaseProximityActionBarActivity {

    @Override
    public String getScreenName() {
        return "Group Chat Members View";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_users_list);

        // When the extra is absent the ID is -1. When the lookup yields no contact, the in-memory
        // list is shown instead of a roster.
        int chatPartnerId = getIntent().getIntExtra("CONTACT_ID", -1);
        ContactObj team = getContactsStateManager().getContactByID(chatPartnerId);
        int totalResults = initContacts(team);
        // An empty list closes the screen before any action bar setup takes place.
        if (totalResults == 0) {
            // no results, abandon action
            finish();
            return;
        }

        removeActionBarElevation();

        if (getSupportActionBar() == null) {
	        return;
        }
	    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    getSupportActionBar().setDisplayShowTitleEnabled(true);

	    // pick the correct string title
	    if (team != null) {
            TeamsUIHelper.initChannelTheme(this, team);
            // Team views count members and other views count results, with a separate string for
            // exactly one.
            getSupportActionBar().setTitle(totalResults == 1 ? getString(R.string.single_member) : getString(R.string.members_count, totalResults));
        } else {
            getSupportActionBar().setTitle(totalResults == 1 ? getString(R.string.single_result) : getString(R.string.results_count, totalResults));
        }

    }

    /**
     * Every item is reported as handled, so nothing reaches the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
	        finish();
        }
	    return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The stored list is cleared when this screen is finished, so a later opening without a
        // team will not show it again; a screen recreated after a rotation still finds it.
        if (isFinishing()) StaticStorage.removeInMemoryObject(StaticStorage.USERS_TO_DISPLAY);
    }

    /**
     * Init this activity by creating the list fragment with the users to show, returning the number of users.
     * If the contact is null, the list of users stored in memory is shown instead of the contact's group roster.
     *
     * @param contact the team chat that we're viewing, or null to show the stored list of users
     * @return the number of users shown
     */
    private int initContacts(ContactObj contact) {
        ContactListFragment contactListFragment = new ContactListFragment();

        //Set list fragment arguments
        Bundle bundle = new Bundle();
        bundle.putInt(ContactListFragment.ARGUMENT_KEY_BEHAVIOR, 3);
        contactListFragment.setArguments(bundle);
        SectionedContactRecyclerAdapter.ContactsSection section = new SectionedContactRecyclerAdapter.ContactsSection(1, null, null);
        ArrayList<ContactObj> contacts = new ArrayList<>();

        if(contact != null) {
            HashSet<String> userRosters = contact.getGroupRosterShallowClone();
            List<ContactObj> foundContacts = getContactsStateManager().getContactsByJIDOrPublicToken(userRosters);
            // Only roster entries that resolve to contacts are listed and counted.
            contacts.addAll(foundContacts);
        } else {
            Object contactsObj = StaticStorage.getInMemoryObject(StaticStorage.USERS_TO_DISPLAY);
            if (contactsObj != null) {
                // a list of users to display in this activity was stored, so display that
                contacts = (ArrayList<ContactObj>) contactsObj;
            }
        }
        Collections.sort(contacts, ContactsStateManager.contactDisplayNameComparator);
        section.setContacts(new ArrayList<>(contacts));
        contactListFragment.addSection(section);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.contactlistparent, contactListFragment);
        transaction.commit();

        // The count is taken after lookup and is also the number passed to the title.
        return contacts.size();
    }

}
