/*
 * Shows the settings screen for one chat and turns the user's choices into queued XMPP actions.
 * onCreate reads the CONTACT_ID extra, loads that contact through ContactsStateManager and fills
 * the static labels via initGroupData. uiUpdateTask, run through the UIUpdater, reloads the
 * contact and switches between a single-user panel and a member list. Buttons launch selection,
 * edit, profile and media screens with request codes, and onActivityResult maps their results to
 * group creation, invites, kicks, renames or a square image crop. A blocking progress dialog
 * opened while a roster reload is pending is closed by triggerUpdate only after gotRoster clears
 * rosterPending.
 */
package com.talletra.ai._legacy.ui.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.talletra.ai.R;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.statemanager.ContactsStateManager;
import com.talletra.ai._legacy.ui.UIUpdater;
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity;
import com.talletra.ai._legacy.ui.utils.TeamsHelper;
import com.talletra.ai._legacy.ui.utils.XMPPActions;
import com.talletra.ai._legacy.ui.widget.GroupInfoUser;
import com.talletra.ai._legacy.ui.widget.GroupInfoUsers;
import com.talletra.ai._legacy.utils.AndroidUtil;
import com.talletra.ai._legacy.utils.ImageUtils;
import com.talletra.ai._legacy.utils.IntentHelper;
import com.talletra.ai._legacy.utils.PreferenceUtils;
import com.talletra.ai._legacy.xmpp.IQPacketCallback;
import com.talletra.ai._legacy.xmpp.XMPPBinder;
import com.talletra.ai.utils.analytics.AnalyticsUtils;
import com.yalantis.ucrop.UCrop;

import io.sentry.instrumentation.file.SentryFileOutputStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.jivesoftware.smack.packet.Packet;

/**
 * Registers itself with ContactsStateManager as the group profile screen in onCreate, so the
 * manager holds a reference to this instance while it is open.
 */
@Deprecated
public class ChatInfoActivityDeprecated extends BaseProximityActionBarActivity {

    /**
     * Request codes given to startActivityForResult and matched in onActivityResult; every code
     * handled there must stay distinct from the others, since CREATE_NEW_GROUP and RENAME_GROUP
     * are just 2 and 1.
     */
    public static final int ADD_MEMBERS_TO_GROUP = 166;
    private static final int RESULT_PICK_PHOTO = 1242;
    public static final int CREATE_NEW_GROUP = 2;
    public static final int RENAME_GROUP = 1;
    public static final int TEAM_DESCRIPTION_RESULT = 5;

    public static final String KICKED_FROM_SUBGROUP = "kicked_from_subgroup";
    /**
     * Boolean extra that showTeam returns to the caller with RESULT_OK before closing this screen.
     */
    public static final String SUPER_GROUP_PRESSED = "super_group_pressed";

    public static final int REMOVE_MEMBERS_FROM_GROUP = 167;

    private LayoutInflater inflater;

    private LinearLayout singleUserMainContainer;
    private FrameLayout singleUserAddUserButton;
    private GroupInfoUser singleUserContainer;
    private ImageView singleUserAvatar;
    private TextView singleUserName;
    private LinearLayout users1Container;
    private LinearLayout users2Container;
    private LinearLayout groupNameContainer;
    private TextView groupNameLabel;
    private LinearLayout groupDescriptionContainer;
    private TextView groupDescriptionLabel;
    private TextView groupDescription;
    private TextView groupName;
    private LinearLayout groupInviteLinkContainer;
    private TextView groupInviteLinkText;
    private TextView groupInviteLinkLabel;
    private TextView groupInviteLink;
    private LinearLayout notificationSwitchContainer;
    private Switch notificationSwitch;
    private LinearLayout mediaContainer;
    private TextView mediaCount;
    private FrameLayout leaveGroupDivider;
    private LinearLayout leaveGroupContainer;
    private TextView leaveGroup;
    private GroupInfoUsers groupInfoUsers;
    /**
     * Chat being shown; null when no contact matches the CONTACT_ID extra, and replaced by a
     * freshly loaded instance in uiUpdateTask and onStart.
     */
    public ContactObj contact;
    /**
     * Raw list of member ContactObj values currently shown, filled by uiUpdateTask and appended to
     * by addMembersToGroup; getCurrentContactIDs casts every element to ContactObj, so nothing
     * else may be added.
     */
    public List contacts;

    /**
     * Cache file that receives the picked image and is then used as both the source and the
     * destination of the crop.
     */
    private File tmpCropFile = null;

    /**
     * Spinner shown while members are being added; null whenever no dialog is open.
     */
    public ProgressDialog progressDialog;

    /**
     * Set when addMembersToGroup requests a roster reload; while true, triggerUpdate leaves the
     * progress dialog open.
     */
    public boolean rosterPending =false;

    private TeamsHelper teamsHelper;

    /**
     * Persists the per-chat notification flag, except for a solo chat without a public token,
     * where the toggle is reverted at once and nothing is saved or uploaded.
     */
    public CompoundButton.OnCheckedChangeListener notificationCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (contact.isSoloChat() && contact.getPublictoken() == null) {
                getNotificationSwitch(ChatInfoActivityDeprecated.this).setChecked(!isChecked);
                return;
            }

            // Saves the flag locally first, then queues an upload of the whole preferences JSON so
            // the server copy includes the new value.
            PreferenceUtils.setChatNotificationEnabled(getApplicationContext(), contact, isChecked);
            addXMPPAction(new XMPPActions.UploadPreferencesAction(PreferenceUtils.generatePreferencesJson(ChatInfoActivityDeprecated.this)));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        setContentView(R.layout.activity_chat_info_deprecated);

        // triggerUpdate calls remoteUpdate on this updater, which is what runs uiUpdateTask.
        setUIUpdater(new UIUpdater(uiUpdateTask));

        // View lookups must come after setContentView; before it findViewById has no hierarchy to
        // search and returns null.
        singleUserMainContainer = (LinearLayout) findViewById(R.id.single_user_main_container);
        singleUserAddUserButton = (FrameLayout) findViewById(R.id.single_newGroupUser);
        singleUserContainer = (GroupInfoUser) findViewById(R.id.single_user_container);
        singleUserAvatar = (ImageView) findViewById(R.id.single_user_avatar_left);
        singleUserName = (TextView) findViewById(R.id.single_user_name);
        users1Container = (LinearLayout) findViewById(R.id.users_1_container);
        users2Container = (LinearLayout) findViewById(R.id.users_2_container);
        groupNameContainer = (LinearLayout) findViewById(R.id.groupinfo_name_container);
        groupNameLabel = (TextView) findViewById(R.id.groupinfo_name_label);
        groupDescriptionContainer = (LinearLayout) findViewById(R.id.groupinfo_description_container);
        groupDescriptionLabel = (TextView) findViewById(R.id.groupinfo_description_label);
        groupDescription = (TextView) findViewById(R.id.groupinfo_description);
        groupName = (TextView) findViewById(R.id.groupinfo_name);
        groupInviteLinkContainer = (LinearLayout) findViewById(R.id.groupinfo_invite_link_container);
        groupInviteLinkText = (TextView) findViewById(R.id.groupinfo_invite_link_text);
        groupInviteLinkLabel = (TextView) findViewById(R.id.groupinfo_invite_link_label);
        groupInviteLink = (TextView) findViewById(R.id.groupinfo_invite_link);
        notificationSwitchContainer = (LinearLayout) findViewById(R.id.chatinfo_notification_container);
        mediaContainer = (LinearLayout) findViewById(R.id.chatinfo_media_container);
        mediaCount = (TextView) findViewById(R.id.chatinfo_media_count);
        leaveGroupDivider = (FrameLayout) findViewById(R.id.groupinfo_leave_group_divider);
        leaveGroupContainer = (LinearLayout) findViewById(R.id.groupinfo_leave_group_container);
        leaveGroup = (TextView) findViewById(R.id.groupinfo_leave_group);
        groupInfoUsers = (GroupInfoUsers) findViewById(R.id.groupinfo_users_root);

        ContactsStateManager.setGroupProfileActivity(this);

        // A missing extra yields ID 0; whatever getContactByID returns for it, including null, is
        // handled by the null checks in the title code, initGroupData and uiUpdateTask.
        int contactID = getIntent().getIntExtra("CONTACT_ID", 0);
        contact = getContactsStateManager().getContactByID(contactID);

        // Must run after the view lookups above, because it attaches listeners to those fields.
        initClickEvents();

        removeActionBarElevation();

        teamsHelper = new TeamsHelper(this);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);

            // The title is only chosen when a contact was found; otherwise the action bar keeps
            // its default title.
            if (contact != null) {
                String title;

                if(contact.isSoloChat()) {
                    title = getResources().getString(R.string.action_show_chat_settings);
                } else {
                    title = getResources().getString(R.string.action_show_group_settings);
                }

                getSupportActionBar().setTitle(title);
            }
        }

        initGroupData(contact);
    }

    /**
     * Finishes the screen if the contact is null, either before or after reloading it from the
     * state manager. A solo chat, or a group whose roster holds exactly one entry, uses the
     * single-user panel; any other roster uses the two member rows. Either way contacts is rebuilt
     * and handed to groupInfoUsers.
     */
    public Runnable uiUpdateTask = new Runnable() {
        @Override
        public void run() {
            if (contact == null) {
                ChatInfoActivityDeprecated.this.finish();
                return;
            }
            contact = getContactsStateManager().reload(contact);
            if (contact == null) {
                ChatInfoActivityDeprecated.this.finish();
                return;
            }
            if (contact.isSoloChat() || contact.getGroupRosterCount() == 1) {
                // Single user visible
                singleUserMainContainer.setVisibility(View.VISIBLE);
                users1Container.setVisibility(View.GONE);
                users2Container.setVisibility(View.GONE);

                // With a roster count of 1, the first element of the cloned roster set is its only
                // JID or public token, and it is resolved to that member's contact.
                ContactObj singleContact = contact.isSoloChat() ?
                        contact  :
                        getContactsStateManager().getContactByJIDOrPublicToken(contact.getGroupRosterShallowClone().iterator().next());

                refreshSingleUser(ChatInfoActivityDeprecated.this, singleContact);
                // A one-element list keeps getCurrentContactIDs and the single-user click handler
                // working the same way as for larger groups.
                contacts = new LinkedList();
                contacts.add(singleContact);
            } else {
                // Group user list visible
                singleUserMainContainer.setVisibility(View.GONE);
                users1Container.setVisibility(View.VISIBLE);
                users2Container.setVisibility(View.VISIBLE);

                HashSet<String> jids = contact.getGroupRosterShallowClone();
                // Each roster entry may be a JID or a public token, so lookup goes through the
                // method that accepts either.
                contacts = getContactsStateManager().getContactsByJIDOrPublicToken(jids);
            }

            groupInfoUsers.setContacts(contacts, contact.isGeneralChannel());
        }
    };

    /**
     * The remote update only runs when an updater exists and a contact is loaded. Example: adding
     * three members sets rosterPending, so updates arriving before gotRoster leave the dialog
     * open; the first update after gotRoster closes it.
     */
    @Override
    public void triggerUpdate() {
        if(getUIUpdater() != null && contact != null) {
            getUIUpdater().remoteUpdate();
        }

        if(!rosterPending){
            stopProgressDialog();
        }
    }

    /**
     * Only clears the flag; the dialog itself is closed by the next triggerUpdate.
     */
    public void gotRoster(){
        rosterPending = false;
    }

    /**
     * Static entry point that lets callers holding the activity refresh the single-user panel.
     */
    public static void refreshSingleUser(ChatInfoActivityDeprecated profile, ContactObj singleContact) {
        profile.updateSingleUser(singleContact);
    }

    /**
     * Uses the full-size avatar when one is loaded, otherwise a large placeholder generated for
     * the avatar view.
     */
    private void updateSingleUser(ContactObj targetContact) {
        Bitmap fullAvatar = targetContact.getFullAvatar();
        if (fullAvatar != null) {
            singleUserAvatar.setImageBitmap(fullAvatar);
        } else {
            singleUserAvatar.setImageBitmap(targetContact.getBigPlaceholderAvatar(this, singleUserAvatar));
        }
        singleUserName.setText(GroupInfoUser.getCompactName(targetContact));
    }

    @Override
    public String getScreenName() {
        return "Group Chat Info View";
    }

    /**
     * Reloads the contact by ID and refills labels, notification state and media count, because
     * these may have changed while the screen was stopped; super.onStart runs afterwards.
     */
    @Override
    public void onStart() {
        if (contact != null) {
            contact = getContactsStateManager().getContactByID(contact.getId());
            initGroupData(contact);
        }
        super.onStart();
    }

    /**
     * Requests a fresh roster only for group chats and private channels; solo chats and every
     * other type request nothing.
     */
    @Override
    public void onServiceConnected(XMPPBinder _xmppService) {
        if (contact != null) {
            switch (ContactObj.ChatType.fromInt(contact.getType())) {
                case PRIVATE_CHANNEL:
                case GROUP_CHAT:
                    addXMPPAction(new XMPPActions.GetGroupRosterAction(contact));
                    break;
                case SOLO_CHAT:
                default:
                    break;
            }
        }
    }

    /**
     * Queues one kick action per selected contact, each identified by its JID username.
     */
    public void kickMembersFromGroupOrSubgroup(ArrayList<Integer> selectedExistingUserIDs) {
        List<ContactObj> selectedContacts = getContactsStateManager().loadContacts(selectedExistingUserIDs);
        for(ContactObj invitedUser: selectedContacts) {
            addXMPPAction(new XMPPActions.KickFromGroupOrSubgroupAction(contact, invitedUser.getJidUsername()));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // The action bar Up arrow simply closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * OK queues a leave action for the chat and records it with wasKicked false; Cancel only
     * dismisses the dialog.
     */
    private void confirmDeleteConversation(final ContactObj contact) {
        final String message = this.getString(R.string.chat_list_confirm_delete_group);
        new AlertDialog.Builder(ChatInfoActivityDeprecated.this)
                .setMessage(message)
                .setPositiveButton(R.string.ok, (d, p) -> {
                    addXMPPAction(new XMPPActions.LeaveGroupAction(contact));
                    AnalyticsUtils.track("Left Group", "wasKicked", false);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create().show();
    }

    /**
     * An empty selection only shows a toast. Invites are sent through the state manager. Example:
     * three selected IDs also queue a roster fetch, set rosterPending and open the dialog, while
     * one ID skips all three. The loaded contacts are then appended to the shown list, so the new
     * members appear before any roster reply arrives.
     */
    private void addMembersToGroup(List<Integer> selected) {
        if(selected.size() < 1){
            Toast.makeText(this, R.string.expandGroupPeopleRequired, Toast.LENGTH_SHORT).show();
        } else {

            getContactsStateManager().sendGroupInvites(contact.getJid(), selected);
            AnalyticsUtils.track("Added Members to Group Chat");

            //if user selected one, no need to reload the roster
            if(selected.size()>1){
                addXMPPAction(new XMPPActions.GetGroupRosterAction(contact));
                rosterPending =true;
                showProgressDialog();
            }
            if(selected.size()>0){
                //update group info
                List<ContactObj> contacts = getContactsStateManager().loadContacts(selected);
                this.contacts.addAll(contacts);
                groupInfoUsers.setContacts(this.contacts, contact.isGeneralChannel());
            }
        }
    }

    /**
     * Opens the progress dialog and records both ID lists for analytics; both the members_ids and
     * non_members_ids extras must be present, since size and the string helpers read them
     * directly.
     */
    private void addUsersToChannel(Intent data) {
        showProgressDialog();
        ArrayList<Integer> memberIDs = data.getIntegerArrayListExtra("members_ids");
        ArrayList<Integer> nonMemberIDs = data.getIntegerArrayListExtra("non_members_ids");
        if (nonMemberIDs.size() > 0) {
            ArrayList<Integer> allIDs = new ArrayList<>();
            allIDs.addAll(memberIDs);
            allIDs.addAll(nonMemberIDs);
        }
        AnalyticsUtils.track("Added Users to Subgroup", "nonSochatContactsSelected",
                TeamsHelper.generateUsersString(nonMemberIDs, getContactsStateManager()));
        AnalyticsUtils.track("Added Users to Subgroup", "sochatContactsSelected",
                TeamsHelper.generateUsersString(memberIDs, getContactsStateManager()));
    }

    /**
     * Invites the loaded contacts to the channel JID, using the current chat's subject. The dialog
     * is closed on both a result and an error reply, but the analytics event is only recorded on
     * success.
     */
    public void addMembersToChannel(String _channelJID, ArrayList<Integer> selectedNonSochatUserIDs) {

        List<ContactObj> selectedNonSochatContacts = getContactsStateManager().loadContacts(selectedNonSochatUserIDs);

        addXMPPAction(new XMPPActions.InviteToSubgroupAction(_channelJID, contact.getSubject(), selectedNonSochatContacts, new IQPacketCallback() {
            @Override
            public void onReceiveResultResponse(Packet packet) {
                AnalyticsUtils.track("Added Members to Subgroup");
                endProgressDialog(ChatInfoActivityDeprecated.this);
            }

            @Override
            public void onReceiveErrorResponse(Packet packet) {
                endProgressDialog(ChatInfoActivityDeprecated.this);
            }
        }));

    }

    /**
     * Static entry point used from the IQ callbacks above to close the dialog on this activity.
     */
    public static void endProgressDialog(ChatInfoActivityDeprecated chatInfoActivity) {
        chatInfoActivity.stopProgressDialog();
    }

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens are ignored for every request code, including the
        // photo pick.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case CREATE_NEW_GROUP:
            {
                if (data == null) {
                    return;
                }

                // A missing or empty list creates nothing; otherwise a new group JID is generated
                // and a create action for it is queued with the chosen IDs and this activity.
                ArrayList<Integer> selected_user_ids = data.getIntegerArrayListExtra("contact_ids");
                if (selected_user_ids!=null && selected_user_ids.size() > 0) {
                    String newGroupId = ContactsStateManager.generateGroupJID();
                    addXMPPAction(new XMPPActions.CreateGroupAction(newGroupId, selected_user_ids, this));
                }
                break;
            }
            case RESULT_PICK_PHOTO: {
                if (data == null) {
                    return;
                }
                if (data.getData() == null) {
                    return;
                }
                File dir = getCacheDir();

                // Reset first so that, if the copy fails, the field stays null instead of pointing
                // at an earlier crop file.
                tmpCropFile = null;
                try {
                    // The picked content URI is copied into a real cache file so its rotation can
                    // be read and corrected in place before cropping.
                    tmpCropFile = File.createTempFile("editgroupavatar", null, dir);
                    InputStream in = getContentResolver().openInputStream(data.getData());
                    FileOutputStream out = SentryFileOutputStream.Factory.create(new FileOutputStream(tmpCropFile), tmpCropFile);
                    ImageUtils.copyStream(in, out);
                    // The output is closed before the rotation is read, so the file holds the
                    // complete image.
                    out.close();
                    if (in != null) {
                        in.close();
                    }

                    int rotation = ImageUtils.getImageRotation(tmpCropFile);
                    // Only a positive rotation is rewritten; zero leaves the file as copied.
                    if (rotation > 0) {
                        ImageUtils.fixRotation(tmpCropFile, rotation);
                    }

                    final UCrop.Options options = new UCrop.Options();
                    options.setCompressionQuality(90);
                    options.setHideBottomControls(false);
                    options.setFreeStyleCropEnabled(false);

                    options.setShowCropGrid(true);
                    options.setShowCropFrame(true);

                    // Crops to a square of at most 1024 by 1024 pixels at quality 90, writing the
                    // result back over the same temporary file.
                    UCrop.of(Uri.fromFile(tmpCropFile), Uri.fromFile(tmpCropFile))
                            .withOptions(options)
                            .withAspectRatio(1f, 1f)
                            .withMaxResultSize(1024, 1024)
                            .start(this);
                } catch (Exception e) {
                    // Any failure in copying, rotating or starting the crop is only logged, and no
                    // crop screen opens.
                    e.printStackTrace();
                }
                break;
            }
            case RENAME_GROUP: {
                if (data == null) {
                    return;
                }
                // The edited title is shown at once and passed to the state manager, which applies
                // it to a group or super group.
                final String newTitle = data.getStringExtra("new_value");
                groupName.setText(newTitle);
                getContactsStateManager().updateGroupOrSuperGroupSubject(contact,newTitle);
                break;
            }
            case REMOVE_MEMBERS_FROM_GROUP: {
                if (data == null) {
                    return;
                }
                // Kicks the chosen IDs and records the chat's roster count as it stands when the
                // result arrives.
                ArrayList<Integer> selected_user_ids = data.getIntegerArrayListExtra("contact_ids");
                kickMembersFromGroupOrSubgroup(selected_user_ids);
                AnalyticsUtils.track("Kicked Someone from Group", "groupMembersCount", contact.getGroupRosterCount());
                break;
            }
            case ADD_MEMBERS_TO_GROUP:
            {
                if (data == null) {
                    return;
                }
                ArrayList<Integer> selected_user_ids = data.getIntegerArrayListExtra("contact_ids");

                addMembersToGroup(selected_user_ids);
                AnalyticsUtils.trackAddedUsers(getContactsStateManager(),selected_user_ids);


                break;
            }

            default:
                break;
        }

    }

    /**
     * Does nothing for a null contact. A solo chat hides the name, leave and invite link rows; a
     * group fills the name and its invite URL. Both show the notification switch and the image
     * count from the chat view state manager.
     */
    private void initGroupData(ContactObj contact) {
        if (contact != null) {
            if (contact.isSoloChat()) {
                groupNameContainer.setVisibility(View.GONE);
                leaveGroupDivider.setVisibility(View.GONE);
                leaveGroupContainer.setVisibility(View.GONE);

                groupInviteLinkContainer.setVisibility(View.GONE);
                notificationSwitchContainer.setVisibility(View.VISIBLE);
                initNotificationSwitch();

            } else {
                groupName.setText(contact.getDisplayableName());

                groupInviteLinkContainer.setVisibility(View.VISIBLE);
                groupInviteLinkText.setText(R.string.group_invite_link);
                groupInviteLinkLabel.setText(R.string.share_group);
                // A null argument is passed to getGroupInviteUrl when building the displayed link.
                groupInviteLink.setText(contact.getGroupInviteUrl(null));
                notificationSwitchContainer.setVisibility(View.VISIBLE);
                initNotificationSwitch();
            }

            mediaCount.setText(String.valueOf(getChatViewStateManager().getImagesCount(contact)));

        }
    }

    /**
     * The listener is detached before the stored value is applied, so loading the state neither
     * fires notificationCheckListener nor re-uploads the preferences; it is reattached afterwards.
     */
    private void initNotificationSwitch() {
        this.notificationSwitch = (Switch)findViewById(R.id.chatinfo_notification_switch);
        notificationSwitch.setOnCheckedChangeListener(null);
        notificationSwitch.setChecked(PreferenceUtils.getChatNotificationEnabled(getApplicationContext(), contact));
        notificationSwitch.setOnCheckedChangeListener(notificationCheckListener);
    }

    private void initClickEvents(){
        // Renaming, toggling notifications and leaving all check connectivity first and show a
        // toast instead of acting when offline.
        groupNameContainer.setOnClickListener(view -> {
            final boolean connected  = AndroidUtil.isConnectedToInternet(getApplicationContext());
            if(!connected){
                Toast.makeText(getApplicationContext(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                return;
            }
            renameGroup();
        });

        // Tapping the description returns to the caller through showTeam rather than opening an
        // editor here.
        groupDescriptionContainer.setOnClickListener(view -> showTeam());

        groupInviteLinkContainer.setOnClickListener(view -> {
            IntentHelper.shareInviteLink(this, contact);
            AnalyticsUtils.track("Share Group Invite Link Tapped");
        });

        singleUserAddUserButton.setOnClickListener(view -> {
            addNewUser();
            AnalyticsUtils.track("Add Friends to Subgroup Plus Button Pressed");
        });

        singleUserContainer.setOnClickListener(view -> {
            if (contact == null) {
                return;
            }
            // A solo chat, or a list not yet loaded, opens the chat's own contact; otherwise the
            // first member is opened, which is the single user shown in this panel.
            ContactObj shownContact = (contact.isSoloChat() || contacts == null || contacts.isEmpty()) ?
                    contact : (ContactObj) contacts.get(0);
            Intent intent = new Intent(ChatInfoActivityDeprecated.this, ProfileActivity.class);
            intent.putExtra("CONTACT_ID", shownContact.getId());
            startActivity(intent);
        });

        groupInfoUsers.setOnUserItemClickedListener(new GroupInfoUsers.OnUserItemClickedListener() {
            @Override
            public void onGroupUserClicked(GroupInfoUser user) {
                Intent intent = new Intent(ChatInfoActivityDeprecated.this, ProfileActivity.class);
                intent.putExtra("CONTACT_ID", user.getContact().getId());
                startActivity(intent);
            }

            @Override
            public void onAddGroupUserClicked() {
                addNewUserFrom(ChatInfoActivityDeprecated.this);
            }

            @Override
            public void onRemoveGroupUserClicked() {
                removeUser();
            }

            @Override
            public void onAllGroupUsersClicked() {
                Intent intent = new Intent(ChatInfoActivityDeprecated.this, UsersListActivity.class);
                intent.putExtra("CONTACT_ID", contact.getId());
                startActivity(intent);
            }
        });

        notificationSwitchContainer.setOnClickListener(view -> {
            final boolean connected  = AndroidUtil.isConnectedToInternet(getApplicationContext());
            if(!connected){
                Toast.makeText(getApplicationContext(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                return;
            }
            // Clicking the whole row toggles the switch, which in turn fires
            // notificationCheckListener.
            notificationSwitch.performClick();
        });

        mediaContainer.setOnClickListener(view -> {
            Intent intent = new Intent(ChatInfoActivityDeprecated.this, MediaGridActivity.class);
            intent.putExtra("CONTACT_ID", contact.getId());
            startActivity(intent);
        });

        leaveGroupContainer.setOnClickListener(view -> {
            final boolean connected  = AndroidUtil.isConnectedToInternet(getApplicationContext());
            if(!connected){
                Toast.makeText(getApplicationContext(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
                return;
            }
            confirmDeleteConversation(contact);
        });
    }

    /**
     * Passes the current title, forbids an empty value and forwards the chat's theme colour when
     * it has one; the edited value comes back under RENAME_GROUP.
     */
    private void renameGroup() {
        Intent intent = new Intent(ChatInfoActivityDeprecated.this, EditValueActivity.class);
        intent.putExtra("current_value", groupName.getText().toString());
        intent.putExtra("is_empty_value_not_allowed", true);

        if (contact != null) {
            if (contact.getColor() != null) {
                intent.putExtra("theme_color", contact.getColor());
            }
        }
        startActivityForResult(intent, RENAME_GROUP);
    }

    /**
     * Opens contact selection in mode 19 for this chat; the chosen IDs come back under
     * REMOVE_MEMBERS_FROM_GROUP and are kicked.
     */
    public void removeUser() {
        Intent newIntent = new Intent(this, ContactSelectionActivity.class);
        newIntent.putExtra("choose_behavior", 19);
        newIntent.putExtra("contactid", contact.getId());

        if (contact.getColor() != null) {
            newIntent.putExtra("theme_color", contact.getColor());
        }

        startActivityForResult(newIntent, REMOVE_MEMBERS_FROM_GROUP);
    }

    private void showLocationUnavailableToast() {
        Toast.makeText(getApplicationContext(), R.string.current_location_unavailable, Toast.LENGTH_LONG).show();
    }

    public static void addNewUserFrom(ChatInfoActivityDeprecated profile) {
        profile.addNewUser();
    }

    /**
     * Checks connectivity, then picks a selection mode by chat type. Channels use mode 15 and
     * groups use mode 10, both excluding current members and returning under ADD_MEMBERS_TO_GROUP.
     * A solo chat uses mode 8 with this contact preselected and locked, so its result creates a
     * new group. Types not listed start no screen.
     */
    private void addNewUser() {
        final boolean connected  = AndroidUtil.isConnectedToInternet(ChatInfoActivityDeprecated.this.getApplicationContext());
        if(!connected){
            Toast.makeText(getApplicationContext(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent newIntent = new Intent(ChatInfoActivityDeprecated.this, ContactSelectionActivity.class);

        switch(ContactObj.ChatType.fromInt(contact.getType())) {
            case PUBLIC_CHANNEL:
            case PRIVATE_CHANNEL:
                AnalyticsUtils.track("Viewed Add to Subgroup Screen");
                if(contact == null) {
                    return;
                } else {
                    newIntent.putExtra("contactid", contact.getId());
                    newIntent.putExtra("choose_behavior", 15);
                    // Current members are excluded so they cannot be picked and invited again.
                    newIntent.putIntegerArrayListExtra("excluded", getCurrentContactIDs());

                    if (contact.getColor() != null) {
                        newIntent.putExtra("theme_color", contact.getColor());
                    }

                    startActivityForResult(newIntent, ADD_MEMBERS_TO_GROUP);
                    break;
                }
            case SOLO_CHAT:
                newIntent.putExtra("choose_behavior", 8);

                ArrayList<Integer> selectedIDs = new ArrayList<>();
                selectedIDs.add(contact.getId());
                newIntent.putIntegerArrayListExtra("selected", selectedIDs);
                // Keeps the chat's own contact selected, so a group created from a solo chat
                // always includes that person.
                newIntent.putExtra("dontallowunselectingselectedextra", true);

                startActivityForResult(newIntent, CREATE_NEW_GROUP);
                break;
            case GROUP_CHAT:
                newIntent.putExtra("choose_behavior", 10);
                newIntent.putIntegerArrayListExtra("excluded", getCurrentContactIDs());

                startActivityForResult(newIntent, ADD_MEMBERS_TO_GROUP);
                break;
        }
    }

    /**
     * Non-cancellable spinner; it stays up until stopProgressDialog runs from triggerUpdate or an
     * invite callback.
     */
    private void showProgressDialog(){
        progressDialog = new ProgressDialog(this);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.adding_members_in_progress));
        progressDialog.show();
    }

    /**
     * Cancels the dialog and clears the field, so a second call does nothing.
     */
    private void stopProgressDialog() {
        if (progressDialog != null) {
            progressDialog.cancel();
            progressDialog = null;
        }
    }

    /**
     * Collects the IDs of the shown members; contacts must already have been filled by
     * uiUpdateTask before this runs.
     */
    @NonNull
    private ArrayList<Integer> getCurrentContactIDs() {
        ArrayList<Integer> excluded = new ArrayList<>();
        for (ContactObj contact : (List<ContactObj>) contacts) {
            excluded.add(contact.getId());
        }
        return excluded;
    }

    /**
     * Uses the small avatar when loaded, otherwise a placeholder generated for the given view.
     */
    private void initAvatar(ImageView avatar, ContactObj contact) {
        Bitmap bmp = contact.getSmallAvatar();
        if (bmp != null) {
            avatar.setImageBitmap(bmp);
        } else {
            avatar.setImageBitmap(contact.getPlaceholderAvatar(getApplicationContext(), avatar));
        }
    }

    /**
     * Reports RESULT_OK with SUPER_GROUP_PRESSED set to true and closes, leaving the calling
     * screen to act on it.
     */
    private void showTeam() {
        Intent intent = new Intent();
        intent.putExtra(SUPER_GROUP_PRESSED,true);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Static accessors that expose this activity's views to code holding a reference to it.
     */
    public static Switch getNotificationSwitch(ChatInfoActivityDeprecated profile) {
        return profile.notificationSwitch;
    }

    public static LinearLayout getSingleUserMainContainer(ChatInfoActivityDeprecated profile) {
        return profile.singleUserMainContainer;
    }

    public static LinearLayout getUsers1Container(ChatInfoActivityDeprecated profile) {
        return profile.users1Container;
    }

    public static LinearLayout getUsers2Container(ChatInfoActivityDeprecated profile) {
        return profile.users2Container;
    }

    public static GroupInfoUsers getGroupInfoUsers(ChatInfoActivityDeprecated profile) {
        return profile.groupInfoUsers;
    }

}
