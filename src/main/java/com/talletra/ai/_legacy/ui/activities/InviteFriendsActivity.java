package com.talletra.ai._legacy.ui.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.talletra.ai.R;
import com.talletra.ai._legacy.contacts.ContactInfo;
import com.talletra.ai._legacy.contacts.ContactWithPhotoInfo;
import com.talletra.ai._legacy.contacts.PhoneContactsManager;
import com.talletra.ai._legacy.dal.SimpleContactObj;
import com.talletra.ai._legacy.dal.SimplePhoneContactObj;
import com.talletra.ai._legacy.tasks.UpdateFromAndUploadAddressBookTask;
import com.talletra.ai._legacy.ui.activities.popup.ConfirmSendInvitesPopupActivity;
import com.talletra.ai._legacy.ui.adapters.SectionedContactRecyclerAdapter;
import com.talletra.ai._legacy.ui.fragments.ContactListFragment;
import com.talletra.ai._legacy.ui.fragments.InviteContactListFragment;
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity;
import com.talletra.ai._legacy.ui.utils.XMPPActions;
import com.talletra.ai._legacy.utils.AndroidUtil;
import com.talletra.ai._legacy.utils.PermissionsHelper;
import com.talletra.ai._legacy.utils.PreferenceUtils;
import com.talletra.ai._legacy.utils.ProximityPreferenceUtils;
import com.talletra.ai.main_screen.MainActivity;
import com.talletra.ai.utils.analytics.AnalyticsUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lets the user pick phone contacts to invite by SMS.
 */
@Deprecated
public class InviteFriendsActivity extends BaseProximityActionBarActivity
		implements Handler.Callback, ActivityCompat.OnRequestPermissionsResultCallback {

	/**
	 * Request for ConfirmSendInvitesPopupActivity
	 */
	public static final int ACTIVITY_REQUEST_CODE_CONFIRM_SEND_INVITES = 1;

	/**
	 * Unused in this class; the value counts the bot as one of the friends.
	 */
	public static final long FRIEND_COUNT_INCLUDING_BOT_NEEDED_TO_NOT_RESHOW_INVITES_VIEW = 8;

	/**
	 * In setupContactsFragment the first min(list size, 10) suggested contacts start selected.
	 */
	private static final int INVITES_PRESELECT_COUNT = 10;

	private static final int INVITES_TO_SMS_LOCALLY_MAX_COUNT = 10;

	/**
	 * Delay in ms between when user finishes searching and when UI is updated.
	 */
	public static final int SEARCH_DELAY = 200;

	/**
	 * Value for {@link #shouldReshowInvitesOnMainActivityShowing}.
	 */
	public static final int SHOULD_RESHOW_INVITES_FALSE = 0;

	/**
	 * Value for {@link #shouldReshowInvitesOnMainActivityShowing}.
	 */
	public static final int SHOULD_RESHOW_INVITES_WAITING_ON_EXITING_CHAT = 1;

	/**
	 * Value for {@link #shouldReshowInvitesOnMainActivityShowing}.
	 */
	public static final int SHOULD_RESHOW_INVITES_TRUE = 2;

	/**
	 * 72 hours.
	 */
	public static final long TIMEOUT_FOR_CHECKING_INVITE_RESHOW_CONDITIONS_IN_MILLIS = 72 * 60 * 60 * 1000;

	/**
	 * Whether the invites view should be shown again when the MainActivity is shown; one of the
	 * SHOULD_RESHOW_INVITES_ values.
	 */
	private static int shouldReshowInvitesOnMainActivityShowing = SHOULD_RESHOW_INVITES_FALSE;

	/**
	 * Contacts to invite. Can be null.
	 */
	private Collection<SimpleContactObj> contactsToInvite;

	/**
	 * Fades in while the confirmation popup is open. onActivityResult hides it again on any non-OK
	 * result.
	 */
	private View fadeOverlay;

	/**
	 * Fragment listing contacts to select/unselect.
	 */
	private InviteContactListFragment mContactsFragment;

	/**
	 * Edit text used for searching contacts.
	 */
	private EditText searchEditText;

	/**
	 * Uses this activity as its callback, so delayed searches arrive in handleMessage on the main
	 * thread.
	 */
	private Handler searchHandler = new Handler(this);

	/**
	 * Contains all of the phone contacts (that aren't already users of the app) that should be displayed for inviting.
	 */
	private ArrayList<SimpleContactObj> nonSochatPhoneContacts = new ArrayList<>();

	/**
	 * Photo URIs of phone contacts, keyed by formatted phone number.
	 */
	private HashMap<String, String> contactsWithPhoto = new HashMap<>();

	/**
	 * If true only the selected contacts are invited, otherwise all suggested contacts are.
	 */
	private boolean onlyInviteSelectedInvites = false;

	/**
	 * If true the invite button asks for confirmation before sending, otherwise the invites are sent right away.
	 */
	private boolean buttonTextIsInviteAll = true;

	public View.OnClickListener createButtonListener;

	public InviteFriendsActivity() {
		// The list's own create button takes the normal path. Which contacts are invited and
		// whether to confirm depend on onlyInviteSelectedInvites and buttonTextIsInviteAll.
		createButtonListener = v -> inviteButtonClicked(false);
	}

	private void cancelDelayedSearch() {
		// Message.obtain() leaves what at 0, so this drops every pending search queued by
		// startDelayedSearch.
		searchHandler.removeMessages(0);
	}

	/**
	 * Collects the photo URIs of the address book contacts into contactsWithPhoto, keyed by formatted phone number.
	 */
	private void foundContactsWithPhoto() {
		if (!PermissionsHelper.hasPermissions(this, new String[]{Manifest.permission.READ_CONTACTS})) {
			return; //exit as we do not have permission to find contacts with photo
		}

		long startTime = System.currentTimeMillis();
		PhoneContactsManager myNativePhoneContactsManager = new PhoneContactsManager(this);

        ArrayList<ContactInfo> contactWithPhotoInfos = myNativePhoneContactsManager.getAllPhoneContactsWithPhotos(Integer.MAX_VALUE);

		long deltaTimeForGettingPhoneContacts = System.currentTimeMillis() - startTime;
		new StringBuilder().append("### TIME FOR GETCHING ADDRESS BOOK CONTACTS WITH PHOTOS: ").append(deltaTimeForGettingPhoneContacts);

        for (ContactInfo contactInfo : contactWithPhotoInfos) {
            // Assumes every entry returned with photos is a ContactWithPhotoInfo; any other type
            // throws ClassCastException.
            ContactWithPhotoInfo contactWithPhoto = (ContactWithPhotoInfo)contactInfo;
            if (contactWithPhoto.getContactPhotoUri() != null && !TextUtils.isEmpty(contactWithPhoto.getContactNumber())) {
                // Keys are formatted numbers, but moveSeveralContactsWithPhotoUpper looks them up
                // with getPhoneNumber() as stored. Only contacts whose stored number already
                // matches the formatted form get a photo. If two entries share a number, the later
                // one wins.
                contactsWithPhoto.put(AndroidUtil.formatPhoneNumber(contactWithPhoto.getContactNumber()), contactWithPhoto.getContactPhotoUri());
            }
        }
	}

	private void hideKeyboard() {
		InputMethodManager manager = (InputMethodManager) searchEditText.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
		if (manager != null && manager.isActive()) {
			manager.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
		}
	}

	private void initSearch() {
		mContactsFragment.addOnScrollListener(new RecyclerView.OnScrollListener() {

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
			}

			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				// Dragging the list hides the keyboard. Plain flings and idle states leave it
				// open.
				if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
					InviteFriendsActivity.this.hideKeyboardOf(InviteFriendsActivity.this);
				}
			}
		});

		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Debounce: each keystroke cancels the pending search and queues a new one 200 ms
				// out, so only text that stays unchanged for 200 ms is filtered.
				InviteFriendsActivity.this.cancelDelayedSearchOf(InviteFriendsActivity.this);
				InviteFriendsActivity.this.startDelayedSearchOf(InviteFriendsActivity.this, s.toString());
			}
		});
	}

	/**
	 * Method triggered when an invite button is clicked.
	 * @param performSmallNow True when triggered from the toolbar action; all suggested contacts are then invited
	 *                        and the confirmation popup is always shown.
	 */
	private void inviteButtonClicked(boolean performSmallNow) {
		// Selection is the default. It is replaced below when every suggested contact should be
		// invited.
		contactsToInvite = mContactsFragment.getSelectedContacts();

		if (!onlyInviteSelectedInvites || performSmallNow) {
		    //take every suggested contact, not just the selected ones
			SectionedContactRecyclerAdapter.Section contactsSection = mContactsFragment.getSection(25);

			if (contactsSection != null && contactsSection instanceof SectionedContactRecyclerAdapter.ContactsSection) {
				contactsToInvite = ((SectionedContactRecyclerAdapter.ContactsSection)contactsSection).getFullContactsShallowClone();
			}
		}

		// The toolbar action logs this event and then also the generic event below, so it produces
		// two analytics events.
		if (performSmallNow) {
			JSONObject eventProperties = new JSONObject();
			try {
				eventProperties.put("selectedCount", contactsToInvite.size());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			AnalyticsUtils.track("Pressed Small Next on Multi Invite View", eventProperties);
		}

		JSONObject eventProperties = new JSONObject();
		try {
			eventProperties.put("selectedCount", contactsToInvite.size());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		AnalyticsUtils.track("Pressed Next on Multi Invite View", eventProperties);

		// The confirm path sends only after ConfirmSendInvitesPopupActivity returns RESULT_OK (see
		// onActivityResult).
		if (performSmallNow || buttonTextIsInviteAll) {
			Intent intent = new Intent(this, ConfirmSendInvitesPopupActivity.class);
			intent.putExtra("invite_count", contactsToInvite.size());
			startActivityForResult(intent, ACTIVITY_REQUEST_CODE_CONFIRM_SEND_INVITES);

			// 200 ms fade from transparent to opaque. On OK the overlay stays up because the
			// activity finishes.
			Animation anim = new AlphaAnimation(0.0f, 1.0f);
			anim.setDuration(200);
			fadeOverlay.setVisibility(View.VISIBLE);
			fadeOverlay.startAnimation(anim);
		}
		else {
			sendInvites();
		}
	}

	/**
	 * Sets the photo URIs of the contacts that have one and, if the list has more than 35 contacts, moves up to ten
	 * of them up the list: the first two to indexes 0 to 2, the next three to indexes 3 to 9 and the rest to
	 * indexes 10 to 34, chosen at random.
	 */
	private void moveSeveralContactsWithPhotoUpper() {
		ArrayList<SimpleContactObj> foundContactsWithPhoto = new ArrayList<SimpleContactObj>();
		int foundContactsWithPhotoCount = 0;
		//create a new list and add any contacts that have a photo found
		for (SimpleContactObj contact : nonSochatPhoneContacts) {
			String photoURI = contactsWithPhoto.get(contact.getPhoneNumber());
			if (photoURI != null) {

				// Every matching contact gets its photo URI below, but at most the first 10 in
				// list order are collected for moving.
				if (foundContactsWithPhotoCount < 10) { //only add contacts with photos up to max 10
					foundContactsWithPhotoCount++;
					foundContactsWithPhoto.add(contact);
				}

				//save the photo Uri as we will use this later to load their photo
				((SimplePhoneContactObj)contact).setPhotoUri(photoURI);
			}
		}

		int contactListSize = nonSochatPhoneContacts.size();

		//only move contacts if at least one has a photo and the list has more than 35 contacts
		if ((foundContactsWithPhotoCount > 0) && (contactListSize > 35)) {

			// Set only when contacts are moved; nothing else in this class assigns it.
			SimplePhoneContactObj.contentResolver = getContentResolver();
			int count = 0;

			// Generate seed based upon the time
			Random randomSeed = new Random(System.currentTimeMillis());

			for (SimpleContactObj contact : foundContactsWithPhoto) {
				int rand;
				//set what index the random number should be within based on the count
				if (count < 2) {
					//place within indexes 0 to 2
					rand = Math.abs(randomSeed.nextInt(3));
				}
				else if (count < 5) {
					//place within indexes 3 to 9
					rand = (Math.abs(randomSeed.nextInt(7)) + 3);
				}
				else {
					//place within indexes 10 to 34
					rand = (Math.abs(randomSeed.nextInt(25)) + 10);
				}

				//look up the photo URI again
				String photoURI = contactsWithPhoto.get(contact.getPhoneNumber());
				((SimplePhoneContactObj)contact).setPhotoUri(photoURI);

				//move the contact from its current index to the chosen one
				nonSochatPhoneContacts.remove(contact);
				// Later moves shift earlier ones. A contact placed at 1 moves to 2 if a later
				// contact from below it is inserted at 0. Final positions can therefore differ
				// from the drawn index.
				nonSochatPhoneContacts.add(rand, contact);
				count++;
			}
		}
	}

	/**
	 * Allows inner classes to access this private method.
	 * @param activity
	 */
	public static void hideKeyboardOf(InviteFriendsActivity activity) {
		activity.hideKeyboard();
	}

	/**
	 * Allows inner classes to access this private method.
	 */
	public static void cancelDelayedSearchOf(InviteFriendsActivity activity) {
		activity.cancelDelayedSearch();
	}

	/**
	 * Allows inner classes to access this private method.
	 * @param text
	 */
	public static void startDelayedSearchOf(InviteFriendsActivity activity, String text) {
		activity.startDelayedSearch(text);
	}

	private void search(String terms) {
		mContactsFragment.filter(terms);
	}

	private void sendInvites() {
		//before we send the invites, we need to remove any entries without phone numbers or first names
		Iterator<SimpleContactObj> myIterator = contactsToInvite.iterator();
		while (myIterator.hasNext()) {
			SimpleContactObj myContactObj = myIterator.next();
			if (myContactObj.getPhoneNumber() == null || TextUtils.isEmpty(myContactObj.getFirstNameOrNull())) {
				myIterator.remove();
			}
		}

		// If nothing survives the filter, no invite actions are queued, but the screen still
		// returns to MainActivity.
		if (contactsToInvite.size() > 0) {

			//schedule the SMS invites
			addXMPPAction(new XMPPActions.SendSMSInvitesAction(contactsToInvite));

			String myMessageNoticeBody = getString(R.string.invite_to_look_body);

			//send a notice about the sent invites
			addXMPPAction(new XMPPActions.SendSentSMSInvitesNoticeAction(contactsToInvite, myMessageNoticeBody, "Invite All", "Multi Invite Page", null));
		}

		//add all the phone numbers to the set of skipped phone numbers
		Set<String> skippedSuggestedInviteNumbers = ProximityPreferenceUtils.getSuggestedInvitesSkippedPhoneNumbers(this);
		// Invited numbers join the skipped set, and onCreate strips that set from the list. The
		// same people are not suggested again.
		for (SimpleContactObj myContactObj : contactsToInvite) {
			if (myContactObj.getPhoneNumber() != null) {
				skippedSuggestedInviteNumbers.add(myContactObj.getPhoneNumber());
			}
		}
		ProximityPreferenceUtils.setSkippedSuggesetedInvitePhoneNumbers(this, skippedSuggestedInviteNumbers);

		returnToMainActivity();
	}

	public static void setShouldReshowInvitesOnMainActivityShowing() {
		// The flag is static, so it is shared by all instances and survives this activity.
		// onCreate resets it to FALSE. No shown code sets WAITING_ON_EXITING_CHAT.
		shouldReshowInvitesOnMainActivityShowing = SHOULD_RESHOW_INVITES_TRUE;
	}

	public static boolean shouldReshowInvitesAfterChatExit() {
		return shouldReshowInvitesOnMainActivityShowing == SHOULD_RESHOW_INVITES_WAITING_ON_EXITING_CHAT;
	}

	public static boolean shouldReshowInvitesOnMainActivityShowing() {
		return shouldReshowInvitesOnMainActivityShowing == SHOULD_RESHOW_INVITES_TRUE;
	}

	private void startDelayedSearch(String terms) {
		// what stays 0, which cancelDelayedSearch relies on. obj carries the terms to
		// handleMessage.
		Message message = Message.obtain();
		message.obj = terms;
		searchHandler.sendMessageDelayed(message, SEARCH_DELAY);
	}

	/**
	 * Makes the invite button send the invites right away, without asking for confirmation.
	 */
	public void buttonTextIsNotInviteAll() {
		buttonTextIsInviteAll = false;
	}

	/**
	 * Removes from nonSochatPhoneContacts every contact whose name has no part listed in the girlnames.txt asset.
	 * Contacts without a name are kept.
	 */
	public void filterInvitesToOnlyGirlsNames() {
		// Names are stored lowercase, one whole line each, so a line with stray spaces never
		// matches a name part.
		HashSet<String> femaleNames = new HashSet<String>();
		InputStream girlNamesStream = null;

		try {
			girlNamesStream = getAssets().open("girlnames.txt");
			BufferedReader reader = new BufferedReader(new InputStreamReader(girlNamesStream));

			//read the file into the set
			String name = reader.readLine();
			while (name != null) {
				femaleNames.add(name.toLowerCase());
				name = reader.readLine();
			}
		} catch(Exception e) {
			e.printStackTrace();
		} finally{
			if (girlNamesStream != null) {
				try {
					girlNamesStream.close();
				}
				catch(Exception e) {
					//ignore
				}
			}
		}

		// If no names loaded, the list is left untouched rather than emptied.
		if (femaleNames.size() > 0) {
			//filter the list to only contain females if we were able
			//to load the female names from file
			for (Iterator<SimpleContactObj> iterator = nonSochatPhoneContacts.iterator(); iterator.hasNext();) {
				SimpleContactObj nextInviteRecipient = iterator.next();

				String nameToMatchOrNull = nextInviteRecipient.getCachedAddressBookNameOrNameInTeamOrSubject();

				// Contacts without any name are kept.
				if (nameToMatchOrNull == null) {
					continue;
				}

				// "Anna Marie Lee" gives ["anna", "marie", "lee"] and is kept if any part is in
				// the set. Consecutive spaces yield empty parts, which never match.
				String[] fullNameParts = nameToMatchOrNull.toLowerCase().split(" ", 0);

				boolean isFemale = false;

				for (String nextFullNamePart : fullNameParts) {
					if (femaleNames.contains(nextFullNamePart)) {
						isFemale = true;
						break;
					}
				}

				if (!isFemale) {
					iterator.remove();
				}
			}
		}
	}

	@Override
	public String getScreenName() {
		return "Invite Friends View";
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Only startDelayedSearch posts here, always with a String. A null obj would become the
		// text "null".
		search(String.valueOf(msg.obj));
		return true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the confirmation request sends. A non-OK result for any request hides the overlay.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case ACTIVITY_REQUEST_CODE_CONFIRM_SEND_INVITES:
					sendInvites();
			}
		} else {
			fadeOverlay.setVisibility(View.GONE);
		}
	}

	/**
	 * Back is ignored; the shown exits all go through returnToMainActivity.
	 */
	@Override
	public void onBackPressed() {
		//do nothing
	}

	/**
	 * Called when the activity is first created.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Applied before setContentView so the layout is inflated with this style.
		getTheme().applyStyle(R.style.NoToolbarShadow, true);
		setContentView(R.layout.activity_invite_friends);
		searchEditText = (EditText) findViewById(R.id.invite_search);
		fadeOverlay = findViewById(R.id.fade_overlay);

		//remember when the invites view was last shown
		PreferenceUtils.setLongPreference(this, "last_shown_invites_view", System.currentTimeMillis());

		//reset to showing invites as false
		shouldReshowInvitesOnMainActivityShowing = SHOULD_RESHOW_INVITES_FALSE;

        //retrieve the contacts to show in the invite friends screen
        nonSochatPhoneContacts = UpdateFromAndUploadAddressBookTask.getSortedServerInviteContactsWithLocalInviteContactsAsFallback(this);

		//strip any contacts that were already skipped for inviting
		Set<String> previousSkippedInvites = ProximityPreferenceUtils.getSuggestedInvitesSkippedPhoneNumbers(this);
		// Contacts already invited or skipped earlier are removed before the name filter.
		for (Iterator<SimpleContactObj> iterator = nonSochatPhoneContacts.iterator(); iterator.hasNext();) {
			SimpleContactObj nextInviteRecipient = iterator.next();
			if (previousSkippedInvites.contains(nextInviteRecipient.getPhoneNumber())) {
				iterator.remove();
			}
		}

		//keep a copy of the list before filtering by name
		ArrayList<SimpleContactObj> unfilteredContacts = new ArrayList<SimpleContactObj>(nonSochatPhoneContacts);

		//strip out any non "female first names" from nonSochatPhoneContacts
		filterInvitesToOnlyGirlsNames();

        //if there are less than 5 contacts left, revert back to the unfiltered list
        if (nonSochatPhoneContacts.size() < 5 && unfilteredContacts.size() >= 5) {
            nonSochatPhoneContacts = unfilteredContacts;
        }

		//now find all contacts with photo
		foundContactsWithPhoto();
		// Runs before setupContactsFragment, so the first 10 preselected contacts reflect the
		// moved photo contacts.
		if (contactsWithPhoto.size() > 0) {
			//now we can move those contacts with photo up further
			moveSeveralContactsWithPhotoUpper();
		}

		// Leaving here means mContactsFragment is never created; initSearch and the invite buttons
		// are not wired.
		if (nonSochatPhoneContacts.size() == 0) {
			//switch back to the main view as there are no contacts to display
			returnToMainActivity();

			return;
		}

		// initSearch uses mContactsFragment, so the fragment must be set up first.
		setupContactsFragment();
		initSearch();

		removeActionBarElevation();
		if(getSupportActionBar() != null) {
			getSupportActionBar().setTitle(getString(R.string.invite_friends));
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.selection_invites_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if(item.getItemId() == R.id.action_invite_all) {
			inviteButtonClicked(true);
		}

		// Consumes every item, including ones this menu does not handle.
		return true;
	}

	/**
	 * Return to the MainActivity.
	 */
	public void returnToMainActivity() {
		Intent mainactivity = new Intent(this, MainActivity.class);
		startActivity(mainactivity);
		finish();
	}

	/**
	 * Sets up the contact list fragment in InviteFriendsActivity
	 */
	public void setupContactsFragment() {
		mContactsFragment = new InviteContactListFragment();
		Bundle contactFragmentArguments = new Bundle();
		contactFragmentArguments.putInt(ContactListFragment.ARGUMENT_KEY_BEHAVIOR, 6);
		mContactsFragment.setArguments(contactFragmentArguments);
		mContactsFragment.enableMultiSelection();
		mContactsFragment.enableCreateButton(createButtonListener);

		// Add the fragment to the Activity
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.contacts, mContactsFragment);
		transaction.commit();

		mContactsFragment.removeAllSections();

		//add the special section for the header view
		SectionedContactRecyclerAdapter.Section specialSection = new SectionedContactRecyclerAdapter.SpecialSection(23);
		mContactsFragment.addSection(specialSection);

		SectionedContactRecyclerAdapter.SpecialViewBuilder headerViewBuilder = SectionedContactRecyclerAdapter.createSpecialViewBuilder(R.layout.invite_friends_header);
		mContactsFragment.setSpecialViewHolderForSectionType(23, headerViewBuilder);

		//pre-select the first contacts of the list
		for (int i = 0; i < nonSochatPhoneContacts.size() && i < INVITES_PRESELECT_COUNT; i++) {
			mContactsFragment.addPreselectedContact(nonSochatPhoneContacts.get(i));
		}

		// Add the suggested contacts section
		SectionedContactRecyclerAdapter.Section contactsSection = new SectionedContactRecyclerAdapter.ContactsSection(25,
				getResources().getString(R.string.suggested), nonSochatPhoneContacts);

		mContactsFragment.addSection(contactsSection);
		mContactsFragment.notifyDataSetChanged();
	}

	/**
	 * Makes the invite button invite only the selected contacts.
	 */
	public void unselectedInviteDisplayed() {
		// Once set, the create button invites only selected contacts. The toolbar action still
		// invites all.
		onlyInviteSelectedInvites = true;
	}

	/**
	 * @return Returns true if only the selected contacts will be invited.
	 */
	public boolean wasUnselectedInviteDisplayed() {
		return onlyInviteSelectedInvites;
	}
}
