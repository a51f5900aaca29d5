/*
 * Bottom sheet offering a logs row, a block row and a remove row for one contact. The host passes
 * in the activity and the contact through the setters, and onCreateDialog inflates the layout,
 * binds the rows and shows the remove row only for roster members. Among the click handlers bound
 * here, the logs row opens the contact's AI logs page keyed by getJidUsername, while the block and
 * remove rows only close the sheet. The class also holds confirmation alerts and listeners that
 * send an edited blocked list to the server and remove the contact from the roster.
 */
package com.talletra.ai._legacy.ui.widget;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.talletra.ai.R;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.dal.MyInfo;
import com.talletra.ai._legacy.statemanager.ContactsStateManager;
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity;
import com.talletra.ai._legacy.ui.utils.BaseProximityUtils;
import com.talletra.ai._legacy.ui.utils.ViewUtils;
import com.talletra.ai._legacy.ui.utils.XMPPActions;
import com.talletra.ai._legacy.utils.IntentHelper;
import com.talletra.ai._legacy.utils.PreferenceUtils;
import com.talletra.ai._legacy.xmpp.IQPacketCallback;
import com.talletra.ai.utils.analytics.AnalyticsUtils;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

import org.jivesoftware.smack.packet.Packet;

public class SidekickPopupBottomSheetDialog extends BottomSheetDialogFragment {

    /**
     * Needed for opening the logs and for every preference or XMPP call; while it or the contact
     * is missing, the logs row dismisses instead of acting.
     */
    private BaseProximityActionBarActivity activity;
    private ContactObj contactObj;
    private LinearLayout blockView;
    private LinearLayout removeView, aiView;
    private TextView reportIssueText;

    public SidekickPopupBottomSheetDialog() {

    }

    public void setBaseProximityActivity(BaseProximityActionBarActivity baseProximityActivity){
        this.activity = baseProximityActivity;
    }

    public void setContactObj(ContactObj contactObj){
        this.contactObj = contactObj;
        // Views are bound only inside onCreateDialog, so refreshUI does nothing before then and
        // runs again once the dialog is built.
        refreshUI();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        View view = View.inflate(getContext() , R.layout.sidekick_popup_bottom_sheet , null);
        dialog.setContentView(view);
        initUI(view);
        refreshUI();
        ViewUtils.makeStatusBarTranslucent(dialog);
        return dialog;
    }

    private void initUI(View view) {
        reportIssueText = (TextView)view.findViewById(R.id.popup_profile_bs_block_value);
        aiView = (LinearLayout)view.findViewById(R.id.popup_profile_ai_logs);
        blockView = (LinearLayout)view.findViewById(R.id.popup_profile_bs_block);
        removeView = (LinearLayout)view.findViewById(R.id.popup_profile_bs_remove);
        aiView.setOnClickListener(v -> {
            if (contactObj == null || activity == null) {
                dismiss();
                return;
            }
            // The sheet stays open after the logs page is launched.
            IntentHelper.openAILogsUrl(activity, contactObj.getJidUsername());
        });
        // The block and remove rows close the sheet without asking or acting.
        blockView.setOnClickListener(v -> {
            dismiss();
        });
        removeView.setOnClickListener(v -> {
            dismiss();
        });
    }

    private void refreshUI(){
        // Only the remove row's visibility is refreshed; contactObj is read without a null test,
        // so a contact must be set by the time views and activity exist.
        if(removeView != null && activity != null){
            removeView.setVisibility(contactObj.isInRoster() ? View.VISIBLE : View.GONE);
        }
    }

    private boolean isBlocked(ContactObj contactObj){
        // A fresh read from preferences on each call, so every check reflects the latest stored
        // list.
        return PreferenceUtils.getBlockedUserJIDs(activity).contains(contactObj.getJid());
    }

    private void confirmDeleteConversation(ContactObj contactObj) {

        // Confirming runs RemoveListener with the contact captured at this point; cancel just
        // closes the alert.
        new AlertDialog.Builder(getContext())
                .setMessage(getContext().getString(R.string.chat_list_confirm_remove_friend, contactObj.getDisplayableName()))
                .setPositiveButton(R.string.remove, new SidekickPopupBottomSheetDialog.RemoveListener(contactObj))
                .setNegativeButton(android.R.string.cancel, null).create().show();
    }

    private void confirmBlockConversation(ContactObj contactObj) {

        // The texts are picked from the blocked state when the alert is built, and the listener
        // checks the state again when clicked.
        new AlertDialog.Builder(getContext())
                .setMessage(getContext().getString(isBlocked(contactObj) ? R.string.chat_list_confirm_unblock_chat : R.string.chat_list_confirm_block_chat, contactObj.getDisplayableName()))
                .setPositiveButton(isBlocked(contactObj) ? R.string.action_unblock_user : R.string.action_block_user, new SidekickPopupBottomSheetDialog.BlockListener(contactObj))
                .setNegativeButton(android.R.string.cancel, null).create().show();
    }

    public class BlockListener implements DialogInterface.OnClickListener {

        public ContactObj contact;

        public BlockListener(ContactObj contact) {
            this.contact = contact;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Does nothing when the activity is gone or finishing, because every step below
            // depends on it.
            if (activity != null && !activity.isFinishing()) {

                if (isBlocked(contact)) {
                    unblockUser(contact);
                } else {
                    blockUser(contact);
                }

                // Runs before the server answers, so it still shows the old state; the callbacks
                // refresh again once the stored flag is updated.
                refreshUI();

                AnalyticsUtils.track("Blocked Chat");
            }
        }
    }

    private void unblockUser(ContactObj contactObj) {

        // Edits the list read from preferences, and the remove is skipped when the JID is absent;
        // the stored flag changes only after a result response.
        final ArrayList<String> blockedUsers = PreferenceUtils.getBlockedUserJIDs(activity);
        if (blockedUsers.contains(contactObj.getJid())) {
            blockedUsers.remove(contactObj.getJid());
        }
        // Sends the full list through the binder's action queue; the callback is posted to the UI
        // thread because it touches views and dismisses the sheet.
        BaseProximityUtils.addXMPPAction(activity.getXMPPBinder(), new XMPPActions.SetBlockedUsersAction(activity.getXMPPBinder(), blockedUsers, new IQPacketCallback() {
            @Override
            public void onReceiveResultResponse(Packet packet) {
                activity.runOnUiThread(() ->
                {
                    PreferenceUtils.setUserIsBlocked(activity, contactObj.getJid(), false);
                    refreshUI();
                    dismiss();
                });
            }
        }));
    }

    private void blockUser(ContactObj contactObj) {

        final ArrayList<String> blockedUsers = PreferenceUtils.getBlockedUserJIDs(activity);
        // Adds the JID at most once, so the list sent to the server holds no duplicate.
        if (!blockedUsers.contains(contactObj.getJid())) {
            blockedUsers.add(contactObj.getJid());
        }
        BaseProximityUtils.addXMPPAction(activity.getXMPPBinder(), new XMPPActions.SetBlockedUsersAction(activity.getXMPPBinder(), blockedUsers, new IQPacketCallback() {
            @Override
            public void onReceiveResultResponse(Packet packet) {
                activity.runOnUiThread(() ->
                {
                    PreferenceUtils.setUserIsBlocked(activity, contactObj.getJid(), true);
                    refreshUI();
                    // Blocking also refreshes the server connection before the sheet closes.
                    MyInfo.refreshServerConnection(activity);
                    dismiss();
                });
            }
        }));
    }

    public class RemoveListener implements DialogInterface.OnClickListener {

        public ContactObj contact;

        public RemoveListener(ContactObj contact) {
            this.contact = contact;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (activity != null && !activity.isFinishing()) {

                // The stored contact is updated before its cached roster copy is dropped and the
                // roster removal is queued.
                contact.setContactOrMembershipStatus(6);

                if (contact.getSubscriptionStatus() == 4) {
                    contact.setSubscriptionStatusDirectly(3);
                } else {
                    contact.setSubscriptionStatusDirectly(0);
                }

                activity.getContactsStateManager().save(contact);
                ContactsStateManager.removeCachedRosterContact(contact);
                BaseProximityUtils.addXMPPAction(activity.getXMPPBinder(), new XMPPActions.RemoveJidFromRosterAction(contact.getJid()));

                ContactsStateManager.setPendingFragmentsUpdate();
                // The conversation key comes from getJidOrPublicTokenIfNoJid, not from getJid.
                activity.getContactsStateManager().deleteAndOrLeaveConversation(contact.getJidOrPublicTokenIfNoJid());

                dismiss();

                AnalyticsUtils.track("Removed Friend");
            }
        }
    }

}
