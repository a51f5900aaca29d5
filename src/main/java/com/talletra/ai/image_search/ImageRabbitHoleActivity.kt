/*
 * Shows a three-column staggered grid of images found by a search seeded from the intent's prompt
 * and image, and lets the user drill into any image, report it, or start video generation in a
 * chat. onCreate reads the screen data from the intent, builds the adapter, then observes the view
 * model, which sends the first search only when the rabbit hole flag is on or the user is paid.
 * Video generation goes through a popup menu and, optionally, a custom prompt sheet. It then opens
 * the chat screen directly if the contact is known locally, or only after an XMPP vCard lookup
 * succeeds. The view model, the adapter and the lookup all queue their XMPP work through
 * addXMPPAction.
 */
package com.talletra.ai.image_search

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.talletra.ai.R
import com.talletra.ai._legacy.dal.ContactObj
import com.talletra.ai._legacy.dal.MyInfo
import com.talletra.ai._legacy.statemanager.ContactsStateManager
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity
import com.talletra.ai._legacy.ui.utils.XMPPActions
import com.talletra.ai._legacy.utils.PreferenceUtils
import com.talletra.ai._legacy.xmpp.IQPacketCallback
import com.talletra.ai.chatview.activity.ChatViewActivity
import com.talletra.ai.common.ui.CustomPromptBottomSheet
import com.talletra.ai.data.repo.SidekickRepo
import com.talletra.ai.databinding.ActivityImageRabbitHoleBinding
import com.talletra.ai.image_search.adapter.SearchImagesAdapter
import com.talletra.ai.image_search.data.ImageRabbitHoleData
import com.talletra.ai.image_search.data.ImageSearchViewModel
import com.talletra.ai.image_search.data.ImageSearchViewModelFactory
import com.talletra.ai.utils.ReportUtils
import com.talletra.ai.utils.analytics.AnalyticsUtils
import com.talletra.ai.utils.images.CoilCacheUtils
import com.talletra.ai.utils.unleash.FeatureFlags
import com.talletra.ai.utils.unleash.Flag
import org.jivesoftware.smack.packet.Packet

class ImageRabbitHoleActivity : BaseProximityActionBarActivity() {
    var contact: ContactObj? = null
    /**
     * Inflated on first access, which is setContentView in onCreate; the unsynchronized lazy
     * relies on all access happening on the main thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        ActivityImageRabbitHoleBinding.inflate(layoutInflater)
    }

    /**
     * Created on first access, which happens in observeViewModel, so the view model exists only
     * after data has been extracted.
     */
    private val viewModel: ImageSearchViewModel by viewModels {
        ImageSearchViewModelFactory(
            context = this,
            repository = SidekickRepo(),
            addXMPPAction = { addXMPPAction(it) },
            withInitialShowcase = false,
        )
    }

    private lateinit var searchImagesAdapter: SearchImagesAdapter
    /**
     * Assigned in onCreate before initializeAdapter runs; the adapter and the image click handler
     * both read it, so any earlier access throws.
     */
    private lateinit var data: ImageRabbitHoleData

    // Function to initialize and set up the adapter
    private fun initializeAdapter() {
        // Read once from the base class and handed to the adapter.
        val contactsStateManager = contactsStateManager
        // Tapping an image opens another copy of this screen, whose data is derived from the
        // tapped image and the current data, with request code 26, so users can keep drilling
        // deeper.
        searchImagesAdapter = SearchImagesAdapter(
            activity = this,
            contactsStateManager,
            data = data,
            withHeader = true,
            addXMPPAction = { addXMPPAction(it) },
            onImageClicked = { image ->
                AnalyticsUtils.track("Bot Clicked From Image Search Page")
                val i = Intent(this, ImageRabbitHoleActivity::class.java)
                val intentData = ImageRabbitHoleData.createDataFrom(image, data)
                ImageRabbitHoleData.updateIntentWithData(i, intentData)
                startActivityForResult(i, 26)
            },
            onVideoGenerationClicked = { jid, prompt, imageId, imagePreviewUri, makeVideoButton ->
                showVideoGenerationPopupMenu(
                    contactsStateManager = this.contactsStateManager,
                    jid = jid, prompt = prompt, imageId = imageId,
                    imagePreviewUri = imagePreviewUri, anchorView = makeVideoButton
                )
            },
            onReportClicked = { reportedImageUri, s ->
                ReportUtils.reportToSlack(this, reportedImageUri, s, contact?.jid, "Rabbit Hole")
                AnalyticsUtils.trackImageSearchReport(MyInfo.getMyJID(), reportedImageUri)
            },
        )
        binding.images.let {
            // Three columns of varying height, scrolling vertically.
            it.layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
            it.adapter = searchImagesAdapter
        }
        // Gives the adapter a defined, empty dataset before the first state arrives.
        searchImagesAdapter.updateImages(newImages = listOf())
    }

    /**
     * Observes changes in the ViewModel's UI state and updates the adapter accordingly.
     * This method sets up an observer for the ViewModel's UI state, automatically updating
     * the adapter's dataset whenever the state changes.
     * Also, we start the initial search when the screen loads
     */
    private fun observeViewModel() {
        // Observe the UI state from the ViewModel
        viewModel.uiState.observe(this) { state ->
            if (state.isLoading) {
                // Set empty while loading
                searchImagesAdapter.updateImages(listOf())
            } else {
                // Update the adapter with the latest images on completion of data fetch
                searchImagesAdapter.updateImages(state.images)
            }

            // Check if the feature flag is enabled
            // hide loading shimmer if not
            if (!FeatureFlags.isVariantEnabled(Flag.AndroidImageRabbitHole) &&
                !PreferenceUtils.isPaidStatus(this.applicationContext)
            ) {
                // When neither the flag nor paid status holds, no search is ever sent below, so
                // the loading shimmer would otherwise spin forever.
                searchImagesAdapter.disableLoading()
            }
        }

        // Check if the feature flag is enabled or if the user is on a paid plan
        if (FeatureFlags.isVariantEnabled(Flag.AndroidImageRabbitHole) ||
            PreferenceUtils.isPaidStatus(this.applicationContext)
        ) {
            // Make initial search request
            if (data.imageId.isNullOrEmpty()) {
                // With no selected image, search by prompt alone; a null prompt becomes an empty
                // string. Otherwise the selected image is excluded so it does not come back in its
                // own results.
                viewModel.sendImageSearchRequest(prompt = data.imagePrompt ?: "")
            } else {
                // search by the selected image
                viewModel.sendImageSearchRequest(
                    prompt = data.imagePrompt ?: "",
                    excludeImageIds = listOf(data.imageId!!)
                )
            }
        }
    }

    /**
     * Asks for a free-text prompt and uses it instead of the image's own prompt as the text sent
     * to the chat.
     */
    private fun processCustomVideoGeneration(
        contactsStateManager: ContactsStateManager,
        jid: String,
        prompt: String,
        imageId: String,
        imagePreviewUri: String
    ) {
        // Launch custom dialog
        val dialog = CustomPromptBottomSheet.newInstance(
            title = getString(R.string.enter_custom_video_prompt),
            buttonText = getString(R.string.make)
        )

        // Runs only if the user submits; dismissing the sheet starts nothing.
        dialog.setOnPromptSubmittedListener { customPrompt ->
            processVideoGeneration(
                contactsStateManager = contactsStateManager,
                jidOrPublicToken = jid,
                autoSendText = customPrompt,
                imageId = imageId,
                thumbPath = imagePreviewUri
            )
        }

        // The tag identifies the sheet in the fragment manager.
        dialog.show(
            supportFragmentManager,
            "CustomVideoPromptBottomSheet"
        )
    }

    private fun processVideoGeneration(
        contactsStateManager: ContactsStateManager,
        jidOrPublicToken: String,
        autoSendText: String,
        imageId: String,
        thumbPath: String
    ) {
        // A null result means the contact is not held locally and must be fetched first.
        val contactObj = contactsStateManager.getContactByJIDOrPublicToken(jidOrPublicToken)

        // check whether the contact is already known locally
        if (contactObj != null) {
            // Both branches build the same intent: the chat target, text to send automatically,
            // and the image id and thumbnail for the video. Keep the extra keys identical in both.
            val i = Intent(this, ChatViewActivity::class.java)
            i.putExtra("CONTACT_JID_OR_PUBLIC_TOKEN", jidOrPublicToken)
            i.putExtra("AUTO_SEND_TEXT", autoSendText)
            i.putExtra("VIDEO_IMAGE_ID", imageId)
            i.putExtra("VIDEO_THUMB_PATH", thumbPath)
            startActivity(i)
        } else {
            // look up the vCard first, then open the chat screen
            val action = XMPPActions.LookUpVCardAction(jidOrPublicToken, null, object : IQPacketCallback() {
                // A failed lookup is only tracked; no chat screen opens, so the tap has no visible
                // effect.
                override fun onReceiveErrorResponse(packet: Packet) {
                    AnalyticsUtils.trackError(packet)
                }

                // The vCard is now available, so the chat can be opened just as in the local case.
                override fun onReceiveResultResponse(packet: Packet) {
                    val i = Intent(this@ImageRabbitHoleActivity, ChatViewActivity::class.java)
                    i.putExtra("CONTACT_JID_OR_PUBLIC_TOKEN", jidOrPublicToken)
                    i.putExtra("AUTO_SEND_TEXT", autoSendText)
                    i.putExtra("VIDEO_IMAGE_ID", imageId)
                    i.putExtra("VIDEO_THUMB_PATH", thumbPath)
                    startActivity(i)
                }
            })
            // The lookup runs asynchronously; the chat opens later from the callback.
            addXMPPAction(action)
        }
    }

    private fun showVideoGenerationPopupMenu(
        contactsStateManager: ContactsStateManager,
        jid: String,
        prompt: String,
        imageId: String,
        imagePreviewUri: String,
        anchorView: View
    ) {
        // Anchored to the make-video button that was tapped.
        val popupMenu = PopupMenu(this, anchorView)
        popupMenu.menuInflater.inflate(
            R.menu.video_generation_options,
            popupMenu.menu
        )

        // Returning true marks the click as handled; unknown item ids return false so the default
        // handling applies.
        popupMenu.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.option_normal -> {
                    processVideoGeneration(
                        contactsStateManager = contactsStateManager,
                        jidOrPublicToken = jid,
                        autoSendText = prompt,
                        imageId = imageId,
                        thumbPath = imagePreviewUri
                    )
                    true
                }

                R.id.option_custom -> {
                    processCustomVideoGeneration(
                        contactsStateManager = contactsStateManager,
                        jid = jid,
                        prompt = prompt,
                        imageId = imageId,
                        imagePreviewUri = imagePreviewUri
                    )
                    true
                }

                else -> {
                    false
                }
            }
        }

        popupMenu.show()
    }

    /**
     * Name of this screen as reported to the base activity.
     */
    override fun getScreenName(): String {
        return "Images Rabbit Hole View"
    }

    /**
     * Order matters: the view must be set, data extracted, the adapter built and only then the
     * view model observed, because both later steps read data.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)
        // create data for this screen
        data = ImageRabbitHoleData.extractData(intent)

        initializeAdapter()
        observeViewModel()
    }

    /**
     * If the app has gone to the background, this screen is closed rather than kept on the stack.
     * The image memory cache is cleared on every stop either way.
     */
    override fun onStop() {
        super.onStop()
        // finish the screen when the app is no longer in the foreground
        if (!MyInfo.isInForeground()) {
            finish()
        }
        CoilCacheUtils.clearMemory()
    }
}
