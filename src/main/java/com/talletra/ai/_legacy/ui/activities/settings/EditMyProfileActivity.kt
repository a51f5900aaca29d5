/*
 * Lets the user edit their own profile: first and last name, username, bio and avatar. onCreate
 * loads the user's own contact, and populateData fills the fields and records their starting
 * values. A shared text watcher compares the live text against those values and enables the save
 * button only when something differs. Picking an avatar copies the image into a cache file and
 * fixes its rotation, then UCrop crops it in place; the crop result is decoded into newAvatar.
 * Saving first settles the username with the server if it changed, then saveVCardInfo writes
 * everything into the vCard and queues the uploads.
 */
package com.talletra.ai._legacy.ui.activities.settings

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.format.DateFormat
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.talletra.ai.R
import com.talletra.ai._legacy.dal.ContactObj
import com.talletra.ai._legacy.dal.MyInfo
import com.talletra.ai._legacy.extensions.hide
import com.talletra.ai._legacy.extensions.show
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity
import com.talletra.ai._legacy.ui.utils.XMPPActions
import com.talletra.ai._legacy.utils.AndroidUtil
import com.talletra.ai._legacy.utils.ImageGuaranteedUploadHelper
import com.talletra.ai._legacy.utils.ImageUtils
import com.talletra.ai._legacy.utils.IntentHelper
import com.talletra.ai._legacy.utils.PreferenceUtils
import com.talletra.ai._legacy.xmpp.IQPacketCallback
import com.talletra.ai.databinding.ActivityEditMyProfileBinding
import com.talletra.ai.utils.analytics.AnalyticsUtils
import com.talletra.ai.utils.images.CoilImageUtils
import com.yalantis.ucrop.UCrop

import io.sentry.android.core.SentryLogcatAdapter
import io.sentry.instrumentation.file.SentryFileOutputStream

import java.io.File
import java.io.FileOutputStream
import java.util.GregorianCalendar
import java.util.Locale

import kotlin.LazyThreadSafetyMode

import org.jivesoftware.smack.packet.Packet
import org.jivesoftware.smackx.vcardtemp.packet.VCard
import org.json.JSONException
import org.json.JSONObject

class EditMyProfileActivity : BaseProximityActionBarActivity() {

    /**
     * NONE skips locking. The binding is first touched in onCreate's setContentView, and
     * afterwards only from UI-thread code, including the server callbacks that post back through
     * runOnUiThread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityEditMyProfileBinding.inflate(layoutInflater)
    }

    /**
     * The !! reads in populateData and saveVCardInfo rely on onCreate finishing before
     * populateData when this is null.
     */
    private var myContact: ContactObj? = null
    /**
     * Holds the cropped bitmap. Non-null means an avatar change is pending: it counts as a change
     * for the save button and triggers an avatar upload on save.
     */
    private var newAvatar: Bitmap? = null
    /**
     * This is the username from the vCard. It changes only after the server accepts a new one, so
     * saveVCardInfo always writes the confirmed value rather than the field text.
     */
    private var currentUserName: String? = null
    /**
     * The same cache file serves as UCrop's input and output. It is created when an image is
     * picked and deleted once the crop result has been handled.
     */
    private var tmpCropFile: File? = null

    /**
     * These are the baselines for updateSaveButtonState. Last name, username and bio fall back to
     * "" when absent so they match an empty trimmed field; the first name is stored without that
     * fallback.
     */
    private var initialFirstName: String? = null
    private var initialLastName: String? = null
    private var initialUsername: String? = null
    private var initialBio: String? = null

    private var imageGuaranteedUploadHelper: ImageGuaranteedUploadHelper? = null

    /**
     * One instance is attached to all four text fields, so any edit re-evaluates the save button.
     */
    private val textWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            updateSaveButtonState()
        }
    }

    /**
     * GregorianCalendar months are zero-based, so month 0 is January. The result uses the device's
     * locale date format.
     */
    private fun formatDate(year: Int, month: Int, day: Int): String {
        val cal = GregorianCalendar(year, month, day)
        val dateFormat = DateFormat.getDateFormat(this)
        return dateFormat.format(cal.time)
    }

    /**
     * This must run before the text watchers are attached. Otherwise each setText would recompute
     * the save state against baselines that are still null.
     */
    private fun populateData() {
        binding.editFirstName.setText(MyInfo.getFirstName())
        binding.editLastName.setText(MyInfo.getLastName())
        // Puts the cursor at the end of the prefilled first name.
        binding.editFirstName.setSelection(binding.editFirstName.length())

        // The avatar source is chosen in order: the stored full avatar, then a saved OAuth avatar
        // URL loaded through Coil, then a generated placeholder with the initials overlay shown.
        val fullAvatar = myContact!!.getFullAvatar()
        if (fullAvatar != null) {
            binding.editAvatar.setImageBitmap(fullAvatar)
            binding.editAvatarInitials.hide()
        } else {
            val oauthAvatarUrl =
                PreferenceUtils.getStringPreference(this, "oauth_avatar_url")
            if (!oauthAvatarUrl.isNullOrEmpty()) {
                CoilImageUtils.renderUIWithoutRoundedCorners(
                    applicationContext,
                    binding.editAvatar,
                    Uri.parse(oauthAvatarUrl)
                )
            } else {
                binding.editAvatar.setImageBitmap(
                    myContact!!.getPlaceholderAvatar(
                        this,
                        binding.editAvatar
                    )
                )
                binding.editAvatarInitials.show()
            }
        }

        // get my nickname, if it exists
        val myVCard: VCard? = myContact!!.getParsedVCard()
        // This assumes the contact always has a parsed vCard. The USERNAME and NOTE fields are
        // optional.
        currentUserName = myVCard!!.getField("USERNAME")
        if (currentUserName != null) {
            binding.editUsername.setText(currentUserName)
        }

        // get my bio, if exists
        val bio: String? = myVCard.getField("NOTE")
        if (!bio.isNullOrEmpty()) {
            binding.editBio.setText(bio)
        }

        // Store initial values after populating
        initialFirstName = MyInfo.getFirstName()
        initialLastName = MyInfo.getLastName() ?: ""
        initialUsername = myVCard.getField("USERNAME") ?: ""
        initialBio = myVCard.getField("NOTE") ?: ""


        // With no stored last name, the last-name row is hidden and the first-name row gets a
        // standalone row background. The empty field still flows through as "" on save.
        if (initialLastName.isNullOrEmpty()) {
            binding.firstNameRow.background =
                getDrawable(R.drawable.common_row_item)
            binding.lastNameRow.hide()
        }
    }

    /**
     * On the keyboard's Done action this hides the soft keyboard using the last-name field's
     * window and returns true to consume the event. Any other action is passed on.
     */
    var doneKeyListener: TextView.OnEditorActionListener = TextView.OnEditorActionListener { _, i, _ ->
        if (i == EditorInfo.IME_ACTION_DONE) {
            val imm: InputMethodManager =
                getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(binding.editLastName.windowToken, 0)
            true
        } else {
            false
        }
    }

    /**
     * Opens an image picker under SET_PROFILE_AVATAR; the chosen image comes back in
     * onActivityResult.
     */
    var avatarClickListener: View.OnClickListener =
        View.OnClickListener { IntentHelper.pickExternalImage(this, SET_PROFILE_AVATAR) }


    private fun saveAction() {
        // trim { it <= ' ' } strips spaces and control characters. A blank first name stops the
        // save with a toast.
        if (binding.editFirstName.text.toString().trim { it <= ' ' }.isEmpty()) {
            val addPasswordToast = Toast.makeText(
                this, R.string.registrationProfileNameIsRequired,
                Toast.LENGTH_SHORT
            )
            addPasswordToast.show()
            return
        }
        // The proposed username is lowercased with Locale.ROOT and trimmed, so " Alice7 " becomes
        // "alice7" before it is compared with currentUserName.
        val potentialUsername = binding.editUsername.text.toString().lowercase(Locale.ROOT).trim { it <= ' ' }
        // A false return means the username is unchanged, so the profile is saved and the screen
        // closes at once. A true return means either a server request was queued, and saving waits
        // for its callback, or a validation error was shown and nothing is saved.
        if (!tryToSetUsername(this, currentUserName, potentialUsername, object : IQPacketCallback() {
                override fun onReceiveErrorResponse(packet: Packet) {
                    this@EditMyProfileActivity.runOnUiThread {
                        // The reply can arrive after the user has left, so a finishing activity
                        // skips the dialog.
                        if (isFinishing) return@runOnUiThread
                        val props = JSONObject()
                        try {
                            props.put("reason", "Name Unavailable")
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        AnalyticsUtils.track("Failed to Set Custom Username", props)
                        val builder = AlertDialog.Builder(this@EditMyProfileActivity)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setMessage(
                                getString(
                                    R.string.username_not_available_server,
                                    potentialUsername
                                )
                            )
                            .setPositiveButton(R.string.ok, null)
                        builder.create().show()
                    }
                }

                // currentUserName is updated before saveVCardInfo so the accepted name is the one
                // written into the vCard.
                override fun onReceiveResultResponse(packet: Packet) {
                    this@EditMyProfileActivity.runOnUiThread {
                        AnalyticsUtils.track("Set Custom Username")
                        currentUserName = potentialUsername
                        saveVCardInfo()
                        finish()
                    }
                }
            })
        ) {
            saveVCardInfo()
            finish()
        }
    }


    /**
     * Writes the edited fields into the parsed vCard, mirrors names and nickname into MyInfo,
     * resets the save-button baselines, then updates local contact state and queues the server
     * uploads.
     */
    private fun saveVCardInfo() {
        val myVCard = myContact!!.getParsedVCard()
        val newFirstName = binding.editFirstName.text.toString().trim { it <= ' ' }
        val newLastName = binding.editLastName.text.toString().trim { it <= ' ' }
        val newBio = binding.editBio.text.toString().trim { it <= ' ' }
        // The old names are read before being overwritten so the analytics events can report both
        // values.
        val oldFirstName = myVCard.getFirstName()
        val oldLastName = myVCard.getLastName()
        myVCard.setFirstName(newFirstName)
        myVCard.setLastName(newLastName)
        MyInfo.setMyName(this, newFirstName, newLastName)
        // Both events share one props object, and put replaces existing keys. When both names
        // change, the family-name event carries the last-name pair in oldName/newName.
        val props = JSONObject()
        if (newFirstName != oldFirstName) {
            try {
                props.put("oldName", oldFirstName)
                props.put("newName", newFirstName)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            AnalyticsUtils.track("Edited Given Name", props)
        }
        if (newLastName != oldLastName) {
            try {
                props.put("oldName", oldLastName)
                props.put("newName", newLastName)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
            AnalyticsUtils.track("Edited Family Name", props)
        }
        myVCard.setField("USERNAME", currentUserName)
        MyInfo.setMyNickname(this, currentUserName)
        if (newAvatar != null) {
            myVCard.setAvatar(MyInfo.formatAvatar(newAvatar!!))
        }

        // Save bio
        myVCard.setField("NOTE", newBio)
        
        // Update the local contact's vCard as well
        myContact?.let { contact ->
            contact.getParsedVCard()?.let { vCard ->
                vCard.setField("NOTE", newBio)
            }
        }
        
        // Update stored values to match what was saved
        initialFirstName = newFirstName
        initialLastName = newLastName
        initialUsername = currentUserName
        initialBio = newBio
        updateSaveButtonState()

        // Local contact state is updated first, then the vCard upload is queued as an XMPP action,
        // and only then does the avatar upload start.
        contactsStateManager.setMyVCard(myContact, myVCard)
        contactsStateManager.updateContactInfo(myVCard)
        addXMPPAction(XMPPActions.UploadMyVCardAction(this, myVCard))
        MyInfo.identify(this)
        if (newAvatar != null) {
            // start upload of avatar
            imageGuaranteedUploadHelper!!.uploadAvatarToServer(newAvatar)
        }
    }

    override fun getScreenName(): String = "Edit Profile View"

    /**
     * Handles two stages of the avatar flow: SET_PROFILE_AVATAR for the picked image, then
     * UCrop.REQUEST_CROP for the cropped result. Any non-OK result is ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) return
        if (requestCode == UCrop.REQUEST_CROP) {
            if (tmpCropFile == null) return
            try {
                // The crop overwrote tmpCropFile, so it is decoded here. If decoding throws,
                // newAvatar keeps its previous value, and the file is deleted either way.
                newAvatar = ImageUtils.decodeFileToChatSize(tmpCropFile!!)
                binding.editAvatar.setImageBitmap(newAvatar)
                binding.editAvatarInitials.hide()
                updateSaveButtonState()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            try {
                tmpCropFile!!.delete()
            } catch (ignore: Exception) {
            }
        } else if (requestCode == SET_PROFILE_AVATAR) {
            if (data == null) return
            if (data.data == null) return
            val cacheDir: File = cacheDir
            try {
                // A null suffix makes File.createTempFile use ".tmp".
                tmpCropFile = File.createTempFile(
                    "editprofileavatar",
                    null,
                    cacheDir
                )
                // The picked URI is read through the content resolver and copied into the temp
                // file so UCrop can work on a local file. The output stream goes through Sentry's
                // file-stream wrapper.
                val inputStream = contentResolver.openInputStream(data.data!!)
                val outputStream = SentryFileOutputStream.Factory.create(
                    FileOutputStream(tmpCropFile),
                    tmpCropFile
                )
                ImageUtils.copyStream(inputStream, outputStream)
                outputStream.close()
                inputStream!!.close()
                // The rotation reported by ImageUtils is applied to the file before cropping, so
                // the cropper shows the image upright.
                val rotationDegrees = ImageUtils.getImageRotation(tmpCropFile!!)
                if (rotationDegrees > 0) {
                    ImageUtils.fixRotation(tmpCropFile!!, rotationDegrees)
                }
                // The crop is forced to a square of at most 1024×1024 at 90% quality. Because
                // source and destination are the same file, the REQUEST_CROP branch reads the
                // result from tmpCropFile.
                val cropOptions = UCrop.Options()
                cropOptions.setCompressionQuality(90)
                cropOptions.setHideBottomControls(false)
                cropOptions.setFreeStyleCropEnabled(false)
                cropOptions.setShowCropGrid(true)
                cropOptions.setShowCropFrame(true)
                UCrop.of(
                    Uri.fromFile(tmpCropFile),
                    Uri.fromFile(tmpCropFile)
                )
                    .withOptions(cropOptions)
                    .withAspectRatio(1.0f, 1.0f)
                    .withMaxResultSize(1024, 1024)
                    .start(this)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // This event is tracked even when the copy or crop launch threw.
            AnalyticsUtils.track("Manually Uploaded Avatar")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        myContact = MyInfo.getMyContact(this)
        // Without the user's own contact the screen cannot be populated, so it logs to Sentry and
        // closes before any listeners or data are set up.
        if (myContact == null) {
            SentryLogcatAdapter.e(
                TAG,
                "Something has gone horribly  wrong!  We don't have a contact for ourselves?"
            )
            finish()
            return
        }

        binding.codeBack.setOnClickListener { this.finish() }

        binding.editLastName.setOnEditorActionListener(doneKeyListener)

        binding.editAvatar.setOnClickListener(avatarClickListener)

        // populateData sets the baselines first, updateSaveButtonState then starts with the button
        // disabled, and watchers are attached last so the prefill does not trigger them.
        populateData()
        updateSaveButtonState()
        setupTextChangeListeners()

        binding.saveButton.setOnClickListener {
            saveAction()
        }

        imageGuaranteedUploadHelper = ImageGuaranteedUploadHelper(this)
    }

    private fun setupTextChangeListeners() {
        binding.editFirstName.addTextChangedListener(textWatcher)
        binding.editLastName.addTextChangedListener(textWatcher)
        binding.editUsername.addTextChangedListener(textWatcher)
        binding.editBio.addTextChangedListener(textWatcher)
    }

    /**
     * The button is enabled when any trimmed field differs from its baseline or an avatar was
     * cropped. For example, with baseline bio "hi", typing "hi " trims back to "hi", so there is
     * no change.
     */
    private fun updateSaveButtonState() {
        val currentFirstName = binding.editFirstName.text.toString().trim()
        val currentLastName = binding.editLastName.text.toString().trim()
        val currentUsername = binding.editUsername.text.toString().trim()
        val currentBio = binding.editBio.text.toString().trim()

        val hasChanges = currentFirstName != initialFirstName ||
                currentLastName != initialLastName ||
                currentUsername != initialUsername ||
                currentBio != initialBio ||
                newAvatar != null  // Avatar has changed

        binding.saveButton.isEnabled = hasChanges

        // Update button appearance based on state
        if (hasChanges) {
            binding.saveButton.setTextColor(resources.getColor(R.color.reg_text_blue_color))
        } else {
            binding.saveButton.setTextColor(resources.getColor(R.color.common_gray))
        }
    }

    companion object {

        /**
         * This request code ties the image picker's result to the SET_PROFILE_AVATAR branch of
         * onActivityResult.
         */
        const val SET_PROFILE_AVATAR = 14456

        /**
         * Matches a whole string made only of Unicode letters, digits, underscores and periods.
         */
        private const val UNICODE_LETTER_OR_NUMBER_OR_UNDERLINE_OR_PERIOD_PATTERN_STRING =
            "^[\\p{L}\\p{N}_.]+$"

        // Usernames must start with an alphabetical character. This matches against that pattern.
        private const val UNICODE_LETTER_PATTERN_STRING = "^[\\p{L}]+$"

        /**
         * Validates newUsername and, if it differs from oldUsername, either queues
         * an attempt to set it on the server or shows an error message.
         *
         * @param activity       the activity used to show errors and queue the XMPP action
         * @param oldUsername    the username currently set, if any
         * @param newUsername    the username to set
         * @param resultCallback called with the server's response
         * @return true if the username differs from the current one (an attempt was
         * queued or an error was shown), false if nothing changed.
         */
        @JvmStatic
        fun tryToSetUsername(
            activity: BaseProximityActionBarActivity, oldUsername: String?,
            newUsername: String, resultCallback: IQPacketCallback?
        ): Boolean {
            // It counts as a change when there was no username and a non-empty one is proposed, or
            // when a username existed and the proposal differs. Clearing an existing username
            // therefore counts as a change and fails the length check below.
            if (TextUtils.isEmpty(oldUsername) && !TextUtils.isEmpty(newUsername) ||
                !TextUtils.isEmpty(oldUsername) && newUsername != oldUsername
            ) {
                // Fewer than 5 characters is rejected, so "abcd" fails and "abcde" passes. It
                // still returns true so the caller does not save.
                if (newUsername.length < 5) {
                    AndroidUtil.showErrorMessage(
                        activity,
                        activity.getString(R.string.username_not_available_length, newUsername)
                    )
                    return true
                }
                // The length check guarantees substring(0, 1) exists. "1alice" fails the
                // first-letter test, and "al-ice" fails the allowed-character test.
                val unicodeLetterPattern = UNICODE_LETTER_PATTERN_STRING.toRegex()
                val isProposedUserNameFirstCharacterLetter =
                    unicodeLetterPattern.matches(
                        newUsername.substring(
                            0,
                            1
                        )
                    )
                val unicodeLetterPattern2 =
                    UNICODE_LETTER_OR_NUMBER_OR_UNDERLINE_OR_PERIOD_PATTERN_STRING.toRegex()
                val proposedUserNameHasOnlyValidCharacters =
                    unicodeLetterPattern2.matches(newUsername)
                if (isProposedUserNameFirstCharacterLetter && proposedUserNameHasOnlyValidCharacters) {
                    val action = XMPPActions.AttemptToSetUsernameAction(
                        newUsername,
                        resultCallback
                    )
                    // Only a queued action leads to a save, through resultCallback. Both error
                    // branches return true without calling it.
                    activity.addXMPPAction(action)
                } else {
                    AndroidUtil.showErrorMessage(
                        activity,
                        activity.getString(
                            R.string.username_not_available_character_issue,
                            newUsername
                        )
                    )
                }
                return true
            }
            return false
        }
    }
}
