/*
 * A drawer panel of chat actions that shows either a one-to-one chat layout or one of several
 * group layouts. onFinishInflate binds the child views and wires the click handlers. Every handler
 * reads the shared contact and activity fields, so setActivity and setGroupAndTeam must run before
 * any tap. setGroupAndTeam stores the contact and redraws with the state last given to
 * setCurrentChatState. Destructive actions first show an AlertDialog, and its inner listener acts
 * only while the activity is alive. Server changes are queued as XMPP actions on the activity's
 * binder, and group-item taps are reported by index to an optional OnActionClickedListener.
 */
package com.talletra.ai._legacy.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.talletra.ai.R;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.dal.MyInfo;
import com.talletra.ai._legacy.statemanager.ContactsStateManager;
import com.talletra.ai._legacy.ui.activities.ChatHistoryCache;
import com.talletra.ai._legacy.ui.activities.GroupAndSuperGroupNotificationsActivity;
import com.talletra.ai._legacy.ui.activities.GroupInfoActivity;
import com.talletra.ai._legacy.ui.activities.InstantInviteActivity;
import com.talletra.ai._legacy.ui.activities.MediaGridActivity;
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity;
import com.talletra.ai._legacy.ui.utils.BaseProximityUtils;
import com.talletra.ai._legacy.ui.utils.RolesPermissionsHelper;
import com.talletra.ai._legacy.ui.utils.XMPPActions;
import com.talletra.ai._legacy.utils.AndroidUtil;
import com.talletra.ai._legacy.utils.IntentHelper;
import com.talletra.ai._legacy.utils.MessageSender;
import com.talletra.ai._legacy.utils.PreferenceUtils;
import com.talletra.ai._legacy.xmpp.IQPacketCallback;
import com.talletra.ai.chatview.activity.ChatViewActivity;
import com.talletra.ai.utils.ReportUtils;
import com.talletra.ai.utils.analytics.AnalyticsUtils;

import java.util.ArrayList;

import org.jivesoftware.smack.packet.Packet;
import org.json.JSONObject;

public class GroupsDrawerActionsView extends LinearLayout {

    /**
     * Request code for the media grid screen; because the screen is started through the host
     * activity, that activity's result handling receives this code.
     */
    public static final int MEDIA_GRID_RESULT = 20001;
    /**
     * Indices passed to OnActionClickedListener to say which group item was tapped.
     */
    public static final int INSTANT_INVITE_ITEM = 0;
    public static final int NOTIFICATION_ITEM = 1;
    public static final int GROUP_INFO_ITEM = 2;

    /**
     * Positive-button handler of the clear-chat dialog. The dialog can outlive its screen, so the
     * work is skipped once the activity is finishing.
     */
    public class ClearListener implements DialogInterface.OnClickListener {
        public ContactObj targetContact;
        public ClearListener(ContactObj targetContact) {
            this.targetContact = targetContact;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (activity != null && !activity.isFinishing()) {
                // Clears the stored conversation keyed by the JID, or by the public token when
                // there is no JID. The in-memory history cache and the chat view adapter are then
                // cleared as well, so that no old messages reappear.
                activity.getContactsStateManager().clearConversation(targetContact.getJidOrPublicTokenIfNoJid());

                AnalyticsUtils.track("Cleared Chat");
                ChatHistoryCache.clearHistoryForContact(targetContact);
                ChatViewActivity.setNeedClearMessagesAdapter();
                activity.updateOnce();
            }
        }
    }

    /**
     * Positive-button handler of the report dialog. It sends the report and an analytics event
     * carrying the last five cached messages, both keyed by the plain JID.
     */
    public class ReportListener implements DialogInterface.OnClickListener {
        public ContactObj targetContact;
        public ReportListener(ContactObj targetContact) {
            this.targetContact = targetContact;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (activity != null && !activity.isFinishing()) {
                ReportUtils.INSTANCE.reportChatToSlack(activity, targetContact.getJid());
                AnalyticsUtils.trackChatReport(ChatHistoryCache.getLastFiveMessages(activity, targetContact), targetContact.getJid());
            }
        }
    }

    /**
     * Positive-button handler of the block dialog. blockUser only queues the request, so the
     * immediate refreshUI still reads the old blocked flag; the server callback redraws again.
     */
    public class BlockListener implements DialogInterface.OnClickListener {
        public ContactObj targetContact;
        public BlockListener(ContactObj targetContact) {
            this.targetContact = targetContact;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (activity != null && !activity.isFinishing()) {
                blockUser(targetContact);
                refreshUI(CHAT_STATE_SINGLE_CHAT);

                AnalyticsUtils.track("Blocked Chat");
            }
        }
    }

    /**
     * Positive-button handler of the remove-friend dialog. It changes the contact's statuses
     * locally, persists them, and queues the roster removal without waiting for it.
     */
    public class RemoveListener implements DialogInterface.OnClickListener {
        public ContactObj targetContact;
        public RemoveListener(ContactObj targetContact) {
            this.targetContact = targetContact;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (activity != null && !activity.isFinishing()) {
                // isFriend checks for status 2, so after this change isFriend is false and the
                // next tap on this item takes the add-friend path.
                targetContact.setContactOrMembershipStatus(6);

                // Subscription status 4 becomes 3; any other value, including 3 itself, becomes 0.
                if (targetContact.getSubscriptionStatus() == 4) {
                    targetContact.setSubscriptionStatusDirectly(3);
                } else {
                    targetContact.setSubscriptionStatusDirectly(0);
                }

                activity.getContactsStateManager().save(targetContact);
                ContactsStateManager.removeCachedRosterContact(targetContact);

                BaseProximityUtils.addXMPPAction(
                        activity.getXMPPBinder(),
                        new XMPPActions.RemoveJidFromRosterAction(targetContact.getJid()));
                ContactsStateManager.setPendingFragmentsUpdate();

                AnalyticsUtils.track("Removed Friend");

                // Only the label changes here; item visibility is not recomputed.
                removeChatViewText.setText(R.string.add_friend);
            }
        }
    }

    private LinearLayout singleChatRoot;
    private LinearLayout shareAIView;
    private LinearLayout muteView;
    private TextView muteViewText;
    private LinearLayout mediaView;
    private LinearLayout clearChatView;
    private LinearLayout reportChatView;
    private TextView removeChatViewText;
    private LinearLayout removeChatView;
    private TextView blockChatViewText;
    private LinearLayout blockChatView;

    private LinearLayout instantInviteView;
    private LinearLayout notificationsView;
    private LinearLayout infoView;
    private TextView infoViewTitle;
    private LinearLayout leaveView;
    private TextView leaveViewTitle;

    private ContactObj contact;
    /**
     * Read only by setGroupAndTeam; the other redraws in this class pass CHAT_STATE_SINGLE_CHAT
     * explicitly. The default is 0, the single-chat state.
     */
    private int currentChatState; //to be set from outside

    private BaseProximityActionBarActivity activity;
    /**
     * These values select the branch in refreshUI. Any other value leaves only the items set
     * before the switch, with every group item and the single-chat root hidden.
     */
    static final int CHAT_STATE_SINGLE_CHAT = 0;
    static final int CHAT_STATE_GROUP_NOT_MEMBER = 1;
    static final int CHAT_STATE_GROUP_MEMBER = 2;
    static final int CHAT_STATE_GROUP_NOTIFICATIONS = 3;

    public GroupsDrawerActionsView(Context context) {
        super(context);
    }

    public GroupsDrawerActionsView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupsDrawerActionsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reads the contact field, not a parameter; status 2 is the only value treated as a friend.
     */
    private boolean isFriend() {
        return contact.getContactOrMembershipStatus() == 2;
    }

    /**
     * Child views exist only after inflation, so the lookups and listener wiring happen here. A
     * layout missing one of the IDs would give a null view and fail in initClicksHandling.
     */
    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        initUI();
    }

    private void initUI() {
        singleChatRoot = findViewById(R.id.groups_drawer_solo_root);

        shareAIView = findViewById(R.id.groups_drawer_share);
        muteView = findViewById(R.id.groups_drawer_mute);
        muteViewText = findViewById(R.id.groups_drawer_mute_text);
        mediaView = findViewById(R.id.groups_drawer_media);

        reportChatView = findViewById(R.id.groups_drawer_report);
        clearChatView = findViewById(R.id.groups_drawer_clear);
        blockChatView = findViewById(R.id.groups_drawer_block);
        blockChatViewText = findViewById(R.id.groups_drawer_block_text);
        removeChatView = findViewById(R.id.groups_drawer_remove);
        removeChatViewText = findViewById(R.id.groups_drawer_remove_text);


        instantInviteView = findViewById(R.id.groups_drawer_instant_invite);
        notificationsView = findViewById(R.id.groups_drawer_notification);
        infoView = findViewById(R.id.groups_drawer_info);
        infoViewTitle = findViewById(R.id.groups_drawer_info_title);
        leaveView = findViewById(R.id.groups_drawer_leave);
        leaveViewTitle = findViewById(R.id.groups_drawer_leave_title);

        initClicksHandling();
    }

    /**
     * The lambdas read the contact and activity fields at tap time, so they always act on the
     * contact most recently passed to setGroupAndTeam.
     */
    private void initClicksHandling() {

        shareAIView.setOnClickListener(v -> {
            String botUrl = contact.getShareAIUrl(activity.getContactsStateManager());
            IntentHelper.shareText(getContext(), botUrl);
            addShareAnalytics(contact);
        });

        muteView.setOnClickListener(v -> {
            // If notifications are currently enabled, the stored timestamp becomes Long.MAX_VALUE;
            // otherwise it becomes 0. refreshUI then relabels the item from the new preference.
            long muteTimestamp = PreferenceUtils.isChatNotificationEnabled(getContext(), contact)
                    ? Long.MAX_VALUE : 0;
            PreferenceUtils.setChatNotificationTimestamp(getContext(), contact, muteTimestamp);
            refreshUI(CHAT_STATE_SINGLE_CHAT);
        });

        mediaView.setOnClickListener(v -> {
            Intent intent = new Intent(getContext(), MediaGridActivity.class);
            intent.putExtra("CONTACT_ID", contact.getId());
            // Started through the host activity rather than the view's context so that the result
            // is delivered there.
            activity.startActivityForResult(intent, MEDIA_GRID_RESULT);
        });

        reportChatView.setOnClickListener(v -> {
            AlertDialog dialog = new AlertDialog.Builder(getContext())
                    .setTitle(R.string.settings_category_report)
                    .setMessage(getContext().getString(R.string.report_warning))
                    .setPositiveButton(R.string.settings_category_report, new ReportListener(contact))
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();

            dialog.show();
        });

        clearChatView.setOnClickListener(v -> confirmClearConversation(contact));

        // Unblocking happens at once, while blocking asks for confirmation first. The refreshUI
        // below runs before any server reply, and the callbacks in blockUser and unblockUser
        // redraw again.
        blockChatView.setOnClickListener(v -> {
            if (isBlocked(contact)) {
                unblockUser(contact);
            } else {
                confirmBlockConversation(contact);
            }
            refreshUI(CHAT_STATE_SINGLE_CHAT);
        });

        removeChatView.setOnClickListener(v -> {
            // Despite the method name, this either confirms a friend removal or immediately adds
            // the contact as a friend, depending on isFriend.
            confirmSingleChatDeleteConversation(contact);
        });
        //GROUP PART
        instantInviteView.setOnClickListener(v -> {
            // Users who cannot invite to a private channel get the invite screen with link sharing disabled.
            if (RolesPermissionsHelper.canInvite(activity, contact) ||
                    !contact.isPrivateChannel()){
                // Both branches open the same invite screen with the group ID and, when present,
                // its colour. Only the else branch, reached when the user cannot invite and the
                // channel is private, adds SHARE_LINK_DISABLED.
                Intent i = new Intent(getContext(), InstantInviteActivity.class);
                i.putExtra("GROUP_CONTACT_ID", contact.getId());
                if (contact.getColor() != null) {
                    i.putExtra("theme_color", contact.getColor());
                }
                getContext().startActivity(i);
            } else {
                Intent i = new Intent(getContext(), InstantInviteActivity.class);
                i.putExtra("GROUP_CONTACT_ID", contact.getId());
                i.putExtra("SHARE_LINK_DISABLED", true);
                if (contact.getColor() != null) {
                    i.putExtra("theme_color", contact.getColor());
                }
                getContext().startActivity(i);
            }
            notifyActionClicked(INSTANT_INVITE_ITEM);
        });

        notificationsView.setOnClickListener(v -> {
            Intent i = new Intent(getContext(), GroupAndSuperGroupNotificationsActivity.class);
            i.putExtra(GroupAndSuperGroupNotificationsActivity.GROUP_CONTACT_ID, contact.getId());
            activity.startActivity(i);
            notifyActionClicked(NOTIFICATION_ITEM);
        });

        infoView.setOnClickListener(v -> {
            Intent i = new Intent(getContext(), GroupInfoActivity.class);
            i.putExtra("GROUP_CONTACT_ID", contact.getId());
            activity.startActivity(i);
            notifyActionClicked(GROUP_INFO_ITEM);
        });

        leaveView.setOnClickListener(v -> {
            // Without a connection the leave flow stops at a toast and no dialog is shown.
            if (!AndroidUtil.isConnectedToInternet(activity)) {
                Toast.makeText(activity, R.string.no_internet_connection, Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            confirmGroupChatDeleteConversation(contact);
        });
    }

    public void setActivity(BaseProximityActionBarActivity activity) {
        this.activity = activity;
    }

    public void setCurrentChatState(int state) {
        this.currentChatState = state;
    }

    /**
     * Any click handler needs this call to have run first, since the handlers dereference contact.
     */
    public void setGroupAndTeam(ContactObj group) {
        this.contact = group;
        refreshUI(currentChatState);
    }

    /**
     * Resets the single-chat root and the notifications, info and leave items to GONE, then shows
     * only what the state's branch enables. The invite, block, remove and share items are set
     * before the switch and so apply in every state. For example, CHAT_STATE_GROUP_MEMBER shows
     * notifications and, with permissions, info; leave stays hidden.
     */
    private void refreshUI(int state) {

        singleChatRoot.setVisibility(GONE);
        notificationsView.setVisibility(GONE);
        infoView.setVisibility(GONE);
        leaveView.setVisibility(GONE);
        // Shown when the user can invite or the channel is private; in the second case the click
        // handler may open the screen with link sharing disabled.
        instantInviteView.setVisibility((RolesPermissionsHelper.canInvite(activity, contact)
                || contact.isPrivateChannel()) ? VISIBLE : GONE);
        removeChatViewText.setText(isFriend()
                ? R.string.remove : R.string.add_friend);
        // For an AI bot, block and remove are hidden and share is shown; for anyone else it is the
        // reverse.
        blockChatView.setVisibility(contact.isAIBot() ? GONE : VISIBLE);
        removeChatView.setVisibility(contact.isAIBot() ? GONE : VISIBLE);
        shareAIView.setVisibility(contact.isAIBot() ? VISIBLE : GONE);

        switch (state) {
            case CHAT_STATE_SINGLE_CHAT:
                singleChatRoot.setVisibility(VISIBLE);
                boolean isNotificationOn = PreferenceUtils.getChatNotificationEnabled(getContext(), contact);
                // The label offers the opposite action: "unmute" when notifications are off,
                // "mute" when they are on.
                muteViewText.setText(!isNotificationOn
                        ? R.string.unmute : R.string.mute);
                blockChatViewText.setText(isBlocked(contact)
                        ? R.string.action_unblock_user : R.string.action_block_user);
                break;
            // Non-members always see group info and a "leave group" item.
            case CHAT_STATE_GROUP_NOT_MEMBER:
                notificationsView.setVisibility(VISIBLE);
                infoViewTitle.setText(R.string.group_info);
                infoView.setVisibility(VISIBLE);
                leaveViewTitle.setText(R.string.leave_group);
                leaveView.setVisibility(VISIBLE);
                break;
            case CHAT_STATE_GROUP_MEMBER:
                notificationsView.setVisibility(VISIBLE);
                infoViewTitle.setText(R.string.channel_info);
                // Info appears only when the user holds some actionable permission; the same rule
                // is repeated in the next branch.
                infoView.setVisibility(RolesPermissionsHelper.haveSomeActionablePermissions(activity, contact )
                        ? VISIBLE : GONE);
                break;
            case CHAT_STATE_GROUP_NOTIFICATIONS:
                notificationsView.setVisibility(VISIBLE);
                infoViewTitle.setText(R.string.channel_info);
                infoView.setVisibility(RolesPermissionsHelper.haveSomeActionablePermissions(activity, contact )
                        ? VISIBLE : GONE);
                leaveViewTitle.setText(R.string.leave_private_channel);
                leaveView.setVisibility(VISIBLE);
                break;
        }
    }

    public interface OnActionClickedListener {
        void onActionClicked(int index);
    }

    private OnActionClickedListener onActionClickedListener;

    public void setOnActionClickedListener(OnActionClickedListener listener ) {
        onActionClickedListener = listener;
    }

    /**
     * With no listener set, taps still run their actions but go unreported.
     */
    private void notifyActionClicked(int actionIndex ) {
        if (onActionClickedListener != null) onActionClickedListener.onActionClicked(actionIndex);
    }


    private void confirmClearConversation(final ContactObj c) {
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setMessage(getContext().getString(R.string.chat_list_confirm_clear_chat, c.getDisplayableName()))
                .setPositiveButton(R.string.clear_chat, new ClearListener(c))
                .setNegativeButton(android.R.string.cancel, null)
                .create();

        dialog.show();
    }

    /**
     * A friend gets a confirmation dialog. A non-friend is added immediately with no dialog: the
     * contact is reloaded, marked as a contact and added to the server roster, cached, saved, sent
     * a system message, and a local system message is stored.
     */
    private void confirmSingleChatDeleteConversation(final ContactObj c) {
        if (isFriend()) {
            AlertDialog dialog = new AlertDialog.Builder(getContext())
                    .setMessage(getContext().getString(R.string.chat_list_confirm_remove_friend, c.getDisplayableName()))
                    .setPositiveButton(R.string.remove, new RemoveListener(c))
                    .setNegativeButton(android.R.string.cancel, null)
                    .create();

            dialog.show();
        } else {
            //accept contact request
            if (c.getContactOrMembershipStatus() == 4) {
                acceptFriendRequest();
            }
            ContactsStateManager csm = activity.getContactsStateManager();
            // Every following step works on the reloaded object, not on c.
            ContactObj reloadedContact = csm.reload(c);
            csm.setIsContactAndAddToServerRoster(reloadedContact);
            ContactsStateManager.addCachedRosterContactIfNeeded(reloadedContact);
            csm.save(reloadedContact);
            MessageSender.sendSystemMessage(activity, reloadedContact,
                    activity.getString(R.string.added_you_as_friend, MyInfo.getMyFullName()));
            ChatViewActivity.saveSystemMessageImmediatelyForChat(activity, reloadedContact, activity.getString(R.string.you_added_as_a_friend, reloadedContact.getDisplayableName()), true, System.currentTimeMillis());

            // Only the label changes here; the other items are not redrawn.
            removeChatViewText.setText(R.string.remove);
        }
    }

    /**
     * Any exception while building or sending the event is printed and swallowed. The share intent
     * has already been sent, so a failure only loses the analytics event.
     */
    private void addShareAnalytics(ContactObj contact) {
        try {
            JSONObject props = new JSONObject();
            props.put("botJID", contact.getJid() );
            props.put("botDisplayName", contact.getDisplayableName());
            AnalyticsUtils.trackImmediately("AI Share Button Pressed", props);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the blocked-JID list from preferences on every call and matches by JID.
     */
    private boolean isBlocked(ContactObj contact) {
        return PreferenceUtils.getBlockedUserJIDs(getContext()).contains(contact.getJid());
    }

    /**
     * Sends the whole blocked list minus this JID as the new server-side set; a JID not on the
     * list leaves the list unchanged. The local blocked flag changes only when the server sends a
     * result response.
     */
    private void unblockUser(final ContactObj c) {
        ArrayList<String> userJIDs = PreferenceUtils.getBlockedUserJIDs(activity);
        userJIDs.remove(c.getJid());

        BaseProximityUtils.addXMPPAction(
                activity.getXMPPBinder(),
                new XMPPActions.SetBlockedUsersAction(activity.getXMPPBinder(), userJIDs, new IQPacketCallback() {
                    @Override public void onReceiveResultResponse(Packet packet) {
                        // The callback posts its work to the UI thread because refreshUI changes
                        // views.
                        activity.runOnUiThread(() -> {
                            PreferenceUtils.setUserIsBlocked(activity, c.getJid(), false);
                            refreshUI(CHAT_STATE_SINGLE_CHAT);
                        });
                    }
                })
        );
    }

    /**
     * Adds the JID only if absent, so the list sent to the server never holds it twice. On a
     * result response it sets the local flag, redraws, refreshes the server connection and
     * finishes the host activity.
     */
    private void blockUser(final ContactObj c) {
        ArrayList<String> userJIDs = PreferenceUtils.getBlockedUserJIDs(activity);
        if (!userJIDs.contains(c.getJid())) {
            userJIDs.add(c.getJid());
        }

        BaseProximityUtils.addXMPPAction(
                activity.getXMPPBinder(),
                new XMPPActions.SetBlockedUsersAction(activity.getXMPPBinder(), userJIDs, new IQPacketCallback() {
                    @Override
                    public void onReceiveResultResponse(Packet packet) {
                        activity.runOnUiThread(() -> {
                            PreferenceUtils.setUserIsBlocked(activity, c.getJid(), true);
                            refreshUI(CHAT_STATE_SINGLE_CHAT);
                            MyInfo.refreshServerConnection(activity);
                            activity.finish();
                        });
                    }
                })
        );
    }

    private void confirmBlockConversation(final ContactObj c) {
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setMessage(getContext().getString(R.string.chat_list_confirm_block_chat, c.getDisplayableName()))
                .setPositiveButton(R.string.action_block_user, new BlockListener(c))
                .setNegativeButton(android.R.string.cancel, null)
                .create();

        dialog.show();
    }

    /**
     * Queues a contact-request response with the flag true for the contact field, not for a
     * parameter.
     */
    private void acceptFriendRequest() {
        XMPPActions.SendContactRequestResponseAction r = new XMPPActions.SendContactRequestResponseAction(contact, true);
        BaseProximityUtils.addXMPPAction(
                activity.getXMPPBinder(),
                r);
    }

    /**
     * On OK the conversation is deleted or left locally, keyed by JID, before the leave action is
     * queued. The server step is not awaited, and the analytics event records wasKicked as false.
     */
    private void confirmGroupChatDeleteConversation(final ContactObj c) {
        String title = activity.getResources().getString(R.string.chat_list_confirm_delete_group);
        new AlertDialog.Builder(activity)
                .setMessage(title)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    String contactId = c.getJid();
                    activity.getContactsStateManager().deleteAndOrLeaveConversation(contactId);
                    BaseProximityUtils.addXMPPAction(activity.getXMPPBinder(), new XMPPActions.LeaveGroupAction(c));
                    AnalyticsUtils.track("Left Group", "wasKicked", Boolean.FALSE);
                })
                .setNegativeButton(android.R.string.cancel, null)
                .create()
                .show();
    }
}
