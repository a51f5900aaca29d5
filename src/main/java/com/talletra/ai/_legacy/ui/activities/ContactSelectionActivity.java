package com.talletra.ai._legacy.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.talletra.ai.R;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.dal.MyInfo;
import com.talletra.ai._legacy.dal.SimpleContactObj;
import com.talletra.ai._legacy.statemanager.ContactsStateManager;
import com.talletra.ai._legacy.tasks.UpdateFromAndUploadAddressBookTask;
import com.talletra.ai._legacy.ui.UIUpdater;
import com.talletra.ai._legacy.ui.adapters.SectionedContactRecyclerAdapter;
import com.talletra.ai._legacy.ui.fragments.ContactListFragment;
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity;
import com.talletra.ai.databinding.ActivitySelectContactBinding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

/**
 * Contact picker. The extra "choose_behavior" (one of the ACTIVITY_BEHAVIOR_ values of
 * SectionedContactRecyclerAdapter) decides what is listed and what comes back:
 * 8 new group from a solo chat, 10 add to a group, 15 add to a channel and 19 remove from a group
 * return the picked ids as "contact_ids"; 13 and 14 (new public or private channel) return
 * "members_ids" and "non_members_ids"; 18 lists phone contacts to invite one by one by SMS and
 * returns nothing.
 */
public class ContactSelectionActivity extends BaseProximityActionBarActivity {

    private ActivitySelectContactBinding binding;
    private ContactListFragment contactsFragment;
    private int behavior;
    private boolean showSkipButton;
    /**
     * Group or channel of "contactid", or null.
     */
    private ContactObj group;
    /**
     * Ids from "selected" that can't be unselected when "dontallowunselectingselectedextra" is set.
     */
    private HashSet<Integer> lockedIDs = new HashSet<>();

    @Override
    public String getScreenName() {
        return "Contact Selection View";
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySelectContactBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Intent intent = getIntent();
        behavior = intent.getIntExtra("choose_behavior", SectionedContactRecyclerAdapter.ACTIVITY_BEHAVIOR_CREATE_GROUP);
        showSkipButton = intent.getBooleanExtra("skip_button", false);
        group = getContactsStateManager().getContactByID(intent.getIntExtra("contactid", -1));

        binding.codeBack.setOnClickListener(v -> finish());
        binding.title.setText(getTitleResource());
        initContactsFragment(intent);

        binding.fastSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                contactsFragment.filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Invite rows redraw through triggerUpdate once an invite is sent.
        setUIUpdater(new UIUpdater(() -> contactsFragment.notifyDataSetChanged()));
    }

    @Override
    public void onResume() {
        super.onResume();
        // The fragment's view exists from here on.
        refreshCreateButton();
    }

    private int getTitleResource() {
        switch (behavior) {
            case SectionedContactRecyclerAdapter.ACTIVITY_BEHAVIOR_INVITE_TO_GROUP:
            case SectionedContactRecyclerAdapter.ACTIVITY_BEHAVIOR_INVITE_TO_CHANNEL:
                return R.string.add_members;
            case SectionedContactRecyclerAdapter.ACTIVITY_BEHAVIOR_CREATE_CHANNEL:
                return R.string.new_channel;
            case SectionedContactRecyclerAdapter.ACTIVITY_BEHAVIOR_CREATE_PRIVATE_CHANNEL:
                return R.string.new_private_channel;
            case SectionedContactRecyclerAdapter.ACTIVITY_BEHAVIOR_INVITE_PHONE_CONTACTS:
                return R.string.invite_friends;
            case SectionedContactRecyclerAdapter.ACTIVITY_BEHAVIOR_KICK_USERS:
                return R.string.remove_members;
            default:
                return R.string.new_group;
        }
    }

    private void initContactsFragment(Intent intent) {
        contactsFragment = new ContactListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(ContactListFragment.ARGUMENT_KEY_BEHAVIOR, behavior);
        contactsFragment.setArguments(bundle);

        if (behavior == SectionedContactRecyclerAdapter.ACTIVITY_BEHAVIOR_INVITE_PHONE_CONTACTS) {
            // Each row has its own invite button, so there is nothing to select.
            ArrayList<SimpleContactObj> phoneContacts = UpdateFromAndUploadAddressBookTask.getSortedServerInviteContactsWithLocalInviteContactsAsFallback(this);
            contactsFragment.addSection(new SectionedContactRecyclerAdapter.ContactsSection(
                    SectionedContactRecyclerAdapter.SECTION_CONTACTS_INVITE, null, phoneContacts));
        } else {
            ArrayList<ContactObj> contacts = getSelectableContacts(intent);
            SectionedContactRecyclerAdapter.ContactsSection section = new SectionedContactRecyclerAdapter.ContactsSection(
                    SectionedContactRecyclerAdapter.SECTION_FRIENDS, null, null);
            section.setContactObjContacts(contacts);
            contactsFragment.addSection(section);
            contactsFragment.enableMultiSelection();
            if (!showSkipButton) {
                contactsFragment.enableCreateButton(v -> returnSelection());
            }

            ArrayList<Integer> selectedIDs = intent.getIntegerArrayListExtra("selected");
            if (selectedIDs != null) {
                for (ContactObj contact : contacts) {
                    if (selectedIDs.contains(contact.getId())) {
                        contactsFragment.addPreselectedContact(contact);
                    }
                }
                if (intent.getBooleanExtra("dontallowunselectingselectedextra", false)) {
                    lockedIDs.addAll(selectedIDs);
                }
            }
        }

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.contactlistparent, contactsFragment)
                .commitNow();

        if (behavior != SectionedContactRecyclerAdapter.ACTIVITY_BEHAVIOR_INVITE_PHONE_CONTACTS) {
            // Rows are created later, so they take this listener instead of the fragment's.
            contactsFragment.adapter.setOnClickListener(view -> {
                SimpleContactObj contact = (SimpleContactObj) view.getTag();
                if (lockedIDs.contains(contact.getId())) {
                    return;
                }
                contactsFragment.adapter.toggleContactSelection(contact);
                contactsFragment.notifyDataSetChanged();
                refreshCreateButton();
            });
        }
    }

    /**
     * Removing members lists the group's members except me. Every other picker lists my friends
     * (solo chats in my roster) minus "excluded", with the "selected" contacts added if missing.
     */
    private ArrayList<ContactObj> getSelectableContacts(Intent intent) {
        ContactsStateManager contactsStateManager = getContactsStateManager();
        ArrayList<ContactObj> contacts = new ArrayList<>();
        if (behavior == SectionedContactRecyclerAdapter.ACTIVITY_BEHAVIOR_KICK_USERS) {
            if (group != null) {
                HashSet<String> members = group.getGroupRosterShallowClone();
                members.remove(MyInfo.getMyJID());
                contacts.addAll(contactsStateManager.getContactsByJIDOrPublicToken(members));
            }
        } else {
            ArrayList<Integer> excludedIDs = intent.getIntegerArrayListExtra("excluded");
            for (ContactObj contact : contactsStateManager.getRosterContactsAndSetupIfNecessary()) {
                if (contact.isSoloChat() && contact.getJid() != null
                        && (excludedIDs == null || !excludedIDs.contains(contact.getId()))) {
                    contacts.add(contact);
                }
            }
            ArrayList<Integer> selectedIDs = intent.getIntegerArrayListExtra("selected");
            if (selectedIDs != null) {
                for (Integer id : selectedIDs) {
                    ContactObj contact = contactsStateManager.getContactByID(id);
                    if (contact != null && !contacts.contains(contact)) {
                        contacts.add(contact);
                    }
                }
            }
        }
        Collections.sort(contacts, ContactsStateManager.contactDisplayNameComparator);
        return contacts;
    }

    /**
     * With "skip_button" the button stays visible and reads Skip while nothing is picked.
     */
    private void refreshCreateButton() {
        if (behavior == SectionedContactRecyclerAdapter.ACTIVITY_BEHAVIOR_INVITE_PHONE_CONTACTS) {
            return;
        }
        boolean nothingSelected = contactsFragment.getSelectedContacts().isEmpty();
        if (showSkipButton) {
            // The fragment hides a button it has no listener for, so this one is wired here.
            contactsFragment.createButton.setOnClickListener(v -> returnSelection());
            contactsFragment.createButton.setVisibility(View.VISIBLE);
            contactsFragment.createButton.setText(nothingSelected ? R.string.skip : R.string.create);
            return;
        }
        switch (behavior) {
            case SectionedContactRecyclerAdapter.ACTIVITY_BEHAVIOR_INVITE_TO_GROUP:
            case SectionedContactRecyclerAdapter.ACTIVITY_BEHAVIOR_INVITE_TO_CHANNEL:
                contactsFragment.createButton.setText(R.string.add);
                break;
            case SectionedContactRecyclerAdapter.ACTIVITY_BEHAVIOR_KICK_USERS:
                contactsFragment.createButton.setText(R.string.remove);
                break;
            default:
                contactsFragment.createButton.setText(R.string.create);
                break;
        }
        contactsFragment.refreshCreateButton();
    }

    /**
     * New channels split the picks into members of the "contactid" group and the others; every
     * other behavior returns them all as "contact_ids".
     */
    private void returnSelection() {
        Intent data = new Intent();
        if (behavior == SectionedContactRecyclerAdapter.ACTIVITY_BEHAVIOR_CREATE_CHANNEL
                || behavior == SectionedContactRecyclerAdapter.ACTIVITY_BEHAVIOR_CREATE_PRIVATE_CHANNEL) {
            HashSet<String> members = group != null ? group.getGroupRosterShallowClone() : new HashSet<>();
            ArrayList<Integer> membersIDs = new ArrayList<>();
            ArrayList<Integer> nonMembersIDs = new ArrayList<>();
            for (SimpleContactObj contact : contactsFragment.getSelectedContacts()) {
                if (members.contains(contact.getJid())) {
                    membersIDs.add(contact.getId());
                } else {
                    nonMembersIDs.add(contact.getId());
                }
            }
            data.putIntegerArrayListExtra("members_ids", membersIDs);
            data.putIntegerArrayListExtra("non_members_ids", nonMembersIDs);
        } else {
            ArrayList<Integer> contactIDs = new ArrayList<>();
            for (SimpleContactObj contact : contactsFragment.getSelectedContacts()) {
                contactIDs.add(contact.getId());
            }
            data.putIntegerArrayListExtra("contact_ids", contactIDs);
        }
        setResult(RESULT_OK, data);
        finish();
    }
}
