/*
 * Shows a contact's photos in a three-column vertical staggered grid and opens a tapped photo in
 * ImageGalleryActivity. The contact comes from the fragment's arguments. Each adapter entry is a
 * Pair whose first value is the full image URL and whose second is a preview URI. Tapping a photo
 * that is sensitive and hidden opens a dialog that leads to privacy settings, while any other
 * photo starts the gallery with animation bounds, chat-message data and per-image capability
 * flags. A UIUpdater reloads the contact and rebinds the adapter.
 */
package com.talletra.ai._legacy.ui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.talletra.ai.R;
import com.talletra.ai._legacy.dal.ChatHistoryRow;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.dal.MyInfo;
import com.talletra.ai._legacy.statemanager.ChatViewStateManager;
import com.talletra.ai._legacy.statemanager.ContactsStateManager;
import com.talletra.ai._legacy.ui.UIUpdater;
import com.talletra.ai._legacy.ui.activities.ChatHistoryCache;
import com.talletra.ai._legacy.ui.activities.settings.PrivacyPreferencesActivity;
import com.talletra.ai._legacy.ui.adapters.ProfileAllPhotosAdapter;
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity;
import com.talletra.ai._legacy.ui.utils.BaseProximityFragment;
import com.talletra.ai.imagegallery.ImageGalleryActivity;
import com.talletra.ai.utils.analytics.AnalyticsUtils;

import java.util.ArrayList;

public class MediaGridFragment extends BaseProximityFragment {

    private RecyclerView mProfilePhotoGrid;
	private ContactObj mContact;

    private ContactsStateManager contactsStateManager;
    private ChatViewStateManager chatViewStateManager;

    private ProfileAllPhotosAdapter adapter;

    /**
     * Fetched from the host activity on first use and cached. The activity must be a
     * BaseProximityActionBarActivity.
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
     * Request code used when starting the gallery activity for a result.
     */
    public static final int IMAGE_GALLERY_RESULT = 20002;

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_photos_grid, container, false);
        Bundle args = getArguments();
        // The arguments must contain the contact id under ProfileFragment.CONTACT_ID_EXTRA, since
        // getArguments() is read without a null check.
        long contactID = args.getLong(ProfileFragment.CONTACT_ID_EXTRA);
        setupViews(view, contactID);
        return view;
    }

    private void setupViews(View thisView, Long contactID) {

		mContact = getContactsStateManager().getContactByID(contactID);

		mProfilePhotoGrid = (RecyclerView) thisView.findViewById(R.id.profilePhotoGrid);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        staggeredGridLayoutManager.offsetChildrenHorizontal(100);

        mProfilePhotoGrid.setLayoutManager(staggeredGridLayoutManager);
        adapter = new ProfileAllPhotosAdapter(getActivity());
        mProfilePhotoGrid.setHasFixedSize(true);
        mProfilePhotoGrid.setAdapter(adapter);

		mProfilePhotoGrid.setFocusable(false);
		adapter.setOnClickListener(view -> {
			// Converts the tapped child view into its adapter position, which indexes the
			// adapter's photo list.
			int position = mProfilePhotoGrid.getChildPosition(view);

			if (isSensitiveAndHidden(position, requireContext())) {
				// The settings dialog appears only when MyInfo.allowToEnableSensitive() returns
				// true. Otherwise tapping a hidden photo does nothing.
				if (MyInfo.allowToEnableSensitive()) {
					AlertDialog alertDialog = new AlertDialog.Builder(getContext())
							.setTitle(R.string.this_photo_might_contain)
							.setMessage(R.string.to_view_this_photo)
							.setPositiveButton(R.string.change_settings, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									getContext().startActivity(new Intent(getContext(), PrivacyPreferencesActivity.class));
								}
							}
							).create();
					alertDialog.show();
				}
			} else {
				// The tapped cell's screen position and size are passed on so the gallery can
				// start its expanding animation from that cell.
				int[] screenLocation = new int[2];
				view.getLocationOnScreen(screenLocation);

				//pass the image clicked on to the fullscreen activity
				Intent intent = new Intent(getActivity(), ImageGalleryActivity.class);
				intent.putExtra("CONTACT_ID", mContact.getId());
				intent.putExtra("startingurl", (String) ((Pair) adapter.getProfilePhotos().get(position)).first);

				String msgXmppId = getChatViewStateManager().getMsgXmppForImage(mContact, (String) ((Pair) adapter.getProfilePhotos().get(position)).first);
				// The message id is added only when a non-empty one is found for this image URL.
				if (msgXmppId != null && !msgXmppId.isEmpty()) {
					intent.putExtra("starting_xmpp_id", msgXmppId);
				}

				intent.putExtra("image_x", screenLocation[0]);
				intent.putExtra("image_y", screenLocation[1]);
				intent.putExtra("image_width", view.getWidth());
				intent.putExtra("image_height", view.getHeight());
				intent.putExtra("image_preview_uri", (String) ((Pair) adapter.getProfilePhotos().get(position)).second);
				intent.putExtra("image_expanding_animation", true);
				intent.putExtra("gallery_type", "gallery_type_chat_photos");

				intent.putStringArrayListExtra("sensitive_image_urls", new ArrayList<>(adapter.getSensitiveProfilePhotos()));
				// As in the chat: the images of rows that allow a face swap.
				ArrayList<String> faceSwapImageUrls = new ArrayList<>();
				// Builds the list of images that allow a face swap from every row of this
				// contact's cached chat history.
				for (ChatHistoryRow row : ChatHistoryCache.getHistoryShallowClone(mContact)) {
					if (row.canRequestFaceswap) faceSwapImageUrls.add(row.fullImgURL);
				}
				intent.putStringArrayListExtra("face_swap_image_urls", faceSwapImageUrls);

				ChatHistoryRow imageChatHistoryRow = getChatViewStateManager().getChatHistoryRowForImage(mContact, (String) ((Pair) adapter.getProfilePhotos().get(position)).first);

				// The per-image capability flags are sent only when a chat history row exists for
				// this image.
				if (imageChatHistoryRow != null) {
					intent.putExtra("can_request_faceswap", imageChatHistoryRow.canRequestFaceswap);
					intent.putExtra("can_request_reroll", imageChatHistoryRow.canRequestReroll);
					intent.putExtra("can_request_upscale", imageChatHistoryRow.canRequestUpscale);
					intent.putExtra("can_request_variation", imageChatHistoryRow.canRequestVariation);
				}

				startActivityForResult(intent,IMAGE_GALLERY_RESULT);

				AnalyticsUtils.trackImageExpanded(msgXmppId, mContact, "chatInfoMediaGallery");
			}

		});

        uiUpdater = new UIUpdater(() -> {
            if(getActivity() != null && mContact != null){
                // A contact whose id is 0 is not reloaded from the state manager. It is bound to
                // the adapter as it is.
                if(mContact.getId() != 0){
                    mContact = getContactsStateManager().reload(mContact);
                }
                adapter.setContact(mContact,getChatViewStateManager());
                adapter.notifyDataSetChanged();
            }
        });
        // Fills the grid once right away, rather than waiting for a later update.
        uiUpdater.updateOnce();

    }

	public boolean isSensitiveAndHidden(int position, Context context) {
		// A photo is hidden when its full URL is in the sensitive list and the show-all-images
		// preference is off, which is its default. For example, a listed URL with the preference
		// unset returns true.
		boolean isSensitive = adapter.getSensitiveProfilePhotos().contains(((Pair) adapter.getProfilePhotos().get(position)).first);
		boolean showAllImages = PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(context.getString(R.string.constants_show_all_images), false);

		return isSensitive && !showAllImages;
	}

    @Override public String getScreenName() {
		return "Media Grid View Fragment";
	}

	@Override public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // After a configuration change the grid is rebound so its cells are laid out again.
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
