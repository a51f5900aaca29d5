/*
 * Lists groups and super groups with contact-list behavior 0 and refreshes the shown sections
 * every time the fragment starts. The host activity must implement BaseProximityInterface, because
 * onCreate casts it to get the contacts state manager.
 */
package com.talletra.ai._legacy.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talletra.ai._legacy.statemanager.ContactsStateManager;
import com.talletra.ai._legacy.ui.utils.BaseProximityInterface;

public class GroupsAndSuperGroupsFragment extends ContactListFragment {
	public static final int CREATE_TEAM_RESULT = 1001;
	public static final int TEAM_EXPLAINER_RESULT = 1002;

	private ContactsStateManager contactsStateManager;

	private View fragmentView;

	private boolean firstUpdate= false;

	public GroupsAndSuperGroupsFragment() {}

	public void onCreate(Bundle savedInstanceState) {
		setBehavior(0);

		super.onCreate(savedInstanceState);
		// The cast throws if the host activity does not implement BaseProximityInterface.
		contactsStateManager = ((BaseProximityInterface) getActivity()).getContactsStateManager();
	}

	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container, Bundle savedInstanceState) {
		fragmentView = super.onCreateView(inflater, container, savedInstanceState);

		return fragmentView;
	}

	public void refresh() {
		updateShowingSections();
	}

	public void onStart() {
		super.onStart();

		// Recomputes the visible sections on each start so changes made while the fragment was
		// stopped appear.
		refresh();

		if (firstUpdate) {
			firstUpdate = false;
		}
	}
}
