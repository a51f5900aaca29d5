/*
 * Shows a search overlay over the contact list that mixes local matches with users found by a
 * server-side global search. Typing goes through onSearchTextChanged, which debounces with a
 * Handler, and handleMessage then runs lookupUsers and filter. Local groups and friends fill
 * sections 14 and 15, and global-search hits are added to section 3 from network callbacks. The
 * field searchQuery is shared with those callbacks so that replies for an outdated query are
 * dropped. setMainActivity must be called before show(), because show() loads phone-book contacts
 * through that activity.
 */
package com.talletra.ai._legacy.ui.fragments;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.talletra.ai.R;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.dal.SimpleContactObj;
import com.talletra.ai._legacy.dal.SimplePhoneContactObj;
import com.talletra.ai._legacy.statemanager.ContactsStateManager;
import com.talletra.ai._legacy.tasks.UpdateFromAndUploadAddressBookTask;
import com.talletra.ai._legacy.ui.adapters.SectionedContactRecyclerAdapter;
import com.talletra.ai._legacy.ui.utils.XMPPActions;
import com.talletra.ai._legacy.xmpp.IQPacketCallback;
import com.talletra.ai.main_screen.MainActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.XPacket;

public class ContactSearchFragment extends ContactListFragment implements Handler.Callback {
	/**
	 * Delay in milliseconds, as used by sendMessageDelayed, before a typed query is searched.
	 */
	public static final int SEARCH_DELAY = 250;

	private Location lastLocation;

	private View rootContainer;

	private boolean onlyNewUsersSearch;

	public String searchQuery = "";

	/**
	 * Built with this fragment as its callback, so delayed messages are delivered to handleMessage
	 * on the looper of the thread that created the fragment.
	 */
	private Handler searchHandler = new Handler(this);

	private Collection<SimplePhoneContactObj> nonSochatPhoneContacts = new ArrayList<>();

	private int locationUpdateCount = 0;

	private int usersCountToLookup = 0;

	private void cancelDelayedSearch() {
		// Message.obtain() leaves what at 0, so this removes any search that startDelayedSearch
		// queued and that has not yet run.
		searchHandler.removeMessages(0);
	}

	private ContactObj lookupContact(String jid) {
		ContactsStateManager contactsStateManager = getContactsStateManager();

		return contactsStateManager != null ? contactsStateManager.getContactByJIDOrPublicToken(jid) : null;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// msg.obj holds the query string that startDelayedSearch queued.
		String query = String.valueOf(msg.obj);

		lookupUsers(query);
		filter(query);

		return true;
	}

	private void setSearchQueryHint(String text) {
	}

	private void addLookupContact(final ContactObj contact, final String jidQuery) {
		// Network callbacks may arrive off the UI thread, so the adapter change is posted to the
		// view. The lowercased current query must still equal the query the lookup was sent for.
		// For example, a reply for "ann" that arrives after the user typed "anna" is discarded.
		rootContainer.post(() -> {
			if(searchQuery.toLowerCase().equals(jidQuery)) {
				//if the response was still valid for the query
				adapter.addContactToSectionEnd(3, contact);
				adapter.notifyDataSetChanged();
			}
		});
	}

	public ContactSearchFragment() {
	}

	private MainActivity mainActivity;

	public void setMainActivity(MainActivity activity){
		mainActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setBehavior(5);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootContainer = super.onCreateView(inflater, container, savedInstanceState);

		inflateShadowLayout(inflater);

		// Starting to drag the list hides the keyboard so more results are visible.
		addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(RecyclerView view, int newState) {
				if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
					hideKeyboard();
				}
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			}
		});

		// Hides the container if it is visible and resets the query. show() only acts when the
		// container is GONE, so the overlay starts hidden until show() is called.
		hideIfNeeded();

		rootContainer.setBackgroundColor(getResources().getColor(android.R.color.transparent));

		setEmptyStateLayoutID(R.layout.blankview);
		showEmptyState(true);

		return rootContainer;
	}

	public boolean searchIsVisible() {
		return rootContainer != null && rootContainer.getVisibility() == View.VISIBLE;
	}

	public void setOnlyNewUsersSearch(boolean onlyNewUsersSearch) {
		this.onlyNewUsersSearch = onlyNewUsersSearch;

		adjustShowingSections();
	}

	public void adjustShowingSections() {
		// In new-users mode only sections 3 and 19 stay visible, and the empty state is turned
		// off. Otherwise sections 3, 14, 15 and 16 are shown.
		if (onlyNewUsersSearch) {
			setSearchQueryHint("Search for anyone");
			for (SectionedContactRecyclerAdapter.Section section : (List<SectionedContactRecyclerAdapter.Section>) getSections()) {
				switch (section.type) {
					case 3:
					case 19:
						section.setHideSection(false);
						break;
					default:
						section.setHideSection(true);
						break;
				}
			}
			showEmptyState(false);
		} else {
			setSearchQueryHint("Groups & Friends search");
			for (SectionedContactRecyclerAdapter.Section section : (List<SectionedContactRecyclerAdapter.Section>) getSections()) {
				switch (section.type) {
					case 3:
					case 14:
					case 15:
					case 16:
						section.setHideSection(false);
						break;
					default:
						section.setHideSection(true);
				}
			}
		}
		updateShowingSections();
	}

	@Override
	public void filter(String text) {
		// The blank empty view is shown only when the query is empty and no rows exist apart from
		// headers.
		if (TextUtils.isEmpty(text) && getCountWithoutHeaders() == 0) {
			showEmptyState(true);
		} else {
			showEmptyState(false);
		}

		super.updateFilterString(text);
		super.updateShowingSections();
	}

	@Override
	public void onSearchTextChanged(String query) {
		// Each keystroke cancels the pending search and queues a new one. Only a query that stays
		// unchanged for SEARCH_DELAY ms is searched.
		cancelDelayedSearch();

		startDelayedSearch(query);
		searchQuery = query;
	}

	private void startDelayedSearch(String query) {
		// Clears global results at once, so hits from the previous query do not stay on screen
		// during the delay.
		clearSection(3);
		Message m = Message.obtain();
		m.obj = query;

		searchHandler.sendMessageDelayed(m, SEARCH_DELAY);
	}

	public void show() {
		// Does nothing if the overlay is already visible. Otherwise it resets the sections,
		// scrolls to the top and reloads phone-book contacts for lookupUsers.
		if (rootContainer.getVisibility() == View.GONE) {
			adjustShowingSections();
			rootContainer.setVisibility(View.VISIBLE);
			recyclerView.scrollToPosition(0);

			nonSochatPhoneContacts = UpdateFromAndUploadAddressBookTask.getNonSochatPhoneBookContacts(mainActivity);
		}
	}

	public void hideIfNeeded() {
		if (searchIsVisible()) {
			clearSection(3);

			// Resetting the query makes addLookupContact reject any global results that arrive
			// after the overlay is hidden.
			searchQuery = "";

			rootContainer.setVisibility(View.GONE);
		}
	}

	public void lookupGlobalSearchUsers(String query) {
		if (TextUtils.isEmpty(query)) {
			return;
		}

		query = query.toLowerCase();
		// query is reassigned above, so it is not effectively final. This final copy is what the
		// anonymous callbacks capture.
		String curQuery = query;
		addXMPPAction(new XMPPActions.LookupGlobalSearchUsersAction(query, new IQPacketCallback() {

			@Override
			public void onReceiveResultResponse(Packet response) {
				List<String> jids = new ArrayList<>();

				try {
					String body = ((XPacket) response).getBody();
					// Pulls out each value between jid=' and the next quote, cutting body at that
					// quote each time. For example, "<i jid='a@x'/><i jid='b@x'/>" yields a@x and
					// then b@x.
					while (body.contains("jid=")) {
						int jidStartIndex = body.indexOf("jid='") + "jid='".length();
						int jidEndIndex = body.indexOf("'", jidStartIndex);

						jids.add(body.substring(jidStartIndex, jidEndIndex));
						body = body.substring(jidEndIndex);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (jids.size() == 0) {
					return;
				}

				for (String jid : jids) {
					final ContactObj contact = lookupContact(jid);
					// An unknown JID triggers a vCard request. The contact is looked up again
					// after the reply and added only if it now exists locally.
					if (contact == null) {
						addXMPPAction(new XMPPActions.LookUpVCardAction(jid, null, new IQPacketCallback() {

							@Override
							public void onReceiveResultResponse(Packet response) {
								ContactObj contact = lookupContact(jid);

								if (contact != null) {
									addLookupContact(contact, curQuery);
								}
							}
						}));
					} else {
						addLookupContact(contact, curQuery);
					}
				}
			}
		}));
	}

	public void lookupUsers(@Nullable String query) {
		// 'null' value is used to clear all showing users

		if (TextUtils.isEmpty(query)) {
			// An empty or null query clears every section.
			clearAllSections();
		} else {
			List<ContactObj> contacts =
					getContactsStateManager().loadContactsAndGroupsAndSuperGroupsWithMatchingNames(query);

			ArrayList<SimpleContactObj> groups = new ArrayList<>();

			ArrayList<SimpleContactObj> friends = new ArrayList<>();

			for (ContactObj contact : contacts) {
				// A solo chat counts as a friend only if its status is 2, it has a chat, or its
				// history status is "in" or "both". Other solo chats are left out, and everything
				// that is not a solo chat goes to groups.
				boolean isFriendResult = contact.isSoloChat();

				if (isFriendResult && (contact.getContactOrMembershipStatus() == 2
									|| contact.hasChat()
									|| "in".equals(contact.getChatHistoryStatus())
									|| "both".equals(contact.getChatHistoryStatus()))) {
						friends.add(contact);
				} else {
					if(!isFriendResult) {
						groups.add(contact);
					}
				}
			}

			// Phone-book contacts loaded by show() are matched by a case-insensitive substring of
			// their display name and added to friends.
			for (SimplePhoneContactObj contact: nonSochatPhoneContacts) {
				if(contact.getDisplayableName().toLowerCase().contains(query.toLowerCase())){
					friends.add(contact);
				}
			}

			Collections.sort(groups, ContactsStateManager.contactDisplayNameStringMatchComparator);
			Collections.sort(friends, ContactsStateManager.contactDisplayNameStringMatchComparator);

			updateSectionWithSimpleContacts(14, groups);
			updateSectionWithSimpleContacts(15, friends);

			// Starts the asynchronous global lookup after the local sections are filled. Its hits
			// are added to section 3 later.
			lookupGlobalSearchUsers(query);
		}

		notifyDataSetChanged();
	}
}
