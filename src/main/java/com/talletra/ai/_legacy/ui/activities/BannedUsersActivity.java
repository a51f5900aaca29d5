/*
 * Shows the users banned from a group and lets the viewer open a banned user's profile popup. The
 * group id arrives as an intent extra and is resolved to a contact in onCreate, which also themes
 * the screen from that contact's colour and wires up the list. Every onStart, and every return
 * from the popup, sends a network-bans query. The reply is parsed into usernames, turned into
 * JIDs, matched against known contacts and shown in the list, or an empty-state text is shown
 * instead.
 */
package com.talletra.ai._legacy.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talletra.ai.R;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.dal.MyInfo;
import com.talletra.ai._legacy.dal.SimpleContactObj;
import com.talletra.ai._legacy.dal.roles.BannedUserObj;
import com.talletra.ai._legacy.dal.roles.BannedUsersObj;
import com.talletra.ai._legacy.ui.activities.popup.ProfilePopupActivity;
import com.talletra.ai._legacy.ui.adapters.GroupMembersAdapter;
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity;
import com.talletra.ai._legacy.ui.utils.TeamsUIHelper;
import com.talletra.ai._legacy.ui.utils.XMPPActions;
import com.talletra.ai._legacy.utils.AndroidUtil;
import com.talletra.ai._legacy.utils.ParseHelper;
import com.talletra.ai._legacy.utils.XMLParserHelper;
import com.talletra.ai._legacy.xmpp.IQPacketCallback;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XPacket;

public class BannedUsersActivity extends BaseProximityActionBarActivity {

    /**
     * Intent extra key for the group's contact id; the same key and id are passed on to the
     * profile popup.
     */
    public static final String GROUP_CONTACT_ID = "GROUP_CONTACT_ID";

    private ContactObj groupContact;

    private GroupMembersAdapter groupMembersAdapter;
    private RecyclerView groupMembersView;
    private TextView noBannedUsers;


    @Override
    public String getScreenName() {
        return "Banned View";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 12345 is the request code used when the profile popup is started below, so coming back
        // from that popup fetches the banned list again.
        if (requestCode == 12345)
            loadBannedList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The group id extra falls back to 0 when absent. The contact is loaded before initUI
        // because initUI reads its colour.
        setContentView(R.layout.activity_grouped_members);

        // Get params
        int groudId = getIntent().getIntExtra(GROUP_CONTACT_ID, 0);

        // Load the group contact
        groupContact = getContactsStateManager().getContactByID(groudId);

        // Init UI
        initUI();

        removeActionBarElevation();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(R.string.banned_users);
        }
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        // Loading here rather than in onCreate refreshes the list each time the screen becomes
        // visible again.
        super.onStart();

        // Load banned list
        loadBannedList();
    }

    /* Ui related */

    private void initUI() {
        // Try to match our action bar colour to the group
        int groupColour = groupContact.getResolvedColor(getResources());
        // The action bar and screen theme follow the group's resolved colour.
        TeamsUIHelper.initChannelTheme(this, groupColour);

        // Init grouped members view
        groupMembersAdapter = new GroupMembersAdapter(this);
        groupMembersAdapter.setSize(1);

        groupMembersView = findViewById(R.id.groups_drawer_members);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        groupMembersView.setLayoutManager(mLayoutManager);
        groupMembersView.setAdapter(groupMembersAdapter);
        groupMembersView.setNestedScrollingEnabled(true);

        // Empty-state text, shown in place of the list when no banned contacts remain after
        // filtering.
        noBannedUsers = findViewById(R.id.no_data);
    }

    private void loadBannedList() {
        // Run banned users query
        addXMPPAction(new XMPPActions.GetNetworkBansAction(groupContact, new IQPacketCallback() {
            @Override
            public void onReceiveErrorResponse(Packet errorIqPacket) {
                // Any error reply only shows a generic message; the list keeps whatever it showed
                // before.
                AndroidUtil.showErrorMessage(BannedUsersActivity.this, "Server error");
            }

            @Override
            public void onReceiveResultResponse(Packet resultPacket) {
                // Replies that are not an XPacket are ignored and leave the list unchanged.
                if (!(resultPacket instanceof XPacket)) {
                    return;
                }

                // Extract the body and parse the banned users list
                String subBody = ParseHelper.parseElementValueFromXML(((XPacket) resultPacket).getBody(), "users");
                // The helper returns only the inner content of the users element, so it is wrapped
                // again to give the XML parser a single users root to map onto BannedUsersObj.
                subBody = "<users>" + subBody + "</users>";

                BannedUsersObj bannedUsersObj = XMLParserHelper.getGsonXMLForXMLWithoutListElements().fromXml(subBody, BannedUsersObj.class);

                // Build the roster of banned users
                Set<String> roster = getAsRoster(bannedUsersObj);

                // Adapter and view changes are posted with runOnUiThread.
                runOnUiThread(() -> {
                    // Clearing first makes each reload replace the list rather than append to it.
                    groupMembersAdapter.clear();

                    List<ContactObj> rosterContacts = getContactsStateManager().getContactsByJIDOrPublicToken(roster);
                    // Remove current user from the list
                    rosterContacts.remove(MyInfo.getMyContact(BannedUsersActivity.this));
                    // The current user is removed by equality before the size check. If the only
                    // banned entry is the viewer's own contact, the empty-state text is shown.
                    if (rosterContacts.size() > 0) {
                        groupMembersAdapter.addUsers(3, rosterContacts);
                        groupMembersAdapter.notifyDataSetChanged();

                        // The click listener is set again on each non-empty reload.
                        groupMembersAdapter.setOnClickListener(view -> {

                            Object contactObj = view.getTag();
                            // Only rows whose view tag is a ContactObj open the popup; other taps
                            // do nothing.
                            if (contactObj != null && contactObj instanceof ContactObj) {
                                SimpleContactObj userContact = (ContactObj) contactObj;

                                // Open the user's profile popup
                                Intent popupIntent = new Intent(BannedUsersActivity.this, ProfilePopupActivity.class);
                                popupIntent.putExtra("USER_CONTACT_ID", userContact.getId());
                                popupIntent.putExtra(GROUP_CONTACT_ID, groupContact.getId());
                                // The popup gets the user id, the group id and SHOW_UNBAN_ID as
                                // true, and its result comes back through onActivityResult with
                                // request code 12345.
                                popupIntent.putExtra("SHOW_UNBAN_ID", true);
                                startActivityForResult(popupIntent, 12345);
                            }
                        });

                        // Show the group members
                        groupMembersView.setVisibility(View.VISIBLE);
                        noBannedUsers.setVisibility(View.GONE);
                    } else {
                        groupMembersView.setVisibility(View.GONE);
                        noBannedUsers.setVisibility(View.VISIBLE);
                    }
                });
            }
        }));
    }

    /* Helpers */

    private Set<String> getAsRoster(BannedUsersObj bannedUsersObj) {
        Set<String> roster = new HashSet<>();

        // A null parse result or a null user list yields an empty set, which leads to the
        // empty-state text.
        if (bannedUsersObj != null && bannedUsersObj.getUsers() != null) {
            for (BannedUserObj bUser : bannedUsersObj.getUsers()) {
                // Each username gets a fixed domain suffix to form the JID used for the contact
                // lookup. The set drops repeats, so two entries for the same username give one
                // JID.
                String jid = bUser.getUsername() + "@chat.example";
                roster.add(jid);
            }
        }

        return roster;
    }
}
