/*
 * Changes the contact list's create button into an invite button.
 */
package com.talletra.ai._legacy.ui.fragments;

import android.view.View;

import com.talletra.ai.R;
import com.talletra.ai._legacy.ui.activities.InviteFriendsActivity;

public class InviteContactListFragment extends ContactListFragment {

    @Override
    public void refreshCreateButton() {
        if (adapter != null) {
            // The button is made visible and given the gradient background only on the first
            // refresh where it is not visible yet.
            if (createButton.getVisibility() != View.VISIBLE) {
                createButton.setVisibility(View.VISIBLE);
                createButton.setBackground(getResources().getDrawable(R.drawable.default_gradient_button));
            }

            // When the host InviteFriendsActivity reports that the unselected invite was
            // displayed, the button shows the count of selected contacts and tells the activity
            // its text is no longer "invite all". Otherwise it shows the invite-all-suggested
            // text.
            if (getActivity() instanceof InviteFriendsActivity                             &&
                ((InviteFriendsActivity) getActivity()).wasUnselectedInviteDisplayed()) {
                createButton.setText(getActivity().getResources().getString(R.string.invite_count,
                        adapter.getSelectedContacts().size()));
                ((InviteFriendsActivity) getActivity()).buttonTextIsNotInviteAll();
            } else {
                createButton.setText(R.string.invite_all_suggested);
            }
        }
   }
}
