/*
 * Team, channel and group actions for a chat activity. Static helpers derive display strings,
 * member id lists and per-user roles from a ContactObj. Instance methods load contacts through the
 * activity's contacts state manager and queue XMPP actions whose callbacks update stored contacts,
 * close the progress dialog and open the chat screen. All instances share one static
 * TeamsUIHelper, and each constructor points it at its own activity, so the dialog follows the
 * helper built last. Role lookups read a JSON map and fall back to the member role.
 */
package com.talletra.ai._legacy.ui.utils;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.talletra.ai.R;
import com.talletra.ai._legacy.dal.ChannelObj;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.dal.MyInfo;
import com.talletra.ai._legacy.dal.TeamMemberObj;
import com.talletra.ai._legacy.statemanager.ContactsStateManager;
import com.talletra.ai._legacy.ui.activities.ChatHistoryCache;
import com.talletra.ai._legacy.ui.chat_list.ChatListFragment;
import com.talletra.ai._legacy.utils.AndroidUtil;
import com.talletra.ai._legacy.utils.GroupAvatarHelper;
import com.talletra.ai._legacy.utils.ParseHelper;
import com.talletra.ai._legacy.xmpp.IQPacketCallback;
import com.talletra.ai.chatview.activity.ChatViewActivity;
import com.talletra.ai.utils.analytics.AnalyticsUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XMPPError;
import org.jivesoftware.smack.packet.XPacket;
import org.json.JSONObject;

public class TeamsHelper {
    public static final int CREATE_CHANNEL_RESULT = 1202;
    public static final String PUBLIC_EXTRA = "public";
    public static final int MULTIPLE_CONTACTS_SELECTED_RESULT = 1201;
    public static final String SUPERGROUP_EXTRA = "supergroup";
    public static final String NAME_EXTRA = "name";
    public static final String DESCRIPTION_EXTRA = "description";
    public static final String AVATAR_PATH_EXTRA = "avatar_path";
    public static final String COLOR_EXTRA = "color";
    public static final String CONTACT_IDS_EXTRA = "contact_ids";
    /**
     * Role strings as stored in the team's roles JSON. getUserRoleTypeForTeam maps moderator and
     * owner to their type codes and every other string to ROLE_TYPE_MEMBER.
     */
    public static final String ROLE_MODERATOR = "moderator";
    public static final String ROLE_MEMBER = "member";
    public static final String ROLE_OWNER = "owner";
    public static final int ROLE_TYPE_OWNER = 2;
    public static final int ROLE_TYPE_SIDEKICKS = 4;
    public static final int ROLE_TYPE_MEMBER = 0;
    public static final int ROLE_TYPE_MODERATOR = 1;
    public static final int ROLE_TYPE_BANNED = 3;
    /**
     * Static, so every TeamsHelper instance shares one UI helper and its progress dialog. It is
     * created once and then retargeted by each constructor.
     */
    private static TeamsUIHelper teamsUIHelper;

    public static String generateUsersString(ArrayList<Integer> contactIds, ContactsStateManager contactsStateManager) {
        return generateUsersString(contactsStateManager.loadContacts(contactIds));
    }

    /**
     * Joins displayable names with a comma and space, skipping null contacts and contacts without
     * a name. For Ann, null, Bo the result is "Ann, Bo", and a null or empty collection gives an
     * empty string.
     */
    public static String generateUsersString(Collection<ContactObj> collection) {
        StringBuilder stringBuilder = new StringBuilder();
        if (collection != null && collection.size() > 0) {
            for (ContactObj contactObj : collection) {
                if (contactObj == null || contactObj.getDisplayableName() == null) continue;
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(", ");
                }
                stringBuilder.append(contactObj.getDisplayableName());
            }
        }
        return stringBuilder.toString();
    }

    private BaseProximityActionBarActivity activity;

    public TeamsHelper(BaseProximityActionBarActivity baseProximityActionBarActivity) {
        this.activity = baseProximityActionBarActivity;
        if (teamsUIHelper == null) {
            teamsUIHelper = new TeamsUIHelper(baseProximityActionBarActivity);
        }
        // Runs on every construction, not only the first, so the shared helper always shows its
        // dialogs over the latest activity.
        teamsUIHelper.updateContext(baseProximityActionBarActivity);
    }

    private ContactsStateManager getContactsStateManager() {
        return this.getBaseActivity().getContactsStateManager();
    }

    /**
     * Builds a callback for a team fetch. It keeps only the span from the first <members> through
     * the end of the last </members> in the reply body, parses that into team members and writes
     * them as the roster of teamJid. Replies that are not XPackets, or that lack either tag, leave
     * the roster untouched.
     */
    public static IQPacketCallback getFetchTeamPacketCallback(final ContactsStateManager contactsStateManager, final String teamJid) {
        return new IQPacketCallback() {

            @Override
            public void onReceiveResultResponse(Packet packet) {
                if (packet instanceof XPacket) {
                    String body = ((XPacket) packet).getBody();
                    int membersStart = body.indexOf("<members>");
                    int membersEnd = body.lastIndexOf("</members>");
                    if (membersStart != -1 && membersEnd != -1) {
                        // For a body of <q><members><m/></members></q> this yields
                        // <members><m/></members>. The closing tag's length is added so the tag
                        // itself is kept for the parser.
                        body = body.substring(membersStart, membersEnd + "</members>".length());
                        List<TeamMemberObj> members = ParseHelper.getTeamMembers(body);
                        contactsStateManager.updateTeamRoster(members, teamJid);
                    }
                }
            }
        };
    }

    public static String getMyRoleForTeam(ContactObj contactObj) {
        return TeamsHelper.getUserRoleForTeam(contactObj, MyInfo.getMyJID());
    }

    public static int getMyRoleTypeForTeam(ContactObj contactObj) {
        return TeamsHelper.getUserRoleTypeForTeam(contactObj, MyInfo.getMyJID());
    }

    /**
     * Resolves the roster JIDs to stored contacts and collects their database ids, in the order
     * getContactsByJIDOrPublicToken returns them.
     */
    @NonNull
    public static ArrayList<Integer> getTeamContactIDs(ContactObj contactObj, ContactsStateManager contactsStateManager) {
        HashSet<String> rosterJids = contactObj.getGroupRosterShallowClone();
        List<ContactObj> members = contactsStateManager.getContactsByJIDOrPublicToken(rosterJids);
        ArrayList<Integer> contactIds = new ArrayList<Integer>();
        Iterator<ContactObj> iterator = members.iterator();
        while (iterator.hasNext()) {
            ContactObj member = iterator.next();
            contactIds.add(member.getId());
        }
        return contactIds;
    }

    /**
     * Returns the role stored for the JID, so alice@host reads the key alice. A null contact or
     * JID, a missing roles object, or a missing entry all yield ROLE_MEMBER.
     */
    public static String getUserRoleForTeam(ContactObj contactObj, String jid) {
        if (contactObj != null && jid != null) {
            // roles are keyed by the local part of the JID
            String localPart = jid.split("[@]")[0];
            JSONObject roles = contactObj.getTeamUserRoles();
            if (roles != null) {
                String role = roles.optString(localPart, null);
                if (role != null) {
                    return role;
                }
            }
        }
        return ROLE_MEMBER;
    }

    public static int getUserRoleTypeForTeam(ContactObj contactObj, String jid) {
        String role = TeamsHelper.getUserRoleForTeam(contactObj, jid);
        // Maps moderator to 1 and owner to 2. Any other string, member included, gives 0, so this
        // never returns the banned or sidekicks codes.
        return !role.equals(ROLE_MODERATOR) ? (!role.equals(ROLE_OWNER) ? ROLE_TYPE_MEMBER : ROLE_TYPE_OWNER) : ROLE_TYPE_MODERATOR;
    }

    /**
     * Queues an invite of the loaded contacts to the subgroup, labelled with the channel's
     * subject. Either server outcome closes the shared progress dialog, and a success is also
     * tracked.
     */
    public void addMembersToChannel(final String subgroupJID, final ContactObj channel, ArrayList<Integer> contactIds) {
        List<ContactObj> invitees = this.getContactsStateManager().loadContacts(contactIds);
        this.getBaseActivity().addXMPPAction(new XMPPActions.InviteToSubgroupAction(subgroupJID, channel.getSubject(), invitees, new IQPacketCallback() {

            @Override
            public void onReceiveErrorResponse(Packet packet) {
                TeamsHelper.this.getUIHelper().stopProgressDialog();
            }

            @Override
            public void onReceiveResultResponse(Packet packet) {
                AnalyticsUtils.track("Added Members to Subgroup");
                TeamsHelper.this.getUIHelper().stopProgressDialog();
            }
        }));
    }

    public void addMembersToGroup(List<Integer> list, ContactObj contactObj) {
        // An empty list shows a toast and sends nothing. Otherwise the invites go out through the
        // contacts state manager for the group's JID.
        if (list.size() < 1) {
            Toast.makeText(this.getBaseActivity(), R.string.expandGroupPeopleRequired, Toast.LENGTH_SHORT).show();
        } else {
            this.getContactsStateManager().sendGroupInvites(contactObj.getJid(), list);
            AnalyticsUtils.track("Added Members to Group Chat");
        }
    }

    /**
     * Opens the shared progress dialog, then records two analytics events. Their values are name
     * lists built by generateUsersString from the phone-contact and app-contact selections.
     */
    public void addUsersToSubGroup(ArrayList<Integer> appContactIds, ArrayList<Integer> phoneContactIds, ContactObj contactObj) {
        this.getUIHelper().showProgressDialog(this.getContext().getString(R.string.adding_members_in_progress));
        if (phoneContactIds != null && phoneContactIds.size() > 0) {
            ArrayList<Integer> allIds = new ArrayList<Integer>();
            allIds.addAll(appContactIds);
            allIds.addAll(phoneContactIds);
            this.getContactsStateManager().getContactByJIDOrPublicToken(contactObj.getJid());
        }
        AnalyticsUtils.track("Added Users to Subgroup", "nonSochatContactsSelected", TeamsHelper.generateUsersString(phoneContactIds, this.getContactsStateManager()));
        AnalyticsUtils.track("Added Users to Subgroup", "sochatContactsSelected", TeamsHelper.generateUsersString(appContactIds, this.getContactsStateManager()));
    }

    /**
     * Queues creation of a subgroup under the network JID with the given name, chat type and
     * members. The analytics call at the end runs as soon as the action is queued, before any
     * reply arrives.
     */
    public void createChannel(final String network, final String subGroupName, final int superGroupChatType, ContactObj contactObj, List<Integer> list) {
        List<ContactObj> members = this.getBaseActivity().getContactsStateManager().loadContacts(list);
        this.getBaseActivity().addXMPPAction(new XMPPActions.CreateSubgroupAction(network, subGroupName, superGroupChatType, members, new IQPacketCallback() {

            @Override
            public void onReceiveErrorResponse(Packet packet) {
                // Error handling touches views, so it runs on the UI thread and is skipped once
                // the activity is finishing. A conflict condition is reported as a name already in
                // use. Any other error element gets the generic can't-create message. A reply
                // without an error element is reported as a missing super group.
                TeamsHelper.this.getBaseActivity().runOnUiThread(() -> {
                    if (!TeamsHelper.this.getBaseActivity().isFinishing()) {
                        TeamsHelper.this.getUIHelper().stopProgressDialog();
                        if (packet.getError() != null) {
                            if (packet.getError().getCondition().equals(XMPPError.Condition.conflict.toString())) {
                                AndroidUtil.showErrorMessage(TeamsHelper.this.getContext(), "'" + subGroupName + "' already exists in this Super Group");
                            } else {
                                AndroidUtil.showErrorMessage(TeamsHelper.this.getContext(), TeamsHelper.this.getBaseActivity().getResources().getString(R.string.cant_create_a_subgroup, subGroupName));
                            }
                        } else {
                            AndroidUtil.showErrorMessage(TeamsHelper.this.getContext(), "Super Group does not exist");
                        }
                    }
                });
            }

            @Override
            public void onReceiveResultResponse(Packet packet) {
                // The new channel and its super group are both looked up locally. When the super
                // group is not stored, none of the steps below run.
                ChannelObj channelObj = ParseHelper.getChannel(packet);
                ContactObj channel = TeamsHelper.this.getBaseActivity().getContactsStateManager().getContactByJIDOrPublicToken(channelObj.getJid());
                ContactObj superGroup = TeamsHelper.this.getBaseActivity().getContactsStateManager().getContactByJIDOrPublicToken(network);
                if (superGroup == null) {
                    return;
                }
                // A channel that is already stored is updated in place with the requested type and
                // name and with the super group's color and subject. Its group avatar is removed,
                // and the chat list cache is refreshed if it has a chat. An unknown channel is
                // created through writeBareChannel with the same values.
                if (channel != null) {
                    channel.setType(superGroupChatType);
                    channel.setSubject(subGroupName);
                    channel.setColor(superGroup.getColor());
                    channel.setTeamNameForChannel(superGroup.getSubject());
                    channel.setIsHighVolumeChannel(channelObj.isHighVolumeChannel());
                    channel.setMessageRestrictions(channelObj);
                    GroupAvatarHelper.removeGroupAvatar(TeamsHelper.this.getBaseActivity(), channel);
                    if (channel.hasChat()) {
                        ChatListFragment.refreshCachedChats();
                    }
                    TeamsHelper.this.getBaseActivity().getContactsStateManager().save(channel);
                } else {
                    channel = TeamsHelper.this.getBaseActivity().getContactsStateManager().writeBareChannel(channelObj.getJid(), subGroupName, network, superGroup.getSubject(), superGroupChatType, superGroup.getColor(), channelObj.isHighVolumeChannel());
                }
                // The super group is saved in both branches; then the dialog is closed and the
                // resulting channel is opened.
                TeamsHelper.this.getBaseActivity().getContactsStateManager().save(superGroup);
                TeamsHelper.this.getUIHelper().stopProgressDialog();
                TeamsHelper.this.showChannel(channel);
            }
        }));
        AnalyticsUtils.trackChannelCreated(subGroupName, superGroupChatType);
    }

    /**
     * The group JID is generated locally and passed to the create action, together with the member
     * ids and the activity.
     */
    public void createGroup(List<Integer> list) {
        String groupJID = ContactsStateManager.generateGroupJID();
        this.getBaseActivity().addXMPPAction(new XMPPActions.CreateGroupAction(groupJID, list, this.getBaseActivity()));
    }

    /**
     * Returns the roster members for which isAIBot is true, or an empty list when there are none.
     */
    @NonNull
    public List<ContactObj> getAIBots(ContactObj contactObj) {
        HashSet<String> rosterJids = contactObj.getGroupRosterShallowClone();
        ContactsStateManager contactsStateManager = this.getContactsStateManager();
        List<ContactObj> members = contactsStateManager.getContactsByJIDOrPublicToken(rosterJids);
        List<ContactObj> aiBots = new ArrayList<ContactObj>();
        Iterator<ContactObj> iterator = members.iterator();
        while (iterator.hasNext()) {
            ContactObj c = iterator.next();
            if (!c.isAIBot()) continue;
            aiBots.add(c);
        }
        return aiBots;
    }

    public BaseProximityActionBarActivity getBaseActivity() {
        return this.activity;
    }

    public Context getContext() {
        return this.getBaseActivity();
    }

    /**
     * Same lookup as getTeamContactIDs, using the activity's contacts state manager.
     */
    @NonNull
    public ArrayList<Integer> getGroupRosterContactsIDs(ContactObj contactObj) {
        ArrayList<Integer> contactIds = new ArrayList<Integer>();
        HashSet<String> rosterJids = contactObj.getGroupRosterShallowClone();
        ContactsStateManager contactsStateManager = this.getContactsStateManager();
        List<ContactObj> members = contactsStateManager.getContactsByJIDOrPublicToken(rosterJids);
        Iterator<ContactObj> iterator = members.iterator();
        while (iterator.hasNext()) {
            ContactObj member = iterator.next();
            contactIds.add(member.getId());
        }
        return contactIds;
    }

    public TeamsUIHelper getUIHelper() {
        return teamsUIHelper;
    }

    public void inviteToTeam(String string, List<Integer> list, OnInvitedToTeamCallback onInvitedToTeamCallback) {
        this.getBaseActivity().getContactsStateManager().loadContacts(list);
    }

    /**
     * Before joining, the channel's cached history and pending special-message map are cleared,
     * and the chat view is flagged to clear its messages adapter. The channel is then saved, so
     * the reset is stored before the join request is queued.
     */
    @Deprecated
    public void joinChannel(ContactObj superGroup, ContactObj channel) {
        ChatHistoryCache.clearHistoryForContact(channel);
        ChatViewActivity.setNeedClearMessagesAdapter();
        channel.pendingSpecialMsgIdsAndTimestampsMap = new JSONObject();
        this.getBaseActivity().getContactsStateManager().save(channel);
        this.getBaseActivity().addXMPPAction(new XMPPActions.JoinSubgroupAction(superGroup.getJid(), channel.getChannelName(), new IQPacketCallback() {

            @Override
            public void onReceiveErrorResponse(Packet packet) {
                AndroidUtil.showErrorMessage(TeamsHelper.this.getBaseActivity(), "Server error");
            }

            @Override
            public void onReceiveResultResponse(Packet packet) {
                // On success the channel is reloaded. If its membership status isn't 5, the user's
                // own JID is added to its roster, the status is set to 5, and the channel is
                // saved. If the channel cannot be found, showChannel returns at once.
                ContactObj joinedChannel = TeamsHelper.this.getBaseActivity().getContactsStateManager().getContactByJIDOrPublicToken(channel.getJid());
                if (joinedChannel != null) {
                    if (joinedChannel.getContactOrMembershipStatus() != 5) {
                        joinedChannel.addToGroupRosterIfNotAlready(MyInfo.getMyJID());
                        joinedChannel.setContactOrMembershipStatus(5);
                    }
                    if (joinedChannel.hasChat()) {
                        ChatListFragment.refreshCachedChats();
                    }
                    TeamsHelper.this.getBaseActivity().getContactsStateManager().save(joinedChannel);
                }
                TeamsHelper.this.showChannel(joinedChannel);
            }
        }));
    }

    /**
     * Opens the chat view for the contact, passing its database id under the CONTACT_ID extra.
     * FLAG_ACTIVITY_CLEAR_TOP reuses a chat view already in the task by clearing the activities
     * above it. A null contact does nothing.
     */
    public void showChannel(ContactObj contactObj) {
        if (contactObj == null) {
            return;
        }
        Intent intent = new Intent(this.getBaseActivity(), ChatViewActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("CONTACT_ID", contactObj.getId());
        this.getBaseActivity().startActivity(intent);
        AnalyticsUtils.trackChannelPressed(contactObj);
    }

    public static interface OnInvitedToTeamCallback {

        public void onFailure();

        public void onInvited();
    }
}
