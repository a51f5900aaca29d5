/*
 * Shows a user's profile in a group as a popup and offers group actions on that user. onCreate
 * loads the user and group contacts by the ids in its intent and reads the caller's role and
 * flags. initUI then fills the name, nick and avatar, and initButtonsUI sets button labels,
 * visibility and listeners, with refreshItemsAccordingToRole deciding the kick, ban and moderator
 * buttons. Most actions are queued with addXMPPAction: the moderator and owner success callbacks
 * record the new role through updateTeamUserRole before finishing, and the unban, moderator and
 * owner error callbacks show a message and leave the popup open. When the service connects,
 * another user's vCard is refreshed.
 */
package com.talletra.ai._legacy.ui.activities.popup;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.talletra.ai.R;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.dal.MyInfo;
import com.talletra.ai._legacy.statemanager.ContactsStateManager;
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity;
import com.talletra.ai._legacy.ui.utils.RolesPermissionsHelper;
import com.talletra.ai._legacy.ui.utils.TeamsHelper;
import com.talletra.ai._legacy.ui.utils.ViewUtils;
import com.talletra.ai._legacy.ui.utils.XMPPActions;
import com.talletra.ai._legacy.ui.widget.BanBottomSheetDialog;
import com.talletra.ai._legacy.ui.widget.ProfilePopupBottomSheetDialog;
import com.talletra.ai._legacy.utils.AndroidUtil;
import com.talletra.ai._legacy.utils.MessageSender;
import com.talletra.ai._legacy.xmpp.IQPacketCallback;
import com.talletra.ai._legacy.xmpp.XMPPBinder;
import com.talletra.ai.chatview.activity.ChatViewActivity;
import com.talletra.ai.imagegallery.ImageGalleryActivity;
import com.talletra.ai.utils.analytics.AnalyticsUtils;
import com.talletra.ai.utils.images.CoilImageUtils;

import org.jivesoftware.smack.packet.Packet;

public class ProfilePopupActivity extends BaseProximityActionBarActivity {

    @Override
    public String getScreenName() {
        return "Super Groups User Profile View";
    }

    public static final String USER_CONTACT_ID = "USER_CONTACT_ID";
    public static final String GROUP_CONTACT_ID = "GROUP_CONTACT_ID";
    public static final String MY_ROLE_ID = "MY_ROLE_ID";
    public static final String SHOW_UNBAN_ID = "SHOW_UNBAN_ID";
    public static final String SHOW_MAKE_OWNER_ID = "SHOW_MAKE_OWNER_ID";
    public static final String USER_IS_MODERATOR_ID = "USER_IS_MODERATOR_ID";

    /**
     * Contact whose profile is shown; the message button's add path replaces it with the reloaded
     * copy.
     */
    private ContactObj userContact;
    private ImageView avatar;
    private TextView name;
    private TextView nick;
    private TextView settings;
    /**
     * Group the actions apply to. onCreate doesn't null-check it; it only passes it to the actions
     * and permission checks.
     */
    private ContactObj groupContact;

    /**
     * Caller's own role from MY_ROLE_ID, 0 when absent. It is compared with
     * TeamsHelper.ROLE_TYPE_OWNER and passed to the moderator permission check.
     */
    private int myRole = 0;
    /**
     * When true, the ban button reads Unban, sends a ban removal, and stays visible even without
     * ban permission.
     */
    private boolean showUnban;
    private boolean showMakeOwner;
    /**
     * Chooses between making the user a moderator and setting them back to member.
     */
    private boolean userIsModerator;

    private Button messageButton;
    private Button kickButton;
    private Button banButton;
    private Button moderatorButton;
    private Button ownerButton;
    private Button nudgeSidekickButton;

    /**
     * Being in the roster or being a phone user is enough to open a chat; otherwise the message
     * button offers to add the contact.
     */
    private boolean canSendMessage() {
        return userContact.isInRoster() || userContact.isPhoneUser();
    }

    /**
     * Each call finds the views again and replaces every listener, so running it a second time
     * after an add just refreshes labels and handlers.
     */
    private void initButtonsUI() {
        messageButton = (Button) findViewById(R.id.message);
        kickButton = (Button) findViewById(R.id.kick_from_group);
        nudgeSidekickButton = (Button) findViewById(R.id.nudge_sidekick);
        banButton = (Button) findViewById(R.id.ban_from_group);
        moderatorButton = (Button) findViewById(R.id.moderator);
        ownerButton = (Button) findViewById(R.id.owner);

        // The sidekick nudge is only made visible here for AI bots; the own-profile check below
        // can hide it again.
        if (userContact.isAIBot()) {
            nudgeSidekickButton.setVisibility(View.VISIBLE);
        }

        // On my own profile all member actions are hidden. refreshItemsAccordingToRole returns
        // early for this case, so they stay hidden. The owner button is controlled separately
        // below.
        if (MyInfo.getMyJID().equals(userContact.getJid())) {
            messageButton.setVisibility(View.GONE);
            kickButton.setVisibility(View.GONE);
            nudgeSidekickButton.setVisibility(View.GONE);
            banButton.setVisibility(View.GONE);
            moderatorButton.setVisibility(View.GONE);
            // INVISIBLE rather than GONE, so the settings view keeps its place in the layout.
            settings.setVisibility(View.INVISIBLE);

        }

        // The label is chosen now; the click handler checks canSendMessage again because adding
        // the contact can change the answer.
        if (canSendMessage()) {
            messageButton.setText(R.string.message);
        } else {
            messageButton.setText(R.string.add);
        }

        if (showUnban) {
            banButton.setText(R.string.unban);
        } else {
            banButton.setText(R.string.ban_from_group);
        }

        if (userIsModerator) {
            moderatorButton.setText(R.string.remove_moderator);
        } else {
            moderatorButton.setText(R.string.make_moderator);
        }

        // The owner button depends only on the role passed in MY_ROLE_ID, not on
        // RolesPermissionsHelper, and is never shown on my own profile.
        if (myRole == TeamsHelper.ROLE_TYPE_OWNER && !MyInfo.getMyJID().equals(userContact.getJid())) {
            ownerButton.setVisibility(View.VISIBLE);
        } else {
            ownerButton.setVisibility(View.GONE);
        }

        // Opens the chat when possible. Otherwise it adds the user as a contact and rebuilds the
        // buttons, which then read Message if canSendMessage has become true.
        messageButton.setOnClickListener(v -> {
            if (canSendMessage()) {
                Intent i = new Intent(ProfilePopupActivity.this, ChatViewActivity.class);
                i.putExtra("CONTACT_ID", userContact.getId());
                startActivity(i);
                finish();
            } else {
                // attempt to start chat
                if (userContact.getContactOrMembershipStatus() == 4) {
                    // For status 4, a friend request acceptance is queued before the add.
                    acceptFriendRequest();
                }

                ContactsStateManager contactsStateManager = getContactsStateManager();

                // The reloaded object replaces userContact before it is changed and saved, so the
                // later steps and the rebuilt buttons all use that copy.
                userContact = contactsStateManager.reload(userContact);
                contactsStateManager.setIsContactAndAddToServerRoster(userContact);
                ContactsStateManager.addCachedRosterContactIfNeeded(userContact);
                contactsStateManager.save(userContact);

                // One system message goes to the other user, and a second one, with different
                // text, is saved straight into this side's chat.
                MessageSender.sendSystemMessage(ProfilePopupActivity.this, userContact, getString(R.string.added_you_as_friend, MyInfo.getMyFullName()));
                ChatViewActivity.saveSystemMessageImmediatelyForChat(ProfilePopupActivity.this, userContact, getString(R.string.you_added_as_a_friend, userContact.getDisplayableName()), true, System.currentTimeMillis());
                // Both calls are needed: initButtonsUI refreshes labels and listeners, and
                // refreshItemsAccordingToRole restores the role-based visibility.
                initButtonsUI();
                refreshItemsAccordingToRole(myRole);
            }
        });

        kickButton.setOnClickListener(v -> {
                    // No callback is given: the popup closes as soon as the kick is queued,
                    // whatever the server answers.
                    addXMPPAction(new XMPPActions.KickFromGroupOrSubgroupAction(groupContact, userContact.getJidUsername()));
                    finish();
                }
        );
        banButton.setOnClickListener(v -> {
            if (showUnban) {
                // Unban waits for the server: an error shows a message and keeps the popup open,
                // and a result closes it.
                addXMPPAction(new XMPPActions.RemoveNetworkBanAction(groupContact, userContact, new IQPacketCallback() {
                    @Override
                    public void onReceiveErrorResponse(Packet packet) {
                        AndroidUtil.showErrorMessage(ProfilePopupActivity.this, "Server error");
                    }

                    @Override
                    public void onReceiveResultResponse(Packet packet) {
                        ProfilePopupActivity.this.finish();
                    }
                }));
            } else {
                // Banning goes through a bottom sheet that receives both contacts; this popup
                // stays open beneath it.
                BanBottomSheetDialog dialog = new BanBottomSheetDialog();
                dialog.setBaseProximityActivity(ProfilePopupActivity.this);
                dialog.setContacts(groupContact, userContact);
                dialog.setBaseProximityActivity(ProfilePopupActivity.this);
                dialog.show(getSupportFragmentManager(), dialog.getTag());
            }
        });

        moderatorButton.setOnClickListener(v -> {
            String role;

            if (userIsModerator) {
                // The new role is the opposite of the current one: a moderator becomes member, and
                // anyone else becomes moderator.
                role = "member";
            } else {
                role = "moderator";
            }

            String finalRole = role;
            addXMPPAction(new XMPPActions.AssignRoleAction(groupContact, userContact, role, new IQPacketCallback() {
                @Override
                public void onReceiveErrorResponse(Packet packet) {
                    AndroidUtil.showErrorMessage(ProfilePopupActivity.this, "Server error");
                }

                @Override
                public void onReceiveResultResponse(Packet packet) {
                    // The group's local role map is updated only after the server confirms, and
                    // then the popup closes.
                    updateTeamUserRole(getGroupContact(ProfilePopupActivity.this), getUserContact(ProfilePopupActivity.this).getJidUsername(), finalRole);
                    ProfilePopupActivity.this.finish();
                }
            }));
        });

        // The ownership change asks for confirmation first; cancel only dismisses the dialog.
        ownerButton.setOnClickListener(v -> new AlertDialog.Builder(ProfilePopupActivity.this)
                .setMessage(getResources().getString(R.string.chat_list_confirm_make_owner))
                .setPositiveButton(R.string.yes, (dialog, which) ->
                        addXMPPAction(new XMPPActions.AssignRoleAction(groupContact, userContact, "owner", new IQPacketCallback() {
                            @Override
                            public void onReceiveErrorResponse(Packet packet) {
                                AndroidUtil.showErrorMessage(ProfilePopupActivity.this, "Server error");
                            }

                            @Override
                            public void onReceiveResultResponse(Packet packet) {
                                // Ownership moves in the group's map: the user is recorded as
                                // owner and the current user as member before the popup closes.
                                updateTeamUserRole(getGroupContact(ProfilePopupActivity.this), getUserContact(ProfilePopupActivity.this).getJidUsername(), "owner");
                                updateTeamUserRole(getGroupContact(ProfilePopupActivity.this), MyInfo.getMyContact(ProfilePopupActivity.this).getJidUsername(), "member");

                                ProfilePopupActivity.this.finish();
                            }
                        })))
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show()
        );

        settings.setOnClickListener(v -> {

            // The sheet is shown only when canCommitFragment() allows it; otherwise the tap does
            // nothing.
            if (ProfilePopupActivity.this.canCommitFragment()) {
                ProfilePopupBottomSheetDialog dialog = new ProfilePopupBottomSheetDialog();
                dialog.setBaseProximityActivity(ProfilePopupActivity.this);
                dialog.setContactObj(userContact);
                dialog.show(getSupportFragmentManager(), dialog.getTag());
            }
        });

        avatar.setOnClickListener(v -> {
            // The avatar's screen position and size go to the gallery so it can open from where
            // the image sits, with the local avatar file as its preview.
            int[] screenLocation = new int[2];
            avatar.getLocationOnScreen(screenLocation);
            Intent i = new Intent(ProfilePopupActivity.this, ImageGalleryActivity.class);
            i.putExtra("CONTACT_ID", userContact.getId());
            i.putExtra("starting_xmpp_id", "");
            i.putExtra("gallery_type", "gallery_type_profile_avatar");
            i.putExtra("image_x", screenLocation[0]);
            i.putExtra("image_y", screenLocation[1]);
            i.putExtra("image_width", avatar.getWidth());
            i.putExtra("image_height", avatar.getHeight());
            i.putExtra("image_preview_uri", "file://" + userContact.getAvatarPath());

            // Started for a result with request code 12345. onActivityResult only passes the
            // result to super, so the popup stays open afterwards.
            startActivityForResult(i, JUST_FOR_STAY_POPUP_SCREEN_FAKE_RESULT);
        });
    }

    public static final int JUST_FOR_STAY_POPUP_SCREEN_FAKE_RESULT = 12345;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initUI() {
        name = (TextView) findViewById(R.id.name);
        nick = (TextView) findViewById(R.id.nick);
        avatar = (ImageView) findViewById(R.id.avatar);
        settings = (TextView) findViewById(R.id.settings);

        name.setText(userContact.getDisplayableName());
        // TextUtils.isEmpty treats null as empty, so the nick line is hidden for a null or empty
        // username and otherwise shown as @username.
        if (!TextUtils.isEmpty(userContact.getUsername())) {
            nick.setText("@" + userContact.getUsername());
            nick.setVisibility(View.VISIBLE);
        } else {
            nick.setVisibility(View.GONE);
        }

        float radius = getResources().getDimension(R.dimen.explore_image_round_corner_radius);
        CoilImageUtils.applyRoundedCornersToImageView(avatar, radius);
        // Without a full avatar a big placeholder bitmap is drawn instead; both use the same
        // corner radius.
        Bitmap profileAvatar = userContact.getFullAvatar();

        if (profileAvatar != null) {
            CoilImageUtils.renderBitmapWithRoundedCorners(this, avatar, profileAvatar, radius);
        } else {
            Bitmap placeholderImage = userContact.getBigPlaceholderAvatar(this, avatar);
            CoilImageUtils.renderBitmapWithRoundedCorners(this, avatar, placeholderImage, radius);
        }


        // initButtonsUI assigns the button fields that refreshItemsAccordingToRole reads, so it
        // has to run first.
        initButtonsUI();
        refreshItemsAccordingToRole(myRole);
    }

    /**
     * Sets the kick, ban and moderator visibility from RolesPermissionsHelper, but only for users
     * other than me.
     */
    private void refreshItemsAccordingToRole(int role) {

        //never show anything for myself
        if (MyInfo.getMyJID().equals(userContact.getJid())) {
            return;
        }

        kickButton.setVisibility(RolesPermissionsHelper.canKick(this, groupContact) ? View.VISIBLE : View.GONE);
        // The unban flag shows the ban button even when canBan is false.
        banButton.setVisibility((RolesPermissionsHelper.canBan(this, groupContact) || showUnban) ? View.VISIBLE : View.GONE);
        moderatorButton.setVisibility(RolesPermissionsHelper.canMakeRemoveModerator(this, groupContact, role) ? View.VISIBLE : View.GONE);
    }

    /**
     * Static accessors that the anonymous IQ callbacks use to read this activity's contacts.
     */
    public static ContactObj getGroupContact(ProfilePopupActivity activity) {
        return activity.groupContact;
    }

    public static ContactObj getUserContact(ProfilePopupActivity activity) {
        return activity.userContact;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_popup);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // A missing extra gives id 0; of the two lookups, only the user contact's result is
        // checked below.
        int userContactId = getIntent().getIntExtra(USER_CONTACT_ID, 0);
        userContact = this.getContactsStateManager().getContactByID(userContactId);

        int groupId = getIntent().getIntExtra(GROUP_CONTACT_ID, 0);
        groupContact = this.getContactsStateManager().getContactByID(groupId);

        // Finishing here matters: the setup below calls MyInfo.getMyJID().equals(...) and
        // userContact methods, which would throw on null.
        if (userContact == null || MyInfo.getMyJID() == null) {
            finish();
            return;
        }

        myRole = getIntent().getIntExtra(MY_ROLE_ID, 0);
        showUnban = getIntent().getBooleanExtra(SHOW_UNBAN_ID, false);
        showMakeOwner = getIntent().getBooleanExtra(SHOW_MAKE_OWNER_ID, false);
        userIsModerator = getIntent().getBooleanExtra(USER_IS_MODERATOR_ID, false);

        initUI();

        AnalyticsUtils.track("Viewed User Profile Screen");
    }


    private void acceptFriendRequest() {
        addXMPPAction(new XMPPActions.SendContactRequestResponseAction(userContact, true));
    }

    @Override
    public void onPause() {
        super.onPause();
        ViewUtils.removeExitAnimation(this);
    }

    /**
     * Writes the role into the group's team role map and saves the group. Any exception, such as
     * one from a null group, is printed and swallowed, so the callers still go on to finish().
     */
    public void updateTeamUserRole(ContactObj groupContact, String jidUsername, String targetRole) {
        try {
            groupContact.getTeamUserRoles().put(jidUsername, targetRole);
            this.getContactsStateManager().save(groupContact);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onServiceConnected(XMPPBinder xmppBinder) {
        // The null check guards the equals call; my own contact is skipped, and any other user
        // gets a vCard update.
        if (MyInfo.getMyJID() != null && !MyInfo.getMyJID().equals(userContact.getJid())) {
            this.getContactsStateManager().updateVCard(userContact);
        }

    }
}
