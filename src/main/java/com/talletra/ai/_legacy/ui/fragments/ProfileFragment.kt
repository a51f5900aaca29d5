/*
 * Shows a contact's profile screen and, on the user's own profile, lets them replace their avatar.
 * onCreateView gets the contacts state manager and upload helper from the host activity, wraps
 * updateUIRunnable in a UIUpdater, then builds a header view and places it in a
 * ProfileAllPhotosFragment. updateUIRunnable reloads the contact and fills in the avatar, name
 * line and one action button (Add or Message). A new avatar goes from the photo picker to a
 * private copy, then a temp file, then a UCrop square crop. onActivityResult reads that cropped
 * file back to update the vCard and upload it. The setters (contact, vCard, parent activity, JID)
 * must run before the view is created, because initUI and later callbacks read them.
 */
package com.talletra.ai._legacy.ui.fragments

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat

import com.talletra.ai.R
import com.talletra.ai._legacy.dal.ContactObj
import com.talletra.ai._legacy.dal.MyInfo
import com.talletra.ai._legacy.statemanager.ContactsStateManager
import com.talletra.ai._legacy.ui.UIUpdater
import com.talletra.ai._legacy.ui.activities.settings.EditMyProfileActivity
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity
import com.talletra.ai._legacy.ui.utils.BaseProximityFragment
import com.talletra.ai._legacy.ui.utils.BaseProximityInterface
import com.talletra.ai._legacy.ui.utils.XMPPActions
import com.talletra.ai._legacy.utils.ImageGuaranteedUploadHelper
import com.talletra.ai._legacy.utils.ImageUtils
import com.talletra.ai._legacy.utils.MessageSender
import com.talletra.ai._legacy.utils.PermissionsHelper
import com.talletra.ai.chatview.activity.ChatViewActivity
import com.talletra.ai.imagegallery.ImageGalleryActivity
import com.talletra.ai.main_screen.MainActivity
import com.talletra.ai.utils.analytics.AnalyticsUtils
import com.talletra.ai.utils.images.CoilImageUtils
import com.yalantis.ucrop.UCrop

import io.sentry.instrumentation.file.SentryFileOutputStream

import java.io.File
import java.io.FileOutputStream
import java.util.UUID

import org.jivesoftware.smackx.vcardtemp.packet.VCard

class ProfileFragment : BaseProximityFragment() {

    // Photo Management
    private var profilePhotoInProgress = 0
    /**
     * Temp file in the cache dir. sendProfilePhoto creates it and passes it to UCrop as both input
     * and output. The crop branch of onActivityResult reads it, then deletes it.
     */
    private var tmpCropFile: File? = null
    private var imageGuaranteedUploadHelper: ImageGuaranteedUploadHelper? = null
    /**
     * Supplied through setParentActivity. It is needed for the permission request in
     * postExistedImage and for the system message sent by addClickListener.
     */
    private var mActivity: BaseProximityActionBarActivity? = null
    private var mVCard: VCard? = null
    /**
     * Created in initContactDependentUI only when a contact is set, so setProfilePhotos and
     * triggerUpdate check it for null.
     */
    private var mPhotosFragment: ProfileAllPhotosFragment? = null
    @Deprecated("")
    private var clickOnEditProfileButton = false
    
    // View References
    private var mainContainer: View? = null
    private var profileEditButton: FrameLayout? = null
    private var profilePostSomethingButton: FrameLayout? = null
    private var profileEditAndSettingsButtonsContainer: LinearLayout? = null
    var mAvatar: ImageView? = null
    var mDisplayNameAndUsername: TextView? = null
    private var mJIDOrPublicToken: String? = null
    var mSinglePrimaryActionButton: TextView? = null
    
    /**
     * Must be assigned before onCreateView. If it is null, no contact-dependent UI is built, and
     * the first update run finishes the activity.
     */
    var contact: ContactObj? = null

    // Photo Picker
    val pickMedia = registerForActivityResult(ActivityResultContracts.PickVisualMedia(), { uri ->
        if (uri != null) {
            try {
                // Keeps read access to the picked uri beyond the picker callback.
                requireActivity().getContentResolver()
                    .takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)

                val bytes =
                    ImageUtils.loadDataFromUri(uri)
                // A random UUID name stops repeated picks from overwriting an earlier saved copy
                // in the private folder.
                val filename = UUID.randomUUID().toString() + ".jpg"

                ImageUtils.saveImageInPrivateFolder(
                    requireActivity().applicationContext, bytes, filename
                )

                // Rebuilds the path of the file just written, from the same folder and filename,
                // so the crop step reads the private copy rather than the picker uri.
                val savedFileUri = Uri.fromFile(
                    File(
                        ImageUtils.getPrivateImagesFolder(requireActivity().applicationContext),
                        filename
                    )
                )
                sendProfilePhoto(savedFileUri!!)
            } catch (t: Throwable) {
                AnalyticsUtils.trackError(t)
            }
        }
    })

    override fun getScreenName(): String {
        return "Profile Tab"
    }

    /**
     * Only called from initUI, after the button views have been found, because both lookups are
     * dereferenced with !!.
     */
    private fun initClickListeners() {
        profilePostSomethingButton!!.setOnClickListener { changeProfileImage() }
        profileEditButton!!.setOnClickListener { v ->
            val settings = Intent(v.context, EditMyProfileActivity::class.java)
            startActivity(settings)
        }
    }

    /**
     * The photos fragment gets the contact id and, if set, the vCard as a string. The inflated
     * header view (mainContainer) is attached to it, and it replaces whatever sits in
     * profileMainContainer of the host activity.
     */
    private fun initContactDependentUI() {
        if (contact == null) return

        mAvatar!!.setOnClickListener { changeProfileImage() }

        mPhotosFragment = ProfileAllPhotosFragment()
        val bundle = Bundle()
        bundle.putLong(CONTACT_ID_EXTRA, contact!!.id.toLong())
        if (mVCard != null) bundle.putString(CONTACT_CARD_EXTRA, mVCard.toString())

        mPhotosFragment!!.setArguments(bundle)
        mPhotosFragment!!.setHeaderView(mainContainer)
        val fragmentTransaction = requireActivity().getSupportFragmentManager().beginTransaction()
        fragmentTransaction.replace(R.id.profileMainContainer, mPhotosFragment!!)
        fragmentTransaction.commit()


        // On the user's own profile the single action button is hidden, and the post and edit
        // controls are shown instead.
        if (MyInfo.getMyJID() == contact!!.jid) {
            mSinglePrimaryActionButton!!.setVisibility(View.GONE)
            profilePostSomethingButton!!.setVisibility(View.VISIBLE)
            profileEditAndSettingsButtonsContainer!!.setVisibility(View.VISIBLE)
        }
    }

    /**
     * Prefixes the localized post_something label with a fixed emoji.
     */
    private fun initPostSomethingEmojiIcon() {
        (mainContainer!!.findViewById<View>(R.id.profilePostSomethingButtonText) as TextView)
            .text = "\uD83D\uDCF7 " + getString(R.string.post_something)
    }

    /**
     * The layout inflated here is not the one onCreateView returns. It becomes the header handed
     * to the photos fragment. Steps run in order: find views, set listeners, build the
     * contact-dependent UI, then optionally auto-open the edit screen.
     */
    private fun initUI() {
        var view = LayoutInflater.from(context).inflate(R.layout.contactinfo, null, false)
        mainContainer = view

        mAvatar = mainContainer!!.findViewById<View>(R.id.profileAvatar) as ImageView
        mDisplayNameAndUsername = mainContainer!!.findViewById<View>(R.id.profile_nick_points) as TextView

        mSinglePrimaryActionButton = mainContainer!!.findViewById<View>(R.id.profileSingleActionButton) as TextView

        profilePostSomethingButton = mainContainer!!.findViewById<View>(R.id.profilePostSomethingButton) as FrameLayout
        profileEditAndSettingsButtonsContainer =
            mainContainer!!.findViewById<View>(R.id.profileEditAndSettingsButtonsContainer) as LinearLayout
        profileEditButton = mainContainer!!.findViewById<View>(R.id.profileEditButton) as FrameLayout

        initPostSomethingEmojiIcon()

        initClickListeners()
        initContactDependentUI()

        // When the flag was set before view creation, the profile edit screen opens at once,
        // together with a prompt for a first name.
        if (clickOnEditProfileButton) {
            profileEditButton!!.performClick()
            Toast.makeText(requireActivity().applicationContext, "Please set your first name in the app.", Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Handed to UIUpdater in onCreateView. It returns early when the fragment is detached, and
     * finishes the host activity when there is no contact or no own JID.
     */
    var updateUIRunnable: Runnable = Runnable {
        if (!isAdded()) return@Runnable
        if (contact == null || MyInfo.getMyJID() == null) {
            if (getActivity() != null) {
                requireActivity().finish()
            }
            return@Runnable
        }

        // An id of 0 skips the reload, so the contact object passed in is shown as is, with the
        // vCard from setVCard.
        if (contact!!.id != 0) {
            contact = contactsStateManager!!.reload(contact)
            mVCard = contact!!.parsedVCard
        }
        val fullBitmap = contact!!.fullAvatar
        val context = requireContext()
        if (fullBitmap != null) {
            CoilImageUtils.renderBitmapWithCircularCorners(context, mAvatar!!, fullBitmap)
            mAvatar!!.isClickable = true
        }  else {
            // With no full avatar a placeholder is drawn. Only other people's placeholders become
            // unclickable, so the user can still tap their own to pick a photo.
            CoilImageUtils.renderBitmapWithCircularCorners(
                context, mAvatar!!, contact!!.getBigPlaceholderAvatar(
                    getActivity(), mAvatar)
            )
            if (MyInfo.getMyJID() != contact!!.jid) {
                mAvatar!!.isClickable = false
            }
        }

        // Example: a non-phone contact with vCard name "Ana" and username "ana1" shows "Ana |
        // @ana1". A phone user shows only the address-book name, then the vCard name, then the
        // displayable name, with no username.
        var displayName: String?
        // This account always shows its display name, plus the username when present
        if ("269_9e12e557d841b74b27ac48965ebe7460@chat.example" == contact!!.jid) {
            displayName = contact!!.displayableName
            if (contact!!.username != null)
                displayName += " | @" + contact!!.username
        } else if (contact!!.isPhoneUser) {
            displayName = if (contact!!.cachedAddressBookName != null) {
                contact!!.cachedAddressBookName
            } else if (contact!!.getVcardOrInfoAsString() != null) {
                contact!!.fullNameFromVCard
            } else {
                contact!!.displayableName
            }
        } else {
            displayName = contact!!.fullNameFromVCard ?: contact!!.displayableName
            if (contact!!.username != null)
                displayName += " | @" + contact!!.username
        }

        mDisplayNameAndUsername!!.text = displayName

        // The own profile stops here, keeping the button visibility that initContactDependentUI
        // set.
        if (MyInfo.getMyJID() == contact!!.jid) {
            return@Runnable
        }

        // Strangers get an "Add" button; public ones only get "Message" once there is a chat
        if (!contact!!.isInRoster && !contact!!.isAIBot() && "269_9e12e557d841b74b27ac48965ebe7460@chat.example" != contact!!.jid) {
            // A non-roster private contact gets a blue Add button, and the runnable stops before
            // the Message setup below.
            if (!contact!!.isPublic()) {
                mSinglePrimaryActionButton!!.setVisibility(View.VISIBLE)
                mSinglePrimaryActionButton!!.text = addButtonText
                mSinglePrimaryActionButton!!.setBackgroundResource(R.drawable.common_blue_button)
                mSinglePrimaryActionButton!!.setOnClickListener(addClickListener)
                return@Runnable
            }
            // A public non-roster contact with no chat and an empty chat history status shows no
            // button. That leaves the visibility as it was before.
            if (!contact!!.hasChat() && TextUtils.isEmpty(contact!!.getChatHistoryStatus())) {
                return@Runnable
            }
        }
        mSinglePrimaryActionButton!!.setVisibility(View.VISIBLE)
        mSinglePrimaryActionButton!!.text = messageButtonText
        mSinglePrimaryActionButton!!.setOnClickListener(messageButtonClickListener)
    }

    /**
     * Handles two request codes, and only for RESULT_OK with non-null data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            if (data == null) return

            if (requestCode == ADD_PROFILE_PHOTO) {
                AnalyticsUtils.track("Added Photo to Profile")

                // Only the multi-path extra "all_path" is read; a result that carries a single
                // data uri is not used here. Each path is added to the photos fragment as a pair
                // with the same uri string twice, and an update runs per path. All paths are then
                // uploaded in one call.
                if (data.data == null) {
                    val paths = data.getStringArrayExtra("all_path")
                    if (paths != null) {
                        for (path in paths) {
                            val uri = Uri.fromFile(File(path))
                            if (uri != null) {
                                mPhotosFragment!!.addProfilePhoto(
                                    android.util.Pair(
                                        uri.toString(), uri.toString()
                                    )
                                )
                                triggerUpdate()
                            }
                        }


                        val pathList =
                            listOf(*paths)
                        imageGuaranteedUploadHelper!!.uploadProfileImagesToServer(pathList)
                    }
                }
            } else if (requestCode == UCrop.REQUEST_CROP) {
                // The crop result relies on tmpCropFile set by sendProfilePhoto. Without it there
                // is nothing to read.
                if (tmpCropFile == null) return

                try {
                    val bitmap =
                        ImageUtils.decodeFileToChatSize(tmpCropFile)
                    mAvatar!!.setImageBitmap(bitmap)

                    // The cropped bitmap is stored in the user's own vCard through the state
                    // manager and also uploaded, so the local and server avatars both change.
                    val myvCard = contact!!.parsedVCard
                    myvCard.setAvatar(MyInfo.formatAvatar(bitmap))
                    contactsStateManager!!.setMyVCard(contact, myvCard)


                    imageGuaranteedUploadHelper!!.uploadAvatarToServer(bitmap)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The temp file is deleted whether or not decoding and upload succeeded; a failed
                // delete is ignored.
                try {
                    tmpCropFile!!.delete()
                } catch (_: Exception) {
                }
            }
        }
    }

    /**
     * Assumes the host is a BaseProximityActionBarActivity; any other host fails the casts.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        val view =
            inflater.inflate(R.layout.contactprofile, container, false)

        // Stored in the companion object, so every instance shares the manager set by the most
        // recent onCreateView.
        contactsStateManager = (getActivity() as BaseProximityActionBarActivity).contactsStateManager

        imageGuaranteedUploadHelper = ImageGuaranteedUploadHelper(
            getActivity() as BaseProximityActionBarActivity
        )
        uiUpdater = UIUpdater(updateUIRunnable)
        initUI()

        return view
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>, grantResults: IntArray
    ) {
        // Counts as granted only when there is at least one result and all of them are
        // PERMISSION_GRANTED. An empty array, as on a cancelled request, counts as denied.
        var isGranted = grantResults.size > 0
        if (isGranted) {
            for (grantResult in grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isGranted = false
                    break
                }
            }
        }

        // Request code 10 is the one postExistedImage uses. A denial shows the helper's permission
        // dialog.
        if (requestCode == 10) {
            if (isGranted) {
                postExistedImage()
            } else {
                PermissionsHelper.showPermissionDialog(
                    getActivity(), requestCode, permissions
                )
            }
        }
    }

    /**
     * The user's own avatar opens the system image-only picker, whose result flows through
     * pickMedia. Another contact's avatar opens the image gallery in profile-avatar mode for that
     * contact id.
     */
    private fun changeProfileImage() {
        if (MyInfo.getMyJID() == contact!!.jid) {
            pickMedia.launch(PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly))
        } else {
            val intent = Intent(getActivity(), ImageGalleryActivity::class.java)
            intent.putExtra("CONTACT_ID", contact!!.id)
            intent.putExtra("starting_xmpp_id", "")
            intent.putExtra("gallery_type", "gallery_type_profile_avatar")
            startActivity(intent)
        }
    }

    /**
     * Asks for READ_MEDIA_IMAGES on API 33 and above, or for read and write external storage below
     * it. It only asks when the permission is missing, with request code 10.
     */
    private fun postExistedImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!PermissionsHelper.hasPermissions(
                    getContext(), Manifest.permission.READ_MEDIA_IMAGES
                )
            ) ActivityCompat.requestPermissions(
                mActivity!!, arrayOf(
                    Manifest.permission.READ_MEDIA_IMAGES
                ), 10
            )
        } else {
            if (!PermissionsHelper.hasPermissions(
                    getContext(), Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            ) ActivityCompat.requestPermissions(
                mActivity!!, arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), 10
            )
        }
    }

    fun setClickOnEditProfileButton(click: Boolean) {
        clickOnEditProfileButton = click
    }

    fun setJIDOrPublicToken(jid: String?) {
        mJIDOrPublicToken = jid
    }

    fun setParentActivity(activity: BaseProximityActionBarActivity?) {
        mActivity = activity
    }

    /**
     * Ignored when the photos fragment has not been created yet, that is, before
     * initContactDependentUI ran with a contact.
     */
    fun setProfilePhotos(profilePhotos: List<android.util.Pair<String, String>>?) {
        if (mPhotosFragment != null)
            mPhotosFragment!!.setProfilePhotos(profilePhotos)
    }

    fun setVCard(vCard: VCard?) {
        mVCard = vCard
    }

    /**
     * Refreshes the photos fragment first, then lets the base class run its own update.
     */
    override fun triggerUpdate() {
        if (mPhotosFragment != null) {
            mPhotosFragment!!.triggerUpdate()
        }
        super.triggerUpdate()
    }

    /**
     * Copies the saved image into the temp file, rotates it upright when its rotation is above 0,
     * and launches UCrop. The crop uses a 1:1 ratio, output capped at 1024x1024 and quality 90.
     * Input and output are the same uri, so the crop overwrites the temp file. Errors are printed,
     * and the analytics event is tracked either way.
     */
    private fun sendProfilePhoto(savedFileUri: Uri) {
        val cacheDir =
            requireActivity().getCacheDir()
        try {
            tmpCropFile = File.createTempFile("editprofileavatar", null, cacheDir)
            val `in` =
                requireActivity().getContentResolver().openInputStream(savedFileUri)
            // The output stream is wrapped by Sentry's file instrumentation. It is closed before
            // the input, so the copied bytes are in the file before the rotation check reads it.
            val out: FileOutputStream = SentryFileOutputStream.Factory.create(FileOutputStream(tmpCropFile), tmpCropFile!!)
            ImageUtils.copyStream(`in`, out)
            out.close()
            `in`!!.close()

            val rotationDegrees =
                ImageUtils.getImageRotation(tmpCropFile)
            if (rotationDegrees > 0) {
                ImageUtils.fixRotation(tmpCropFile, rotationDegrees)
            }

            val options = UCrop.Options()
            options.setCompressionQuality(90)
            options.setHideBottomControls(false)
            options.setFreeStyleCropEnabled(false)
            options.setShowCropGrid(true)
            options.setShowCropFrame(true)
            val fileUri = Uri.fromFile(tmpCropFile)
            UCrop.of(fileUri, fileUri).withOptions(options).withAspectRatio(1f, 1f)
                .withMaxResultSize(1024, 1024).start(getActivity()!!)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        AnalyticsUtils.track("Manually Uploaded Avatar")
    }

    /**
     * Extra keys and request codes for the profile screen. ADD_PROFILE_PHOTO is the request code
     * matched in onActivityResult.
     */
    companion object {
        private var contactsStateManager: ContactsStateManager? = null

        @JvmField
        val CONTACT_ID_EXTRA: String = "contactID"
        val CONTACT_JID_EXTRA: String = "contactJID"
        @JvmField
        val CONTACT_CARD_EXTRA: String = "contactcard"

        val ADD_PROFILE_PHOTO = 15543
        val SET_PROFILE_PHOTO = 15544

        private const val messageButtonText = "Message"
        private const val addButtonText = "Add"
    }

    /**
     * Opens MainActivity with the contact id, the JID or public token from setJIDOrPublicToken,
     * and a flag saying the chat is opened from outside the chat screen.
     */
    private val messageButtonClickListener = View.OnClickListener { view ->
        val chatActivity = Intent(view.context, MainActivity::class.java)
        chatActivity.putExtra("CONTACT_ID", contact!!.id)
        chatActivity.putExtra(
            "CONTACT_JID_OR_PUBLIC_TOKEN", mJIDOrPublicToken
        )
        chatActivity.putExtra("opening_chat_from_nonchat", true)
        startActivity(chatActivity)
    }

    /**
     * When the contact's status equals 4, an accepting contact-request response is queued first.
     * The contact is then reloaded, marked as a contact, added to the server roster and the cached
     * roster, and saved.
     */
    private val addClickListener: View.OnClickListener = View.OnClickListener {
        if (contact!!.contactOrMembershipStatus == 4) {
            addXMPPAction(XMPPActions.SendContactRequestResponseAction(contact, true))
        }
        contact = contactsStateManager!!.reload(contact)

        contactsStateManager!!.setIsContactAndAddToServerRoster(contact)
        ContactsStateManager.addCachedRosterContactIfNeeded(contact)
        contactsStateManager!!.save(contact)

        // For non-bot contacts, a system message goes to the other side and a local system message
        // is stored in the chat with the current time. Both use the localized friend-added
        // strings.
        if (!contact!!.isAIBot()) {
            MessageSender.sendSystemMessage(
                mActivity, contact, getString(
                    R.string.added_you_as_friend, MyInfo.getMyFullName()
                )
            )

            ChatViewActivity.Companion.saveSystemMessageImmediatelyForChat(
                (activity as BaseProximityInterface?)!!, contact!!,
                getString(
                    R.string.you_added_as_a_friend, contact!!.displayableName
                ), true, System.currentTimeMillis()
            )
        }
        // Reruns the update so the Add button gives way to Message now that the contact is in the
        // roster.
        triggerUpdate()
    }
}
