/*
 * Shows a search screen where typed text, after a one-second pause, is sent to
 * ImageSearchViewModel as an image search request, and the results fill a three-column staggered
 * grid. The view model's uiState drives the grid and a searching indicator. While it is loading,
 * the grid is emptied; otherwise it shows the returned images. Tapping an image opens
 * ImageRabbitHoleActivity with data built from that image. A video request opens ChatViewActivity
 * with prefilled extras, and when the contact isn't known locally it is looked up over XMPP first.
 * A separate button opens a chat prefilled with the current search text.
 */
package com.talletra.ai.image_search

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import androidx.activity.viewModels
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.talletra.ai.R
import com.talletra.ai._legacy.extensions.addWhiteNormalButtonRippleEffect
import com.talletra.ai._legacy.extensions.handlerDelayTimer
import com.talletra.ai._legacy.extensions.hide
import com.talletra.ai._legacy.extensions.hideIf
import com.talletra.ai._legacy.extensions.hideKeyboard
import com.talletra.ai._legacy.extensions.show
import com.talletra.ai._legacy.statemanager.ContactsStateManager
import com.talletra.ai._legacy.ui.utils.AnimationHelper
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity
import com.talletra.ai._legacy.ui.utils.XMPPActions
import com.talletra.ai._legacy.xmpp.IQPacketCallback
import com.talletra.ai.chatview.activity.ChatViewActivity
import com.talletra.ai.data.repo.SidekickRepo
import com.talletra.ai.databinding.ActivityImageSearchBinding
import com.talletra.ai.image_search.adapter.SearchImagesAdapter
import com.talletra.ai.image_search.data.ImageRabbitHoleData
import com.talletra.ai.image_search.data.ImageSearchViewModel
import com.talletra.ai.image_search.data.ImageSearchViewModelFactory
import com.talletra.ai.utils.analytics.AnalyticsUtils
import org.jivesoftware.smack.packet.Packet
import java.util.Timer
import java.util.TimerTask

class ImageSearchActivity : BaseProximityActionBarActivity() {
  /**
   * Inflated on first access, which happens in setContentView; NONE skips locking, so binding is
   * only touched from the main thread.
   */
  private val binding by lazy(LazyThreadSafetyMode.NONE) {
    ActivityImageSearchBinding.inflate(layoutInflater)
  }
  /**
   * Assigned in setupImagesRecyclerView, which onCreate calls before observeViewModel, whose
   * observer uses it.
   */
  private lateinit var searchImagesAdapter: SearchImagesAdapter

  /**
   * The factory receives addXMPPAction as a function reference, so XMPP actions the view model
   * issues go through this activity.
   */
  private val viewModel: ImageSearchViewModel by viewModels {
    ImageSearchViewModelFactory(
      this,
      SidekickRepo(),
      ::addXMPPAction,
      false,
    )
  }

  override fun getScreenName(): String {
    return "Image Search List"
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(binding.root)
    setupSearchView()
    setupImagesRecyclerView()
    setupAskChannelToMakeView()
    setupViews()
    // Runs last so the adapter and views the observer updates already exist.
    observeViewModel()
  }

  private fun setupViews() {
    binding.searchIconRoot.backIcon.setOnClickListener {
      finish()
    }
  }

  private fun setupAskChannelToMakeView() {
    binding.askChannelRoot.addWhiteNormalButtonRippleEffect()
    binding.askChannelRoot.setOnClickListener {
      // Reads the field at tap time and trims it, so surrounding spaces are not sent as the
      // auto-send text.
      val prompt = binding.searchIconRoot.search.text.toString().trim()
      val intent = Intent(this@ImageSearchActivity, ChatViewActivity::class.java)
      intent.putExtra(
        "CONTACT_JID_OR_PUBLIC_TOKEN",
        "0_00000000-0000-0000-0000-000000000000@bot.example"
      )
      intent.putExtra("AUTO_SEND_TEXT", prompt)
      startActivity(intent)
    }
  }

  private fun setupImagesRecyclerView() {
    // Read from the intent that started this screen and handed to the adapter.
    val rabbitHoleData = ImageRabbitHoleData.extractData(intent)
    val contactsStateManager = contactsStateManager
    searchImagesAdapter = SearchImagesAdapter(
      this,
      contactsStateManager,
      rabbitHoleData,
      false,
      { action ->
        addXMPPAction(action)
      },
      { image ->
        AnalyticsUtils.track("Bot Clicked From Image Search Page")
        val intent = Intent(this@ImageSearchActivity, ImageRabbitHoleActivity::class.java)
        ImageRabbitHoleData.updateIntentWithData(
          intent,
          ImageRabbitHoleData.createDataFrom(image),
        )
        startActivityForResult(intent, 26)
      },
      { jid, prompt, imageId, imagePreviewUri, anchorView ->
        val contactsStateManager = this@ImageSearchActivity.contactsStateManager
        handleNormalVideoGeneration(
          contactsStateManager,
          jid,
          prompt,
          imageId,
          imagePreviewUri,
        )
        AnalyticsUtils.trackImmediately("Make Video Requested From Search")
      },
    )
    binding.images.apply {
      layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
      adapter = searchImagesAdapter
      // The grid starts empty; results arrive only through the uiState observer.
      searchImagesAdapter.updateImages(emptyList())
      setOnScrollChangeListener { v, scrollX, scrollY, oldScrollX, oldScrollY ->
        val hideKeyboardThreshold = 5
        // Hides the keyboard when the vertical position moved by more than 5 between callbacks;
        // for example, 112 to 120 is 8 and hides it, while a change of 3 does not.
        if (Math.abs(scrollY - oldScrollY) > hideKeyboardThreshold) {
          binding.searchIconRoot.search.hideKeyboard()
        }
      }
    }
  }

  private fun setupSearchView() {
    binding.searchIconRoot.apply {
      searchIcon.setImageResource(R.drawable.ic_image_search_icon)
      search.setHint(R.string.describe_an_image)
      search.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(text: Editable?) {
          // Each edit cancels the pending search and schedules a new one, so only text left
          // unchanged for 1000 ms is searched; a fresh Timer is needed because a cancelled
          // java.util.Timer cannot schedule again.
          handlerDelayTimer.cancel() // Cancel any previous task
          handlerDelayTimer = Timer() // Create a new timer
          handlerDelayTimer.schedule(object : TimerTask() {
            // TimerTask.run executes on the Timer's own thread, so views and the view model are
            // reached through the main looper.
            override fun run() {
              // Run the search on the main thread
              Handler(Looper.getMainLooper()).post {
                // The text is read when the delay fires, not when it was typed; an empty field
                // hides the grid instead of sending a search.
                val query = text?.toString() ?: ""
                if (query.isEmpty()) {
                  binding.images.hide()
                } else {
                  viewModel.sendImageSearchRequest(query)
                  binding.images.show()
                }
              }
            }
          }, 1000L) // 1000 ms debounce
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
      })
      search.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable?) {}

        override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
          // The clear button and the ask button follow whether the field has text; each non-empty
          // change also shows the text in curly quotes as the subtitle.
          clearSearch.hideIf(text.isNullOrEmpty())
          if (text.isNullOrEmpty()) {
            binding.askChannelRoot.hide()
          } else {
            // before is the number of characters this change replaced; 0 means a pure insertion,
            // such as the first letter typed into an empty field, which fades the button in, while
            // a replacement or deletion shows it directly.
            if (before == 0) {
              AnimationHelper.showWithFade(binding.askChannelRoot)
            } else {
              binding.askChannelRoot.show()
            }
            binding.infoSubtitle.text = "\u201c$text\u201d"
          }
        }
      })
      clearSearch.setOnClickListener {
        // Clearing fires both watchers: the ask button hides at once, and after the delay the grid
        // hides.
        search.text.clear()
      }
    }
  }

  private fun observeViewModel() {
    viewModel.uiState.observe(this) { uiState ->
      if (uiState.isLoading) {
        // Old results are dropped while loading so stale images don't sit beside the indicator.
        searchImagesAdapter.updateImages(emptyList())
        binding.searchingImages.show()
        binding.searchingImagesAnimation.show()
      } else {
        searchImagesAdapter.updateImages(uiState.images)
        binding.searchingImages.hide()
        binding.searchingImagesAnimation.hide()
      }
    }
  }

  private fun handleNormalVideoGeneration(
    contactsStateManager: ContactsStateManager,
    contactJIDOrPublicToken: String?,
    videoChatText: String?,
    imageId: String,
    imageUrl: String?,
  ) {
    // Unknown contacts are looked up first; the chat page opens once the lookup succeeds
    val contact = contactsStateManager.getContactByJIDOrPublicToken(contactJIDOrPublicToken)
    // An unknown contact triggers a LookUpVCardAction. The chat opens only on a result response;
    // an error response is only tracked, so the user stays on this screen.
    if (contact == null) {
      addXMPPAction(
        XMPPActions.LookUpVCardAction(
          contactJIDOrPublicToken,
          null,
          object : IQPacketCallback() {
            override fun onReceiveResultResponse(packet: Packet) {
              val intent = Intent(this@ImageSearchActivity, ChatViewActivity::class.java)
              intent.putExtra("CONTACT_JID_OR_PUBLIC_TOKEN", contactJIDOrPublicToken)
              intent.putExtra("AUTO_SEND_TEXT", videoChatText)
              // Both branches put the same four extras: the contact token, the prompt, the image
              // id, and the image URL as the thumbnail path.
              intent.putExtra("VIDEO_IMAGE_ID", imageId)
              intent.putExtra("VIDEO_THUMB_PATH", imageUrl)
              this@ImageSearchActivity.startActivity(intent)
            }

            override fun onReceiveErrorResponse(packet: Packet) {
              AnalyticsUtils.trackError(packet)
            }
          },
        ),
      )
    } else {
      val intent = Intent(this, ChatViewActivity::class.java)
      intent.putExtra("CONTACT_JID_OR_PUBLIC_TOKEN", contactJIDOrPublicToken)
      intent.putExtra("AUTO_SEND_TEXT", videoChatText)
      intent.putExtra("VIDEO_IMAGE_ID", imageId)
      intent.putExtra("VIDEO_THUMB_PATH", imageUrl)
      startActivity(intent)
    }
  }
}
