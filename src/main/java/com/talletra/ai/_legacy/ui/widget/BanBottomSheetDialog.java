/*
 * Bottom sheet that bans a user from a team through queued XMPP actions. setBaseProximityActivity
 * and setContacts must be called before a button is tapped, because the click handlers read the
 * activity and both contacts. "Ban only" sends a network ban and, on success, drops the user's
 * team role, dismisses the sheet and finishes the activity. "Ban and delete" sends the same ban
 * and, on its success, also queues removal of all the user's history, closing only when that
 * second request succeeds. A server error on any request shows a message and leaves the sheet
 * open.
 */
package com.talletra.ai._legacy.ui.widget;

import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;

import com.talletra.ai.R;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity;
import com.talletra.ai._legacy.ui.utils.BaseProximityUtils;
import com.talletra.ai._legacy.ui.utils.ViewUtils;
import com.talletra.ai._legacy.ui.utils.XMPPActions;
import com.talletra.ai._legacy.utils.AndroidUtil;
import com.talletra.ai._legacy.xmpp.IQPacketCallback;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import org.jivesoftware.smack.packet.Packet;

public class BanBottomSheetDialog extends BottomSheetDialogFragment {
    private BaseProximityActionBarActivity activity;
    private LinearLayout banAndDeleteView;
    private LinearLayout banOnlyView;
    private ContactObj teamContact;
    private ContactObj userContact;

    private void initUI(View view) {
        this.banOnlyView = (LinearLayout) view.findViewById(R.id.ban_only);
        // Local role removal and closing happen only in the success callback, so a rejected ban
        // changes nothing on the device.
        this.banOnlyView.setOnClickListener(v -> BaseProximityUtils.addXMPPAction(this.activity.getXMPPBinder(), new XMPPActions.AddNetworkBanAction(this.teamContact, this.userContact, new IQPacketCallback() {
            @Override
            public void onReceiveErrorResponse(Packet iq) {
                AndroidUtil.showErrorMessage(BanBottomSheetDialog.this.getContext(), "Server error");
            }

            @Override
            public void onReceiveResultResponse(Packet iq) {
                BanBottomSheetDialog.this.removeTeamUserRole(BanBottomSheetDialog.this.teamContact, BanBottomSheetDialog.this.userContact.getJidUsername());
                BanBottomSheetDialog.this.dismiss();
                if (BanBottomSheetDialog.this.activity != null) {
                    BanBottomSheetDialog.this.activity.finish();
                }
            }
        })));
        this.banAndDeleteView = (LinearLayout) view.findViewById(R.id.ban_and_delete);
        this.banAndDeleteView.setOnClickListener(v -> BaseProximityUtils.addXMPPAction(this.activity.getXMPPBinder(), new XMPPActions.AddNetworkBanAction(this.teamContact, this.userContact, new IQPacketCallback() {
            @Override
            public void onReceiveErrorResponse(Packet iq) {
                AndroidUtil.showErrorMessage(BanBottomSheetDialog.this.getContext(), "Server error");
            }

            @Override
            public void onReceiveResultResponse(Packet iq) {
                // This is queued only after the ban succeeded. Closing waits for its result, so a
                // failed history removal leaves the sheet open even though the ban already
                // applied.
                BaseProximityUtils.addXMPPAction(BanBottomSheetDialog.this.activity.getXMPPBinder(), new XMPPActions.RemoveAllUserHistoryAction(BanBottomSheetDialog.this.teamContact, BanBottomSheetDialog.this.userContact, new IQPacketCallback() {
                    @Override
                    public void onReceiveErrorResponse(Packet iq) {
                        AndroidUtil.showErrorMessage(BanBottomSheetDialog.this.getContext(), "Server error");
                    }

                    @Override
                    public void onReceiveResultResponse(Packet iq) {
                        BanBottomSheetDialog.this.dismiss();
                        if (BanBottomSheetDialog.this.activity != null) {
                            BanBottomSheetDialog.this.activity.finish();
                        }
                    }
                }));
                // This runs right after queuing the history request without waiting for it, so the
                // role is removed whenever the ban itself succeeds.
                BanBottomSheetDialog.this.removeTeamUserRole(BanBottomSheetDialog.this.teamContact, BanBottomSheetDialog.this.userContact.getJidUsername());
            }
        })));
    }

    /**
     * Removes the jid key from the team's role map and persists the team through the activity's
     * contacts state manager. Any exception is printed and swallowed so that the calling callback
     * still goes on to dismiss.
     */
    public void removeTeamUserRole(ContactObj team, String jid) {
        try {
            team.getTeamUserRoles().remove(jid);
            this.activity.getContactsStateManager().save(team);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setBaseProximityActivity(BaseProximityActionBarActivity activity) {
        this.activity = activity;
    }

    public void setContacts(ContactObj team, ContactObj user) {
        this.teamContact = team;
        this.userContact = user;
    }

    @Override // androidx.fragment.app.DialogFragment, com.google.android.material.bottomsheet.BottomSheetDialogFragment
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.ban_bottom_sheet, null);
        dialog.setContentView(contentView);
        initUI(contentView);
        ViewUtils.makeStatusBarTranslucent(dialog);
    }
}
