/*
 * Reads the phone's contacts into maps keyed by formatted number, splits off the numbers that
 * belong to stored roster contacts, and compares both sets with a hash and a names list saved by
 * the previous run. For the registered set, changed or vanished address-book names are written
 * onto the stored contacts. For the unmatched set, new or renamed numbers are sent for contact
 * matching; if there are none, a roster fetch is queued instead. doInBackground runs these steps
 * in a fixed order: build the maps, hash them, diff them, match, then request server-suggested
 * invites. Static state shared with UI callers holds a concurrent copy of the unmatched map, the
 * latest suggested invites and the callbacks waiting for the next invites response.
 */
package com.talletra.ai._legacy.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Pair;

import com.talletra.ai.R;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.dal.SimpleContactObj;
import com.talletra.ai._legacy.dal.SimplePhoneContactObj;
import com.talletra.ai._legacy.dal.SuggestedInviteObj;
import com.talletra.ai._legacy.dal.SuggestedInvitesListObj;
import com.talletra.ai._legacy.statemanager.ContactsStateManager;
import com.talletra.ai._legacy.ui.chat_list.ChatListFragment;
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity;
import com.talletra.ai._legacy.ui.utils.XMPPActions;
import com.talletra.ai._legacy.utils.AddressBookContactsObserver;
import com.talletra.ai._legacy.utils.AndroidUtil;
import com.talletra.ai._legacy.utils.ParseHelper;
import com.talletra.ai._legacy.utils.PermissionsHelper;
import com.talletra.ai._legacy.utils.PreferenceUtils;
import com.talletra.ai._legacy.xmpp.IQPacketCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jivesoftware.smack.packet.Packet;

/**
 * All work happens in doInBackground and onPostExecute is empty, so results reach callers only
 * through the completion callback, the preferences and the static caches.
 */
public class UpdateFromAndUploadAddressBookTask extends AsyncTask<Void, Void, Void>
{
	/**
	 * Called at the end of doInBackground, so it runs on the background thread and not the UI
	 * thread.
	 */
	public static interface UpdateFromAddressBookCompletionCallback
	{
		public void onCompletion(String addressBookNames);
	}

	/**
	 * Static guard across instances: doInBackground sets it before starting and clears it at the
	 * end, and a task that finds it set returns at once without doing anything.
	 */
	public static boolean running = false;

	public BaseProximityActionBarActivity activity;
	public ContactsStateManager contactsStateManager;
	public UpdateFromAddressBookCompletionCallback completionCallback;
	/**
	 * Only created when a completion callback is given; it is dismissed just before that callback
	 * runs.
	 */
	public ProgressDialog progressDialog;
	
	/**
	 * Sum of the hash codes of the unmatched phone entries, compared with the value saved under
	 * NON_SOCHAT_CONTACTS_HASH.
	 */
	public int nonSochatContactsHash;
	/**
	 * Newline-separated lines, each made of a number, a no-break space and a name (empty when
	 * there is no name); the same format is saved under NON_SOCHAT_CONTACTS_NAMES and read back by
	 * parseContactNames.
	 */
	public String nonSochatContactsNames;
	
	/**
	 * Same kind of sum as nonSochatContactsHash, but over the numbers that belong to roster
	 * contacts.
	 */
	public int nonAccountSochatContactsHash;
	public String nonAccountSochatContactsNames;
	
	/**
	 * Callbacks wait here until the next suggested-invites response, whether success or error;
	 * every queued callback is notified and the list is then cleared.
	 */
	private static List<IQPacketCallback> serverSuggestedInvitesFetchCallbacks = new ArrayList<IQPacketCallback>();
	
	public static final String NON_SOCHAT_CONTACTS_HASH = "non-sochat-contacts-hash";
	public static final String NON_SOCHAT_CONTACTS_NAMES = "non-sochat-contacts-names";
	
	public static final String NON_SOCHAT_ACCOUNT_CONTACTS_HASH = "non-sochat-account-contacts-hash";
	public static final String NONACCOUNT_SOCHAT_CONTACTS_NAMES = "nonaccount-sochat-contacts-names";

	public final String CONTACT_MATCHING_TAG = "ContactMatching";

	/**
	 * Passing a callback shows a progress dialog here, so a task with a callback has to be built
	 * on the UI thread.
	 */
	public UpdateFromAndUploadAddressBookTask(BaseProximityActionBarActivity activity, UpdateFromAddressBookCompletionCallback completionCallback)
	{
		this.activity = activity;
		this.contactsStateManager = activity.getContactsStateManager();
		if (completionCallback != null)
		{
			this.completionCallback = completionCallback;
			this.progressDialog = ProgressDialog.show(activity, "", activity.getString(R.string.syncing_address_book), true);
		}
	}

	public static List<IQPacketCallback> getServerSuggestedInvitesFetchCallbacks()
	{
		return serverSuggestedInvitesFetchCallbacks;
	}

	/**
	 * Builds the static cache on first use; without READ_CONTACTS it returns a new empty map and
	 * leaves the cache untouched.
	 */
	public static Map<String, SimplePhoneContactObj> getNonSochatPhoneContactMap(BaseProximityActionBarActivity activity)
	{
		return getPhoneNumberToNonSochatPhoneContactMap(activity);
	}
	
	/**
	 * Addition is order-independent, so the same set of entries gives the same sum in any
	 * iteration order; for example, hash codes 5 and 7 give 12 either way. Overflow just wraps. A
	 * sum that happens to be 0 matches the "never saved" default, so the check for that set runs
	 * on every call.
	 */
	private void computeNewContactsTotalHashes()
	{
		this.nonSochatContactsHash = 0;
		for (SimplePhoneContactObj simplePhoneContactObj : phoneNumberToNonSochatPhoneContactMap.values())
		{
			this.nonSochatContactsHash += simplePhoneContactObj.hashCode();
		}
		
		this.nonAccountSochatContactsHash = 0;
		for (SimplePhoneContactObj simplePhoneContactObj : phoneNumberToNonAccountSochatPhoneContactMap.values())
		{
			this.nonAccountSochatContactsHash += simplePhoneContactObj.hashCode();
		}
	}
	
	/**
	 * Unmatched entries that are new or renamed since the last saved names list;
	 * computeNonSochatContactsChangedEntries fills it and doInBackground sends it for matching.
	 */
	public ArrayList pendingContacts = new ArrayList();

	/**
	 * Replaced in doInBackground by the first map of the Pair; the diff methods remove entries
	 * from it, which never touches the static concurrent copy.
	 */
	private HashMap<String, SimplePhoneContactObj> phoneNumberToNonSochatPhoneContactMap = new HashMap<String, SimplePhoneContactObj>();
	private HashMap<String, SimplePhoneContactObj> phoneNumberToNonAccountSochatPhoneContactMap = new HashMap<String, SimplePhoneContactObj>();
	
	/**
	 * Must run after computeNonSochatContactsChangedEntries. By then the unmatched map holds only
	 * numbers that were not in the last saved unmatched list, so a saved registered number that is
	 * found there has just moved to the unmatched set. It has already been queued for matching and
	 * is skipped. A saved number found in neither map has left the address book, and its contact's
	 * cached name is cleared. Entries found here are removed as they are handled, so the second
	 * loop sees only registered numbers that are new since the last run.
	 */
	private void computeNonAccountSochatContactsChangedEntries()
	{
		List<String> lastContactNames = parseContactNames(PreferenceUtils.getStringPreference(activity, NONACCOUNT_SOCHAT_CONTACTS_NAMES, null));
		StringBuilder changedAddressBookEntries = new StringBuilder();
		
		for (String contactDescription : lastContactNames)
		{
			// This class always writes a no-break space between the number and the name, so the
			// split with limit 2 gives two parts; a line for a contact with no name gives an empty
			// second part, which is turned into null.
			String[] contactArray = contactDescription.split("\u00A0", 2);
			if (contactArray[1].length() == 0)
				contactArray[1] = null;
			
			
			SimplePhoneContactObj currentSimplePhoneContact = phoneNumberToNonAccountSochatPhoneContactMap.remove(contactArray[0]);
			if (currentSimplePhoneContact == null)
			{
				// Removing it here also takes it out of the unmatched map, which is harmless
				// because the unmatched diff already ran.
				currentSimplePhoneContact = phoneNumberToNonSochatPhoneContactMap.remove(contactArray[0]);
				if (currentSimplePhoneContact != null)
					continue; // We will not handle this contact since it is an unmatched contact - it's already being
					// handled
				
				// The contact has been deleted. See if we have it and update stuff accordingly
				String contactJid = AndroidUtil.getJidFromPhoneNumber(contactArray[0]);
				ContactObj contact = contactsStateManager.getContactByJIDOrPublicToken(contactJid);
				// Only contacts that still carry a cached name need clearing, which avoids saves
				// and UI refreshes that would change nothing.
				if (contact != null && contact.getCachedAddressBookName() != null)
				{
					contact.setCachedAddressBookName(null);
					contactsStateManager.save(contact);
					ContactsStateManager.updateCachedRosterContact(contact);
					
					if (contact.hasChat())
						ChatListFragment.refreshCachedChats();
					ContactsStateManager.setPendingFragmentsUpdate();
				}
				
				continue;
			}
			else
			{
				// The contact is being updated. See if we have it and update stuff accordingly 

				String updatedAddressBookName = currentSimplePhoneContact.getCachedAddressBookNameOrNameInTeamOrSubject();
				// Null-safe inequality: for example, a saved "Ann" against a current "Ann Lee"
				// counts as changed, and so does a saved "Ann" against a current null.
				if ((updatedAddressBookName == null && contactArray[1] != null) ||
						(updatedAddressBookName != null && !updatedAddressBookName.equals(contactArray[1])))
				{
					// The name changed, cache the new one on the stored contact
					String contactJid = AndroidUtil.getJidFromPhoneNumber(contactArray[0]);

					ContactObj contact = contactsStateManager.getContactByJIDOrPublicToken(contactJid);
					if (contact != null)
					{
						contact.setCachedAddressBookName(updatedAddressBookName);
						contactsStateManager.save(contact);
						ContactsStateManager.updateCachedRosterContact(contact);
						
						if (contact.hasChat())
							ChatListFragment.refreshCachedChats();
						ContactsStateManager.setPendingFragmentsUpdate();
					}
				}
		
				
				// The output is rebuilt from scratch, so numbers that disappeared are dropped from
				// the saved list.
				if (changedAddressBookEntries.length() != 0)
				{
					changedAddressBookEntries.append("\n");
				}
				changedAddressBookEntries.append(currentSimplePhoneContact.getPhoneNumber());
				changedAddressBookEntries.append("\u00A0");
				changedAddressBookEntries.append(updatedAddressBookName != null ? updatedAddressBookName : "");
				
				continue;
			}
		}
		
		// The remaining entries are registered numbers that were not in the saved list. Their
		// current name is compared with the contact's own cached name, because there is no saved
		// value to compare with.
		for (Iterator<SimplePhoneContactObj> iterator = phoneNumberToNonAccountSochatPhoneContactMap.values().iterator(); iterator.hasNext();)
		{
			SimplePhoneContactObj newSimplePhoneContact = iterator.next();

			// Update the stored contact's cached address book name if it changed
			String contactJid = AndroidUtil.getJidFromPhoneNumber(newSimplePhoneContact.getPhoneNumber());
			ContactObj contact = contactsStateManager.getContactByJIDOrPublicToken(contactJid);
			if (contact != null)
			{
				String updatedAddressBookName = newSimplePhoneContact.getCachedAddressBookNameOrNameInTeamOrSubject();
				String cachedName = contact.getCachedAddressBookName();
			
				if ((updatedAddressBookName == null && cachedName != null) ||
						(updatedAddressBookName != null && !updatedAddressBookName.equals(cachedName)))
				{
					contact.setCachedAddressBookName(updatedAddressBookName);
					contactsStateManager.save(contact);
					ContactsStateManager.updateCachedRosterContact(contact);
					
					if (contact.hasChat())
						ChatListFragment.refreshCachedChats();
					ContactsStateManager.setPendingFragmentsUpdate();
				}
			}			
			
			String updatedAddressBookName = newSimplePhoneContact.getCachedAddressBookNameOrNameInTeamOrSubject();
			
			if (changedAddressBookEntries.length() != 0)
			{
				changedAddressBookEntries.append("\n");
			}
			changedAddressBookEntries.append(newSimplePhoneContact.getPhoneNumber());
			changedAddressBookEntries.append("\u00A0");
			changedAddressBookEntries.append(updatedAddressBookName != null ? updatedAddressBookName : "");
		}
		
		// Always non-null after this method, even when empty; doInBackground saves it with the
		// matching hash.
		nonAccountSochatContactsNames = changedAddressBookEntries.toString();
	}

	/**
	 * Removes each saved number from the unmatched map as it is found, so the second loop sees
	 * only numbers that are new since the last saved list. Renamed and new entries go to
	 * pendingContacts, and every current unmatched number is written to the names string. Saved
	 * numbers that are no longer unmatched produce nothing.
	 */
	private void computeNonSochatContactsChangedEntries()
	{
		List<String> lastContactNames = parseContactNames(PreferenceUtils.getStringPreference(activity, NON_SOCHAT_CONTACTS_NAMES, null));
		StringBuilder changedAddressBookEntries = new StringBuilder();

		for (String contactDescription : lastContactNames)
		{
			String[] contactArray = contactDescription.split("\u00A0", 2);
			if (contactArray[1].length() == 0)
				contactArray[1] = null;

			SimplePhoneContactObj currentSimplePhoneContact = phoneNumberToNonSochatPhoneContactMap.remove(contactArray[0]);
			if (currentSimplePhoneContact == null)
			{
				currentSimplePhoneContact = phoneNumberToNonAccountSochatPhoneContactMap.get(contactArray[0]);

				// We can skip the contact, there actually won't be anything interesting to say
				continue;
			}
			else
			{
				String updatedAddressBookName = currentSimplePhoneContact.getCachedAddressBookNameOrNameInTeamOrSubject();
				// Same null-safe comparison as for registered contacts; only a real change in name
				// sends the number for matching again.
				if ((updatedAddressBookName == null && contactArray[1] != null) ||
						(updatedAddressBookName != null && !updatedAddressBookName.equals(contactArray[1])))
				{
					// The name changed, so the contact takes part in matching again
					pendingContacts.add(currentSimplePhoneContact);

				}

				if (changedAddressBookEntries.length() != 0)
				{
					changedAddressBookEntries.append("\n");
				}
				changedAddressBookEntries.append(currentSimplePhoneContact.getPhoneNumber());
				changedAddressBookEntries.append("\u00A0");
				changedAddressBookEntries.append(updatedAddressBookName != null ? updatedAddressBookName : "");
			}
		}

		// No removal happens in this loop, so these new entries stay in the map for
		// computeNonAccountSochatContactsChangedEntries to find.
		for (Iterator<SimplePhoneContactObj> iterator = phoneNumberToNonSochatPhoneContactMap.values().iterator(); iterator.hasNext();)
		{
			SimplePhoneContactObj newSimplePhoneContact = iterator.next();

			pendingContacts.add(newSimplePhoneContact);
			
			String updatedAddressBookName = newSimplePhoneContact.getCachedAddressBookNameOrNameInTeamOrSubject();

			if (changedAddressBookEntries.length() != 0)
			{
				changedAddressBookEntries.append("\n");
			}
			changedAddressBookEntries.append(newSimplePhoneContact.getPhoneNumber());
			changedAddressBookEntries.append("\u00A0");
			changedAddressBookEntries.append(updatedAddressBookName != null ? updatedAddressBookName : "");
		}

		// Set to at least an empty string, which doInBackground relies on to avoid running this
		// method a second time and filling pendingContacts twice.
		nonSochatContactsNames = changedAddressBookEntries.toString();
	}

	/**
	 * Null means no suggested-invites response has arrived yet; an empty map means one arrived
	 * with nothing that matched a local number. The two haveReceived methods tell these cases
	 * apart.
	 */
	private static Map<String, SimpleContactObj> cachedPhoneNumberToServerSuggestedInviteContactMap;

	/**
	 * Replaces the whole map instead of merging it and returns the same map.
	 */
	public static Map setServerSuggestedInviteContactMap(Map contactMap)
	{
		cachedPhoneNumberToServerSuggestedInviteContactMap = contactMap;
		return contactMap;
	}

	/**
	 * A concurrent copy rebuilt on every call to setupPhoneNumberToContactMaps. UI callers read
	 * it, and removeNewContactFromNonSochatPhoneContacts removes entries from it.
	 */
	private static Map<String, SimplePhoneContactObj> cachedPhoneNumberToNonSochatPhoneContactMap;

	/**
	 * If the unmatched cache has not been built yet, the callback stays queued and no request is
	 * sent; a later call, such as the one at the end of doInBackground, sends the request and
	 * serves it. Every call with a built cache sends a new request, and the first response that
	 * arrives notifies and clears all queued callbacks.
	 */
	public static void fetchServerSuggestedInvites(final BaseProximityActionBarActivity activity, IQPacketCallback callback)
	{
		if (callback != null)
			serverSuggestedInvitesFetchCallbacks.add(callback);

		if (cachedPhoneNumberToNonSochatPhoneContactMap == null)
			return;

		// The request carries the keys of the unmatched cache, which are the formatted numbers of
		// local contacts that are not on the roster.
		activity.addXMPPAction(new XMPPActions.FetchSuggestedInvitesAction(cachedPhoneNumberToNonSochatPhoneContactMap.keySet(), new IQPacketCallback()
		{
			@Override
			public void onReceiveErrorResponse(Packet packet)
			{	
				for (IQPacketCallback callback : getServerSuggestedInvitesFetchCallbacks())
					if (callback != null)
						callback.onReceiveErrorResponse(packet);
				getServerSuggestedInvitesFetchCallbacks().clear();
			}
			
			@Override
			public void onReceiveResultResponse(Packet packet)
			{
				// Each suggested number is mapped back to the local unmatched entry with the same
				// number. Numbers with no local entry are dropped, and if READ_CONTACTS has been
				// revoked every lookup misses and the map stays empty.
				SuggestedInvitesListObj suggestedInvitesList = ParseHelper.getSuggestedInvites(packet);

				final Map phoneNumberToSuggestedInvite = new ConcurrentHashMap();

				for (SuggestedInviteObj suggestedInviteObj : suggestedInvitesList.contacts)
				{
					SimpleContactObj contact = getNonSochatPhoneContactMap(activity).get(suggestedInviteObj.phoneNumber);
					if (contact != null)
					{
						// The count is stored as text in tempInfo, and compareInviteFriendsOnApp
						// parses it back to sort by it.
						contact.setTempInfo(Integer.toString(suggestedInviteObj.friendsOnAppCount));
						phoneNumberToSuggestedInvite.put(suggestedInviteObj.phoneNumber, contact);
					}
				}

				// The cache is published before the callbacks run, so callbacks that query the
				// sorted invite lists already see the new data.
				setServerSuggestedInviteContactMap(phoneNumberToSuggestedInvite);

				for (IQPacketCallback callback : getServerSuggestedInvitesFetchCallbacks())
					if (callback != null)
						callback.onReceiveResultResponse(packet);

				getServerSuggestedInvitesFetchCallbacks().clear();
			}
		}));
	}

	/**
	 * Returns a live values view of the concurrent cache, or a new empty list without
	 * READ_CONTACTS.
	 */
	public static Collection<SimplePhoneContactObj> getNonSochatPhoneBookContacts(BaseProximityActionBarActivity activity)
	{
		if (!PermissionsHelper.hasPermissions(activity, new String[] { "android.permission.READ_CONTACTS" }))
			return new ArrayList<SimplePhoneContactObj>();

		if (cachedPhoneNumberToNonSochatPhoneContactMap == null)
			setupPhoneNumberToContactMaps(activity);

		return cachedPhoneNumberToNonSochatPhoneContactMap.values();
	}

	private static Map<String, SimplePhoneContactObj> getPhoneNumberToNonSochatPhoneContactMap(BaseProximityActionBarActivity activity)
	{
		if (!PermissionsHelper.hasPermissions(activity, new String[] { "android.permission.READ_CONTACTS" }))
			return new HashMap<String, SimplePhoneContactObj>();

		if (cachedPhoneNumberToNonSochatPhoneContactMap == null)
			setupPhoneNumberToContactMaps(activity);
		
		return cachedPhoneNumberToNonSochatPhoneContactMap;
	}
	
	/**
	 * Uses the server suggestions, sorted by count, once a non-empty set has arrived; until then
	 * it returns every unmatched local contact sorted by display name.
	 */
	public static ArrayList<SimpleContactObj> getSortedServerInviteContactsWithLocalInviteContactsAsFallback(BaseProximityActionBarActivity activity)
	{
		if (!PermissionsHelper.hasPermissions(activity, new String[] { "android.permission.READ_CONTACTS" }))
			return new ArrayList<SimpleContactObj>();

		if (cachedPhoneNumberToNonSochatPhoneContactMap == null)
			setupPhoneNumberToContactMaps(activity);

		if (cachedPhoneNumberToServerSuggestedInviteContactMap == null || cachedPhoneNumberToServerSuggestedInviteContactMap.size() == 0)
		{
			ArrayList<SimpleContactObj> arrayList = new ArrayList<SimpleContactObj>(cachedPhoneNumberToNonSochatPhoneContactMap.size());
			arrayList.addAll(cachedPhoneNumberToNonSochatPhoneContactMap.values());
			Collections.sort(arrayList, ContactsStateManager.contactDisplayNameComparator);
			return (ArrayList<SimpleContactObj>) arrayList;
		}
		else
			return getSortedServerSuggestedInvitesContacts();
	}

	/**
	 * Sorts a copy, so the order of the cached map is left alone.
	 */
	public static ArrayList<SimpleContactObj> getSortedServerSuggestedInvitesContacts()
	{
		if (cachedPhoneNumberToServerSuggestedInviteContactMap == null)
			return new ArrayList<SimpleContactObj>();

		ArrayList<SimpleContactObj> result = new ArrayList<SimpleContactObj>(cachedPhoneNumberToServerSuggestedInviteContactMap.values());
		Collections.sort(result, inviteFriendsOnAppComparator);

		return result;
	}

	public static boolean haveReceivedNonEmptyServerSuggestedInvites()
	{
		return cachedPhoneNumberToServerSuggestedInviteContactMap != null && cachedPhoneNumberToServerSuggestedInviteContactMap.size() > 0;
	}

	public static boolean haveReceivedServerSuggestedInvites()
	{
		return cachedPhoneNumberToServerSuggestedInviteContactMap != null;
	}

	public static boolean isRunning()
	{
		return running;
	}

	// Orders contacts by descending friends-on-app count, contacts without a count last
	private static Comparator<SimpleContactObj> inviteFriendsOnAppComparator = new Comparator<SimpleContactObj>()
	{
		@Override
		public int compare(SimpleContactObj o1, SimpleContactObj o2)
		{
			return compareInviteFriendsOnApp(o1, o2);
		}

	};

	/**
	 * A missing count sorts last; when both counts are missing it returns 1. The local names are
	 * swapped, so o1Count holds o2's count and the result is count(o2) minus count(o1), which
	 * sorts in descending order. For example, o1 "3" and o2 "10" give 10 - 3 = 7, which puts o2
	 * first. A count that can't be parsed makes the pair compare as equal.
	 */
	private static int compareInviteFriendsOnApp(SimpleContactObj o1, SimpleContactObj o2)
	{
		if (o1.getTempInfo() == null)
			return 1;
		if (o2.getTempInfo() == null)
			return -1;
		
		int o1Count = 0;
		int o2Count = 0;

		int result = 0;

		try
		{
			try
			{
				o1Count = Integer.valueOf(o2.getTempInfo());
			}
			catch (NumberFormatException e)
			{
				e.printStackTrace();
				return result;
			}

			try
			{
				o2Count = Integer.valueOf(o1.getTempInfo());
			}
			catch (NumberFormatException e)
			{
				e.printStackTrace();
				return result;
			}

			result = o1Count - o2Count;
		}
		catch (Throwable e)
		{
		}

		return result;
	}
	
	/**
	 * Null or empty input gives an empty list. Otherwise it returns a fixed-size list from
	 * Arrays.asList, one line per entry, which callers only iterate.
	 */
	public static List<String> parseContactNames(String names)
	{
		List<String> contactNames = new ArrayList<String>();
		if (TextUtils.isEmpty(names))
			return contactNames;

		try
		{
			contactNames = Arrays.asList(names.split("\n"));
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
		}
		
		return contactNames;
	}

	/**
	 * Drops the number from both caches so it no longer appears in invite lists; a contact without
	 * an address-book name takes the one stored with the number.
	 */
	public static void removeNewContactFromNonSochatPhoneContacts(SimpleContactObj contactObj)
	{
		SimplePhoneContactObj phoneContact = null;
		// Nothing is removed from the unmatched cache if it hasn't been built or the contact has
		// no number.
		if (cachedPhoneNumberToNonSochatPhoneContactMap != null && contactObj.getPhoneNumber() != null)
			phoneContact = cachedPhoneNumberToNonSochatPhoneContactMap.remove(contactObj.getPhoneNumber());
		if (phoneContact != null && contactObj.getCachedAddressBookName() == null)
			contactObj.setCachedAddressBookName(phoneContact.getCachedAddressBookName());
		if (cachedPhoneNumberToServerSuggestedInviteContactMap != null)
			cachedPhoneNumberToServerSuggestedInviteContactMap.remove(contactObj.getPhoneNumber());
	}

	/**
	 * Builds a fresh pair of maps from the phone's contacts. The first map holds numbers that
	 * don't belong to any roster or removed contact, the second holds numbers that do. As a side
	 * effect it replaces the static unmatched cache. If the query returns no cursor, both maps are
	 * empty and the cache becomes an empty map.
	 */
	private static Pair<HashMap<String, SimplePhoneContactObj>, HashMap<String, SimplePhoneContactObj>> setupPhoneNumberToContactMaps(BaseProximityActionBarActivity activity)
	{
		HashMap<String, SimplePhoneContactObj> phoneNumberToContactMap = new HashMap<String, SimplePhoneContactObj>();
		HashMap<String, SimplePhoneContactObj> phoneNumberToRegisteredContactMap = new HashMap<String, SimplePhoneContactObj>();

		Uri URI = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		String ACCOUNT_TYPE = "account_type";
		String NUMBER = ContactsContract.CommonDataKinds.Phone.NUMBER;
		String NAME = ContactsContract.Contacts.DISPLAY_NAME;

		String[] PROJECTION = new String[]
		{ NUMBER, NAME, ACCOUNT_TYPE };

		Cursor cursor = activity.getContentResolver().query(URI, PROJECTION, null, null, null);

		if (cursor != null)
		{
			if (cursor.moveToFirst())
			{
				int accountColumnPosition = cursor.getColumnIndex(ACCOUNT_TYPE);
				int phoneColumnPosition = cursor.getColumnIndex(NUMBER);
				int nameColumnPosition = cursor.getColumnIndex(NAME);

				do
				{
					String account = cursor.getString(accountColumnPosition);
	
					String phoneNumber = cursor.getString(phoneColumnPosition);
					// Because && binds tighter than ||, a row is skipped when its account type is
					// an empty string or its number is null; rows with a null account type are
					// kept.
					if (account != null && account.equals("") || phoneNumber == null)
						continue;
	
					// Rows are kept only when the formatted number exists and contains a "."; the
					// formatted form is then used as the map key and as the stored number.
					String formattedPhoneNumber = AndroidUtil.formatPhoneNumber(phoneNumber);
					// Non-Google accounts don't replace an entry already read for the same number
					if (formattedPhoneNumber == null || !formattedPhoneNumber.contains(".") || account != null && !account.equals("com.google") && phoneNumberToContactMap.containsKey(formattedPhoneNumber))
						continue;
					
					SimplePhoneContactObj contact = new SimplePhoneContactObj();
					contact.setType(ContactObj.ChatType.SOLO_CHAT.getValue());

					String name = cursor.getString(nameColumnPosition);
					
					if (name != null)
					{
						String strippedName = name.replaceAll("[\\s\\-]","");
						// Leaves the name unset when it is just the number written differently;
						// for example, "555-1234" against "555 1234" both strip to "5551234". Line
						// breaks and no-break spaces are removed because they separate lines and
						// fields in the saved names strings.
						if (!strippedName.equals(phoneNumber.replaceAll("[\\s\\-]","")))
						{
							// Remove line breaks and non breaking spaces
							strippedName = name.replaceAll("[\\n\\u00A0]","").trim();
							
							// Check if the name is made up by more than one name
							String[] separatedNames = strippedName.split(" ", 2);
							// Collapses the spaces after the first word: for example, "Ann   Lee"
							// splits into "Ann" and "  Lee" and becomes "Ann Lee". Spaces inside
							// the rest of the name are kept.
							if (separatedNames.length == 2)
							{
								// In case of two different names, try to remove useless spaces
								String firstName = separatedNames[0].trim();
								if (firstName.length() > 0)
									strippedName = firstName;
								else
									strippedName = null;
								
								String lastName = separatedNames[1].trim();
								if (lastName.length() > 0)
								{
									if (strippedName != null)
										strippedName = strippedName + " " + lastName;
									else
										strippedName = lastName;
								}
								else
								{
									// Leave stripped name as is
								}
							}
							else
							{
								// This is a single name, so remove useless spaces
								strippedName = strippedName.trim();
								// A name that is empty after trimming is cached as null.
								if (strippedName.length() <= 0)
									strippedName = null;
							}
							contact.setCachedAddressBookName(strippedName);
						}
					}

					contact.setPhoneNumber(formattedPhoneNumber);
					
					// A later row for the same number replaces this entry unless the rule above
					// skipped it.
					phoneNumberToContactMap.put(formattedPhoneNumber, contact);
				}
				while (cursor.moveToNext());
			}
			
			cursor.close();

			ContactsStateManager contactsStateManager = activity.getContactsStateManager();
			List<ContactObj> contactList = contactsStateManager.getRosterContactsAndRemovedContactsWithPhoneNumbersAndSetupIfNecessary();
			for (Iterator<ContactObj> iterator = contactList.iterator(); iterator.hasNext();)
			{
				ContactObj contact = iterator.next();
				
				// The lookup uses the contact's stored number as it is, so an entry moves to the
				// registered map only when its formatted key equals that number exactly.
				SimplePhoneContactObj simpleContact = phoneNumberToContactMap.remove(contact.getPhoneNumber());
				if (simpleContact != null)
					phoneNumberToRegisteredContactMap.put(simpleContact.getPhoneNumber(), simpleContact);
			}
		}

		// The cache is copied after the split, so later removals that the diff methods make from
		// the returned HashMap don't affect it.
		cachedPhoneNumberToNonSochatPhoneContactMap = new ConcurrentHashMap<String, SimplePhoneContactObj>(phoneNumberToContactMap);
		
		// first is the unmatched map and second is the registered map; doInBackground relies on
		// this order.
		return new Pair<HashMap<String,SimplePhoneContactObj>, HashMap<String,SimplePhoneContactObj>>(phoneNumberToContactMap, phoneNumberToRegisteredContactMap);
	}

	/**
	 * A stored value of 0 is the "never saved" default and always forces the check; otherwise any
	 * difference in the sum does.
	 */
	private boolean shouldCheckIfNeedPerformContactMatching()
	{
		int nonSochatContactsHash = PreferenceUtils.getIntegerPreferenceWithDefaultValue(activity, NON_SOCHAT_CONTACTS_HASH, 0);
		new StringBuilder().append("Old: ").append(nonSochatContactsHash).append(" New: ").append(this.nonSochatContactsHash);
		return nonSochatContactsHash == 0 || nonSochatContactsHash != this.nonSochatContactsHash;
	}

	/**
	 * Same test for the registered set against NON_SOCHAT_ACCOUNT_CONTACTS_HASH.
	 */
	private boolean shouldCheckIfNeedSyncContactsListFromAddressBook()
	{
		int lastNonAccountSochatContactsHash = PreferenceUtils.getIntegerPreferenceWithDefaultValue(activity, NON_SOCHAT_ACCOUNT_CONTACTS_HASH, 0);
		new StringBuilder().append("Old: ").append(lastNonAccountSochatContactsHash).append(" New: ").append(this.nonAccountSochatContactsHash);
		return lastNonAccountSochatContactsHash == 0 || lastNonAccountSochatContactsHash != this.nonAccountSochatContactsHash;
	}

	@Override
	public Void doInBackground(Void... params)
	{
		// Cleared before the running check, so it is reset even when this call returns early.
		AddressBookContactsObserver.updateScheduled.set(false);

		if (UpdateFromAndUploadAddressBookTask.running)
		{
			return null;
		}

		// Stays true on every path except the one that queues a matching request.
		boolean needFetchRoster = true;
		UpdateFromAndUploadAddressBookTask.running = true;
		try
		{
			Pair<HashMap<String, SimplePhoneContactObj>, HashMap<String, SimplePhoneContactObj>> phoneNumberContactMaps = setupPhoneNumberToContactMaps(activity);
			phoneNumberToNonSochatPhoneContactMap = phoneNumberContactMaps.first;
			phoneNumberToNonAccountSochatPhoneContactMap = phoneNumberContactMaps.second;

			computeNewContactsTotalHashes();
			
			// The unmatched diff has to run before the registered diff, because the registered
			// diff removes numbers that moved into the unmatched set and relies on them already
			// being queued.
			if (shouldCheckIfNeedSyncContactsListFromAddressBook())
			{
				computeNonSochatContactsChangedEntries();
				computeNonAccountSochatContactsChangedEntries();
				
				// The registered set is saved right away, since the changes it leads to have
				// already been applied to the stored contacts.
				PreferenceUtils.setIntegerPreference(activity, NON_SOCHAT_ACCOUNT_CONTACTS_HASH, nonAccountSochatContactsHash);
				PreferenceUtils.setStringPreference(activity, NONACCOUNT_SOCHAT_CONTACTS_NAMES, nonAccountSochatContactsNames);
			}

			if (shouldCheckIfNeedPerformContactMatching())
			{
				// Needed only when the sync branch was skipped; after that branch the names are
				// non-null, so pendingContacts is not filled a second time.
				if (nonSochatContactsNames == null)
					computeNonSochatContactsChangedEntries();
				
				if (pendingContacts.size() != 0)
				{
					// The hash and names are captured now and saved only when the matching result
					// arrives. Until then the stored hash keeps differing, and the next run sends
					// the same numbers again.
					ContactMatchingIQCallback callback = new ContactMatchingIQCallback(activity, nonSochatContactsHash, nonSochatContactsNames);
					activity.addXMPPAction(new XMPPActions.InitiateContactMatchingAction(pendingContacts, callback));
					needFetchRoster = false;
				}
				else
				{
					// With nothing new to match, the unmatched set is saved at once and the roster
					// is fetched.
					needFetchRoster = true;
					PreferenceUtils.setIntegerPreference(activity, NON_SOCHAT_CONTACTS_HASH, nonSochatContactsHash);
					PreferenceUtils.setStringPreference(activity, NON_SOCHAT_CONTACTS_NAMES, nonSochatContactsNames);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// After any exception the roster is still fetched, even if some preferences have
			// already been written.
			needFetchRoster = true;
		}

		if (completionCallback != null)
		{
			AndroidUtil.dismiss(progressDialog);
			// Receives null if neither check ran or an exception came before the names were
			// computed.
			completionCallback.onCompletion(nonSochatContactsNames);
		}

		if (needFetchRoster)
			activity.addXMPPAction(new XMPPActions.FetchRosterAction());
		
		// Sent on every run with no callback of its own, which also serves callbacks queued while
		// the cache was still unbuilt.
		fetchServerSuggestedInvites(activity, null);

		// Not in a finally block, so an Error thrown above would leave the flag set.
		UpdateFromAndUploadAddressBookTask.running = false;

		return null;
	}

	@Override
	public void onPostExecute(Void result)
	{
	}

	/**
	 * Holds the values from the moment the request was made, so later changes to the task's fields
	 * don't affect what gets saved.
	 */
	public class ContactMatchingIQCallback extends IQPacketCallback
	{
		public Context context;
		public int nonSochatContactsHash;
		public String nonSochatContactsNames;

		public ContactMatchingIQCallback(Context context, int nonSochatContactsHash, String nonSochatContactsNames)
		{
			this.context = context;
			this.nonSochatContactsHash = nonSochatContactsHash;
			this.nonSochatContactsNames = nonSochatContactsNames;
		}

		@Override
		public void onReceiveResultResponse(Packet packet)
		{
			// This class writes the matching preferences only here, on a result response.
			PreferenceUtils.setIntegerPreference(context, NON_SOCHAT_CONTACTS_HASH, this.nonSochatContactsHash);
			PreferenceUtils.setStringPreference(context, NON_SOCHAT_CONTACTS_NAMES, this.nonSochatContactsNames);
		}
	}
}
