/*
 * Builds the side drawer of the chat screen: one layout for one-to-one chats (avatar, name,
 * subtitle, create-group button) and one for other chats (a member list with humans first and bots
 * after). The host must call setActivity, then setContact, because setContact builds the member
 * adapter from the stored activity. onCreateView wires the views and builds the UI only when a
 * contact is already set. onResume then calls refresh, which reloads the contact on the next UI
 * pass and either rebuilds the UI or closes the drawer. Results from the contact picker are routed
 * by request code in onActivityResult to group invites, new-group creation or the subgroup flow.
 */
package com.talletra.ai._legacy.ui.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talletra.ai.R;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.extensions.ViewExtensionsKt;
import com.talletra.ai._legacy.statemanager.ContactsStateManager;
import com.talletra.ai._legacy.ui.activities.ContactSelectionActivity;
import com.talletra.ai._legacy.ui.activities.ProfileActivity;
import com.talletra.ai._legacy.ui.activities.popup.ProfilePopupActivity;
import com.talletra.ai._legacy.ui.adapters.GroupMembersAdapter;
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity;
import com.talletra.ai._legacy.ui.utils.BaseProximityFragment;
import com.talletra.ai._legacy.ui.utils.TeamsHelper;
import com.talletra.ai._legacy.ui.utils.XMPPActions;
import com.talletra.ai._legacy.ui.widget.GroupsDrawerActionsView;
import com.talletra.ai._legacy.utils.AndroidUtil;
import com.talletra.ai._legacy.xmpp.IQPacketCallback;
import com.talletra.ai.chatview.activity.ChatViewActivity;
import com.talletra.ai.utils.analytics.AnalyticsUtils;
import com.talletra.ai.utils.images.CoilImageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

import org.jivesoftware.smack.packet.Packet;

/**
 * Fragment placed at the right side of ChatViewActivity to determine the
 * chat type (Solo/Group/Public) and display the appropriate UI.
 */
public class ChatViewDrawerFragment extends BaseProximityFragment {
	/**
	 * Threshold in pixels: a computed keypad height of 200 or less counts as a closed keyboard.
	 */
	public static final int MIN_KEYBOARD_HEIGHT = 200;

	/**
	 * These states are passed to GroupsDrawerActionsView.setCurrentChatState; this class sets only
	 * SINGLE_CHAT_STATE and GROUP_CHAT_STATE.
	 */
	public static final int SINGLE_CHAT_STATE = 0;
	public static final int GROUP_CHAT_STATE = 1;
	public static final int PUBLIC_CHANNEL_STATE = 2;
	public static final int PRIVATE_CHANNEL_STATE = 3;
	/**
	 * Request codes handled in onActivityResult, alongside TeamsHelper's
	 * MULTIPLE_CONTACTS_SELECTED_RESULT and CREATE_CHANNEL_RESULT and CREATE_NEW_GROUP.
	 */
	public static final int ADD_MEMBERS_TO_GROUP = 2001;


	/**
	 * Set through setActivity and used for contact lookups, window metrics, new adapters and
	 * intents, so it must be set before setContact or onCreateView run.
	 */
	private BaseProximityActionBarActivity activity;

	private LinearLayout soloUIRoot;
	private FrameLayout groupChatUIRoot;

	private LinearLayout root;

	private GroupsDrawerActionsView groupsDrawerActionsView;
	private RecyclerView groupMembersView;

	private DrawerLayout drawerLayout;

	private GroupMembersAdapter groupMembersAdapter;

	/**
	 * Null until setContact is called; reloadContact swaps in the state manager's fresh copy, and
	 * if that comes back null, refresh closes the drawer.
	 */
	private ContactObj contact;
	private int groupMainColor;

	private TeamsHelper teamsHelper;

	/**
	 * Saved from the channel-creation result so they outlive the contact-selection round trip that
	 * follows.
	 */
	private String lastChannelName;
	private boolean lastIsPublic;

	/**
	 * An empty selection only shows a toast; otherwise invites for the selected contact ids go to
	 * the current group's JID.
	 */
	private void addMembersToGroup (List<Integer> selected_ids){
		if (selected_ids.size() < 1) {
			Toast.makeText(activity, R.string.expandGroupPeopleRequired, Toast.LENGTH_SHORT).show();
			return;
		}
		getContactsStateManager().sendGroupInvites(contact.getJid(), selected_ids);
		AnalyticsUtils.track("Added Members to Group Chat");
	}

	/**
	 * Does nothing when no DrawerLayout has been set or the end-side drawer is already closed.
	 */
	private void closeDrawer(boolean animated) {
		if (drawerLayout != null && drawerLayout.isDrawerOpen(Gravity.END)) {
			drawerLayout.closeDrawer(Gravity.END, animated);
		}
	}

	@Override
	public String getScreenName() {
		return "Subgroups View Fragment";
	}

	private ContactsStateManager getContactsStateManager() {
		return activity.getContactsStateManager();
	}

	/**
	 * Wires the drawer-level clicks: action 0 from the actions view closes the drawer, and both
	 * reset buttons share one confirmation listener.
	 */
	private void initDrawer() {

		groupsDrawerActionsView.setOnActionClickedListener(new GroupsDrawerActionsView.OnActionClickedListener() {
			@Override
			public void onActionClicked(int action) {
				if (action == 0) {
					closeDrawer(true);
				}
			}
		});

		View groups_drawer_reset_conversation = root.findViewById(R.id.groups_drawer_reset_conversation);
		View groups_drawer_reset_conversation_group = root.findViewById(R.id.groups_drawer_reset_conversation_group);

		View.OnClickListener deleteConvoClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (contact == null) {
					return;
				}

				ViewExtensionsKt.debounceOnce(v);

				AlertDialog.Builder alertDialog = new AlertDialog.Builder(getContext()); 
				alertDialog.setTitle(R.string.chat_list_context_menu_reset_conversation); 
				alertDialog.setMessage(R.string.reset_chat_confirmation);
				// The cast assumes the host activity is a ChatViewActivity. "/reset" is put into
				// the input field before sendMessage is called, then a local system message
				// stamped with the current time is saved, and the chat view is updated.
				alertDialog.setPositiveButton(R.string.yes, (dialog, which) -> {
					ChatViewActivity chatViewActivity = (ChatViewActivity) activity;
					chatViewActivity.mOutEditText.setText("/reset");
					closeDrawer(true);
					chatViewActivity.sendMessage();
					ChatViewActivity.saveSystemMessageImmediatelyForChat(activity, contact, getString(R.string.reset_chat_system_message), true, System.currentTimeMillis());
					chatViewActivity.updateOnce(true);
					AnalyticsUtils.track("Reset Chat History");
				});
				alertDialog.setNegativeButton(R.string.no, null);
				alertDialog.setOnCancelListener(null);
				alertDialog.show();
			}
		};

		// Clicking the drawer's background closes the drawer
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { closeDrawer(true); }
		});

		// Either reset view may be missing from the inflated layout, so each one is wired only if
		// it was found.
		if (groups_drawer_reset_conversation != null) {
			groups_drawer_reset_conversation.setOnClickListener(deleteConvoClickListener);
		}

		if (groups_drawer_reset_conversation_group != null) {
			groups_drawer_reset_conversation_group.setOnClickListener(deleteConvoClickListener);
		}
	}

	/**
	 * A global layout listener attached to the Drawer's container which
	 * determines whether the Chat keyboard is visible or not
	 *
	 * @param rootView    - Drawer Root Element
	 */
	private void initKeyboardHideShowHandling(final ViewGroup rootView) {
		if (rootView == null) {
			return;
		}

		// The listener runs on every layout pass of the drawer's window and tracks keyboard
		// visibility from the visible display frame.
		final ViewTreeObserver vto = rootView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			private boolean isKeyBoardVisible;

			@Override
			public void onGlobalLayout() {


				if (activity == null || rootView == null) {
					return;
				}

				Rect r = new Rect();

				rootView.getWindowVisibleDisplayFrame(r);
				int screenHeight = rootView.getRootView().getHeight();

				// calculate the height of the toolbar
				DisplayMetrics dm = new DisplayMetrics();
				Display d = activity.getWindowManager().getDefaultDisplay();
				d.getMetrics(dm);
				int realHeight = dm.heightPixels;
				int usableHeight = realHeight;
				// The real display height minus the usable height gives the system bar height. For
				// example, real 2400 minus usable 2280 gives 120; a negative difference is clamped
				// to 0.
				d.getRealMetrics(dm);
				realHeight = dm.heightPixels;
				int possibleToolbarHeight = realHeight - usableHeight;
				if (possibleToolbarHeight <= 0) {
					possibleToolbarHeight = 0;
				}

				// r.bottom is the position above soft keypad or device button.
				// if keypad is shown, the r.bottom is smaller than that before.
				int keypadHeight = screenHeight - r.bottom - possibleToolbarHeight;

				// The flag only changes when visibility changes, so repeated layout passes in the
				// same state leave it unchanged.
				if (keypadHeight > MIN_KEYBOARD_HEIGHT) {
					// keyboard is opened
					if (!isKeyBoardVisible) {
						isKeyBoardVisible = true;
					}
				} else {
					// keyboard is closed
					if (isKeyBoardVisible) {
						isKeyBoardVisible = false;
					}
				}
			}
		});
	}

	/**
	 * Rebuilds the member list from scratch. Needs a non-null contact and adapter, which
	 * setContact provides.
	 */
	private void initRolesDataForGroup() {
		groupMembersAdapter.clear();

		// Get group members
		HashSet<String> jids = contact.getGroupRosterShallowClone();
		// The member JIDs come from a shallow clone of the group roster and are resolved to
		// contacts through the state manager.
		List<ContactObj> contacts = activity.getContactsStateManager().getContactsByJIDOrPublicToken(jids);

		// Individual users
		List<ContactObj> usersBots = new LinkedList<>();
		List<ContactObj> users = new LinkedList<>();
		for (ContactObj member : contacts) {

			if (member.isAIBot()) {
				usersBots.add(member);
				continue;
			}

			users.add(member);

		}

		// Humans and bots are each sorted by display name, then added as two batches, with 0 and 4
		// passed as the first argument.
		Collections.sort(users, ContactsStateManager.contactDisplayNameComparator);
		groupMembersAdapter.addUsers(0, users, false);
		Collections.sort(usersBots, ContactsStateManager.contactDisplayNameComparator);
		groupMembersAdapter.addUsers(4, usersBots, false);

		// The adapter is notified once, after both batches are added.
		groupMembersAdapter.notifyDataSetChanged();
	}

	/**
	 * Fills the one-to-one layout, shows it and hides the group layout.
	 */
	private void initSoloChatUI() {
		ImageView single_user_avatar_photo = soloUIRoot.findViewById(R.id.single_user_avatar);
		Bitmap avatarBitmap = contact.getSmallAvatar();
		// Without a cached small avatar, a medium placeholder avatar is rendered instead.
		if (avatarBitmap != null) {
			CoilImageUtils.renderBitmapWithCircularCorners(this.requireContext(), single_user_avatar_photo, avatarBitmap);
		} else {
			CoilImageUtils.renderBitmapWithCircularCorners(this.requireContext(), single_user_avatar_photo, contact.getMediumPlaceholderAvatar(getContext(), single_user_avatar_photo));
		}


		TextView single_user_name = soloUIRoot.findViewById(R.id.single_user_name);
		single_user_name.setText(contact.getDisplayableName());

		final TextView single_user_nick = soloUIRoot.findViewById(R.id.single_user_nick);
		// The subtitle view starts out visible and is updated once the vCard lookup responds.
		single_user_nick.setVisibility(View.VISIBLE);

		View groups_drawer_reset_conversation = root.findViewById(R.id.groups_drawer_reset_conversation);
		View groups_drawer_reset_conversation_group = root.findViewById(R.id.groups_drawer_reset_conversation_group);
		if (groups_drawer_reset_conversation != null) {
			groups_drawer_reset_conversation.setVisibility(View.VISIBLE);
		}
		if (groups_drawer_reset_conversation_group != null) {
			groups_drawer_reset_conversation_group.setVisibility(View.GONE);
		}

		// The JID is captured here so the callback can look up the contact again and read the
		// subtitle as it stands after the response.
		final String jid = contact.getJid();

		addXMPPAction(new XMPPActions.LookUpVCardAction(contact.getJid(), contact.getPublictoken(), new IQPacketCallback() {

			@Override
			public void onReceiveResultResponse(Packet packet) {
				final String displayableSubtitle = getContactsStateManager().getContactByJIDOrPublicToken(jid).getDisplayableSubtitle(getResources());
				// The view changes go through runOnUiThread, so the callback does not have to
				// arrive on the main thread. An empty or null subtitle hides the view.
				activity.runOnUiThread(() -> {
					if ((displayableSubtitle == null) || (displayableSubtitle.isEmpty())) {
						single_user_nick.setVisibility(View.GONE);
					}
					else {
						single_user_nick.setText(displayableSubtitle);
						single_user_nick.setVisibility(View.VISIBLE);
					}
				});
			}
		}));

		TextView single_user_add_button = soloUIRoot.findViewById(R.id.solo_add_user_button);
		single_user_add_button.setText(getResources().getString(R.string.create_a_group_with, contact.getDisplayableName()));
		soloUIRoot.findViewById(R.id.solo_add_user_button).setOnClickListener(groupCreateClickListener);

		// The create-group button is hidden for AI bots and shown for everyone else.
		if (contact.isAIBot()) {
			TextView createGroupHeader = soloUIRoot.findViewById(R.id.solo_add_user_button);
			createGroupHeader.setVisibility(View.GONE);
		} else {
			TextView createGroupHeader = soloUIRoot.findViewById(R.id.solo_add_user_button);
			createGroupHeader.setVisibility(View.VISIBLE);
		}

		groupsDrawerActionsView.setCurrentChatState(SINGLE_CHAT_STATE);

		soloUIRoot.setVisibility(View.VISIBLE);
		groupChatUIRoot.setVisibility(View.GONE);

	}

	/**
	 * Checks, in order, that a contact is set, the device is online, the contact is not a phone
	 * user, and the subscription status is 1 or 4. Each failed check shows a toast and stops. It
	 * then opens contact selection with behavior 8; the result comes back under CREATE_NEW_GROUP.
	 */
	public View.OnClickListener groupCreateClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (contact == null) {
				return;
			}
			if (!AndroidUtil.isConnectedToInternet(getContext())) {
				Toast.makeText(getContext(), R.string.no_internet_connection, Toast.LENGTH_SHORT).show();
				return;
			}

			if (contact.isPhoneUser()) {
				String cant_add_group_message = getContext().getResources().getString(R.string.cant_create_group_until_on_look, contact.getDisplayableName());
				Toast.makeText(getContext(), cant_add_group_message, Toast.LENGTH_LONG).show();
				return;
			}

			if ((contact.getSubscriptionStatus() != 1) && (contact.getSubscriptionStatus() != 4)) {
				String cant_add_group_message = getContext().getResources().getString(R.string.cant_create_group_until_added_as_friend, contact.getDisplayableName());
				Toast.makeText(getContext(), cant_add_group_message, Toast.LENGTH_LONG).show();
				return;
			}

			Intent intent = new Intent(getContext(), ContactSelectionActivity.class);
			intent.putExtra("choose_behavior", 8);
			ArrayList<Integer> alreadyInChat = new ArrayList<>();
			// The current contact is preselected, and the next extra stops the user from
			// unselecting it.
			alreadyInChat.add(contact.getId());
			intent.putIntegerArrayListExtra("selected", alreadyInChat);
			intent.putExtra("dontallowunselectingselectedextra", true);
			startActivityForResult(intent, CREATE_NEW_GROUP);
		}
	};

	/**
	 * A null contact falls through to the group layout, just like a non-solo chat.
	 */
	private void initUI() {
		initColors();

		if (contact != null && contact.isSoloChat()) {
			initSoloChatUI();
		} else {
			initChatTypeUI();
		}

		groupsDrawerActionsView.setActivity(activity);
		groupsDrawerActionsView.setGroupAndTeam(contact);
	}

	private void initChatTypeUI() {
		soloUIRoot.setVisibility(View.GONE);
		groupChatUIRoot.setVisibility(View.VISIBLE);
		groupsDrawerActionsView.setCurrentChatState(GROUP_CHAT_STATE);
	}

	/**
	 * Does nothing when there is no contact; otherwise the reloaded value, which may be null,
	 * replaces it.
	 */
	private void reloadContact() {
		if (contact != null) {
			contact = activity.getContactsStateManager().reload(contact);
		}
	}

	public static final int CREATE_NEW_GROUP =		2002;

	/**
	 * Keeps the name and visibility for the later result. Visibility defaults to public, which
	 * picks behavior 13; private picks 14. The selection returns under
	 * MULTIPLE_CONTACTS_SELECTED_RESULT.
	 */
	public void startSubgroupSelection(Intent data){
		// The channel is public unless the "public" extra says otherwise.
		lastChannelName = data.getStringExtra("name");
		lastIsPublic = data.getBooleanExtra("public", true);
		Intent intent = new Intent(getContext(), ContactSelectionActivity.class);
		intent.putExtra("choose_behavior", lastIsPublic ? 13 : 14);
		intent.putExtra("skip_button", true);
		startActivityForResult(intent, TeamsHelper.MULTIPLE_CONTACTS_SELECTED_RESULT);
	}

	/**
	 * Shows the progress dialog through TeamsHelper, so setActivity must have run. Then reads the
	 * member and non-member id lists from the result.
	 */
	public void handleCreateSubgroupResult(Intent data){
		teamsHelper.getUIHelper().showProgressDialog(getResources().getString(R.string.creating_subgroup));
		ArrayList<Integer> ids = data.getIntegerArrayListExtra("members_ids");
		ArrayList<Integer> non_members_ids = data.getIntegerArrayListExtra("non_members_ids");
		if (non_members_ids.size() > 0){
			ArrayList<Integer> uids = new ArrayList<>();
			uids.addAll(ids);
			uids.addAll(non_members_ids);
		}
	}

	/**
	 * Skips the rebuild when no contact is set, so initRolesDataForGroup never runs without one.
	 */
	public void initRolesData() {
		if (contact == null) {
			return;
		}

		initRolesDataForGroup();
	}

	public void notifyDataSetChanged() {
		if (groupMembersAdapter != null) {
			groupMembersAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Only successful results with non-null data are handled. Creating a subgroup takes two steps:
	 * CREATE_CHANNEL_RESULT starts contact selection, whose answer returns as
	 * MULTIPLE_CONTACTS_SELECTED_RESULT.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == Activity.RESULT_OK) {

			if (data == null) {
				return;
			}

			switch (requestCode) {
				case TeamsHelper.MULTIPLE_CONTACTS_SELECTED_RESULT:
					handleCreateSubgroupResult(data);
					break;
				case TeamsHelper.CREATE_CHANNEL_RESULT:
					startSubgroupSelection(data);
					break;
				case ADD_MEMBERS_TO_GROUP:
					// Members are only added when a current group contact exists to receive the
					// invites.
					if (contact != null) {
						ArrayList<Integer> selected_ids = data.getIntegerArrayListExtra("contact_ids");
						addMembersToGroup(selected_ids);
						AnalyticsUtils.trackAddedUsers(getContactsStateManager(), selected_ids);
					}
					break;
				case CREATE_NEW_GROUP:
					ArrayList<Integer> selected_contacts = data.getIntegerArrayListExtra("contact_ids");
					// A new group JID is generated only when at least one contact was picked; an
					// empty or missing selection does nothing.
					if ((selected_contacts != null) && (selected_contacts.size() > 0)) {
						String newGroupJID = ContactsStateManager.generateGroupJID();
						addXMPPAction(new XMPPActions.CreateGroupAction(newGroupJID, selected_contacts, activity));
					}
					break;
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Restore state
		if (savedInstanceState != null) {
			// Restores the contact from the id saved in onSaveInstanceState, but only when the
			// activity is already set; setContact ignores a null lookup.
			if (savedInstanceState.containsKey("CONTACT_ID")) {
				if (activity != null) {
					setContact(activity.getContactsStateManager().getContactByID(savedInstanceState.getInt("CONTACT_ID")));
				}
			}
		}

		root = (LinearLayout) inflater.inflate(R.layout.groups_drawer, container, false);
		soloUIRoot = root.findViewById(R.id.solo_add_user_root);
		groupChatUIRoot = root.findViewById(R.id.group_chat_ui_root);
		groupsDrawerActionsView = root.findViewById(R.id.groups_drawer_actions);

		groupMembersView = root.findViewById(R.id.groups_drawer_members);

		LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
		groupMembersView.setLayoutManager(layoutManager);
		// The adapter is still null here if setContact has not run yet; setContact attaches its
		// new adapter once the view exists.
		groupMembersView.setAdapter(groupMembersAdapter);
		groupMembersView.setNestedScrollingEnabled(false);

		// Disables view caching
		groupMembersView.setItemViewCacheSize(0);

		// Without a contact the UI stays unbuilt until refresh runs on resume.
		if (contact != null) {
			initColors();
			initUI();
		}
		// The keyboard listener and drawer clicks are wired whether or not a contact is set.
		initKeyboardHideShowHandling(root);
		initDrawer();

		return root;
	}

	private void initColors() {
		groupMainColor = Color.parseColor("#1194F6");
	}

	/**
	 * Rebinds the member rows and moves focus to the drawer root each time the drawer opens.
	 */
	public void onDrawerOpened() {
		notifyDataSetChanged();

		if (root != null) {
			root.requestFocus();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		if (contact != null) {
			// Only the contact id is saved; onCreateView looks the contact up again from it.
			outState.putInt("CONTACT_ID", contact.getId());
		}

		super.onSaveInstanceState(outState);
	}

	public void refresh() {
        if (root == null) {
			return;
		}
        
        // The work is posted to run on a later UI pass. isAdded is checked again because the
        // fragment may have been detached by the time it runs.
        root.post(() -> {

			if (!isAdded()) {
				return;
			}

			reloadContact();
			if (contact == null) {
				closeDrawer(true);
			} else {
				initUI();
				initRolesData();
			}
		});

	}

	public void setActivity(BaseProximityActionBarActivity activity) {
		this.activity = activity;
		// The TeamsHelper is tied to this activity and is used for the subgroup progress dialog.
		teamsHelper = new TeamsHelper(activity);
	}

	/**
	 * A null contact is ignored and the current one kept. Every other call builds a new member
	 * adapter from the stored activity and reattaches it if the list view exists.
	 */
	public void setContact(ContactObj contact) {
		if (contact == null) {
			return;
		}
		this.contact = contact;
		groupMembersAdapter = new GroupMembersAdapter(activity);

		if (groupMembersView != null) {
			groupMembersView.setAdapter(groupMembersAdapter);
		}

        // Only rows tagged with a ContactObj react. Bots open the full profile by JID or public
        // token; other users open the popup with their id and the group's id.
        groupMembersAdapter.setOnClickListener(v -> {
			Object tag = v.getTag();
			if (tag != null && tag instanceof ContactObj) {
				ContactObj user = ((ContactObj) tag);


				boolean moderator = false;
				// In a public channel the viewer's role id is sent as 1; otherwise it is 0.
				if (contact.isPublicChannel()) {
					moderator = true;
				}
				if (user.isAIBot()) {
					Intent intent = new Intent(activity, ProfileActivity.class);
					intent.putExtra("CONTACT_JID_OR_PUBLIC_TOKEN", user.getJidOrPublicTokenIfNoJid());
					startActivity(intent);
				}
				else {
					Intent intent = new Intent(activity, ProfilePopupActivity.class);
					intent.putExtra("USER_CONTACT_ID", user.getId());
					intent.putExtra("GROUP_CONTACT_ID", contact.getId());
					intent.putExtra("MY_ROLE_ID", moderator ? 1 : 0);
					intent.putExtra("USER_IS_MODERATOR_ID", false);
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Needed by closeDrawer; until it is set, every close request is ignored.
	 */
	public void setDrawerLayout(DrawerLayout drawer) {
		this.drawerLayout = drawer;
	}
}
