/*
 * Shows who reacted to one message, grouped by reaction. onCreate reads the team contact and
 * message row id from the intent and builds the list views with initUI. loadUsersList runs on
 * every onStart and rebuilds the reaction-to-users map from the chat state manager. It then feeds
 * each group, resolved to contacts and sorted, into the adapter. Tapping a member opens their
 * profile popup with the team contact id.
 */
package com.talletra.ai._legacy.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talletra.ai.R;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.dal.ReactionEventObj;
import com.talletra.ai._legacy.statemanager.ContactsStateManager;
import com.talletra.ai._legacy.ui.activities.popup.ProfilePopupActivity;
import com.talletra.ai._legacy.ui.adapters.GroupMembersAdapter;
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity;
import com.talletra.ai._legacy.ui.utils.TeamsHelper;
import com.talletra.ai._legacy.ui.utils.TeamsUIHelper;
import com.talletra.ai._legacy.utils.AndroidUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Lists the users who reacted to a message, grouped by reaction.
 */
public class ReactionMembersActivity extends BaseProximityActionBarActivity {

    /**
     * Intent extra key for the message row id that loadUsersList passes to getMessageReactions.
     */
    public static final String SELECTED_XMPP_ID = "xmppid";
    /**
     * Intent extra key for the team contact id; it is read here as an int and forwarded to the
     * profile popup.
     */
    public static final String GROUP_CONTACT_ID = "GROUP_CONTACT_ID";

    private GroupMembersAdapter groupMembersAdapter;
    private RecyclerView groupMembersView;
    private List<ContactObj> moderators;
    private ContactObj teamContact;
    private TeamsHelper teamsHelper;
    private String rowID;

    /**
     * Maps each reaction to the JIDs that sent it; LinkedHashMap keeps groups in the order each
     * reaction first appears among the events.
     */
    private LinkedHashMap<String, ArrayList<String>> reactionsJids = new LinkedHashMap<>();

    /** Initialize the custom theme and UI */
    private void initUI() {

        // Apply proper style
        TeamsUIHelper.initChannelTheme(this, teamContact.getResolvedColor(getResources()));

        // Initialize views
        groupMembersAdapter = new GroupMembersAdapter(this);
        groupMembersAdapter.setSize(1);
        groupMembersView = (RecyclerView)findViewById(R.id.groups_drawer_members);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        groupMembersView.setLayoutManager(mLayoutManager);
        groupMembersView.setAdapter(groupMembersAdapter);

        groupMembersView.setNestedScrollingEnabled(true);

    }

    /** Load user names */
    private void loadUsersList() {

        // The map is rebuilt on every call (onStart and activity results), so clearing it first
        // keeps users from being listed twice.
        reactionsJids.clear();

        for (ReactionEventObj event : getChatViewStateManager().getMessageReactions(rowID)) {

            final String reaction = event.getReaction();
            final String userJid =  event.getFromID();

            // Reactions that parse as integers are skipped. For example, events (R1,u1), (R2,u2),
            // (R1,u3) with non-integer R1 and R2 give {R1:[u1,u3], R2:[u2]}.
            if(!AndroidUtil.isInteger(reaction)) {

                ArrayList<String> users = reactionsJids.get(reaction);
                if(users != null) {

                    users.add(userJid);

                } else {

                    users = new ArrayList<>(1);
                    users.add(userJid);
                    reactionsJids.put(reaction, users);

                }
            }

        }

        // Existing groups are dropped before re-adding, for the same reason the map is cleared.
        groupMembersAdapter.clear();

        for (String key : reactionsJids.keySet()) {

            ArrayList<String> users = reactionsJids.get(key);

            if(users.size() > 0) {

                // JIDs are resolved to contacts and then ordered with the display-name comparator
                // before being added under the reaction key.
                List<ContactObj> contactList = getContactsStateManager().getContactsByJIDOrPublicToken(users);
                Collections.sort(contactList, ContactsStateManager.contactDisplayNameComparator);

                groupMembersAdapter.addUsers(key, contactList);
                // The listener is reassigned on each group iteration with the same behaviour, so
                // the last assignment is the one used. The clicked view's tag must hold a
                // ContactObj.
                groupMembersAdapter.setOnClickListener(view -> {
                    // Launch profile dialog
                    Object tag = view.getTag();
                    if(tag != null && tag instanceof ContactObj) {
                        ContactObj userContact = (ContactObj)tag;
                        Intent i = new Intent(this, ProfilePopupActivity.class);
                        i.putExtra("USER_CONTACT_ID", userContact.getId());
                        i.putExtra(GROUP_CONTACT_ID, teamContact != null ? Integer.valueOf(teamContact.getId()) : null);
                        startActivity(i);
                    }
                });
            }
        }

        // Refresh the list
        groupMembersAdapter.notifyDataSetChanged();

    }

    @Override
    public String getScreenName() {
        return "Reactions View";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 12345:
                loadUsersList();
                break;
        }

    }

    /**
     * Called when the activity is first created
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grouped_members);

        // Load team contact
        int teamContactId = getIntent().getIntExtra(GROUP_CONTACT_ID, 0);
        teamContact = getContactsStateManager().getContactByID(teamContactId);
        if(teamContact == null) {
            finish();
            return;
        }

        this.rowID = getIntent().getStringExtra(SELECTED_XMPP_ID);
        teamsHelper = new TeamsHelper(this);

        // Initialize UI
        initUI();

        removeActionBarElevation();
        if(getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(R.string.reactions);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reloading on each start picks up reactions added or removed while the activity was not
        // visible.
        loadUsersList();
    }

}
