/*
 * Lets the user pick the notification level of a group chat or channel (all messages, only
 * mentions, or nothing) and previews its effect on a sample message. The contact's chat type
 * decides which preference keys and XMPP get and set actions are used; other types send no request
 * and store nothing. initUI draws the cached state and keeps it in currentNotificationState, then
 * initData asks the server and handleNotificationsPacket redraws only when the reply differs. A
 * tap stores the new value locally, sends it without a reply callback and redraws at once.
 */
package com.talletra.ai._legacy.ui.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletra.ai.R;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.dal.MyInfo;
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity;
import com.talletra.ai._legacy.ui.utils.XMPPActions;
import com.talletra.ai._legacy.utils.ParseHelper;
import com.talletra.ai._legacy.utils.PreferenceUtils;
import com.talletra.ai._legacy.xmpp.IQPacketCallback;

import org.jivesoftware.smack.packet.Packet;

public class GroupAndSuperGroupNotificationsActivity extends BaseProximityActionBarActivity {
    @Override
    public String getScreenName() {
        return "Group Notification View";
    }

    /**
     * Intent extra holding the contact ID of the group or channel; a missing extra yields 0.
     */
    public final static String GROUP_CONTACT_ID = "GROUP_CONTACT_ID";
    public static final String HAND_EMOJI = "\ud83d\udc4b";

    private LinearLayout root;
    private TextView notificationStateDescription;
    private LinearLayout allNewMessagesRoot;
    private ImageView allNewMessagesCheckbox;
    private LinearLayout onlyMentionsRoot;
    private ImageView onlyMentionsCheckbox;
    private LinearLayout nothingRoot;
    private ImageView nothingCheckbox;
    private TextView textNotifyDescription;
    private LinearLayout textNotifyRoot;
    private View textNotifyCrossLine;

    /**
     * Set from preferences in initUI only; taps do not change it, so server replies are compared
     * with the state the screen opened with.
     */
    private String currentNotificationState;

    private ContactObj groupContact;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_notifications);

        int groupContactID = getIntent().getIntExtra(GROUP_CONTACT_ID, 0);
        groupContact = getContactsStateManager().getContactByID(groupContactID);

        initUI();
        initData();

        removeActionBarElevation();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(prepareTitle());
        }
    }

    private void initData() {

        // Group chats and both channel types use different server actions, yet both replies go
        // through handleNotificationsPacket; other chat types send no request.
        switch (ContactObj.ChatType.fromInt(groupContact.getType())) {
            case GROUP_CHAT:
                addXMPPAction(new XMPPActions.GetGroupChatNotificationsAction(groupContact, new IQPacketCallback() {
                    @Override
                    public void onReceiveResultResponse(Packet packet) {
                        handleNotificationsPacket(packet);
                    }
                }));
                break;
            case PUBLIC_CHANNEL:
            case PRIVATE_CHANNEL:
                addXMPPAction(new XMPPActions.GetSubgroupNotificationsAction(groupContact, new IQPacketCallback() {
                    @Override
                    public void onReceiveResultResponse(Packet packet) {
                        handleNotificationsPacket(packet);
                    }
                }));
                break;
        }
    }

    private void initUI() {

        root = (LinearLayout) findViewById(R.id.group_notification_root);

        notificationStateDescription = (TextView) findViewById(R.id.group_notification_state_description);

        allNewMessagesRoot = (LinearLayout) findViewById(R.id.group_notification_all_new_messages);
        allNewMessagesCheckbox = (ImageView) findViewById(R.id.group_notification_all_new_messages_checkbox);

        onlyMentionsRoot = (LinearLayout) findViewById(R.id.group_notification_mentions);
        onlyMentionsCheckbox = (ImageView) findViewById(R.id.group_notification_mentions_checkbox);

        nothingRoot = (LinearLayout) findViewById(R.id.group_notification_nothing);
        nothingCheckbox = (ImageView) findViewById(R.id.group_notification_nothing_checkbox);

        textNotifyDescription = (TextView) findViewById(R.id.state_notify_description);
        textNotifyRoot = (LinearLayout) findViewById(R.id.state_notify_root);

        textNotifyCrossLine = (View) findViewById(R.id.state_notify_cross_line);

        allNewMessagesRoot.setOnClickListener((v) -> setNewNotificationStateAndRefreshUI("all"));
        onlyMentionsRoot.setOnClickListener((v) -> setNewNotificationStateAndRefreshUI("mentions"));
        nothingRoot.setOnClickListener((v) -> setNewNotificationStateAndRefreshUI("nothing"));

        // Same chat-type split as initData but for the cached value; an unlisted type starts at
        // "nil", which the refresh draws as all messages.
        switch (ContactObj.ChatType.fromInt(groupContact.getType())) {
            case GROUP_CHAT:
                currentNotificationState = PreferenceUtils.getGroupChatNotification(this, getXMPPBinder(), groupContact);
                break;
            case PUBLIC_CHANNEL:
            case PRIVATE_CHANNEL:
                currentNotificationState = PreferenceUtils.getSubgroupNotification(this, getXMPPBinder(), groupContact);
                break;
            default:
                currentNotificationState = "nil";
        }
        refreshNotificationStateUI(currentNotificationState);
    }

    /**
     * Group chats get a fixed title, channels a title with their name, and any other type an empty
     * title.
     */
    private String prepareTitle() {
        switch (ContactObj.ChatType.fromInt(groupContact.getType())) {

            case GROUP_CHAT:
                return getResources().getString(R.string.group_notifications);

            case PUBLIC_CHANNEL:
            case PRIVATE_CHANNEL:
                return getResources().getString(R.string.channel_notifications, groupContact.getDisplayableName());

        }

        return "";
    }

    /**
     * Every checkmark, the preview dimming and the cross line are reset first, so each case only
     * turns on its own parts; an unknown value hides the whole block.
     */
    private void refreshNotificationStateUI(String notificationState) {
        allNewMessagesCheckbox.setVisibility(View.GONE);
        onlyMentionsCheckbox.setVisibility(View.GONE);
        nothingCheckbox.setVisibility(View.GONE);

        textNotifyRoot.setAlpha(1.0f);
        textNotifyCrossLine.setVisibility(View.GONE);

        root.setVisibility(View.VISIBLE);

        switch (notificationState) {
            // "nil" is drawn the same as "all".
            case "nil":
            case "all":
                notificationStateDescription.setText(R.string.you_will_be_notified_for_every_new_message);

                allNewMessagesCheckbox.setVisibility(View.VISIBLE);

                textNotifyDescription.setText(R.string.good_morning_all);
                textNotifyDescription.setVisibility(View.VISIBLE);
                break;
            case "mentions":
                notificationStateDescription.setText(R.string.you_will_be_notified_when_someone);

                onlyMentionsCheckbox.setVisibility(View.VISIBLE);

                String username = MyInfo.getMyContact(this).getUsername();
                if (TextUtils.isEmpty(username)) {
                    // With no username the greeting uses the literal word username.
                    textNotifyDescription.setText(HAND_EMOJI + "  " + getResources().getString(R.string.hi_username, "username"));
                } else {
                    textNotifyDescription.setText(HAND_EMOJI + "  " + getResources().getString(R.string.hi_username, username));
                }
                textNotifyDescription.setVisibility(View.VISIBLE);
                break;
            case "nothing":
                notificationStateDescription.setText(R.string.you_wont_be_notified);

                nothingCheckbox.setVisibility(View.VISIBLE);

                // INVISIBLE keeps the sample text's space in the layout, unlike GONE, while the
                // block is dimmed to half opacity and crossed out.
                textNotifyDescription.setVisibility(View.INVISIBLE);

                textNotifyRoot.setAlpha(0.5f);
                textNotifyCrossLine.setVisibility(View.VISIBLE);
                break;
            default:
                root.setVisibility(View.GONE);
        }
    }

    private void setNewNotificationStateAndRefreshUI(String notificationState) {
        // For chat types other than group chat and channel nothing is stored or sent, but the
        // screen still redraws with the tapped value.
        switch (ContactObj.ChatType.fromInt(groupContact.getType())) {
            case GROUP_CHAT:
                PreferenceUtils.setGroupChatNotification(this, groupContact.getJid(), notificationState);
                addXMPPAction(new XMPPActions.SetGroupChatNotificationsAction(groupContact, notificationState, null));
                break;
            case PUBLIC_CHANNEL:
            case PRIVATE_CHANNEL:
                PreferenceUtils.setSubgroupNotification(this, groupContact.getJid(), notificationState);
                addXMPPAction(new XMPPActions.SetSubgroupNotificationsAction(groupContact, notificationState, null));
                break;
        }
        refreshNotificationStateUI(notificationState);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void handleNotificationsPacket(Packet packet) {
        final String notificationState = ParseHelper.parseNotifications(this, packet, groupContact);

        // Redraws only for a non-null reply that is not "nil" and differs from the state the
        // screen opened with; e.g. with "all" cached, a reply of "mentions" redraws, while "all"
        // or "nil" leaves the screen as it is.
        if (notificationState != null && !notificationState.equals(currentNotificationState) && !notificationState.equals("nil")) {
            // Posted with runOnUiThread so the views change on the main thread whatever thread
            // delivers the packet.
            runOnUiThread(() -> refreshNotificationStateUI(notificationState));
        }
    }
}
