/*
 * Lets the user choose a group's default notification level, every new message or only mentions,
 * and shows a sample message for the choice. initUI draws the value cached by PreferenceUtils,
 * then initData asks the server over XMPP and handleDefaultNotificationsPacket redraws with the
 * reply. A tap writes the new value to preferences, sends it to the server without a reply
 * callback and redraws. initUI has to run before initData because the reply handler updates the
 * views it looks up, and both depend on superGroupContact loaded just before.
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
import com.talletra.ai._legacy.ui.utils.TeamsUIHelper;
import com.talletra.ai._legacy.ui.utils.XMPPActions;
import com.talletra.ai._legacy.utils.ParseHelper;
import com.talletra.ai._legacy.utils.PreferenceUtils;
import com.talletra.ai._legacy.xmpp.IQPacketCallback;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XPacket;

public class DefaultNotificationsActivity extends BaseProximityActionBarActivity {

    @Override
    public String getScreenName() {
        return "Group Notification View";
    }

    /**
     * Intent extra holding the group's contact ID; a missing extra yields 0.
     */
    public final static String GROUP_CONTACT_ID = "GROUP_CONTACT_ID";

    /**
     * Put in front of the greeting shown as the mentions sample.
     */
    public static final String HAND_EMOJI = "\ud83d\udc4b";

    private LinearLayout root;
    private LinearLayout allNewMessagesRoot;
    private ImageView allNewMessagesCheckbox;
    private LinearLayout onlyMentionsRoot;
    private ImageView onlyMentionsCheckbox;

    private TextView textNotifyDescription;

    private ContactObj superGroupContact;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_notifications);

        int groupContactID = getIntent().getIntExtra(GROUP_CONTACT_ID, 0);
        superGroupContact = getContactsStateManager().getContactByID(groupContactID);

        initUI();
        initData();

        removeActionBarElevation();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(R.string.default_notifications_settings_title);
        }
    }

    private void initData() {
        // Asks the server for its current default; the reply arrives later through the callback,
        // which passes it to handleDefaultNotificationsPacket.
        addXMPPAction(new XMPPActions.GetDefaultNetworkNotificationsAction(superGroupContact, new IQPacketCallback() {
            @Override
            public void onReceiveResultResponse(Packet packet) {
                handleDefaultNotificationsPacket(packet);
            }
        }));
    }

    private void initUI() {

      // The screen takes the group's color for its theme, so superGroupContact must already be
      // loaded.
      TeamsUIHelper.initChannelTheme(this, superGroupContact.getResolvedColor(getResources()));

            root = (LinearLayout) findViewById(R.id.default_notification_root);

        allNewMessagesRoot = (LinearLayout) findViewById(R.id.group_notification_all_new_messages);
        allNewMessagesCheckbox = (ImageView) findViewById(R.id.group_notification_all_new_messages_checkbox);

        onlyMentionsRoot = (LinearLayout) findViewById(R.id.group_notification_mentions);
        onlyMentionsCheckbox = (ImageView) findViewById(R.id.group_notification_mentions_checkbox);

        textNotifyDescription = (TextView) findViewById(R.id.state_notify_description);

        allNewMessagesRoot.setOnClickListener(v -> setNewNotificationStateAndRefreshUI("all"));
        onlyMentionsRoot.setOnClickListener(v -> setNewNotificationStateAndRefreshUI("mentions"));

        // The stored value is drawn right away so the choices show while the server request is
        // pending.
        refreshNotificationStateUI(PreferenceUtils.getSuperGroupDefaultNotification(this, getXMPPBinder(), superGroupContact));
    }

    /**
     * Both checkmarks are hidden first so only the one for the new state shows; "nil" is drawn as
     * "all", and any other unknown value hides the whole option block.
     */
    private void refreshNotificationStateUI(String notificationState) {
        allNewMessagesCheckbox.setVisibility(View.GONE);
        onlyMentionsCheckbox.setVisibility(View.GONE);

        root.setVisibility(View.VISIBLE);

        switch (notificationState) {
            case "nil":
            case "all":
                allNewMessagesCheckbox.setVisibility(View.VISIBLE);

                textNotifyDescription.setText(R.string.good_morning_all);

                break;
            case "mentions":
                onlyMentionsCheckbox.setVisibility(View.VISIBLE);

                String username = MyInfo.getMyContact(this).getUsername();
                if (TextUtils.isEmpty(username)) {
                    // With no username the greeting uses the literal word username.
                    textNotifyDescription.setText(HAND_EMOJI + "  " + getResources().getString(R.string.hi_username, "username"));
                } else {
                    textNotifyDescription.setText(HAND_EMOJI + "  " + getResources().getString(R.string.hi_username, username));
                }
                break;
            default:
                root.setVisibility(View.GONE);
        }
    }

    private void sendNotificationState(String notificationState) {
        addXMPPAction(new XMPPActions.SetDefaultNetworkNotificationsAction(superGroupContact, notificationState, null));
    }

    /**
     * Order: store locally, send to the server with no callback, then redraw.
     */
    private void setNewNotificationStateAndRefreshUI(String notificationState) {

        PreferenceUtils.setSuperGroupDefaultNotification(this, superGroupContact.getJid(), notificationState);
        sendNotificationState(notificationState);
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

    public void handleDefaultNotificationsPacket(Packet packet) {
        // Only XPacket replies are read; the value of their notifications element is the new
        // state.
        if (packet instanceof XPacket) {
            XPacket xPacket = (XPacket) packet;
            String xml = xPacket.getBody();
            final String notificationState = ParseHelper.parseElementValueFromXML(xml, "notifications");
            // The parsed value is stored before the null check, while the redraw happens only for
            // a non-null value.
            PreferenceUtils.setSuperGroupDefaultNotification(this, superGroupContact.getJid(), notificationState);
            if (notificationState != null) {
                // Posted with runOnUiThread so the views change on the main thread whatever thread
                // delivers the packet.
                runOnUiThread(() -> refreshNotificationStateUI(notificationState));
            }
        }
    }
}
