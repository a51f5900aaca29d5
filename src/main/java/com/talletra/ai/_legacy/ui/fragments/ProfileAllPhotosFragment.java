/*
 * Shows a contact's profile photos in a three-column staggered grid beneath a header view, opens
 * the image gallery when a photo is tapped, and lets users delete photos from their own profile
 * through a long-press context menu. onCreateView parses the vCard argument and hands off to
 * setupViews. setupViews resolves the contact, wires the adapter and its listeners, and installs a
 * UIUpdater that reloads the contact and pushes its local photo list into the adapter. A deletion
 * saves the contact, queues a vCard upload and triggers that updater to redraw the grid.
 */
package com.talletra.ai._legacy.ui.fragments;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Pair;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.talletra.ai.R;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.dal.MyInfo;
import com.talletra.ai._legacy.statemanager.ChatViewStateManager;
import com.talletra.ai._legacy.statemanager.ContactsStateManager;
import com.talletra.ai._legacy.ui.UIUpdater;
import com.talletra.ai._legacy.ui.adapters.ProfileAllPhotosAdapter;
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity;
import com.talletra.ai._legacy.ui.utils.BaseProximityFragment;
import com.talletra.ai._legacy.ui.utils.BaseProximityInterface;
import com.talletra.ai._legacy.ui.utils.XMPPActions;
import com.talletra.ai.imagegallery.ImageGalleryActivity;
import com.talletra.ai.utils.analytics.AnalyticsUtils;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smackx.vcardtemp.packet.VCard;
import org.jivesoftware.smackx.vcardtemp.provider.VCardProvider;

public class ProfileAllPhotosFragment extends BaseProximityFragment {

	private RecyclerView 			 mProfilePhotoGrid;
	private List<Pair<String, String>> mProfilePhotos = new ArrayList<>();

	private ProfileAllPhotosAdapter adapter;

	private int scrollY;
	/**
	 * Adapter-derived index of the photo last long-pressed, read by the delete menu item; -1 until
	 * the first long press.
	 */
	private int deleteItemPosition = -1;

	private VCard mVCard;
	private ContactObj mContact;

	private ChatViewStateManager chatViewStateManager;
	private ContactsStateManager contactsStateManager;

	/**
	 * Menu item id for the delete entry added in onCreateContextMenu.
	 */
	private final int DELETE_PHOTO = 0xbc;

	private View headerView;

	/**
	 * Fetched lazily from the host activity and cached; the host must be a
	 * BaseProximityActionBarActivity or the cast fails, and the same holds for
	 * getContactsStateManager.
	 */
	private ChatViewStateManager getChatViewStateManager() {
		if (chatViewStateManager == null) {
			chatViewStateManager = ((BaseProximityActionBarActivity) getActivity()).getChatViewStateManager();
		}

		return chatViewStateManager;
	}

	private ContactsStateManager getContactsStateManager() {
		if (contactsStateManager == null) {
			contactsStateManager = ((BaseProximityActionBarActivity) getActivity()).getContactsStateManager();
		}

		return contactsStateManager;
	}

	/**
	 * A CONTACT_ID of -1 means the contact comes from the vCard in the arguments: a fresh
	 * ContactObj is built around mVCard, so onCreateView must parse it before calling this.
	 */
	private void setupViews(final View view, Long CONTACT_ID) {
		if (CONTACT_ID != -1) {
			mContact = getContactsStateManager().getContactByID(CONTACT_ID);
		} else {
			mContact = new ContactObj();
			mContact.setVcard(mVCard);
		}

		mProfilePhotoGrid = view.findViewById(R.id.profilePhotoGrid);
		StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, RecyclerView.VERTICAL);
		layoutManager.offsetChildrenHorizontal(100);
		mProfilePhotoGrid.setLayoutManager(layoutManager);

		adapter = new ProfileAllPhotosAdapter(getActivity());
		adapter.setContact(mContact, getChatViewStateManager());
		adapter.setHeaderView(headerView);

		mProfilePhotoGrid.setHasFixedSize(true);
		mProfilePhotoGrid.setAdapter(adapter);
		mProfilePhotoGrid.setFocusable(false);

		view.getViewTreeObserver().addOnScrollChangedListener(() -> scrollY = view.getScrollY());

		// The context menu is registered only when the profile belongs to the signed-in user, so
		// other profiles offer no delete.
		if (MyInfo.getMyJID().equals(mContact.getJid())) {
			registerForContextMenu(mProfilePhotoGrid);
		}

		adapter.setOnClickListener(v -> {
			// Adapter position 0 is the header view, so one is subtracted to index mProfilePhotos,
			// and a tap on the header gives -1 and is ignored. For example, child position 3 maps
			// to photo index 2.
			int position = mProfilePhotoGrid.getChildPosition(v) - 1;

			if (position < 0) return;

			// The cell's on-screen position and size travel with the intent, together with the
			// expanding-animation flag, so the gallery can animate out of the tapped cell.
			int[] screenLocation = new int[2];
			v.getLocationOnScreen(screenLocation);
			Intent galleryIntent = new Intent(getActivity(),
					ImageGalleryActivity.class);
			galleryIntent.putExtra("CONTACT_ID", mContact.getId());
			galleryIntent.putExtra("starting_xmpp_id", "");
			galleryIntent.putExtra("image_x", screenLocation[0]);
			galleryIntent.putExtra("image_y", screenLocation[1]);
			galleryIntent.putExtra("image_width", v.getWidth());
			galleryIntent.putExtra("image_height", v.getHeight());
			galleryIntent.putExtra("image_preview_uri", "file://" + mProfilePhotos.get(position).first);
			galleryIntent.putExtra("image_expanding_animation", true);
			galleryIntent.putExtra("image_squared", true);
			galleryIntent.putExtra("gallery_type", "gallery_type_profile_photos");


			startActivity(galleryIntent);
		});

		// Returns true on every profile, but only the owner's long press records the position and
		// opens the menu.
		adapter.setOnLongClickListener(v -> {
			if (MyInfo.getMyJID().equals(mContact.getJid())) {
				int position = mProfilePhotoGrid.getChildPosition(v) - 1;
				getActivity().openContextMenu(mProfilePhotoGrid);
				// Assigned after the menu opens; the delete item reads it only when the user taps
				// it later.
				deleteItemPosition = position;
			}

			return true;
		});

		// The contact's own parsed vCard replaces the argument one. When it parses, its photos
		// seed the list, and a profile with at least one photo is tracked.
		mVCard = mContact.getParsedVCard();
		if (mVCard != null) {
			mProfilePhotos = mVCard.getProfilePhotos();

			if (mProfilePhotos.size() > 0) {
				AnalyticsUtils.track("Viewed Profile with Photos");
			}
		}

		// Reloads the contact's photos whenever an update is triggered
		uiUpdater = new UIUpdater(() -> {
			// Skips the update when the fragment is detached or no contact was resolved.
			if (getActivity() == null || mContact == null) return;

			// Only contacts with a nonzero id are reloaded from the state manager. The reload may
			// return null, which is why the next check exists; in that case the previous list is
			// kept.
			if (mContact.getId() != 0) {
				mContact = getContactsStateManager().reload(mContact);
			}

			if (mContact != null) {
				mProfilePhotos = mContact.getLocalProfilePhotos();
			}

			adapter.setProfilePhotos(mProfilePhotos);
			adapter.notifyDataSetChanged();
		});
	}

	@Override
	public String getScreenName() {
		return "Profile View";
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderView(null);

		MenuItem menuItem = menu.add(
				Menu.NONE,
				DELETE_PHOTO,
				Menu.NONE,
				getActivity().getResources().getString(R.string.delete_photo_from_profile));
		menuItem.setOnMenuItemClickListener(item -> {
			// Reloads first so the removal applies to the stored contact's latest photos. It then
			// saves the contact, uploads the resulting vCard over XMPP and refreshes the grid
			// through the UIUpdater.
			mContact = getContactsStateManager().reload(mContact);
			mContact.removeProfilePhoto(getContext(), deleteItemPosition);
			getContactsStateManager().save(mContact);

			addXMPPAction(new XMPPActions.UploadMyVCardAction(((BaseProximityInterface) getActivity()), mContact.getParsedVCard()));
			triggerUpdate();

			return true;
		});
	}

	@Override
	public View onCreateView (LayoutInflater inflater,
							  ViewGroup container,
							  Bundle savedInstanceState) {


		View view = inflater.inflate(R.layout.profile_photos_grid, container, false);

		// Bundle.getLong yields 0 when the key is absent.
		Long CONTACT_ID = getArguments().getLong(ProfileFragment.CONTACT_ID_EXTRA);

		// A missing or unparsable vCard is ignored and leaves mVCard as it was. It has to be
		// parsed before setupViews, which uses it when CONTACT_ID is -1.
		try {
			mVCard = VCardProvider.createVCardFromXML(getArguments().
					getString(ProfileFragment.CONTACT_CARD_EXTRA));
		} catch (Exception e) {}

		setupViews(view, CONTACT_ID);

		return view;
	}

	/**
	 * Inserts at the front of whichever list mProfilePhotos currently holds; no adapter
	 * notification is made here.
	 */
	public void addProfilePhoto(Pair<String, String> photo) {
		mProfilePhotos.add(0, photo);
	}

	public void setHeaderView(View headerView) {
		this.headerView = headerView;
	}

	public void setProfilePhotos(List<Pair<String, String>> profilePhotos) {
		mProfilePhotos = profilePhotos;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// The adapter is null until onCreateView has run.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}
}
