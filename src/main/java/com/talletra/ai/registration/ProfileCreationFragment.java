/*
 * Runs the profile step of registration: it collects a first name and an optional square avatar,
 * uploads the name in the user's vCard, and opens the main screen once the server acknowledges it.
 * The avatar flow spans two activity results in order. First the picked image is copied to a cache
 * temp file, rotation-fixed and handed to UCrop. Then the crop result, written back to that same
 * file, is decoded into mAvatarBitmap. processContinue stores a callback and asks the activity to
 * upload, and the later onVCardUploadResultResponse call runs that callback to save the contact,
 * set the name, start the avatar upload and move to main.
 */
package com.talletra.ai.registration;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talletra.ai.R;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.dal.MyInfo;
import com.talletra.ai._legacy.ui.UIUpdater;
import com.talletra.ai._legacy.ui.utils.BaseProximityFragment;
import com.talletra.ai._legacy.utils.AndroidUtil;
import com.talletra.ai._legacy.utils.ImageGuaranteedUploadHelper;
import com.talletra.ai._legacy.utils.ImageUtils;
import com.talletra.ai._legacy.utils.IntentHelper;
import com.talletra.ai._legacy.xmpp.IQPacketCallback;
import com.talletra.ai.utils.analytics.AnalyticsUtils;
import com.talletra.ai.utils.images.CoilImageUtils;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smackx.vcardtemp.packet.VCard;

/**
 * This class is used to create profile for the user.
 */
public class ProfileCreationFragment extends BaseProximityFragment {

    /**
     * Set in onCreate by casting the host activity; the view and menu methods dereference it
     * without checks, so they rely on onCreate having run first.
     */
    public RegistrationActivity registrationActivity;
    /**
     * Request code given to the image picker and matched in onActivityResult; the crop result is
     * told apart by UCrop.REQUEST_CROP instead.
     */
    private static final int RESULT_PICK_PHOTO = 1242;
    private EditText mFirstName;
    private ImageView mAvatar;
    private FrameLayout mAvatarPrompt;
    /**
     * Shared between the pick result and the crop result. It is reset to null at the start of each
     * pick, and the crop branch returns early while it is null.
     */
    private File tmpCropFile = null;
    /**
     * Stays null until a crop decodes successfully; the upload callback sends an avatar only when
     * this is non-null.
     */
    private Bitmap mAvatarBitmap;
    /**
     * Made visible at the end of processContinue; nothing in this class hides it again.
     */
    public ProgressBar importProgressBar;

    /**
     * The view containing the doneButton to continue
     */
    private View doneButton;

    /**
     * The VCard upload result callback we use for asynchronous operations
     */
    private IQPacketCallback vcardUploadResultCallback;

    /**
     * Opens the image picker for the avatar.
     */
    public View.OnClickListener avatarClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            hideKeyboard();
            // The picker is launched from the activity; its result is expected back in
            // onActivityResult under RESULT_PICK_PHOTO.
            IntentHelper.pickExternalImage(registrationActivity, RESULT_PICK_PHOTO);
        }
    };

    /**
     * Callback handed to the UI updater; does nothing.
     */
    public Runnable uiUpdateCallback = new Runnable() {
        // Empty body handed to the UIUpdater created in onCreate.
        public void run() {
        }
    };

    /**
     * Hide the soft keyboard
     */
    private void hideKeyboard() {
        // With no focused view there is no window token to hide the keyboard from, so nothing is
        // done.
        View currentView = getActivity().getCurrentFocus();
        if (currentView != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
        }
    }

    /**
     * Allows again the capability of enter the main screen if all the required (min) data exists.
     */
    private void refreshContinueButton() {
        // Called from the TextWatcher and from onCreateView; this guards calls made before
        // doneButton has been found.
        if (doneButton == null) {
            return;
        }

        // Black style once a first name is entered, grey otherwise
        if (mFirstName.length() > 0) {
            AndroidUtil.initBlackPressedButton(getContext(), doneButton);
        } else {
            AndroidUtil.initGreyPressedButton(getContext(), doneButton);
        }

        // Uses the untrimmed length, so a name of only spaces enables the button; processContinue
        // then trims it to empty and shows the warning toast.
        doneButton.setEnabled(mFirstName.length() > 0);
    }

    /**
     * Updates the action bar
     */
    private void setupActionBar() {
        // The support action bar can be null when the theme has no action bar, so only the menu
        // item is updated in that case.
        if (registrationActivity.getSupportActionBar() != null) {
            registrationActivity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            registrationActivity.getSupportActionBar().setDisplayShowTitleEnabled(true);
            registrationActivity.getSupportActionBar().setTitle(R.string.registration_actionbar_profile);
        }

        // Dereferences mMenu directly, so the activity's menu must already be set when
        // onCreateOptionsMenu runs.
        registrationActivity.mMenu.findItem(R.id.action_continue).setVisible(true);
    }

    /**
     * Sets the focus on the first name field
     */
    private void showKeyboard() {
        mFirstName.setFocusable(true);
        mFirstName.requestFocus();

        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            // showSoftInput only shows the keyboard for a focused view, which is why focus is
            // requested first.
            inputManager.showSoftInput(mFirstName, 0);
        }
    }

    @Override
    public String getScreenName() {
        return "Reg: Name Entry View";
    }

    @Override
    public void onActivityResult(final int pRequestCode, final int pResultCode, final Intent pData) {

        super.onActivityResult(pRequestCode, pResultCode, pData);

        // A cancelled pick or crop leaves the current avatar and tmpCropFile unchanged.
        if (pResultCode != Activity.RESULT_OK) {
            return;
        }

        if (pRequestCode == RESULT_PICK_PHOTO) {
            if (pData == null) {
                return;
            }

            if (pData.getData() == null) {
                return;
            }

            File outputDir = getActivity().getCacheDir();
            // Cleared before createTempFile so that if creation throws, a later crop result finds
            // null and returns.
            tmpCropFile = null;
            try {
                //create tempCropFile
                tmpCropFile = File.createTempFile("createprofileavatar", null, outputDir);

                // A null stream skips the copy and the crop screen, leaving an empty temp file
                // behind.
                InputStream avatarIs = getActivity().getContentResolver().openInputStream(pData.getData());
                if (null != avatarIs) {

                    final FileOutputStream fos = new FileOutputStream(tmpCropFile);
                    // The streams are closed only after a successful copy; an exception here jumps
                    // to the catch block without closing them.
                    ImageUtils.copyStream(avatarIs, fos);
                    fos.close();
                    avatarIs.close();

                    //rotate image
                    final int orientation = ImageUtils.getImageRotation(tmpCropFile);
                    // Only a positive rotation is rewritten into the file; zero means the image is
                    // already upright.
                    if (orientation > 0) {
                        ImageUtils.fixRotation(tmpCropFile, orientation);
                    }

                    //open the crop screen on the picked image
                    UCrop.Options options = new UCrop.Options();
                    // Crop output is compressed at quality 90; the grid and frame are shown and
                    // free-style cropping is off, so the fixed ratio below applies.
                    options.setCompressionQuality(90);
                    options.setHideBottomControls(false);
                    options.setFreeStyleCropEnabled(false);
                    options.setShowCropGrid(true);
                    options.setShowCropFrame(true);

                    // Source and destination are the same file, so the cropped square (1:1, at
                    // most 1024x1024) overwrites tmpCropFile, which the REQUEST_CROP branch then
                    // decodes.
                    UCrop.of(Uri.fromFile(tmpCropFile), Uri.fromFile(tmpCropFile))
                            .withOptions(options)
                            .withAspectRatio(1, 1)
                            .withMaxResultSize(1024, 1024)
                            .start(getActivity());
                }
            } catch (Exception e) {
                // Any failure in copying or rotating is only logged; no crop screen opens and the
                // avatar stays as it was.
                e.printStackTrace();
            }
        } else if (pRequestCode == UCrop.REQUEST_CROP) {

            // A crop result with no preceding pick in this fragment has no file to read.
            if (tmpCropFile == null) {
                return;
            }

            try {
                // If the file is missing, mAvatarBitmap keeps its previous value, which may be
                // null, and that value is what gets displayed below.
                mAvatarBitmap = ImageUtils.decodeFileToChatSize(tmpCropFile);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            mAvatar.setImageDrawable(new BitmapDrawable(mAvatarBitmap));

            registrationActivity.trackRegistrationAnalyticsEvent("Reg: Set Avatar", null);

            // On the first avatar the prompt frame is swapped for the image view; later crops only
            // replace the drawable.
            if (mAvatar.getVisibility() != View.VISIBLE) {
                mAvatar.setVisibility(View.VISIBLE);
                mAvatarPrompt.setVisibility(View.GONE);
            }

            //remove the tmp crop file
            try {
                // The decoded bitmap is already held in memory, so the temp file is no longer
                // needed.
                tmpCropFile.delete();
            } catch (Exception e) {
                //Do nothing
            }
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // Obtain a reference back to the RegistrationActivity (the container Activity).
        super.onCreate(savedInstanceState);
        // Without this, onCreateOptionsMenu would not be called and setupActionBar would never
        // run.
        setHasOptionsMenu(true);
        // The host must be a RegistrationActivity, or this cast throws.
        registrationActivity = (RegistrationActivity) getActivity();
        // onStart runs after onCreate and sets this back to false, so while the fragment is
        // started, back is disallowed.
        registrationActivity.setBackAllowed(true);
        uiUpdater = new UIUpdater(this.uiUpdateCallback);
        //track analytic event
        AnalyticsUtils.trackImmediately("ProfileCreationFragment Showed");
    }

    @Override
    public void onCreateOptionsMenu(final Menu pMenu, final MenuInflater pMenuInflater) {
        // The action bar and the continue item are configured before the superclass handles the
        // menu.
        setupActionBar();
        super.onCreateOptionsMenu(pMenu, pMenuInflater);
    }

    @Override
    public View onCreateView(final LayoutInflater pInflater, final ViewGroup pContainer, final Bundle pSavedInstanceState) {

        final View rootView = pInflater.inflate(R.layout.registration_profilecreation, pContainer, false);

        importProgressBar = rootView.findViewById(R.id.import_process);

        mFirstName = (EditText)rootView.findViewById(R.id.registrationProfileCreationFirstName);
        // Only onTextChanged acts, refreshing the done button after every edit of the name.
        mFirstName.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(final CharSequence pS, final int pStart, final int pCount, final int pAfter) {
                //Do nothing
            }

            @Override
            public void onTextChanged(final CharSequence pS, final int pStart, final int pBefore, final int pCount) {
                refreshContinueButton();
            }

            @Override
            public void afterTextChanged(final Editable pS) {
                //Do nothing
            }

        });

        mAvatar = (ImageView) rootView.findViewById(R.id.registration_profile_creation_avatar);

        // Set rounded corners
        float radius = getResources().getDimension(R.dimen.user_avatar_corner_radius);
        // Corner radius comes from a dimension resource, so it scales with screen density.
        CoilImageUtils.applyRoundedCornersToImageView(mAvatar, radius);

        mAvatarPrompt = (FrameLayout) rootView.findViewById(R.id.registration_profile_creation_avatar_root);

        mAvatar.setOnClickListener(avatarClickListener);
        // Both the avatar image and its prompt frame open the same picker.
        mAvatarPrompt.setOnClickListener(avatarClickListener);

        doneButton = rootView.findViewById(R.id.done_button);
        // The initial black style is corrected by refreshContinueButton below, which turns it grey
        // and disabled while the name is empty.
        AndroidUtil.initBlackPressedButton(getContext(), doneButton);
        doneButton.setOnClickListener(view -> processContinue());

        refreshContinueButton();

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem pMenuItem) {
        final int id = pMenuItem.getItemId();
        switch (id) {
            //Back
            case android.R.id.home:
                registrationActivity.onBackPressed();
                return true;

            //Continue button selected
            case R.id.action_continue:
                // The menu's continue action and the done button share the same validation and
                // upload path.
                processContinue();
                return true;

            default:
                return super.onOptionsItemSelected(pMenuItem);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clears focus inside the registration container, so that the first name field is focused
        // on its own in onViewCreated.
        getActivity().findViewById(R.id.registrationfragmentcontainer).clearFocus();
        // Lets the activity know this fragment is the current one; back stays disabled while it is
        // started.
        registrationActivity.updateCurrentFragment(this);
        registrationActivity.setBackAllowed(false);
    }

    /**
     * Invoked after VCard is uploaded and acknowledged by the server.
     */
    public void onVCardUploadResultResponse(Packet response) {

        //Invoke the callback, if exist
        if (vcardUploadResultCallback != null) {
            // The callback is null until processContinue gets past its checks, so an earlier
            // response is ignored.
            vcardUploadResultCallback.onReceiveResultResponse(response);
        }
    }

    @Override
    public void onViewCreated(@NonNull final View view,
                              @Nullable final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Focus the first name field once the view is laid out
        view.post(() -> showKeyboard());
    }

    /**
     * Validates the entered name and uploads the profile.
     */
    public void processContinue() {

        // Collect the first name from the field
        final String firstName = mFirstName.getText().toString().trim();

        // The name is trimmed first, so input of only whitespace counts as empty here.
        if(firstName.length() == 0){
            registrationActivity.trackRegistrationAnalyticsEvent("Reg: User Received Name Entry Warning", null);
            Toast.makeText(registrationActivity, R.string.registrationProfileNameIsRequired, Toast.LENGTH_SHORT).show();
            return;
        }

        final ContactObj contact = MyInfo.getMyContact(registrationActivity);
        // Without a stored contact or parsed vCard the method returns silently, with no toast and
        // no progress bar.
        if (null == contact || contact.getParsedVCard() == null) {
            return;
        }

        final VCard vcard = contact.getParsedVCard();

        // Store the first and last names into the vCard
        vcard.setFirstName(firstName);
        // Only a first name is collected, so the last name is always stored as empty.
        vcard.setLastName("");

        // Upload the new or updated vCard.
        // This step we also do asynchronously; we only proceed after the
        // vCard is received by the server.
        final String finalFirstName = firstName;
        final String finalLastName = "";

        // Each continue replaces the previous callback, so only the most recent one runs on the
        // server's response.
        vcardUploadResultCallback = new IQPacketCallback() {
            public void onReceiveResultResponse(final Packet packet) {

                // Store the received data to the contact and then transfer operations to the
                // next stages.
                contact.setVcard(vcard);
                // The contact is saved only after the server acknowledges the vCard.
                registrationActivity.getContactsStateManager().save(contact);

                // Now that when the vCard has been uploaded, we want to update the user to reflect the changes
                MyInfo.setMyName(getActivity(), finalFirstName, finalLastName);
                registrationActivity.trackRegistrationAnalyticsEvent("Reg: Profile Info Uploaded Successfully", null);
                AnalyticsUtils.track("Registration complete", "reinstall", false);

                // A picked avatar is uploaded separately, after the name; without one,
                // registration finishes with the name alone.
                if (getAvatarBitmap() != null) {
                    //Update the user's avatar
                    ImageGuaranteedUploadHelper avatarHelper = new ImageGuaranteedUploadHelper(registrationActivity);
                    avatarHelper.uploadAvatarToServer(getAvatarBitmap());
                }

                registrationActivity.moveToMain();
            }
        };

        // The callback is assigned before the upload starts, so the response handler is already in
        // place when a reply arrives.
        registrationActivity.uploadVCardUntilReceivedByServer(vcard);

        registrationActivity.trackRegistrationAnalyticsEvent("Reg: Submitted Profile Info", null);

        hideKeyboard();

        // Shows progress while waiting for the server; on success the callback moves to the main
        // screen.
        importProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Gets the avatar bitmap if set
     */
    private Bitmap getAvatarBitmap() {
        return mAvatarBitmap;
    }
}
