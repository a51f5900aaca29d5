/*
 * Drives a screen for creating a new chat character or editing an existing one: name, description,
 * avatar, public or private visibility and an optional image generator. onCreate fixes the mode by
 * building editState as EDIT_BOT from JSON arguments or as CREATE_BOT (blank, or from a parcelled
 * CreateBotItem for image-based creation), and every later step reads and writes that model. Three
 * per-field states (nameState, descriptionState, imageState) record whether each input is
 * untouched, typed or supplied by the user, or filled by generation; updateButtonStates,
 * updateChangeStatus and generateCharacterDetails all decide from them. Text generation goes
 * through the repository, while avatar generation, creation and update go out as XMPP actions.
 * Uploaded pictures pass from the picker through UCrop to the upload helper before their URL lands
 * in the model.
 */
package com.talletra.ai.bot_creation

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.TextWatcher
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.talletra.ai.R
import com.talletra.ai._legacy.dal.ContactObj
import com.talletra.ai._legacy.dal.MyInfo
import com.talletra.ai._legacy.extensions.getExtendWithAmazonS3ImageUrl
import com.talletra.ai._legacy.extensions.hide
import com.talletra.ai._legacy.extensions.show
import com.talletra.ai._legacy.statemanager.ContactsStateManager
import com.talletra.ai._legacy.statemanager.UserAvatarsFSCache
import com.talletra.ai._legacy.statemanager.UsersMemoryCache
import com.talletra.ai._legacy.ui.UIUpdater
import com.talletra.ai._legacy.ui.utils.BaseProximityFragment
import com.talletra.ai._legacy.ui.utils.BaseProximityInterface
import com.talletra.ai._legacy.ui.utils.XMPPActions
import com.talletra.ai._legacy.utils.AndroidUtil
import com.talletra.ai._legacy.utils.ImageGuaranteedUploadHelper
import com.talletra.ai._legacy.utils.ImageUtils
import com.talletra.ai._legacy.utils.IntentHelper
import com.talletra.ai._legacy.utils.android.viewBinding
import com.talletra.ai._legacy.xmpp.IQPacketCallback
import com.talletra.ai.bot_creation.data_items.AvatarGenerateBotItem
import com.talletra.ai.bot_creation.data_items.AvatarGenerateBotResponse
import com.talletra.ai.bot_creation.data_items.AvatarImageItem
import com.talletra.ai.bot_creation.data_items.CreateBotItem
import com.talletra.ai.bot_creation.data_items.EditBotItem
import com.talletra.ai.bot_creation.data_items.FaceBounds
import com.talletra.ai.bot_creation.data_items.GenerateBotItem
import com.talletra.ai.bot_creation.data_items.RecommendedImageGeneratorsItem
import com.talletra.ai.chatview.activity.ChatViewActivity
import com.talletra.ai.creations.BotCreationAnalyticsHelper
import com.talletra.ai.creations.BotCreationsItem
import com.talletra.ai.creations.BotType
import com.talletra.ai.data.models.responses.GeneratedCharacterDetails
import com.talletra.ai.data.repo.AuthenticatedSideKickRepo
import com.talletra.ai.databinding.FragmentBotCreationBinding
import com.talletra.ai.utils.analytics.AnalyticsUtils
import com.talletra.ai.utils.images.CoilImageUtils
import com.talletra.ai.utils.images.ImageCropUtils
import com.talletra.ai.utils.unleash.FeatureFlags
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.yalantis.ucrop.UCrop
import io.sentry.android.core.SentryLogcatAdapter
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.UUID
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jivesoftware.smack.packet.Packet
import org.jivesoftware.smack.packet.XPacket
import org.json.JSONObject

/**
 * Needs a host activity that implements BaseProximityInterface, since onCreate takes the contacts
 * manager from it; getMainActivity also casts the host to BotCreationActivity. editState must be
 * assigned in onCreate before onViewCreated runs, because nearly every view setup method reads it.
 */
class BotCreationFragment : BaseProximityFragment() {

    /**
     * Request codes for the older onActivityResult route: the gallery pick started by pickImage
     * and the crop screen started by handleAvatarSelection. They must differ so that
     * onActivityResult can tell the two results apart.
     */
    companion object {
        const val REQUEST_IMAGE_PICK = 1001
        const val REQUEST_UCROP = 1002
    }

    override fun getScreenName(): String = "Bot Creation View"

    /**
     * Bound to the fragment's view. Reading it while no view exists can throw
     * IllegalStateException, which updateButtonStates catches.
     */
    private val binding: FragmentBotCreationBinding by viewBinding(FragmentBotCreationBinding::inflate)
    /**
     * Created in onViewCreated. onDestroyView calls cleanup on it and showLoadingModal needs it,
     * so neither may run before the first view has been created.
     */
    private lateinit var loadingManager: LoadingModalManager

    /**
     * Every path through onCreate that returns normally assigns this, as either EDIT_BOT or
     * CREATE_BOT. The mode never switches afterwards, although the bot item inside it is mutated
     * and can even be replaced by the avatar selection result.
     */
    private lateinit var editState : FieldState

    /**
     * Avatar URL that will be saved. Upload completion, avatar generation and the face-cropped URL
     * set it, and removal clears it. proceedWithCreation always copies it into the create model,
     * while proceedWithUpdating copies it only when imageChangedFlag is set.
     */
    private var avatarUrl : String? = null
    /**
     * Last avatar returned by generation or by the avatar selection screen. Readers check
     * isInitialized first, because reading a lateinit property before it is assigned throws.
     */
    lateinit var lastGeneratedAvatar: AvatarGenerateBotResponse
    /**
     * Bitmap decoded from the cropped file. A non-null value counts as a change in
     * updateChangeStatus, and it is what the uploaded-avatar preview draws in create mode.
     */
    private var newAvatar : Bitmap? = null
    /**
     * Cache file that UCrop writes its output to. handleCroppedAvatar decodes it and then deletes
     * it.
     */
    private var tmpCropFile: File? = null
    private lateinit var imageUploadHelper: ImageGuaranteedUploadHelper
    /**
     * Set when the generator switch is toggled, when a different generator is picked or when an
     * avatar is generated. checkChangesForEdit treats it as an edit, and proceedWithUpdating
     * resets it before sending.
     */
    private var imageGenerationChange = false

    /**
     * Name and description last written by generation. They only feed updateChangeStatus, so a
     * generation still counts as a change after the fields have been cleared.
     */
    private var lastGeneratedName: String? = null
    private var lastGeneratedDescription: String? = null
    /**
     * Greeting from the last text generation, sent as characterGreeting on update. Either text
     * watcher resets it to null when the user types in a field, so it survives only until the user
     * edits a field.
     */
    private var lastGeneratedGreeting : String? = null

    /**
     * Result of updateChangeStatus. handleBackPress uses it for the create flow only; edit mode
     * relies on checkChangesForEdit instead.
     */
    private var hasChanges = false

    /**
     * True when the screen was opened with a parcelled CreateBotItem whose image drives the
     * generation. onCreate then requires the botDetails argument.
     */
    private var characterGenFromImages = false

    /**
     * Per-field origin: UNCHANGED when empty or untouched, USER_EDITED when typed or supplied by
     * the user, and GENERATED when filled by a generation call. generateCharacterDetails sends
     * only USER_EDITED text, and updateButtonStates reads all three states.
     */
    private var nameState: FieldState = FieldState.UNCHANGED
    private var descriptionState: FieldState = FieldState.UNCHANGED
    private var imageState: FieldState = FieldState.UNCHANGED

    /**
     * Read and reset by the matching text watcher on the next change to its field, which that
     * change then records as GENERATED. updateUIWithGeneratedDetails sets them.
     */
    private var programaticallyGeneratedName = false
    private var programaticallyGeneratedDescription = false

    /**
     * Registered in onViewCreated and launched by avatarSelectionJourney. Its callback merges the
     * chosen avatar back into editState.
     */
    private lateinit var avatarSelectionLauncher: ActivityResultLauncher<Intent>
    /**
     * Visibility currently chosen in the radio group. checkChangesForEdit compares it with the
     * stored bot visibility, and both save paths copy it into the model.
     */
    private lateinit var visibilityState : BotType

    /**
     * Edit mode flag from the arguments. When it is true, editState is EDIT_BOT, and the casts in
     * createOrUpdateCharacter and showMissingFieldsDialog depend on that.
     */
    private var edit : Boolean = false

    /**
     * Main-thread scope for the debounced field analytics. The SupervisorJob keeps one failing
     * child from cancelling the others.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    /**
     * Default image generator JID taken from the feature flag. Image-based creation overwrites it
     * with the item's own generator.
     */
    private lateinit var variant: String

    //saves jobs for debouncing text changes
    private var nameDebounceJob: Job? = null
    private var descriptionDebounceJob: Job? = null

    /**
     * Taken from the host in onCreate and used by updateContactWithAvatar to save the updated
     * contact.
     */
    lateinit var contactsStateManager : ContactsStateManager
    /**
     * Repository for the HTTP calls: character details, image generator data and the refresh of
     * the character list.
     */
    internal val authenticatedSideKickRepo = AuthenticatedSideKickRepo(this)




    /**
     * Handles results delivered through the request codes above. Any result other than RESULT_OK
     * stops here: a crop error from UCrop is read from the intent, and any other non-OK result is
     * tracked with both codes. For example, a cancelled gallery pick arrives as request 1001 with
     * RESULT_CANCELED and only produces the analytics event.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (resultCode != Activity.RESULT_OK) {
            if (resultCode == UCrop.RESULT_ERROR && requestCode == REQUEST_UCROP) {
                data?.let { UCrop.getError(it) }
            } else {
                AnalyticsUtils.track(
                    "Bot Creation Activity Result",
                    "requestCode", requestCode,
                    "resultCode", resultCode
                )
            }
            return
        }

        // Only the two known request codes are acted on; any other OK result is ignored.
        when (requestCode) {
            REQUEST_IMAGE_PICK -> handleAvatarSelection(data)
            REQUEST_UCROP -> handleCroppedAvatar()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If the flag has no payload, the safe call yields null, and toString turns that into the
        // text "null".
        variant = FeatureFlags.getDefaultImageGenerator().payload?.value.toString()

        uiUpdater = UIUpdater(updateUIRunnable)
        val activity = getActivity()
        // Fails fast during creation when the host does not provide a contacts manager.
        contactsStateManager = (activity as? BaseProximityInterface)?.contactsStateManager
            ?: throw IllegalStateException("Activity must implement BaseProximityInterface")

        var avatarRawInfo: Parcelable? = null

        // botDetails is read twice: as a parcelable for image-based creation and, in edit mode, as
        // a JSON string. Only the form that matches the mode is used.
        arguments?.let {
            edit = it.getBoolean("edit")
            characterGenFromImages = it.getBoolean("character_gen_from_image", false)

            avatarRawInfo = it.getParcelable("botDetails")

            if (edit) {
                // Only fields of BotCreationsItem annotated with @Expose are read from the JSON;
                // any other field keeps its default.
                val gson = GsonBuilder()
                    .excludeFieldsWithoutExposeAnnotation()
                    .create()
                val botCreationsItem = gson.fromJson(it.getString("botDetails"), BotCreationsItem::class.java)
                BotCreationAnalyticsHelper.trackBotCreationStarted(
                    eventJourney = "Bot Creation Edit",
                    isEdit = true,
                    displayName = botCreationsItem.displayName,
                    botId = botCreationsItem.jid
                )
                // The generator object is left null here and filled later by
                // fetchImageGeneratorData. The generator JID is the bot's own when the bot can
                // generate images, and the default variant otherwise; canGenerateImage!! throws if
                // that field is absent. The visibility argument defaults to "private", and
                // BotType.valueOf throws for a name it does not know.
                editState = FieldState.EDIT_BOT(
                    EditBotItem(botCreationsItem.jid,
                        botCreationsItem.prompt,
                        botCreationsItem.displayName,
                        botCreationsItem.imageGeneratorJid,
                        null,
                        botCreationsItem.canGenerateImage,
                        BotType.valueOf(it.getString("visibility") ?: "private"),
                        false,
                        AvatarImageItem(botCreationsItem.botImage,
                            botCreationsItem.generatedImageId,
                            botCreationsItem.chatPhoto,
                            botCreationsItem.chatPhotoEnabled)),
                    null,
                    if (botCreationsItem.canGenerateImage!!) {
                        botCreationsItem.imageGeneratorJid.toString()
                    } else {
                        variant
                    }
                )
                // The starting visibility mirrors the stored bot, so checkChangesForEdit reports
                // no visibility change until the user picks the other button.
                visibilityState = checkNotNull((editState as FieldState.EDIT_BOT).editBot.visibility)
            }
        }

        if (!edit) {
            if (characterGenFromImages) {
                // Image-based creation cannot proceed without the parcelled item. A missing
                // argument throws IllegalArgumentException, and a parcelable of another type fails
                // the cast.
                val createItem = (avatarRawInfo
                    ?: throw IllegalArgumentException("BotCreationFragment: missing 'botDetails' for image-based creation")) as CreateBotItem

                BotCreationAnalyticsHelper.trackBotCreationStartedForImage(
                    eventJourney = "Bot Creation Create Image",
                    imageGeneratorJID = checkNotNull(createItem.imageGeneratorJID),
                    generatedImageID = createItem.avatarImageDTO?.generatedImageID
                )
                // The item must carry a generator JID; checkNotNull throws IllegalStateException
                // otherwise.
                editState = FieldState.CREATE_BOT(createItem, null, checkNotNull(createItem.imageGeneratorJID))
                visibilityState = BotType.fromString((editState as FieldState.CREATE_BOT).createBot.visibility)
                // The item's generator replaces the flag default, so later fetches and the switch
                // use it.
                variant = checkNotNull(createItem.imageGeneratorJID)

                // Face bounds for the item's image are resolved in the background.
                getFaceBounds(createItem)
            } else {
                BotCreationAnalyticsHelper.trackBotCreationStarted(
                    eventJourney = "Bot Creation Create",
                    isEdit = false,
                    displayName = null,
                    botId = null
                )
                // Blank creation: empty texts, the default generator, private visibility, an empty
                // avatar item with its last flag set to true, and a new random UUID string.
                editState = FieldState.CREATE_BOT(
                    CreateBotItem(null, null, null, variant, "private", AvatarImageItem(null, null, null, true), UUID.randomUUID().toString()),
                    null,
                    variant
                )
                visibilityState = BotType.`private`
            }
        }
    }

    /**
     * Listener for the generator switch. Turning it on shows the layout and redraws any generator
     * already cached in editState; both directions set imageGenerationChange and refresh the
     * buttons. It is attached last in onViewCreated, so the isChecked = false written by
     * setupEditUI does not reach it. Setting isChecked to its current value does not notify the
     * listener, so updateImageGeneratorUi setting isChecked = true from inside it does not loop.
     */
    private fun setupImageGeneratorSwitcher() {
        binding.imageGeneratorSwitch.setOnCheckedChangeListener { _, isChecked ->
            if (isChecked) {
                binding.imageGeneratorLayout.show()
                when (val state = editState) {
                    is FieldState.EDIT_BOT -> {
                        state.imageGenerator?.let { imageGenerator ->
                            CoilImageUtils.renderImageWithRoundedCorners(
                                requireContext(),
                                binding.avatarImage,
                                imageGenerator.botImage,
                                requireContext().resources.getDimensionPixelSize(R.dimen.image_preview_corner_radius_16).toFloat()
                            )
                            updateImageGeneratorUi(imageGenerator.displayName, imageGenerator.description)
                        }
                    }
                    is FieldState.CREATE_BOT -> {

                        state.imageGenerator?.let { imageGenerator ->
                            CoilImageUtils.renderImageWithRoundedCorners(
                                requireContext(),
                                binding.avatarImage,
                                imageGenerator.botImage,
                                requireContext().resources.getDimensionPixelSize(R.dimen.image_preview_corner_radius_16).toFloat())

                            updateImageGeneratorUi(imageGenerator.displayName, imageGenerator.description)
                        }
                    }
                    else -> {}
                }
                imageGenerationChange = true
            } else {
                binding.imageGeneratorLayout.hide()
                imageGenerationChange = true
            }
            updateButtonStates()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return binding.root
    }

    /**
     * Runs each time the view is torn down, including when the generator selector replaces this
     * fragment on the back stack.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        loadingManager.cleanup()

        cancelDebounceJobs()
        // coroutineScope is created once per fragment instance. Only its running jobs are
        // cancelled, so it still launches after the view is recreated from the back stack.
        coroutineScope.coroutineContext.cancelChildren()
    }

    /**
     * Runs on every view creation, including the return from the generator selector, so each step
     * here must tolerate editState already holding data from an earlier pass. The two fragment
     * result listeners are bound to viewLifecycleOwner, so they are dropped together with the
     * view.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Receives a generator chosen in another fragment, sent as JSON. Its preview is drawn at
        // once. In create mode the JID is always stored and its data fetched again; in edit mode
        // this happens only when the JID differs from the current one. The avatar area is then
        // redrawn from the model: a generated image shows its background, and otherwise a stored
        // avatar URL shows the uploaded layout.
        parentFragmentManager.setFragmentResultListener("request_key_image_generator", viewLifecycleOwner) { _, bundle ->
            val itemJson = bundle.getString("bundle_key_selected_item")
            // A missing entry leaves selected null, and the whole block is skipped.
            val selected = itemJson?.let { Gson().fromJson(it, RecommendedImageGeneratorsItem::class.java) }

            selected?.let { generator ->
                CoilImageUtils.renderImageWithRoundedCorners(
                    requireContext(),
                    binding.avatarImage,
                    generator.fullSizeAvatarUrl,
                    requireContext().resources.getDimensionPixelSize(R.dimen.image_preview_corner_radius_16).toFloat()
                )
                updateImageGeneratorUi(generator.displayName, generator.subtitle)

                when (val state = editState) {
                    is FieldState.CREATE_BOT -> {
                        state.imageGeneratorJID = generator.jid.toString()
                        // false here because the preview is already drawn above, so no shimmer is
                        // shown and the fetched data is only cached.
                        fetchImageGeneratorData(state.imageGeneratorJID, false)
                        if (!state.createBot.avatarImageDTO?.generatedImageID.isNullOrEmpty()) {
                            binding.userUploadedLayout.hide()
                            binding.androidGeneratedLayout.show()
                            CoilImageUtils.renderImageWithRoundedCorners(
                                requireContext(),
                                binding.editAvatarGenerated,
                                state.createBot.avatarImageDTO?.backgroundURL,
                                requireContext().resources.getDimensionPixelSize(R.dimen.image_preview_corner_radius_16).toFloat()
                            )
                        }
                        else if (!state.createBot.avatarImageDTO?.avatarURL.isNullOrEmpty()) {
                            setupUIForUserUploadedEditAvatar()
                        }
                    }
                    is FieldState.EDIT_BOT -> {
                        if (state.imageGeneratorJID != generator.jid) {
                            imageGenerationChange = true
                            state.imageGeneratorJID = generator.jid.toString()
                            fetchImageGeneratorData(state.imageGeneratorJID, false)
                            if (!state.editBot.imageDTO?.generatedImageID.isNullOrEmpty()) {
                                binding.userUploadedLayout.hide()
                                binding.androidGeneratedLayout.show()
                                CoilImageUtils.renderImageWithRoundedCorners(
                                    requireContext(),
                                    binding.editAvatarGenerated,
                                    state.editBot.imageDTO?.backgroundURL,
                                    requireContext().resources.getDimensionPixelSize(R.dimen.image_preview_corner_radius_16).toFloat()
                                )
                            } else if (!state.editBot.imageDTO?.avatarURL.isNullOrEmpty()) {
                                setupUIForUserUploadedEditAvatar()
                            }
                        }
                    }
                    else -> {}
                }

                updateButtonStates()
            }
        }

        // Back navigation from the selector. When the result asks to preserve state, the cached
        // generator is drawn again on the recreated view; in create mode so is the last generated
        // avatar or, failing that, the uploaded bitmap.
        parentFragmentManager.setFragmentResultListener("request_key_image_generator_back", viewLifecycleOwner) { _, bundle ->
            val preserve = bundle.getBoolean("bundle_key_preserve_state", false)

            if (preserve) {
                 setupImageGenerator()

                when (editState) {
                    is FieldState.CREATE_BOT -> {
                        if (::lastGeneratedAvatar.isInitialized) {
                            showAvatarGeneratedAvatarLayout()
                            CoilImageUtils.renderImageWithRoundedCorners(
                                requireContext(),
                                binding.editAvatarGenerated,
                                lastGeneratedAvatar.imageUrl,
                                requireContext().resources.getDimensionPixelSize(R.dimen.image_preview_corner_radius_16).toFloat()
                            )
                        }
                        else if (newAvatar != null) {
                            setupUIForUserUploadedEditAvatar()
                        }
                    }
                    else -> {}
                }
            }
        }

        // 👉 Register the launcher
        avatarSelectionLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    // Extras from the avatar selection screen: remove_details clears the avatar
                    // and avatar_changed carries a new one. With neither extra set, the image
                    // still counts as USER_EDITED.
                    val data = result.data
                    val shouldRemoveDetails = data?.getBooleanExtra("remove_details", false) ?: false
                    val shouldUpdateAvatarDetails = data?.getBooleanExtra("avatar_changed", false) ?: false
                    if (!shouldUpdateAvatarDetails && !shouldRemoveDetails) {
                        imageState = FieldState.USER_EDITED
                    }
                     // Removal empties the avatar item in the model and avatarUrl, and shows the
                     // upload layout again. In edit mode imageChangedFlag makes the update send
                     // the empty avatar.
                     if (shouldRemoveDetails) {
                         binding.userUploadedLayout.show()
                         binding.androidGeneratedLayout.hide()
                         binding.editAvatarBtn.hide()
                         imageState = FieldState.UNCHANGED
                         if (editState is FieldState.EDIT_BOT) {
                             (editState as FieldState.EDIT_BOT).editBot.imageChangedFlag = true
                             (editState as FieldState.EDIT_BOT).editBot.imageDTO = AvatarImageItem(null, null, null, null)
                             avatarUrl = null
                         } else if (editState is FieldState.CREATE_BOT) {
                             (editState as FieldState.CREATE_BOT).createBot.avatarImageDTO = AvatarImageItem(null, null, null, null)
                             avatarUrl = null
                         }
                    } else if (shouldUpdateAvatarDetails) {
                        val gson = Gson()
                        // avatar_information must be present whenever avatar_changed is true; the
                        // !! throws otherwise.
                        val avatarResponse = data?.getParcelableExtra<AvatarGenerateBotResponse>("avatar_information")!!
                        lastGeneratedAvatar = avatarResponse

                        // The edit extra decides which model type bot_information holds. The whole
                        // EditBotItem or CreateBotItem is replaced by the returned copy, and
                        // avatarUrl is taken from it.
                        if (data.getBooleanExtra("edit",false)) {
                            if (editState is FieldState.EDIT_BOT) {
                                (editState as FieldState.EDIT_BOT).editBot = data.getParcelableExtra<EditBotItem>("bot_information")!!
                                imageState = FieldState.USER_EDITED
                                (editState as FieldState.EDIT_BOT).editBot.imageChangedFlag = true
                                avatarUrl = (editState as FieldState.EDIT_BOT).editBot.imageDTO?.avatarURL
                            }
                        }
                        else {
                            if (editState is FieldState.CREATE_BOT) {
                                (editState as FieldState.CREATE_BOT).createBot = data.getParcelableExtra<CreateBotItem>("bot_information")!!
                                imageState = FieldState.USER_EDITED
                                avatarUrl = (editState as FieldState.CREATE_BOT).createBot.avatarImageDTO?.avatarURL
                            }
                        }

                        CoilImageUtils.renderImageWithRoundedCorners(
                            requireContext(),
                            binding.editAvatarGenerated,
                            avatarResponse.imageUrl,
                            requireContext().resources.getDimensionPixelSize(R.dimen.image_preview_corner_radius_16).toFloat()
                        )
                    }
                }
                // Runs for every result, cancelled ones included.
                updateButtonStates()
            }

        // Order matters here. The loading manager must exist before setupCreateUIIfApplicable
        // starts generation, and the text watchers are attached before setupEditUI fills the
        // fields, so loading an existing bot runs the watchers. For a stored name such as Nova,
        // the watcher sees non-empty text with the generated flag unset and records nameState as
        // USER_EDITED.
        loadingManager = LoadingModalManager(requireContext())

        setupTextChangeListeners()
        setupButtonListeners()
        updateButtonStates()
        setupImageFieldState()
        setupCreateUIIfApplicable()


        // Placeholder shown in the empty upload slot until an avatar is picked.
        CoilImageUtils.renderDrawableWithRoundedCorners(
            requireContext(),
            binding.editAvatar,
            requireContext().getDrawable(R.drawable.character_avatar_placeholder),
            requireContext().resources.getDimensionPixelSize(R.dimen.image_preview_corner_radius_16).toFloat()
        )

        // Both the empty avatar slot and the upload button open the gallery picker.
        binding.editAvatar.setOnClickListener { pickImage() }
        binding.uploadImageButton.setOnClickListener { pickImage() }

        setupImageGeneratorVariable()
        setupEditUI()

        setupImageGeneratorSwitcher()

        binding.backButton.setOnClickListener { handleBackPress() }

        // Created after the views. Only handleCroppedAvatar uses it, and that runs after a crop
        // result.
        imageUploadHelper = ImageGuaranteedUploadHelper(getMainActivity())
    }

    /**
     * Create mode only. When no generator has been cached yet, the shimmer is shown and the
     * default or item generator is fetched. On later view recreations the cached generator makes
     * this skip the fetch.
     */
    private fun setupImageGeneratorVariable() {
        when (val state = editState) {
            is FieldState.CREATE_BOT -> {
                if (state.imageGenerator == null) {
                    val shimmer = binding.imageGeneratorShimmer.root
                    binding.imageGeneratorLayout.visibility = View.GONE
                    shimmer.visibility = View.VISIBLE
                    shimmer.startShimmer()
                    fetchImageGeneratorData(state.imageGeneratorJID, true)
                }
            }
            else -> {}
        }
    }

    /**
     * Image-based creation starts generating at once. The image is marked USER_EDITED and both
     * texts UNCHANGED, so generateCharacterDetails sends only the generated image ID: currentName
     * and currentDesc are null, isImagePrompt is true, and the request is GenerateBotItem(null,
     * null, null, id). Because imageState is USER_EDITED, no avatar generation follows the text
     * result.
     */
    private fun setupCreateUIIfApplicable() {
        if (!edit && characterGenFromImages) {
            val state = editState as FieldState.CREATE_BOT
            showAvatarGeneratedAvatarLayout()
            CoilImageUtils.renderImageWithRoundedCorners(
                requireContext(),
                binding.editAvatarGenerated,
                state.createBot.avatarImageDTO?.backgroundURL,
                requireContext().resources.getDimensionPixelSize(R.dimen.image_preview_corner_radius_16).toFloat()
            )
            binding.privateButton.isChecked = visibilityState == BotType.`private`
            imageState = FieldState.USER_EDITED
            descriptionState = FieldState.UNCHANGED
            nameState = FieldState.UNCHANGED
            generateCharacterDetails()
        }
    }

    /**
     * Fills the edit form from the stored bot: the texts, the button label, the visibility and the
     * avatar area.
     */
    private fun setupEditUI() {
        if (edit) {
            val state = editState as? FieldState.EDIT_BOT ?: return

            binding.editName.setText(state.editBot.username)
            binding.editDescription.setText(state.editBot.description)
            binding.createCharacterText.text = getString(R.string.save_character)

            if (state.editBot.visibility == BotType.`private`) {
                binding.privateButton.isChecked = true
            } else {
                binding.publicButton.isChecked = true
            }

            val generatedImageId = state.editBot.imageDTO?.generatedImageID
            val avatarUrl = state.editBot.imageDTO?.avatarURL

            // A generated image wins over an uploaded avatar. The uploaded layout is used only
            // when there is an avatar URL and no generated ID; with neither, the avatar area is
            // left as it is.
            if (generatedImageId.isNullOrEmpty() && !avatarUrl.isNullOrEmpty()) {
                setupUIForUserUploadedEditAvatar()
                CoilImageUtils.renderImageWithRoundedCorners(
                    requireContext(),
                    binding.editAvatarImage,
                    state.editBot.imageDTO?.avatarURL,
                    requireContext().resources.getDimensionPixelSize(R.dimen.image_preview_corner_radius_16).toFloat())
            }
            else if (!generatedImageId.isNullOrEmpty()) {
                binding.androidGeneratedLayout.show()
                binding.userUploadedLayout.hide()
                CoilImageUtils.renderImageWithRoundedCorners(
                    requireContext(),
                    binding.editAvatarGenerated,
                    state.editBot.imageDTO?.backgroundURL,
                    requireContext().resources.getDimensionPixelSize(R.dimen.image_preview_corner_radius_16).toFloat()
                )
            }

            // Applies when the bot generates images, no generator is cached yet and the switch has
            // not been toggled. In that case data is fetched with the shimmer, but only when a
            // generator is stored. Otherwise the switch is turned off and the data is still
            // fetched quietly, so a later toggle can show it. canGenerateImages!! throws if the
            // field is null.
            if (state.editBot.canGenerateImages!! && !imageGenerationChange && state.imageGenerator == null) {
                if (!state.editBot.generator.isNullOrEmpty()) {
                    fetchImageGeneratorData(state.imageGeneratorJID, true)
                }
            } else {
                binding.imageGeneratorSwitch.isChecked = false
                binding.imageGeneratorLayout.hide()
                fetchImageGeneratorData(state.imageGeneratorJID, false)

            }
            updateButtonStates()
        }
    }

    /**
     * The packet body is Base64 text holding JSON for AvatarGenerateBotResponse. Any decode or
     * parse failure is logged and returns null, and callers then continue with null details.
     */
    private fun extractImageDetails(xmlString: String): AvatarGenerateBotResponse? {
        return try {
            // Decode Base64 to a JSON string
            val decodedBytes = Base64.decode(xmlString, Base64.DEFAULT)
            val jsonString = String(decodedBytes)

            // Parse JSON string into AvatarGenerateBotResponse
            Gson().fromJson(jsonString, AvatarGenerateBotResponse::class.java)
        } catch (e: Exception) {
            SentryLogcatAdapter.e("BotCreationFragment", "Error parsing generated details: ${e.message}")
            null
        }
    }

    /**
     * Stops the pending debounced analytics for both fields.
     */
    private fun cancelDebounceJobs() {
        nameDebounceJob?.cancel()
        descriptionDebounceJob?.cancel()
    }

    /**
     * Save button handler. The checks run in order. A blank name or description opens the
     * missing-fields dialog, and so does an untouched image while the upload layout is enabled.
     * Public visibility then goes through the publishing disclaimer, except when editing a bot
     * that is already public. Example: editing a public bot that stays public goes straight to
     * proceedWithUpdating, while making a private bot public shows the disclaimer first.
     */
    private fun createOrUpdateCharacter() {
        val name = binding.editName.text

        // Check name and description first
        if (name.isNullOrBlank() || binding.editDescription.text.isNullOrBlank()) {
            showMissingFieldsDialog()
            return
        }

        // Check avatar
        if (binding.userUploadedLayout.isEnabled) {
            if (imageState == FieldState.UNCHANGED) {
                showMissingFieldsDialog()
                return
            }
        }

        if (binding.publicButton.isChecked) {
            // The cast holds because edit mode always builds EDIT_BOT in onCreate.
            if (edit && ((editState as FieldState.EDIT_BOT).editBot.visibility == BotType.`public`)) {
                proceedWithUpdating()
            }
            else {
                showDisclaimerForPublicBots()
            }
            return
        }

        if (edit) {
            proceedWithUpdating()
        } else {
            proceedWithCreation()
        }
    }

    /**
     * Edit mode only. Returns true when the trimmed texts, the visibility or the switch differ
     * from the stored bot, or when an image change or a generator change is flagged.
     * generateCharacterDetails and avatarSelectionJourney write into editBot, so after either of
     * them the comparison is against the values they wrote rather than the ones first loaded.
     */
    private fun checkChangesForEdit() : Boolean{
        if (editState is FieldState.EDIT_BOT) {
            val state = editState as FieldState.EDIT_BOT
            val visibilityStateNow = state.editBot.visibility != visibilityState
            val nameStateNow = binding.editName.text.toString().trim() != state.editBot.username
            val descriptionStateNow = binding.editDescription.text.toString().trim() != state.editBot.description
            val imageGeneratorStateNow = binding.imageGeneratorSwitch.isChecked != state.editBot.canGenerateImages
            val imageStateNow = state.editBot.imageChangedFlag
            val imageGeneratedChange = imageGenerationChange
            return (nameStateNow || descriptionStateNow || imageGeneratorStateNow || imageStateNow || visibilityStateNow || imageGeneratedChange)
        }
        return false
    }

    /**
     * The stored generated image ID goes along only when the image is the prompt. Example: with
     * imagePrompt false and the name Nova, the result is GenerateBotItem(Nova, desc, null, null).
     */
    private fun buildGenerateBotItem(name: String?, desc: String?, imagePrompt: Boolean, generatedId: String?) : GenerateBotItem {
        if (imagePrompt) {
            return GenerateBotItem(name, desc, null, generatedId)
        }
        return GenerateBotItem(name, desc, null, null)
    }

    /**
     * Requests an avatar image from the current name and description, the user's own JID username
     * and the chosen generator. Both callbacks re-enable the generate button, which the generate
     * click handler disables. In create mode the stored avatar URL is cleared first, so a later
     * save does not reuse the previous picture; GenratedImageURLForAvatar fills it again from the
     * result.
     */
    private fun generateCharacterAvatar() {
        showLoadingModal(true)
        val avatarInfoToBeAdded: AvatarGenerateBotItem?

        if (editState is FieldState.CREATE_BOT) {
            val state = editState as FieldState.CREATE_BOT
            val name = binding.editName.text.toString()
            val description = binding.editDescription.text.toString()
            val characterJabberId = MyInfo.getMyJIDUsername()
            val imageGeneratorJid = state.imageGeneratorJID
            avatarInfoToBeAdded = AvatarGenerateBotItem(
                null,
                name,
                description,
                imageGeneratorJid,
                characterJabberId)
            state.createBot.avatarImageDTO?.avatarURL = null
        }
        else if (editState is FieldState.EDIT_BOT){
            val state = editState as FieldState.EDIT_BOT
            val name = binding.editName.text.toString()
            val description = binding.editDescription.text.toString()
            val characterJabberId = MyInfo.getMyJIDUsername()
            val imageGeneratorJid = state.imageGeneratorJID
            avatarInfoToBeAdded = AvatarGenerateBotItem(
                null,
                name,
                description,
                imageGeneratorJid,
                characterJabberId)
        }
        else{
            avatarInfoToBeAdded = null
        }

        BotCreationAnalyticsHelper.trackAvatarGenerationStarted(
            imageState = imageState,
            displayName = avatarInfoToBeAdded?.displayName,
            description = avatarInfoToBeAdded?.description,
            isEdit = edit,
        )

        // UI work in both callbacks goes through safeRunOnUiThread, which drops it when the
        // fragment is no longer added.
        val callback = object : IQPacketCallback() {
            override fun onReceiveErrorResponse(packet: Packet) {
                SentryLogcatAdapter.e("BotCreationFragment", "Error generating avatar: ${packet.toXML()}")
                hideLoadingModal()

                BotCreationAnalyticsHelper.trackGenerateAvatarDetailsAnalytics(false, null, packet, edit)
                safeRunOnUiThread {
                    Toast.makeText(context, R.string.bot_creation_generate_failed, Toast.LENGTH_SHORT).show()
                    binding.generateButton.isEnabled = true
                }
            }

            // The response body is decoded into the image ID and URL, which go into the model's
            // avatar item together with backgroundEnabled. On the UI side,
            // updateUIWithAvatarDetails first sets avatarUrl to the full image URL.
            // GenratedImageURLForAvatar then replaces it with the face-cropped URL, so the crop is
            // what gets saved.
            override fun onReceiveResultResponse(packet: Packet) {
                val result = (packet as XPacket).body
                val details = extractImageDetails(result)
                hideLoadingModal()

                when (val state = editState) {
                    is FieldState.CREATE_BOT -> {
                        val bot = state.createBot
                        bot.avatarImageDTO?.generatedImageID = details?.imageId
                        bot.avatarImageDTO?.backgroundURL = details?.imageUrl
                        bot.avatarImageDTO?.backgroundEnabled = true
                        imageGenerationChange = true
                    }

                    is FieldState.EDIT_BOT -> {
                        val bot = state.editBot
                        bot.imageDTO?.generatedImageID = details?.imageId
                        bot.imageDTO?.backgroundURL = details?.imageUrl
                        bot.imageDTO?.backgroundEnabled = true
                        imageGenerationChange = true
                    }
                    else -> {}
                }
                BotCreationAnalyticsHelper.trackGenerateAvatarDetailsAnalytics(true, details, null, edit)
                safeRunOnUiThread {
                    updateUIWithAvatarDetails(details)
                    GenratedImageURLForAvatar(details?.faceBounds)

                    binding.generateButton.isEnabled = true
                }
            }


        }

        addXMPPAction(
            XMPPActions.GenerateAvatarAction(avatarInfoToBeAdded, callback)
        )
    }

    /**
     * Derives the avatar URL from the generated background. The source is the background URL in
     * the model, with a blank value treated as absent. ImageCropUtils builds a URL cropped to the
     * face bounds; if it returns null, the source URL is used as is, and if both are missing
     * nothing changes. On the main thread the result is written to the model and to avatarUrl, and
     * the image is marked GENERATED.
     */
    internal fun GenratedImageURLForAvatar(faceBounds: FaceBounds?) {
        // 1. Resolve source URL
        val sourceUrl = when (val state = editState) {
            is FieldState.EDIT_BOT -> state.editBot.imageDTO?.backgroundURL
            is FieldState.CREATE_BOT -> state.createBot.avatarImageDTO?.backgroundURL
            else -> null
        }.takeUnless { it.isNullOrBlank() }

        // 2. Compute cropped URL
        val croppedUrl = ImageCropUtils.buildCroppedUrl(
            imageUrl = sourceUrl,
            faceBounds = faceBounds,
            retina = false
        ) ?: sourceUrl
        if (croppedUrl.isNullOrBlank()) return

        // 3. Persist result
        safeRunOnUiThread {
            when (val state = editState) {
                is FieldState.EDIT_BOT -> {
                    state.editBot.imageDTO?.avatarURL = croppedUrl
                }
                is FieldState.CREATE_BOT -> {
                    state.createBot.avatarImageDTO?.avatarURL = croppedUrl
                }
                else -> {}
            }

            avatarUrl = croppedUrl
            imageState = FieldState.GENERATED
            updateButtonStates()
        }
    }


    /**
     * Asks the server for a name, a description and a greeting. Only fields the user typed are
     * sent, so generated or empty fields come back filled, and the image goes along as a prompt
     * only when the user supplied it. Example: a typed name, an empty description and a generated
     * avatar give GenerateBotItem(name, null, null, null).
     */
    private fun generateCharacterDetails() {
        showLoadingModal(true)
        BotCreationAnalyticsHelper.trackCharacterGenerationStarted(
            nameState = nameState,
            descriptionState = descriptionState,
            isEdit = edit
        )
        val currentName = if (nameState == FieldState.USER_EDITED) {
            binding.editName.text?.toString()
        } else {
            null
        }
        
        val currentDesc = if (descriptionState == FieldState.USER_EDITED) {
            binding.editDescription.text?.toString()
        } else {
            null
        }

        val isImagePrompt = imageState is FieldState.USER_EDITED

        // With nothing to send, the modal closes and a warning toast appears. Example: nameState
        // GENERATED, descriptionState UNCHANGED and imageState GENERATED make both texts null and
        // the image no prompt, so this branch is taken.
        if (currentName == null && currentDesc == null && !isImagePrompt) {
            hideLoadingModal()
            Toast.makeText(context, R.string.bot_creation_generate_warning, Toast.LENGTH_SHORT).show()
            return
        }
        
        var generateBotItem = GenerateBotItem(null, null, null, null)
        when (val state = editState) {
            is FieldState.EDIT_BOT -> generateBotItem = buildGenerateBotItem(currentName, currentDesc, isImagePrompt, state.editBot.imageDTO?.generatedImageID)
            is FieldState.CREATE_BOT -> generateBotItem = buildGenerateBotItem(currentName, currentDesc, isImagePrompt, state.createBot.avatarImageDTO?.generatedImageID)
            else -> GenerateBotItem(currentName, currentDesc, null, null)
        }
        
        // lifecycleScope runs on the main thread and lives until the fragment is destroyed; only
        // the network call moves to IO.
        lifecycleScope.launch {
            try {
                // Skips the request when the fragment has already left its host.
                if (!isAdded || context == null) return@launch
                
                val details = withContext(Dispatchers.IO) {
                    authenticatedSideKickRepo.getCharacterDetails(generateBotItem)
                }
                hideLoadingModal()

                // On success the generated values go into the model before the fields are updated.
                // Calling toString on a missing value stores the text "null" in the model.
                if (details.isSuccessful) {
                    val extractedDetails = details.body()

                    when (val state = editState) {
                        is FieldState.CREATE_BOT -> {
                            val bot = state.createBot
                            bot.description = extractedDetails?.description.toString()
                            bot.displayName = extractedDetails?.name.toString()
                            bot.greeting = extractedDetails?.greeting.toString()
                            lastGeneratedGreeting = bot.greeting
                        }
                        is FieldState.EDIT_BOT -> {
                            val bot = state.editBot
                            bot.description = extractedDetails?.description.toString()
                            bot.username = extractedDetails?.name.toString()
                            bot.characterGreeting = extractedDetails?.greeting.toString()
                            lastGeneratedGreeting = bot.characterGreeting
                        }
                        else -> {}
                    }

                    BotCreationAnalyticsHelper.trackGenerateCharacterDetailsAnalytics(true,
                        extractedDetails,
                        null,
                        edit
                    )
                    updateUIWithGeneratedDetails(extractedDetails)

                    // The avatar is generated after the text, so its request reads the newly
                    // filled name and description. A user-supplied image is kept.
                    if (imageState != FieldState.USER_EDITED) {
                        generateCharacterAvatar()
                    }
                } else {
                    // On an HTTP error the error body is logged and tracked, and the generate
                    // button is enabled again.
                    SentryLogcatAdapter.e("BotCreationFragment", "Error generating character details:" + details.errorBody())
                    BotCreationAnalyticsHelper.trackGenerateCharacterDetailsAnalytics(
                        success = false,
                        generatedCharacterDetails = null,
                        error = "${details.errorBody()}",
                        isEdit = edit
                    )
                    Toast.makeText(
                        context,
                        R.string.bot_creation_generate_failed,
                        Toast.LENGTH_SHORT
                    ).show()
                    binding.generateButton.isEnabled = true
                }


            } catch (e: Exception) {
                // Network or parsing exceptions end the same way as an error response.
                AnalyticsUtils.trackError(e)
                SentryLogcatAdapter.e("BotCreationFragment", "Exception in generateCharacterDetails", e)
                hideLoadingModal()
                safeRunOnUiThread {
                    Toast.makeText(context, R.string.bot_creation_generate_failed, Toast.LENGTH_SHORT).show()
                    binding.generateButton.isEnabled = true
                }
            }
        }
    }

    /**
     * Starts cropping for a picked gallery image. The crop output goes to a new cache file, and
     * UCrop is set to a square ratio, at most 1024 by 1024 pixels, compression quality 90 and a
     * visible grid. Its result returns through onActivityResult under REQUEST_UCROP. A result
     * without a URI is ignored, and any failure here is only printed.
     */
    private fun handleAvatarSelection(data: Intent?) {
        val sourceUri = data?.data ?: return
        BotCreationAnalyticsHelper.trackImageSelectedFromGallery(edit)
        val cacheDir = requireContext().cacheDir
        try {
            // Create a temporary file in the app's cache directory for cropped output
            tmpCropFile = File.createTempFile("characteravatar", ".jpg", cacheDir)

            val rotation = ImageUtils.getImageRotation(tmpCropFile)
            if (rotation > 0) {
                ImageUtils.fixRotation(tmpCropFile, rotation)
            }

            // Set up crop options
            val options = UCrop.Options().apply {
                setCompressionQuality(90)
                setHideBottomControls(false)
                setFreeStyleCropEnabled(false)
                setShowCropGrid(true)
                setShowCropFrame(true)
                setCircleDimmedLayer(false)
            }

            // Start uCrop activity
            val destinationUri = Uri.fromFile(tmpCropFile)
            UCrop.of(sourceUri, destinationUri)
                .withOptions(options)
                .withAspectRatio(1f, 1f) // Square aspect ratio
                .withMaxResultSize(1024, 1024) // Maximum resolution
                .start(requireActivity(), this, REQUEST_UCROP)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Turns the crop output into the new avatar: it decodes the file to chat size, shows the
     * uploaded preview, flags the image change in edit mode and uploads the bitmap. The temp file
     * is deleted at the end whether or not decoding worked, and the upload works from the decoded
     * bitmap, not from the file.
     */
    private fun handleCroppedAvatar() {
        if (tmpCropFile == null) return

        BotCreationAnalyticsHelper.trackImageCropped(edit)
        try {
            newAvatar = ImageUtils.decodeFileToChatSize(tmpCropFile)

            updateChangeStatus()
            setupUIForUserUploadedEditAvatar()

            if (edit && editState is FieldState.EDIT_BOT) {
                (editState as FieldState.EDIT_BOT).editBot.imageChangedFlag = true
            }
            // On completion the returned token is expanded into an image URL and becomes the whole
            // avatar item, so any generated ID and background are dropped, and imageState becomes
            // USER_EDITED. On failure a toast shows the message, and the model's avatar item is
            // left as it was.
            imageUploadHelper.uploadBotAvatarToServer(
                newAvatar,
                object : ImageGuaranteedUploadHelper.UploadCallback {
                    override fun onUploadCompleted(token: String) {
                        BotCreationAnalyticsHelper.trackImageUploadCompleted(edit)
                        avatarUrl = token.getExtendWithAmazonS3ImageUrl()
                        safeRunOnUiThread {
                            if (editState is FieldState.EDIT_BOT) {
                                (editState as FieldState.EDIT_BOT).editBot.imageDTO = AvatarImageItem(avatarUrl, null, null, null)
                            } else if (editState is FieldState.CREATE_BOT) {
                                (editState as FieldState.CREATE_BOT).createBot.avatarImageDTO = AvatarImageItem(avatarUrl, null, null, null)
                            }
                            imageState = FieldState.USER_EDITED
                            
                        }
                        updateButtonStates()
                    }

                    override fun onUploadFailed(errorMessage: String) {
                        Toast.makeText(
                            context,
                            getString(R.string.bot_creation_image_upload_failed, errorMessage),
                            Toast.LENGTH_SHORT
                        ).show()
                        BotCreationAnalyticsHelper.trackImageUploadFailed(edit, errorMessage)
                    }
                }
            )
                updateButtonStates()

            updateChangeStatus()


        } catch (e: Exception) {
            BotCreationAnalyticsHelper.trackImageUploadFailed(
                isEdit = edit,
                failureReason = e.message ?: "Unknown Error"
            )
            e.printStackTrace()
        }

        // Delete the temporary crop file
        try {
            tmpCropFile!!.delete()

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Reads the created character's JID from the creation reply, which is Base64 text holding JSON
     * with a created_jid key. optString gives an empty string when the key is missing, and any
     * decode or parse error returns null, so the caller covers both cases with isNullOrEmpty.
     */
    fun extractUsername(xmlString: String): String? {
        return try {
            // Decode Base64 to a string
            val decodedBytes = Base64.decode(xmlString, Base64.DEFAULT)
            val decodedString = String(decodedBytes)

            // Parse the JSON
            val json = JSONObject(decodedString)
            json.optString("created_jid")
        } catch (e: Exception) {
            SentryLogcatAdapter.e("BotCreationFragment", "Error parsing result: ${e.message}")
            null
        }
    }

    /**
     * Both watchers follow one rule after trimming. Empty text is UNCHANGED, a change made while
     * the generated flag is set is GENERATED, and anything else is USER_EDITED and drops
     * lastGeneratedGreeting. The flag is cleared on every change. Example: clearing a field always
     * gives UNCHANGED, even with the flag set, and still clears the flag.
     */
    private fun setupTextChangeListeners() {
        // Set up text change listeners with debouncing for name
        binding.editName.addTextChangedListener(createTextWatcher { text ->
            val trimmedText = text.trim()
            nameState = when {
                trimmedText.isEmpty() -> FieldState.UNCHANGED
                programaticallyGeneratedName -> FieldState.GENERATED
                else -> {
                    lastGeneratedGreeting = null
                    FieldState.USER_EDITED
                }
            }
            // Reset the flag after checking
            programaticallyGeneratedName = false
            updateButtonStates()
            updateChangeStatus()
            trackDebouncedFieldChange("name", trimmedText)
        })

        // Set up text change listeners with debouncing for description
        binding.editDescription.addTextChangedListener(createTextWatcher { text ->
            val trimmedText = text.trim()
            descriptionState = when {
                trimmedText.isEmpty() -> FieldState.UNCHANGED
                programaticallyGeneratedDescription -> FieldState.GENERATED
                else -> {
                    lastGeneratedGreeting = null
                    FieldState.USER_EDITED
                }
            }
            // Reset the flag after checking
            programaticallyGeneratedDescription = false
            updateButtonStates()
            updateChangeStatus()
            trackDebouncedFieldChange("description", trimmedText)
        })
    }

    /**
     * Selecting private or public updates visibilityState, the button states and the hint under
     * the group. An unknown ID blanks the hint.
     */
    private fun setupButtonListeners() {

        // Handle visibility change
        binding.visibilityGroup.setOnCheckedChangeListener { group, checkedId ->
            val visibilityText = when (checkedId) {
                R.id.privateButton -> {
                    visibilityState = BotType.`private`
                    updateButtonStates()
                    getString(R.string.bot_creation_visibility_hint_private)

                }
                R.id.publicButton -> {
                    visibilityState = BotType.`public`
                    updateButtonStates()
                    getString(R.string.bot_creation_visibility_hint_public)

                }
                else -> ""

            }
            binding.visibilityText.text = visibilityText

        }

        // Set up generate button with edit handling
        binding.generateButton.setOnClickListener { button ->
            if (button.isEnabled) {
                // Disabled before the call so that a second tap cannot start another generation.
                // The generation callbacks or updateButtonStates enable it again.
                button.isEnabled = false
                generateCharacterDetails()
            }
        }

        binding.createCharacterButton.setOnClickListener {
            createOrUpdateCharacter()
        }

        // Tapping the generated avatar or its background opens the avatar and background selection
        // screen.
        binding.editAvatarGenerated.setOnClickListener {
            avatarSelectionJourney()
        }

        binding.editAvatarBackground.setOnClickListener {
            avatarSelectionJourney()
        }
    }


    /**
     * Recomputes the generate and save buttons from the texts and the three field states.
     * isGenerating is true only when all three states are USER_EDITED, since it needs each one to
     * be neither UNCHANGED nor GENERATED. Example: a typed name, a typed description and an
     * uploaded picture disable generation; replacing the picture with a generated avatar enables
     * it again. The save button needs only a name in create mode, and both a name and a detected
     * change in edit mode.
     */
    private fun updateButtonStates() {
        // Skipped while there is no view, as happens when upload or network callbacks arrive after
        // the view is gone.
        if (!isAdded || view == null) return
        val binding = try {
            this.binding // Accessing the binding can throw an exception if the view is not yet created.
        } catch (e: IllegalStateException) {
            return
        }

        val hasText = binding.editName.text?.isNotEmpty() == true
        val hasDescription = binding.editDescription.text?.isNotEmpty() == true

        // Check if every field has been changed
        val allInputsGenerating = nameState != FieldState.UNCHANGED &&
                descriptionState != FieldState.UNCHANGED &&
                imageState != FieldState.UNCHANGED

        // Check if no field holds generated content
        val noInputsGenerating = nameState != FieldState.GENERATED &&
                descriptionState != FieldState.GENERATED &&
                imageState != FieldState.GENERATED


        val isGenerating = allInputsGenerating && noInputsGenerating

        // Generate button enabled if either field has content, unless every field is already user-filled
        val canGenerate = (hasText || hasDescription) && !isGenerating

        val isInstantCharacterCheck = descriptionState == FieldState.GENERATED && hasText ||
                nameState == FieldState.GENERATED  && hasDescription

        binding.generateButton.isEnabled = canGenerate || isInstantCharacterCheck

        binding.generateButton.setBackgroundResource(
            if (binding.generateButton.isEnabled)
                R.drawable.generate_active
            else
                R.drawable.generate_inactive
        )

        // Grey and disabled unless the condition for the current mode holds; the press style is
        // always set together with the enabled state.
        if (hasText && !edit) {
            AndroidUtil.initBlackPressedButton(context, binding.createCharacterButton)
            binding.createCharacterButton.isEnabled = true
        } else if (edit && checkChangesForEdit() && hasText) {
            AndroidUtil.initBlackPressedButton(context, binding.createCharacterButton)
            binding.createCharacterButton.isEnabled = true
        } else {
            AndroidUtil.initGreyPressedButton(context, binding.createCharacterButton)
            binding.createCharacterButton.isEnabled = false
        }
    }

    /**
     * Writes the generated name and description into fields the user has not typed in and that
     * hold different text. setText notifies the text watcher at once, before the flag and state
     * assignments that follow. Those assignments leave the state GENERATED, and the flag stays set
     * for the next change to that field. The watcher also drops lastGeneratedGreeting during that
     * synchronous call, and the greeting assignment at the end restores it.
     */
    private fun updateUIWithGeneratedDetails(details: GeneratedCharacterDetails?) {
        details?.let {
            // Update name only if not manually edited and if it's different from the current text
            it.name?.let { name ->
                if (nameState != FieldState.USER_EDITED && binding.editName.text.toString() != name) {
                    binding.editName.setText(name)
                    lastGeneratedName = name
                    nameState = FieldState.GENERATED
                    programaticallyGeneratedName = true
                }
            }

            // Update description only if not manually edited and if it's different from the current text
            it.description?.let { description ->
                if (descriptionState != FieldState.USER_EDITED && binding.editDescription.text.toString() != description) {
                    binding.editDescription.setText(description)
                    lastGeneratedDescription = description
                    descriptionState = FieldState.GENERATED
                    programaticallyGeneratedDescription = true
                }
            }

            it.greeting?.let {
                lastGeneratedGreeting = it
            }
        }

        updateButtonStates()
        updateChangeStatus()

    }

    /**
     * Switches the avatar area to the generated layout even when details is null, and draws the
     * image when there is one. It then sets avatarUrl to the full image URL and imageState to
     * GENERATED.
     */
    private fun updateUIWithAvatarDetails(avatrDetails: AvatarGenerateBotResponse?) {
        if (avatrDetails != null) {
            lastGeneratedAvatar = avatrDetails
        }
        binding.userUploadedLayout.hide()
        binding.androidGeneratedLayout.show()
        binding.editAvatarBtn.hide()
        if (avatrDetails != null) {
            CoilImageUtils.renderImageWithRoundedCorners(
                requireContext(),
                binding.editAvatarGenerated,
                avatrDetails.imageUrl,
                requireContext().resources.getDimensionPixelSize(R.dimen.image_preview_corner_radius_16).toFloat()
            )
        }

        when (val state = editState) {
            is FieldState.CREATE_BOT -> {
                state.createBot.avatarImageDTO?.backgroundEnabled
            }

            is FieldState.EDIT_BOT -> {
                state.editBot.imageDTO?.backgroundEnabled
            }

            else -> null
        }
        avatarUrl = avatrDetails?.imageUrl
        imageState = FieldState.GENERATED
        updateButtonStates()
    }

    /**
     * True when any field state is not UNCHANGED, a bitmap was cropped, or a name or description
     * was ever generated. Example: generating a character and then clearing both fields still
     * leaves hasChanges true through lastGeneratedName, so back still asks for confirmation in
     * create mode.
     */
    private fun updateChangeStatus() {
        hasChanges = nameState != FieldState.UNCHANGED ||
                descriptionState != FieldState.UNCHANGED ||
                imageState != FieldState.UNCHANGED ||
                newAvatar != null ||
                lastGeneratedName != null ||
                lastGeneratedDescription != null
    }

    internal fun hideLoadingModal() {
        loadingManager.hide()
    }

    /**
     * Stops and hides the shimmer and shows the generator layout with whatever it holds. It runs
     * through safeRunOnUiThread, so nothing happens once the fragment is no longer added.
     */
    private fun hideShimmerAndShowError() {
        safeRunOnUiThread {
            val shimmer = binding.imageGeneratorShimmer.root
            shimmer.stopShimmer()
            shimmer.visibility = View.GONE
            binding.imageGeneratorLayout.visibility = View.VISIBLE
        }
    }


    /**
     * Opens the chat with the new character and finishes the host activity, so back does not
     * return to the creation screen. Does nothing when the fragment has no activity.
     */
    internal fun openChatViewActivity(botId: String) {
        val hostActivity = activity ?: return
        val intent = Intent(hostActivity, ChatViewActivity::class.java)
        intent.putExtra("CONTACT_JID_OR_PUBLIC_TOKEN", botId)
        hostActivity.startActivity(intent)
        hostActivity.finish()
    }

    /**
     * Runs on an IO coroutine after creation. It refreshes the user's character list, then opens
     * the chat directly if the contact is cached with a parsed vCard and a JID. Otherwise it looks
     * up the vCard over XMPP and opens the chat once the reply arrives; a lookup error leaves the
     * user on this screen.
     */
    internal suspend fun prefetchBotContact(botId: String, item: CreateBotItem) {
        AnalyticsUtils.track("Bot Creation Prefetch Started", "bot_id", botId)
        authenticatedSideKickRepo.getMyCharactersFromApi()

        val contact = getMainActivity()?.contactsStateManager?.getContactByJIDOrPublicToken(botId)
        if (contact != null && contact.parsedVCard != null && contact.jid != null) {
            AnalyticsUtils.track("Bot Creation Prefetch Completed", "bot_id", botId, "cached", true)
            openChatViewActivity(botId)
        } else {
            // The contact is not cached yet, so its vCard is looked up before opening the chat
            addXMPPAction(
                XMPPActions.LookUpVCardAction(botId, null, object : IQPacketCallback() {
                    override fun onReceiveErrorResponse(packet: Packet) {}

                    override fun onReceiveResultResponse(packet: Packet) {
                        openChatViewActivity(botId)
                    }
                })
            )
        }
    }

    /**
     * Starts the gallery picker through the host activity with REQUEST_IMAGE_PICK, the code
     * onActivityResult routes to handleAvatarSelection.
     */
    private fun pickImage() {
        IntentHelper.pickExternalImage(requireActivity(), REQUEST_IMAGE_PICK)
    }

    /**
     * Copies the form into the create model: the trimmed texts, the visibility name, avatarUrl,
     * and the generator JID only while the switch is on. Example: with the switch off,
     * imageGeneratorJID is null, so no generator is sent.
     */
    private fun proceedWithCreation() {
        val state = editState as FieldState.CREATE_BOT

        state.createBot.displayName = binding.editName.text.toString().trim().ifBlank { "" }
        state.createBot.description = binding.editDescription.text.toString().trim().ifBlank { "" }
        state.createBot.visibility = visibilityState.name
        state.createBot.avatarImageDTO?.avatarURL = avatarUrl
        state.createBot.imageGeneratorJID = if (binding.imageGeneratorSwitch.isChecked) state.imageGeneratorJID else null

        if (characterGenFromImages) {
            BotCreationAnalyticsHelper.trackBotCreationStarted(
                state.createBot, "Bot Creation Create Image"
            )
        } else {
            BotCreationAnalyticsHelper.trackBotCreationStarted(
                state.createBot, "Bot Creation Create"
            )
        }

        showLoadingModal(false)
        val callback = object : IQPacketCallback() {
            // On failure the modal closes and the failure is tracked; the form stays as filled.
            override fun onReceiveErrorResponse(packet: Packet) {
                hideLoadingModal()
                if (characterGenFromImages) {
                    BotCreationAnalyticsHelper.trackBotCreationFailure(
                        "Bot Creation Create Image", packetError = packet
                    )
                } else {
                    BotCreationAnalyticsHelper.trackBotCreationFailure(
                        "Bot Creation Create", packetError = packet
                    )
                }

            }

            // On success the new JID is read from the reply. When there is one, the contact is
            // prefetched on a fresh IO scope that is not tied to this fragment, and the chat opens
            // from there.
            override fun onReceiveResultResponse(packet: Packet) {
                hideLoadingModal()
                val result = (packet as XPacket).body
                val username = extractUsername(result)
                if (characterGenFromImages) {
                    BotCreationAnalyticsHelper.trackBotCreationSuccess(
                        displayName = binding.editName.text.toString(),
                        description = binding.editDescription.text.toString(),
                        avatarURL = avatarUrl,
                        username = username,
                        "Bot Creation Create Image"
                    )
                } else {
                    BotCreationAnalyticsHelper.trackBotCreationSuccess(
                        displayName = binding.editName.text.toString(),
                        description = binding.editDescription.text.toString(),
                        avatarURL = avatarUrl,
                        username = username,
                        "Bot Creation Create"
                    )
                }

                if (!username.isNullOrEmpty()) {
                    CoroutineScope(Dispatchers.IO).launch {
                        prefetchBotContact(username, state.createBot)
                    }
                }
            }

        }
        addXMPPAction(
            XMPPActions.CreateCharacterAction(state.createBot, callback)
        )
    }

    /**
     * Copies the form into the edit model and sends it. The greeting is the last generated one, or
     * null after the user typed. The avatar URL is overwritten only when imageChangedFlag is set,
     * so an untouched avatar keeps its stored URL. imageGenerationChange is cleared before
     * sending, and BotUpdateCallback receives the reply along with the state and this fragment.
     */
    private fun proceedWithUpdating() {
        if (editState is FieldState.EDIT_BOT) {
            (editState as FieldState.EDIT_BOT).let { state ->
                state.editBot.username = binding.editName.text.toString().trim().ifBlank { "" }
                state.editBot.description =
                    binding.editDescription.text.toString().trim().ifBlank { "" }
                state.editBot.generator =
                    if (binding.imageGeneratorSwitch.isChecked) state.imageGeneratorJID else null
                state.editBot.canGenerateImages = binding.imageGeneratorSwitch.isChecked
                state.editBot.characterGreeting = lastGeneratedGreeting
                state.editBot.visibility = visibilityState
                imageGenerationChange = false
                if (state.editBot.imageChangedFlag) {
                    state.editBot.imageDTO?.avatarURL = avatarUrl
                }

                BotCreationAnalyticsHelper.trackBotUpdationStarted(
                    editBot = state.editBot, eventJourney = "Bot Creation Edit"
                )

                showLoadingModal(false)
                val callback = BotUpdateCallback(state, this)

                addXMPPAction(
                    XMPPActions.UpdateSideKickAction(
                        state.editBot, callback
                    )
                )
            }
        }
    }



    /**
     * Options for an uploaded avatar: upload another picture, generate one, remove it, or cancel.
     */
    private fun showBottomSheetOptions() {
        val bottomSheet = EditAvatarBottomSheetOptionsFragment.newInstance()
        bottomSheet.setBottomSheetListener(object : EditAvatarBottomSheetOptionsFragment.BottomSheetListener {
            override fun onUploadImageClicked() {
                pickImage()
            }
            // imageState becomes GENERATED before the empty-field check, so it stays GENERATED
            // even when the dialog is shown instead. When some text is present, the edit flag is
            // set and an avatar is generated from that text.
            override fun onGenerateAvatarClicked() {
                imageState = FieldState.GENERATED
                 if (binding.editName.text.isNullOrEmpty() && binding.editDescription.text.isNullOrEmpty()) {
                     showNoInformationAvailableFieldDialog()
                     return
                 }
                 else {
                     if (editState is FieldState.EDIT_BOT) {
                         (editState as FieldState.EDIT_BOT).editBot.imageChangedFlag = true
                     }
                     generateCharacterAvatar()
                     updateChangeStatus()
                     updateButtonStates()
                 }
            }

            // Removal clears avatarUrl and the image state and shows the upload slot, but leaves
            // the model's avatar item alone. In edit mode the image flag makes proceedWithUpdating
            // write the null avatarUrl into it.
            override fun onRemoveImageClicked() {
                binding.userUploadedLayout.show()
                binding.editAvatarBtn.hide()
                avatarUrl = null
                imageState = FieldState.UNCHANGED
                if (editState is FieldState.EDIT_BOT) {
                    (editState as FieldState.EDIT_BOT).editBot.imageChangedFlag = true
                }
                avatarUrl = null
                updateButtonStates()
                updateChangeStatus()
            }

            override fun onCancelClicked() {
            }
        })
        bottomSheet.show(childFragmentManager, TAG)
    }

    /**
     * Does nothing when the fragment has no view. The generation calls pass true, and creation and
     * update pass false.
     */
    private fun showLoadingModal(isGenerating: Boolean) {
        view?.let { rootView ->
            loadingManager.show(rootView as ViewGroup, isGenerating)
        }
    }

    /**
     * Shown for missing text or a missing avatar. Proceed saves anyway through the same visibility
     * routing as createOrUpdateCharacter, and the other button starts text generation instead.
     */
    private fun showMissingFieldsDialog() {
        AnalyticsUtils.track("Bot Creation Missing Fields Dialog Shown")
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.bot_creation_missing_fields_title)
            .setMessage(R.string.bot_creation_missing_fields_message)
            .setPositiveButton(R.string.bot_creation_proceed) { _, _ ->
                if (binding.publicButton.isChecked) {
                    if (edit && ((editState as FieldState.EDIT_BOT).editBot.visibility == BotType.`public`)) {
                        proceedWithUpdating()
                    }
                    else {
                        showDisclaimerForPublicBots()
                    }
                } else if (edit) {
                    proceedWithUpdating()
                } else {
                    proceedWithCreation()

                }

            }
            .setNegativeButton(R.string.bot_creation_generate_missing) { _, _ ->
                when (editState) {
                    is FieldState.CREATE_BOT -> AnalyticsUtils.track(
                        "Bot Creation Missing Fields Dialog Result",
                        "dialog_result", "generate",
                        "Event Journey", "Bot Creation Create"
                    )
                    is FieldState.EDIT_BOT -> AnalyticsUtils.track(
                        "Bot Creation Missing Fields Dialog Result",
                        "dialog_result", "generate",
                        "Bot Creation Edit", "Bot Creation Edit"
                    )
                    else -> {}
                }

                generateCharacterDetails()
            }
            .setCancelable(false)
            .show()
    }

    /**
     * Shown when avatar generation is requested with both texts empty; it only records the
     * dismissal.
     */
    private fun showNoInformationAvailableFieldDialog() {
        AnalyticsUtils.track("Bot Creation Missing Fields Dialog Shown")
        AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.missing_information))
            .setMessage(getString(R.string.missing_information_text))
            .setNegativeButton("Ok") { _, _ ->
                when (editState) {
                    is FieldState.CREATE_BOT -> AnalyticsUtils.track(
                        "Bot Creation Missing All Fields",
                        "dialog_result", "Ok",
                        "Event Journey", "Bot Creation Create"
                    )
                    is FieldState.EDIT_BOT -> AnalyticsUtils.track(
                        "Bot Creation Missing All Fields",
                        "dialog_result", "Ok",
                        "Bot Creation Edit", "Bot Creation Edit"
                    )
                    else -> {}
                }
            }
            .setCancelable(false)
            .show()
    }

    /**
     * Publishing confirmation for a public character. Confirming runs the save for the current
     * mode, and cancelling does nothing.
     */
    private fun showDisclaimerForPublicBots() {
        val bottomSheet = PublishConfirmationBottomSheetFragment.newInstance()
        bottomSheet.setBottomSheetListener(object : PublishConfirmationBottomSheetFragment.BottomSheetListener {
            override fun onConfirmClicked() {
                if (edit) {
                    proceedWithUpdating()
                } else {
                    proceedWithCreation()
                }
            }

            override fun onCancelClicked() {}
        })
        bottomSheet.show(childFragmentManager, TAG)
    }

    /**
     * The avatar area has three parts: the upload slot, the generated layout and the edit avatar
     * button. This helper shows only the edit button, and the next one shows only the generated
     * layout.
     */
    private fun showEditUserUploadedAvatarLayout(){
        binding.userUploadedLayout.hide()
        binding.androidGeneratedLayout.hide()
        binding.editAvatarBtn.show()
    }

    private fun showAvatarGeneratedAvatarLayout(){
        binding.userUploadedLayout.hide()
        binding.androidGeneratedLayout.show()
        binding.editAvatarBtn.hide()


    }


    /**
     * Draws the uploaded avatar and switches to its layout. In edit mode a freshly cropped bitmap
     * takes precedence over the stored avatar URL; in create mode only the bitmap is drawn. The
     * click listeners are set again on each call, replacing earlier ones.
     */
    private fun setupUIForUserUploadedEditAvatar() {
        if (editState is FieldState.EDIT_BOT) {
            if (newAvatar != null) {
                CoilImageUtils.renderBitmapWithRoundedCorners(
                    requireContext(),
                    binding.editAvatarImage,
                    newAvatar,
                    requireContext().resources.getDimensionPixelSize(R.dimen.image_preview_corner_radius_16).toFloat()
                )
            } else {
                CoilImageUtils.renderImageWithRoundedCorners(
                    requireContext(),
                    binding.editAvatarImage,
                    (editState as FieldState.EDIT_BOT).editBot.imageDTO?.avatarURL,
                    requireContext().resources.getDimensionPixelSize(R.dimen.image_preview_corner_radius_16).toFloat()
                )
            }
        }
        else {
            CoilImageUtils.renderBitmapWithRoundedCorners(
                requireContext(),
                binding.editAvatarImage,
                newAvatar,
                requireContext().resources.getDimensionPixelSize(R.dimen.image_preview_corner_radius_16).toFloat()
            )
        }
        showEditUserUploadedAvatarLayout()

        // Set click listeners for changing the avatar
        binding.editAvatarImage.setOnClickListener {
            showBottomSheetOptions()

        }
        binding.editAvatarCard.setOnClickListener {
            showBottomSheetOptions()
        }
    }

    /**
     * Edit mode only. An existing bot with a generated image ID or an avatar URL starts with
     * imageState USER_EDITED, so generation sends its image as a prompt and does not replace it
     * with a new avatar. A bot with neither starts as UNCHANGED.
     */
    private fun setupImageFieldState() {
        if (edit) {
            when (val state = editState) {
                is FieldState.EDIT_BOT -> {
                    imageState = when {
                        !state.editBot.imageDTO?.generatedImageID.isNullOrEmpty() -> FieldState.USER_EDITED
                        !state.editBot.imageDTO?.avatarURL.isNullOrEmpty() -> FieldState.USER_EDITED
                        else -> FieldState.UNCHANGED
                    }
                }
                else -> {}
            }
            updateButtonStates()
        }
    }

    /**
     * && binds tighter than ||, so this reads as unsaved changes in create mode or a detected edit
     * in edit mode. Either case shows the discard dialog; otherwise the host finishes.
     */
    fun handleBackPress() {
        if (hasChanges && !edit || (edit && checkChangesForEdit())) {
            showExitConfirmationDialog()
        } else {
            getMainActivity()?.finish()
        }
    }

    /**
     * A host of another type throws ClassCastException here, and a missing host gives null.
     */
    internal fun getMainActivity(): BotCreationActivity? {
        return activity as BotCreationActivity?
    }

    /**
     * Leaving finishes the host activity and staying only dismisses the dialog; both outcomes are
     * tracked together with the mode.
     */
    private fun showExitConfirmationDialog() {
        AnalyticsUtils.track("Bot Creation Exit Dialog Shown")

        AlertDialog.Builder(requireContext())
            .setTitle(R.string.bot_creation_discard_changes)
            .setMessage(R.string.bot_creation_discard_changes_message)
            .setPositiveButton(R.string.bot_creation_discard_changes_exit) { _, _ ->
                // Bot was discarded
                BotCreationAnalyticsHelper.trackExitConfirmationDialog(edit, true)
                activity?.finish()
            }
            .setNegativeButton(R.string.bot_creation_discard_changes_stay) { dialog, _ ->
                // Bot was kept
                BotCreationAnalyticsHelper.trackExitConfirmationDialog(edit, false)
                dialog.dismiss()
            }
            .show()
    }

    /**
     * Shows a generator's name and description and turns the switch on. If the switch was off and
     * its listener is attached, this fires it, which redraws from the cached generator and sets
     * imageGenerationChange. Tapping the layout replaces this fragment in R.id.content with the
     * selector and adds the change to the back stack; the listeners registered in onViewCreated
     * handle any result sent under their keys.
     */
    private fun updateImageGeneratorUi(displayName: String?, description: String?) {
        binding.imageGeneratorTitleText.text = displayName
        binding.imageGeneratorDescriptionText.text = description
        binding.imageGeneratorSwitch.isChecked = true
        binding.imageGeneratorLayout.show()

        binding.imageGeneratorLayout.setOnClickListener {

            val fragment = ImageGeneratorSelectorFragment()
            parentFragmentManager.beginTransaction()
                .replace(R.id.content, fragment)
                .addToBackStack(null)
                .commit()
        }
    }

    /**
     * Opens the avatar and background screen with the model carrying the current unsaved texts,
     * the edit flag and the generator JID, and the launcher's callback merges the result. The
     * texts are written into the model untrimmed.
     */
    private fun avatarSelectionJourney() {
        when (val state = editState) {
                is FieldState.EDIT_BOT -> {
                    val intent = Intent(getMainActivity(),
                        AvatarAndBackgroundSelectionActivity::class.java)
                    state.editBot.username = binding.editName.text.toString()
                    state.editBot.description = binding.editDescription.text.toString()
                    intent.putExtra(getString(R.string.bot_creation_avatar_info), state.editBot)
                    intent.putExtra(getString(R.string.bot_creation_edit), edit)
                    intent.putExtra(getString(R.string.bot_creation_imageGenerator), state.imageGeneratorJID)
                    avatarSelectionLauncher.launch(intent)
                }
                is FieldState.CREATE_BOT -> {
                    val intent = Intent(getMainActivity(),
                        AvatarAndBackgroundSelectionActivity::class.java)
                    state.createBot.displayName = binding.editName.text.toString()
                    state.createBot.description = binding.editDescription.text.toString()

                    // lastGeneratedAvatar is passed only once assigned. Reading an unset lateinit
                    // throws UninitializedPropertyAccessException.
                    if (::lastGeneratedAvatar.isInitialized) {
                        intent.putExtra(getString(R.string.bot_creation_extra_avatar_information), lastGeneratedAvatar)
                    }
                    intent.putExtra(getString(R.string.bot_creation_avatar_info), state.createBot)
                    intent.putExtra(getString(R.string.bot_creation_edit), edit)
                    intent.putExtra(getString(R.string.bot_creation_imageGenerator), state.imageGeneratorJID)
                    avatarSelectionLauncher.launch(intent)
                }
                else -> {}
            }
    }

    // Text watcher that reports changes to the name or description fields
    private fun createTextWatcher(onTextChanged: (String) -> Unit): TextWatcher {
        return object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            /**
             * Only afterTextChanged forwards the text; a null Editable becomes an empty string.
             */
            override fun afterTextChanged(s: Editable?) {
                val text = s?.toString() ?: ""
                onTextChanged.invoke(text)
            }
        }
    }

    /**
     * Sends one analytics event carrying the field's name and its full value.
     */
    internal fun trackFieldChange(fieldName: String, newValue: String) {
        AnalyticsUtils.track(
            "Bot Creation Field Changed",
            "field_name", fieldName,
            "field_value", newValue
        )
    }

    /**
     * Keeps one pending analytics job per field: the previous job for the same field is cancelled
     * before a new one is launched, so any waiting inside debouncedFieldChange is cut short by
     * later typing. Example: typing Nova quickly launches four jobs and cancels the first three if
     * they are still running. A field name other than name or description is launched but never
     * stored.
     */
    private fun trackDebouncedFieldChange(fieldName: String, value: String) {
        when (fieldName) {
            "name" -> nameDebounceJob
            "description" -> descriptionDebounceJob
            else -> null
        }?.cancel()

        val job = coroutineScope.launch {
            BotCreationAnalyticsHelper.debouncedFieldChange(
                this@BotCreationFragment, fieldName, value
            )
        }

        when (fieldName) {
            "name" -> nameDebounceJob = job
            "description" -> descriptionDebounceJob = job
        }
    }

    /**
     * Resolves face bounds for the item on an IO coroutine in lifecycleScope, passing this
     * fragment to resolveFaceBounds.
     */
    private fun getFaceBounds(imageGenCreateItem: CreateBotItem) {
        lifecycleScope.launch(Dispatchers.IO) {
            resolveFaceBounds(imageGenCreateItem = imageGenCreateItem, fragment = this@BotCreationFragment)
        }
    }

    /**
     * Loads generator details for a JID and caches them in editState. With setupImageGeneratorUI
     * true, the shimmer covers the layout until setupImageGenerator draws the result, and a
     * failure or an empty body hides the shimmer again. With false, success only caches the data
     * and failures change nothing visible. Exceptions are logged.
     */
    private fun fetchImageGeneratorData(jid:String,
                                        setupImageGeneratorUI: Boolean
    ) {
        if (setupImageGeneratorUI) {
            val shimmer = binding.imageGeneratorShimmer.root
            shimmer.visibility = View.VISIBLE
            shimmer.startShimmer()
            binding.imageGeneratorLayout.visibility = View.GONE
        }

        lifecycleScope.launch {
            try {

                // The request runs on IO, and the coroutine resumes on the main thread, where
                // editState is updated.
                val jsonArray = withContext(Dispatchers.IO) {
                    authenticatedSideKickRepo.loadImageGenerator(jid)
                }

                if (jsonArray.isSuccessful) {
                    val item = jsonArray.body()
                    if (item != null) {
                        when (val state = editState) {
                            is FieldState.CREATE_BOT -> {
                                state.imageGenerator = item
                                state.imageGenerator?.let {
                                    BotCreationAnalyticsHelper.trackFetchImageGeneratorSuccess(
                                        it.displayName, it.jid, false
                                    )
                                }
                            }
                            is FieldState.EDIT_BOT -> {
                                state.imageGenerator = item
                                state.imageGenerator?.let {
                                    BotCreationAnalyticsHelper.trackFetchImageGeneratorSuccess(
                                        it.displayName, it.jid, true
                                    )
                                }
                            }
                            else -> {}
                        }

                        if (setupImageGeneratorUI) {
                            setupImageGenerator()
                        }
                    } else {
                        if (setupImageGeneratorUI) {
                            hideShimmerAndShowError()
                        }
                    }
                }
                else {
                    if (setupImageGeneratorUI) {
                        hideShimmerAndShowError()
                    }
                }
            } catch (e: Exception) {
                SentryLogcatAdapter.e("BotCreationFragment", "Error fetching image generator data", e)
                if (setupImageGeneratorUI) {
                    hideShimmerAndShowError()
                }            }
        }
    }

    /**
     * Returns early without a view, because lifecycleScope outlives the view and the fetch
     * coroutine can finish after the view is destroyed.
     */
    private fun setupImageGenerator() {
        if (!isAdded || view == null) {
            return
        }

        val shimmer = binding.imageGeneratorShimmer.root
        shimmer.stopShimmer()
        shimmer.visibility = View.GONE
        binding.imageGeneratorLayout.visibility = View.VISIBLE

        when (val state = editState) {
            is FieldState.CREATE_BOT -> {
                CoilImageUtils.renderImageWithRoundedCorners(
                    requireContext(),
                    binding.avatarImage,
                    state.imageGenerator?.botImage,
                    requireContext().resources.getDimensionPixelSize(R.dimen.image_preview_corner_radius_16).toFloat()
                )

                state.imageGenerator?.let {
                    updateImageGeneratorUi(it.displayName, it.description)
                }
            }
            is FieldState.EDIT_BOT -> {
                CoilImageUtils.renderImageWithRoundedCorners(
                    requireContext(),
                    binding.avatarImage,
                    state.imageGenerator?.botImage,
                    requireContext().resources.getDimensionPixelSize(R.dimen.image_preview_corner_radius_16).toFloat()
                )

                state.imageGenerator?.let {
                    updateImageGeneratorUi(it.displayName, it.description)
                }
            }
            else -> {}
        }
    }

    /**
     * Runs the action on lifecycleScope's main dispatcher, immediately when already on the main
     * thread. The action is dropped when the fragment is not added, is detached, or its
     * lifecycleScope is already cancelled.
     */
    private fun safeRunOnUiThread(action: () -> Unit) {
        if (isAdded && !isDetached) lifecycleScope.launch { action() }
    }

    /**
     * Handed to UIUpdater in onCreate.
     */
    var updateUIRunnable: Runnable = Runnable {
        if (isAdded) runRunnable()
    }

    fun runRunnable() {
        if (activity == null) return
    }

    /**
     * Writes an edited character into the local contact: the first name and username from the
     * model and, when the image changed, a PNG avatar in the vCard. An empty avatar URL or a load
     * exception uses the ic_placeholder drawable, while a load that returns null keeps the old
     * avatar. The contact is then saved to the manager, the memory cache and the avatar file
     * cache, and imageChangedFlag is cleared. All of this, including the 500 ms sleep, runs on the
     * caller's thread inside suspendCoroutine, which resumes once with Unit or the exception.
     */
    internal suspend fun updateContactWithAvatar(contact: ContactObj, editState: FieldState.EDIT_BOT) = suspendCoroutine<Unit> { continuation ->
        try {
            val vCard = contact.parsedVCard
            vCard.setFirstName(editState.editBot.username)

            if (editState.editBot.imageChangedFlag) {
                if (editState.editBot.imageDTO?.avatarURL.isNullOrEmpty()) {
                    val defaultAvatar = BitmapFactory.decodeResource(resources, R.drawable.ic_placeholder)
                    val baos = ByteArrayOutputStream()
                    if (defaultAvatar != null) {
                        defaultAvatar.compress(Bitmap.CompressFormat.PNG, 100, baos)
                        vCard.setAvatar(baos.toByteArray())
                        contact.smallestCachedAvatar = defaultAvatar
                    }
                } else {
                    try {
                        val rawAvatar = CoilImageUtils.loadImage(requireContext(), editState.editBot.imageDTO?.avatarURL)
                        val baos = ByteArrayOutputStream()
                        if (rawAvatar != null) {
                            rawAvatar.compress(Bitmap.CompressFormat.PNG, 100, baos)
                            vCard.setAvatar(baos.toByteArray())
                            contact.smallestCachedAvatar = rawAvatar
                        }
                    } catch (e: Exception) {
                        SentryLogcatAdapter.e("BotCreationFragment", "Error loading avatar", e)

                        val defaultAvatar = BitmapFactory.decodeResource(resources, R.drawable.ic_placeholder)
                        val baos = ByteArrayOutputStream()
                        if (defaultAvatar != null) {
                            defaultAvatar.compress(Bitmap.CompressFormat.PNG, 100, baos)
                            vCard.setAvatar(baos.toByteArray())
                            contact.smallestCachedAvatar = defaultAvatar
                        }
                    }

                }
            }

            contact.setVcard(vCard)
            contact.setUsername(editState.editBot.username)
            contactsStateManager.save(contact)
            UsersMemoryCache.put(contact)
            UserAvatarsFSCache.updateVCardToSmallerVersionIfNeeded(contact, vCard)

            Thread.sleep(500)
            editState.editBot.imageChangedFlag = false
            continuation.resume(Unit)

        } catch (e: Exception) {
            SentryLogcatAdapter.e("BotCreationFragment", "Error in updateContactWithAvatar", e)
            continuation.resumeWithException(e)
        }
    }
}
