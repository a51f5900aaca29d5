/*
 * Shows a three-column staggered grid of images from the view model's uiState and handles taps on
 * it. setupImagesRecyclerView builds the adapter with three callbacks: one queues an XMPP action,
 * one opens ImageRabbitHoleActivity for an image, and one starts video generation in a chat.
 * observeViewModel then feeds each new image list into that adapter. For video generation, a known
 * contact gets ChatViewActivity opened directly with the prompt and image extras, while an unknown
 * one first gets a vCard lookup, and the chat opens only on a result response.
 */
package com.talletra.ai.image_search

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.talletra.ai._legacy.dal.ImageV2Obj
import com.talletra.ai._legacy.statemanager.ContactsStateManager
import com.talletra.ai._legacy.ui.utils.BaseProximityFragment
import com.talletra.ai._legacy.ui.utils.XMPPActions
import com.talletra.ai._legacy.utils.android.viewBinding
import com.talletra.ai._legacy.xmpp.IQPacketCallback
import com.talletra.ai.chatview.activity.ChatViewActivity
import com.talletra.ai.data.repo.SidekickRepo
import com.talletra.ai.databinding.FragmentImageShowcaseBinding
import com.talletra.ai.image_search.adapter.SearchImagesAdapter
import com.talletra.ai.image_search.data.ImageRabbitHoleData
import com.talletra.ai.image_search.data.ImageSearchViewModel
import com.talletra.ai.image_search.data.ImageSearchViewModelFactory
import com.talletra.ai.main_screen.MainActivity
import com.talletra.ai.utils.analytics.AnalyticsUtils
import org.jivesoftware.smack.packet.Packet

class ImageShowcaseFragment : BaseProximityFragment() {

    private val binding by viewBinding(FragmentImageShowcaseBinding::inflate)

    /**
     * The factory lambda runs lazily on the first read of viewModel, which happens in
     * observeViewModel after the view exists, so requireContext succeeds; XMPP actions the view
     * model emits are queued through this fragment's addXMPPAction.
     */
    private val viewModel: ImageSearchViewModel by viewModels {
        val repo = SidekickRepo()
        ImageSearchViewModelFactory(
            requireContext(),
            repo,
            { xmppAction -> addXMPPAction(xmppAction) }
        )
    }

    /**
     * The cast runs on every read and throws ClassCastException if any activity other than
     * MainActivity hosts the fragment.
     */
    private val mainActivity: MainActivity
        get() = activity as MainActivity

    /**
     * Assigned in setupImagesRecyclerView; reading it earlier throws, so observeViewModel must run
     * after setup.
     */
    private lateinit var searchImagesAdapter: SearchImagesAdapter

    private fun handleCustomVideoGeneration(imageObj: ImageV2Obj) {
    }

    /**
     * Both branches put the same four extras (contact JID or token, prompt as auto-send text,
     * image id, thumbnail path), so the chat screen gets the same input whichever path runs.
     */
    private fun handleNormalVideoGeneration(
        contactsStateManager: ContactsStateManager,
        jid: String,
        prompt: String,
        imageId: String,
        imagePreviewUri: String,
    ) {
        if (contactsStateManager.getContactByJIDOrPublicToken(jid) != null) {
            val myIntent = Intent(activity, ChatViewActivity::class.java)
            myIntent.putExtra(
                "CONTACT_JID_OR_PUBLIC_TOKEN",
                jid,
            )
            myIntent.putExtra(
                "AUTO_SEND_TEXT",
                prompt,
            )
            myIntent.putExtra("VIDEO_IMAGE_ID", imageId)

            myIntent.putExtra(
                "VIDEO_THUMB_PATH",
                imagePreviewUri,
            )
            startActivity(myIntent)
        } else {
            // Contact not known yet: look up its vCard first, then open the chat
            addXMPPAction(
                XMPPActions.LookUpVCardAction(
                    jid,
                    null,
                    object : IQPacketCallback() {
                        // An error response is only reported to analytics; no chat is opened.
                        override fun onReceiveErrorResponse(packet: Packet) {
                            AnalyticsUtils.trackError(packet)
                        }

                        override fun onReceiveResultResponse(packet: Packet) {
                            val myIntent =
                                Intent(activity, ChatViewActivity::class.java)
                            myIntent.putExtra(
                                "CONTACT_JID_OR_PUBLIC_TOKEN",
                                jid,
                            )
                            myIntent.putExtra(
                                "AUTO_SEND_TEXT",
                                prompt,
                            )
                            myIntent.putExtra("VIDEO_IMAGE_ID", imageId)

                            myIntent.putExtra(
                                "VIDEO_THUMB_PATH",
                                imagePreviewUri,
                            )
                            startActivity(myIntent)
                        }
                    },
                ),
            )
        }
    }

    private fun observeViewModel() {
        viewModel.uiState.observe(viewLifecycleOwner) { uiState ->
            searchImagesAdapter.updateImages(uiState.images)
        }
    }

    private fun setupImagesRecyclerView() {
        // Read from the host activity's launch intent and passed unchanged to the adapter.
        val intentExtractedData = ImageRabbitHoleData.extractData(mainActivity.intent)

        val stateManager = mainActivity.contactsStateManager
        searchImagesAdapter =
            SearchImagesAdapter(
                mainActivity,
                stateManager,
                intentExtractedData,
                false,
                { xmppAction ->
                    addXMPPAction(xmppAction)
                },
                { imageObj ->
                    AnalyticsUtils.track("Bot Clicked From Image Showcase Page")
                    val myIntent = Intent(context, ImageRabbitHoleActivity::class.java)
                    ImageRabbitHoleData.updateIntentWithData(
                        myIntent,
                        ImageRabbitHoleData.createDataFrom(imageObj),
                    )
                    // Launched from the host activity rather than the fragment, so the result for
                    // request code 26 goes to the activity's onActivityResult, not to this
                    // fragment.
                    requireActivity()
                        .startActivityForResult(myIntent, 26)
                },
                { jid, prompt, imageId, imagePreviewUri, view ->
                    handleNormalVideoGeneration(
                        mainActivity.contactsStateManager,
                        jid,
                        prompt,
                        imageId,
                        imagePreviewUri,
                    )
                    // Tracked as soon as handleNormalVideoGeneration returns, which for an unknown
                    // contact is before the vCard lookup has answered.
                    AnalyticsUtils.trackImmediately("Make Video Requested From Showcase")
                },
            )

        // Three vertical columns; items of different heights are placed into the shortest column.
        binding.images.layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        binding.images.adapter = searchImagesAdapter
    }

    override fun getScreenName(): String = "Image Showcase List"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)

        // Order matters here: the adapter must exist before the observer pushes images into it.
        setupImagesRecyclerView()
        observeViewModel()
    }
}
