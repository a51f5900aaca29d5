package com.talletra.ai.chatview.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.content.Context
import androidx.core.widget.doAfterTextChanged
import androidx.drawerlayout.widget.DrawerLayout
import com.talletra.ai._legacy.dal.ChatHistory
import com.talletra.ai._legacy.ui.adapters.MentionsAdapter
import com.talletra.ai._legacy.ui.adapters.PromptsAdapter
import com.talletra.ai._legacy.ui.adapters.SuggestionsAdapter
import com.talletra.ai._legacy.ui.fragments.ChatViewDrawerFragment
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupMenu
import androidx.appcompat.view.ActionMode
import androidx.core.app.ActivityCompat
import androidx.core.view.GravityCompat
import androidx.lifecycle.lifecycleScope
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talletra.ai.R
import com.talletra.ai._legacy.AWSImageHelper
import com.talletra.ai._legacy.dal.ChatHistoryRow
import com.talletra.ai._legacy.dal.ContactObj
import com.talletra.ai._legacy.dal.MyInfo
import com.talletra.ai._legacy.statemanager.ChatViewStateManager
import com.talletra.ai._legacy.statemanager.ContactsStateManager
import com.talletra.ai._legacy.ui.UIUpdater
import com.talletra.ai._legacy.ui.activities.ChatHistoryCache
import com.talletra.ai._legacy.ui.activities.CustomCameraActivity
import com.talletra.ai._legacy.ui.activities.SoftKeyboard
import com.talletra.ai._legacy.ui.activities.popup.AddReactionPopupActivity
import com.talletra.ai._legacy.ui.fragments.CustomCameraFragment
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity
import com.talletra.ai._legacy.ui.utils.BaseProximityInterface
import com.talletra.ai._legacy.ui.utils.TeamsHelper
import com.talletra.ai._legacy.ui.utils.XMPPActions
import com.talletra.ai._legacy.utils.ClipboardUtils
import com.talletra.ai._legacy.utils.GroupAvatarHelper
import com.talletra.ai._legacy.utils.IntentHelper
import com.talletra.ai._legacy.utils.MessageSender
import com.talletra.ai._legacy.utils.PermissionsHelper
import com.talletra.ai._legacy.xmpp.IQPacketCallback
import com.talletra.ai._legacy.xmpp.PerChatPerOnlineSessionStoredInfo
import com.talletra.ai._legacy.xmpp.ProximityXMPPService
import com.talletra.ai.chatview.activity.utils.ChatFormattingUtils
import com.talletra.ai.chatview.activity.utils.ChatMessageFactory
import com.talletra.ai.chatview.adapter.ChatRowAdapter
import com.talletra.ai.chatview.message.decoration.MessageImageWrapperOverlapDecoration
import com.talletra.ai.data.repo.AuthenticatedSideKickRepo
import com.talletra.ai.utils.analytics.AnalyticsEventsConstants
import com.talletra.ai.utils.analytics.AnalyticsUtils
import com.talletra.ai.utils.images.CoilImageUtils
import kotlinx.coroutines.launch
import org.jivesoftware.smack.packet.Message
import org.jivesoftware.smack.packet.Packet
import java.util.Date
import java.util.UUID

/**
 * The chat with one contact, opened with the extra CONTACT_ID or CONTACT_JID_OR_PUBLIC_TOKEN.
 * Rows come from ChatHistoryCache, filled from SQLite on first open; older pages are asked for by
 * ChatRowAdapter as its top row binds, from SQLite and then, for group chats, from the server.
 * Text is sent with the keyboard's send action; the title shows typing or last-seen state. The plus
 * button attaches a picked image and the camera button a photo or video from CustomCameraActivity.
 */
class ChatViewActivity : BaseProximityActionBarActivity() {

    private val binding by lazy(ChatViewBindingInflater(this))
    private lateinit var chatContact: ContactObj
    lateinit var mOutEditText: EditText
    var adapter: ChatRowAdapter? = null
    var mConversationView: RecyclerView? = null
    var mChatBackground: ImageView? = null
    var mSoftKeyboard: SoftKeyboard? = null
    val mInfiniteScrollListener = InfiniteScrollListener()
    val authenticatedSideKickRepo by lazy { AuthenticatedSideKickRepo(actionBarActivity = this) }

    /** Set for a moment after a page of history arrives, so binding rows doesn't ask again at once. */
    @get:JvmName("waitToFetchChatHistoryAgain")
    var waitToFetchChatHistoryAgain = false
    var actionMode: ActionMode? = null
        private set
    private var darkMode = false
    private var finishedLoading = false
    private var typing = false
    private var lastDate: Date? = null
    private var lastSeenSentXmppId: String? = null
    private var needRefreshLastMessagesOfDeliveryStatusType = true

    /** Tracks whether a page of older history is being fetched; loadFinished ends it. */
    class InfiniteScrollListener {
        var loading = false
        fun loadFinished() {
            loading = false
        }
    }

    override fun getScreenName() = "Chat View"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val id = intent.getIntExtra("CONTACT_ID", -1)
        chatContact = (if (id != -1) contactsStateManager.getContactByID(id)
            else contactsStateManager.getContactByJIDOrPublicToken(intent.getStringExtra("CONTACT_JID_OR_PUBLIC_TOKEN")))
            ?: return finish()
        contact = chatContact
        setContentView(binding.root)
        initToolbar()
        mOutEditText = binding.editTextOut
        mChatBackground = binding.chatBackground
        mSoftKeyboard = SoftKeyboard(binding.chatviewTextInputLayout, getSystemService(InputMethodManager::class.java))
        mConversationView = binding.chatViewMessageList.apply {
            layoutManager = LinearLayoutManager(this@ChatViewActivity).apply { stackFromEnd = true }
        }
        adapter = ChatRowAdapter(this, chatContact, 0, 0, binding.chatViewMessageList).also {
            it.setChatViewStateManager(chatViewStateManager)
            binding.chatViewMessageList.adapter = it
            // The images of a wrapped set after the first overlap the one above.
            binding.chatViewMessageList.addItemDecoration(MessageImageWrapperOverlapDecoration(it))
        }
        mOutEditText.setSingleLine()
        mOutEditText.imeOptions = EditorInfo.IME_ACTION_SEND
        mOutEditText.setOnEditorActionListener { _, _, _ -> sendMessage(); true }
        mOutEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) = setTyping(!s.isNullOrEmpty())
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        binding.chatviewPlusButton.setOnClickListener {
            AnalyticsUtils.track(AnalyticsEventsConstants.ACTION_PRESSED_CHOOSE_PHOTO)
            IntentHelper.pickExternalImage(this, PICK_IMAGE_REQUEST)
        }
        binding.chatviewLookButton.setOnClickListener { openCamera() }
        uiUpdater = UIUpdater { updateOnce(false) }
        initDrawer()
        initChatBar()
        if (loadedHistoryContactIds.add(chatContact.id)) {
            ChatHistoryCache.addToHistoryAndSortByTimestamp(chatViewStateManager.getChatHistory(chatContact, historyLimit), chatContact.id)
        }
        // A group with nothing stored yet (just joined, or new on this device) asks the server.
        if (ChatHistoryCache.getHistoryCount(chatContact) == 0 && ProximityXMPPService.isGroupJID(chatContact.jid)) fetchChatHistory()
        if (chatContact.isSoloChat) addXMPPAction(XMPPActions.GetLastStatusAction(chatContact.jid, chatContact.publictoken))
        // A bot's chat with nothing in it asks the bot for its greeting.
        if (chatContact.isAIBot && ChatHistoryCache.getHistoryCount(chatContact) == 0)
            addXMPPAction(XMPPActions.SendChatStatusAction(chatContact, ChatHistoryRow.STATUS_ACTIVE, true))
        if (chatContact.isAIBot) lifecycleScope.launch { applyCharacterTheme(loadSuggestedSideKick()) }
        if (savedInstanceState == null) intent.getStringExtra("AUTO_SEND_TEXT")?.let {
            send(it, intent.getStringExtra("VIDEO_IMAGE_ID"), null, intent.getStringExtra("VIDEO_THUMB_PATH"))
        }
    }

    override fun onResume() {
        contact = chatContact
        ChatViewStateManager.setFragment(this)
        ContactsStateManager.setChatViewActivity(this)
        super.onResume()
        contactsStateManager.setChatToRead(chatContact)
    }

    override fun onPause() {
        super.onPause()
        setTyping(false)
        if (contact === chatContact) contact = null
        ContactsStateManager.setChatViewActivity(null)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (ChatViewStateManager.currentChatView === this) ChatViewStateManager.setFragment(null)
    }

    override fun onSupportActionModeStarted(mode: ActionMode) {
        super.onSupportActionModeStarted(mode)
        actionMode = mode
    }

    override fun onSupportActionModeFinished(mode: ActionMode) {
        super.onSupportActionModeFinished(mode)
        actionMode = null
    }

    fun triggerUpdate(scrollToLatest: Boolean) {
        if (scrollToLatest) runOnUiThread { updateOnce(true) } else triggerUpdate()
    }

    /** Shows the cached rows, refreshes delivery labels when asked and sends a seen for the newest incoming row. */
    fun updateOnce(scrollToLatest: Boolean) {
        val adapter = adapter ?: return
        if (needClearMessagesAdapter) {
            needClearMessagesAdapter = false
            adapter.clear()
            adapter.notifyDataSetChanged()
        }
        val atBottom = mConversationView?.canScrollVertically(1) == false
        val rows = ChatHistoryCache.getHistoryShallowClone(chatContact)
        adapter.refreshDataWithNotifyInserted(rows)
        if (needRefreshLastMessagesOfDeliveryStatusType) {
            needRefreshLastMessagesOfDeliveryStatusType = false
            adapter.refreshLastMessagesOfDeliveryStatusTypes()
            adapter.notifyItemRangeChanged(0, adapter.itemCount)
        }
        finishedLoading = true
        if (scrollToLatest || atBottom) post(ScrollToLatestRunnable(this))
        sendSeenStatusIfNeeded(rows)
        triggerTitleUpdate()
        refreshPrompts()
    }

    private fun sendSeenStatusIfNeeded(rows: List<ChatHistoryRow>) {
        val row = rows.lastOrNull { !it.isoutgoing && !it.isSystem() } ?: return
        if (row.xmppid == lastSeenSentXmppId || !PreferenceManager.getDefaultSharedPreferences(this)
                .getBoolean(getString(R.string.constants_read_receipts), true)) return
        lastSeenSentXmppId = row.xmppid
        addXMPPAction(XMPPActions.SendSeenStatusAction(chatViewStateManager, row.contactjid, row.xmppid, row.type))
    }

    fun triggerTitleUpdate() = runOnUiThread {
        // A group without a subject is named after its members, who arrive after it is made.
        binding.actionbarContactInfoTitle.text = if (chatContact.isSoloChat) chatContact.displayableName
            else contactsStateManager.reload(chatContact)?.getGroupNamesTitle(contactsStateManager) ?: chatContact.displayableName
        // The header's avatar, as the chat list draws it.
        val avatar = chatContact.smallAvatar ?: if (chatContact.isSoloChat) chatContact.getPlaceholderAvatar(this, binding.actionbarContactAvatar)
            else GroupAvatarHelper.getGroupAvatar(this, chatContact)
        CoilImageUtils.renderBitmapWithRoundedCorners(this, binding.actionbarContactAvatar, avatar,
            resources.getDimension(R.dimen.image_preview_corner_radius_10))
        val typingText = if (chatContact.isGroupChat) contactsStateManager.getGroupChatStatus(chatContact)
            else ContactsStateManager.getSingleChatStatus(chatContact)
                ?.takeIf { it == ChatHistoryRow.STATUS_COMPOSING || it == ChatHistoryRow.STATUS_THINKING }
                ?.let { chatContact.displayableName + " " + getString(R.string.is_typing_notice) }
        binding.actionbarContactInfoSubtitle.text =
            typingText ?: lastDate?.let { ChatFormattingUtils.formatLastSeenDate(this, it) } ?: ""
    }

    /** activeNow: the contact is present at this moment, so the date shown is now. */
    fun setLastDate(date: Date?, activeNow: Boolean) {
        lastDate = if (activeNow) Date() else date
    }

    fun setNeedRefreshLastMessagesOfDeliveryStatusType() {
        needRefreshLastMessagesOfDeliveryStatusType = true
    }

    fun refreshViewsWithUsersData() = runOnUiThread {
        adapter?.notifyDataSetChanged()
        triggerTitleUpdate()
    }

    fun refreshVisibleRowsSentByContact(contact: ContactObj) {
        adapter?.refreshVisibleRowsSentByContact(contact)
    }

    fun isMentionViewVisible() = binding.chatbarMentions.visibility == View.VISIBLE

    fun refreshMentionsIfVisible() = runOnUiThread {
        if (isMentionViewVisible()) binding.chatbarMentions.adapter?.notifyDataSetChanged()
    }

    fun isChatViewVisibleFor(contact: ContactObj?) = contact != null && contact.id == chatContact.id

    fun areTyping() = typing

    private fun setTyping(typing: Boolean) {
        if (typing == this.typing) return
        this.typing = typing
        addXMPPAction(XMPPActions.SendChatStatusAction(chatContact, if (typing) ChatHistoryRow.STATUS_COMPOSING else ChatHistoryRow.STATUS_ACTIVE))
    }

    fun sendMessage() {
        val text = mOutEditText.text.toString().trim()
        if (text.isEmpty()) return
        mOutEditText.setText("")
        editingRow?.let {
            editingRow = null
            return replaceText(it, text)
        }
        send(text, null, null, null)
    }

    /** Sends body (or none) as a reply to the first selected row, with a variation such as "generatevideo". */
    fun replySelectedMessage(body: String?, variation: String?, thumbUrl: String?) {
        val selected = adapter?.selectedRows?.firstOrNull() ?: return
        adapter?.clearSelectedRows()
        send(body, selected.xmppid, variation, thumbUrl)
    }

    /** localMedia: a picture's URI or a video's path, which MessageSender uploads before sending. */
    private fun send(body: String?, replyMessageId: String?, variation: String?, thumbUrl: String?, localMedia: String? = null, video: Boolean = false) {
        val row = ChatHistoryRow(UUID.randomUUID().toString(), System.currentTimeMillis()).apply {
            fulljidwithresource = MyInfo.getMyJID()
            isoutgoing = true
            contactjid = chatContact.jid
            contactpublictoken = chatContact.publictoken
            messagebody = body
            this.replyMessageId = replyMessageId
            replyVariation = variation
            replyThumbUrl = thumbUrl
            fullImgLocalUri = localMedia
            if (video) videoURL = ""
            mentionsWithRangesAndAtNumbers = takeMentions(body)
        }
        chatViewStateManager.storeNewMessage(row, chatContact, false, 0, true)
        MessageSender.sendMessage(this, row)
        setTyping(false)
        needRefreshLastMessagesOfDeliveryStatusType = true
        updateOnce(true)
    }

    /** The camera needs the camera and, for video, the microphone; without them it asks first (request 7). */
    private fun openCamera() {
        val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        if (!PermissionsHelper.hasPermissions(this, *permissions)) {
            ActivityCompat.requestPermissions(this, permissions, PermissionsHelper.PERMISSION_REQUEST_CUSTOM_CAMERA)
            return
        }
        AnalyticsUtils.track(AnalyticsEventsConstants.ACTION_OPENED_CHAT_VIEW_CAMERA)
        startActivityForResult(Intent(this, CustomCameraActivity::class.java), CUSTOM_CAMERA_REQUEST)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != PermissionsHelper.PERMISSION_REQUEST_CUSTOM_CAMERA) return
        if (grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED }) openCamera()
        else PermissionsHelper.showPermissionDialog(this, requestCode, permissions)
    }

    /**
     * A picked image or the camera's photo or video is sent; the gallery (26, and 20002 through the
     * media grid, 20001) asks for a variant, reroll, upscale, video or enhancement of an image by
     * replying to it; the reaction popup (17) toggles the chosen reaction on its row.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The drawer's screens (create group, add members, new channel) answer through this activity.
        if (requestCode in DRAWER_REQUESTS) return drawerFragment.onActivityResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK || data == null) return
        when (requestCode) {
            PICK_IMAGE_REQUEST -> data.data?.let { send(null, null, null, null, it.toString()) }
            CUSTOM_CAMERA_REQUEST -> data.getStringExtra(CustomCameraFragment.RESULT_PATH)?.let { path ->
                val video = path.endsWith(".mp4")
                if (data.getBooleanExtra(CustomCameraFragment.RESULT_DRAWINGS, false)) AnalyticsUtils.track(AnalyticsEventsConstants.ACTION_DREW_ON_PHOTO_VIDEO)
                AnalyticsUtils.track(if (video) AnalyticsEventsConstants.ACTION_SEND_VIDEO_FROM_CHAT_CAMERA else AnalyticsEventsConstants.ACTION_SEND_PHOTO_FROM_CHAT_CAMERA)
                send(null, null, null, null, if (video) path else Uri.fromFile(java.io.File(path)).toString(), video)
            }
            26, 20001, 20002 -> data.getStringExtra("message_id")?.let {
                send(data.getStringExtra("message_custom_video_prompt"), it, data.getStringExtra("message_variation"), data.getStringExtra("message_video_thumb"))
            }
            17 -> {
                val row = ChatHistoryCache.getContactHistoryRowByXMPPID(chatContact.id, data.getStringExtra(AddReactionPopupActivity.SELECTED_XMPP_ID))
                val reaction = data.getStringExtra(AddReactionPopupActivity.SELECTED_REACTION)
                if (row != null && reaction != null) {
                    adapter?.storeOwnReaction(reaction, row)
                    adapter?.refreshView(row)
                }
            }
        }
    }

    /** Asks the API for another version of a bot's text row and shows it; the row is redrawn either way. */
    fun sendRerollTextMessage(row: ChatHistoryRow) {
        lifecycleScope.launch {
            rerollTextMessage(row)?.body?.let {
                row.messagebody = it
                chatViewStateManager.updateMessage(row)
            }
            adapter?.refreshView(row.xmppid)
        }
    }

    fun deleteMessage(row: ChatHistoryRow) {
        chatViewStateManager.deleteRows(listOf(row))
        ChatHistoryCache.removeContactHistoryRow(chatContact.id, row)
        contactsStateManager.updateLastMessageAndCachedChat(chatContact)
        updateOnce(false)
    }

    fun clearAllSystemWarningsFromChat() = runOnUiThread {
        ChatHistoryCache.clearSystemMessagesForContact(chatContact)
        adapter?.clearAllSystemWarningsFromChat()
        adapter?.notifyDataSetChanged()
    }

    /** Row menu for the selected rows: copy their text or delete them; closing it clears the selection. */
    fun showPopupMenu(view: View) {
        val rows = adapter?.selectedRows?.toList() ?: return
        PopupMenu(this, view).apply {
            menu.add(R.string.copy_message).setOnMenuItemClickListener {
                ClipboardUtils.copyToClipboard(this@ChatViewActivity, ChatFormattingUtils.getFormattedCopiedMessage(this@ChatViewActivity, rows, chatContact))
                true
            }
            menu.add(R.string.delete).setOnMenuItemClickListener { rows.forEach(::deleteMessage); true }
            // A bot's text reply can be rewritten: its text goes to the input, and sending replaces it.
            rows.singleOrNull()?.takeIf { chatContact.isAIBot && !it.isoutgoing && it.isText && !it.isSystem }?.let { row ->
                menu.add(R.string.edit).setOnMenuItemClickListener {
                    editingRow = row
                    mOutEditText.setText(row.messagebody)
                    post(MOutEditTextClickRunnable(this@ChatViewActivity))
                    true
                }
            }
            setOnDismissListener { adapter?.clearSelectedRows() }
        }.show()
    }

    fun fetchChatHistory() {
        if (isFinishedFetchingChatHistory() || isFetchingOrProcessingChatHistory()) return
        mInfiniteScrollListener.loading = true
        val first = ChatHistoryCache.getHistoryShallowClone(chatContact).firstOrNull()
        val countBefore = ChatHistoryCache.getHistoryCount(chatContact)
        if (first != null) {
            ChatHistoryCache.addToHistoryAndSortByTimestamp(chatViewStateManager.getChatHistoryBeforeMessage(
                chatContact, first.xmppid, first.timestamp, HISTORY_PAGE_SIZE), chatContact.id)
        }
        when {
            ChatHistoryCache.getHistoryCount(chatContact) > countBefore -> historyPageDone()
            ProximityXMPPService.isGroupJID(chatContact.jid) -> fetchServerHistory(first?.timestamp ?: System.currentTimeMillis())
            else -> {
                finishedFetchingChatHistory.add(chatContact.id)
                historyPageDone()
            }
        }
    }

    /** Room history from the server; rows it already holds are skipped, and none new ends the paging. */
    private fun fetchServerHistory(before: Long) {
        val chat = chatContact
        addXMPPAction(XMPPActions.FetchChatHistoryAction(this, chat, before.toDouble(), object : IQPacketCallback() {
            override fun onReceiveResultResponse(response: Packet) {
                val rows = response.subPackets.filterIsInstance<Message>()
                    .map { ChatHistoryRow(it, it.from, null, true, ChatHistoryRow.getMsgTimestamp(it).time, false) }
                    .filter { !chatViewStateManager.hasMessage(it.xmppid) }
                rows.forEach { chatViewStateManager.storeNewMessage(it, chat, false, 2, true) }
                rows.minByOrNull { it.timestamp }?.let { getPerChatPerOnlineSessionInfo(chat.id).lastServerHistoryMessageFetched = it }
                if (rows.isEmpty()) finishedFetchingChatHistory.add(chat.id)
                runOnUiThread { historyPageDone() }
            }

            override fun onReceiveErrorResponse(response: Packet) {
                runOnUiThread { historyPageDone() }
            }
        }))
    }

    private fun historyPageDone() {
        waitToFetchChatHistoryAgain = true
        post(LoadFinishedRunnable(this))
        binding.root.postDelayed(ResetWaitToFetchRunnable(this), 500)
        triggerUpdate()
    }

    fun isFinishedFetchingChatHistory() = finishedFetchingChatHistory.contains(chatContact.id)

    fun isFetchingOrProcessingChatHistory() = mInfiniteScrollListener.loading

    fun isFinishedLoading() = finishedLoading

    fun isDarkMode() = darkMode

    fun post(action: Runnable) {
        binding.root.post(action)
    }

    fun getChatBubbleGradientColors() =
        intArrayOf(getColor(R.color.message_bubble_blue_color), getColor(R.color.sochat_purple))

    fun getChatBubbleGradientColorsForView(view: View) = getChatBubbleGradientColors()

    /** A character's chat photo becomes the chat background, and bubbles switch to their dark style. */
    fun setBackgroundTheme(chatPhoto: String?) {
        darkMode = chatPhoto != null
        if (chatPhoto == null) return
        lifecycleScope.launch {
            CoilImageUtils.loadImageAsync(this@ChatViewActivity, chatPhoto)?.let { applyBackgroundImage(it) }
            adapter?.notifyDataSetChanged()
        }
    }

    fun openDrawer(animate: Boolean) {
        binding.drawerLayout.openDrawer(GravityCompat.END, animate)
    }

    fun requestEditTextFocus() {
        mOutEditText.requestFocus()
    }

    private lateinit var drawerFragment: ChatViewDrawerFragment
    private val promptsAdapter by lazy { PromptsAdapter(this) }
    private val mentionsAdapter by lazy { MentionsAdapter(this) }
    private val bigSuggestions = SuggestionsAdapter()
    private val smallSuggestions = SuggestionsAdapter()
    /** Members picked from the mention list for the text being written: the "@name" put in it and the member's JID. */
    private val pickedMentions = ArrayList<Pair<String, String>>()
    /** The bot's row whose text the input holds to replace it (from the row menu's Edit). */
    private var editingRow: ChatHistoryRow? = null

    /** The drawer at the end edge holds ChatViewDrawerFragment (the chat's people and actions); the title opens it. */
    private fun initDrawer() {
        drawerFragment = supportFragmentManager.findFragmentById(R.id.subgroups) as? ChatViewDrawerFragment ?: ChatViewDrawerFragment()
        drawerFragment.setActivity(this)
        drawerFragment.setContact(chatContact)
        drawerFragment.setDrawerLayout(binding.drawerLayout)
        if (!drawerFragment.isAdded) supportFragmentManager.beginTransaction().replace(R.id.subgroups, drawerFragment).commitNow()
        binding.drawerLayout.addDrawerListener(object : DrawerLayout.SimpleDrawerListener() {
            override fun onDrawerOpened(drawerView: View) = drawerFragment.onDrawerOpened()
        })
        binding.actionbarContactInfoGroup.setOnClickListener { openDrawer(true) }
    }

    /** Suggested prompts above the input, members to mention in a group, and a bot's suggested image prompts. */
    private fun initChatBar() {
        binding.chatbarPrompts.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.chatbarPrompts.adapter = promptsAdapter
        promptsAdapter.setOnClickListener { v ->
            val prompt = promptsAdapter.getItemByPosition(v.tag as Int)
            adapter?.clearPropmts()
            send(prompt, null, null, null)
        }
        binding.chatbarMentions.layoutManager = LinearLayoutManager(this)
        binding.chatbarMentions.adapter = mentionsAdapter
        mentionsAdapter.setOnClickListener { v -> mentionsAdapter.getFilteredItemByPosition(v.tag as Int)?.let(::insertMention) }
        mOutEditText.doAfterTextChanged { refreshMentions() }
        val pick = object : SuggestionsAdapter.OnSuggestionClickListener {
            override fun onSuggestionClicked(page: SuggestionsAdapter.Page) = send(page.content, null, null, null)
        }
        bigSuggestions.setOnSuggestionClickListener(pick)
        smallSuggestions.setOnSuggestionClickListener(pick)
        binding.suggestionsCarouselBig.adapter = bigSuggestions
        binding.suggestionsCarouselSmall.adapter = smallSuggestions
    }

    /** The prompts the adapter offers (a bot's suggestions before the first message, else the newest rows'). */
    private fun refreshPrompts() {
        val prompts = adapter?.propmts.orEmpty()
        promptsAdapter.clear()
        promptsAdapter.setValues(prompts)
        promptsAdapter.notifyDataSetChanged()
        binding.chatbarPrompts.visibility = if (prompts.isEmpty()) View.GONE else View.VISIBLE
        binding.chatbarPromptsBottomShadow.visibility = binding.chatbarPrompts.visibility
        refreshSuggestions()
    }

    /**
     * Until the first message is sent, a bot's suggested image prompts (each with its example image) fill the
     * big carousel while the chat is empty and the small one under its first rows; a tap sends the prompt.
     */
    private fun refreshSuggestions() {
        val rows = adapter ?: return
        val pages = if (rows.sentMessagesCount > 0) emptyList() else rows.sidekick?.sidekickConfig?.suggestedPromptsList.orEmpty()
            .filter { !it.suggestedPrompt.isNullOrEmpty() && !it.generatedImageId.isNullOrEmpty() }
            .map { SuggestionsAdapter.Page(AWSImageHelper.getCdnBaseUrl(this) + it.generatedImageId + ".jpg", it.suggestedPrompt!!) }
        val empty = rows.rowItemsCount == 0
        bigSuggestions.setData(if (empty) pages else emptyList())
        smallSuggestions.setData(if (empty) emptyList() else pages)
        binding.suggestionsCarouselBig.visibility = if (empty) View.VISIBLE else View.GONE
        binding.suggestionsCarouselSmall.visibility = if (empty) View.GONE else View.VISIBLE
        binding.suggestionsCarouselAssistantTitle.text = chatContact.displayableName
        binding.horizontalCarousel.visibility = if (pages.isEmpty()) View.GONE else View.VISIBLE
    }

    /** In a group, "@" and the start of a name list the members (and "All Members") whose name or username begins so. */
    private fun refreshMentions() {
        val end = mOutEditText.selectionEnd.coerceAtLeast(0)
        val typed = Regex("@(\\w*)$").find(mOutEditText.text.substring(0, end))?.groupValues?.get(1)
        if (typed == null || !ProximityXMPPService.isGroupJID(chatContact.jid)) return showMentions(false)
        if (mentionsAdapter.groupContactsCount == 0) {
            mentionsAdapter.setContacts(contactsStateManager.getContactsByJIDOrPublicToken(chatContact.groupRosterShallowClone)
                .filter { it.jid != MyInfo.getMyJID() })
        }
        mentionsAdapter.filter(typed)
        showMentions(mentionsAdapter.filteredContacts.isNotEmpty())
    }

    private fun showMentions(show: Boolean) {
        binding.chatbarMentions.visibility = if (show) View.VISIBLE else View.GONE
        binding.chatbarMentionsTopShadow.visibility = binding.chatbarMentions.visibility
        mentionsAdapter.notifyDataSetChanged()
    }

    /** The typed "@..." becomes "@username " of the picked member, who is sent as a mention with the text. */
    private fun insertMention(member: ContactObj) {
        val end = mOutEditText.selectionEnd
        val start = mOutEditText.text.lastIndexOf("@", end - 1)
        if (start < 0) return
        val name = "@" + (member.username ?: member.firstName)
        pickedMentions.add(name to (member.jid ?: member.username))
        mOutEditText.text.replace(start, end, "$name ")
        showMentions(false)
    }

    /** The picked mentions still in body, as "start-(length-1) index jid" (the form MessageText reads), then forgotten. */
    private fun takeMentions(body: String?): ArrayList<String>? {
        var from = 0
        val found = ArrayList<String>()
        for ((name, jid) in pickedMentions) {
            val at = body?.indexOf(name, from) ?: -1
            if (at < 0) continue
            found.add("$at-${name.length - 1} ${found.size} $jid")
            from = at + name.length
        }
        pickedMentions.clear()
        return found.takeIf { it.isNotEmpty() }
    }

    /** Replaces a bot's text reply at the API (api/v2/message/replace) and shows the new text. */
    private fun replaceText(row: ChatHistoryRow, text: String) {
        lifecycleScope.launch {
            replaceEditedTextMessage(row, text)
            row.messagebody = text
            chatViewStateManager.updateMessage(row)
            adapter?.refreshView(row.xmppid)
        }
    }

    companion object {
        private const val HISTORY_PAGE_SIZE = 30
        private const val PICK_IMAGE_REQUEST = 101
        private const val CUSTOM_CAMERA_REQUEST = 102
        private val DRAWER_REQUESTS = intArrayOf(ChatViewDrawerFragment.ADD_MEMBERS_TO_GROUP, ChatViewDrawerFragment.CREATE_NEW_GROUP,
            TeamsHelper.MULTIPLE_CONTACTS_SELECTED_RESULT, TeamsHelper.CREATE_CHANNEL_RESULT)

        /** The contact of the chat on screen, or null while none is. */
        @JvmField
        var contact: ContactObj? = null

        /** How many rows the first open of a chat reads from SQLite; each stored message adds one. */
        @JvmStatic
        var historyLimit = HISTORY_PAGE_SIZE

        private var needClearMessagesAdapter = false
        private val loadedHistoryContactIds = HashSet<Int>()
        private val finishedFetchingChatHistory = HashSet<Int>()
        private val perChatPerOnlineSessionInfo = HashMap<Int, PerChatPerOnlineSessionStoredInfo>()

        @JvmStatic
        fun getShowingContact(): ContactObj? = contact

        /** The shown list is rebuilt on its next update, after rows left the cache. */
        @JvmStatic
        fun setNeedClearMessagesAdapter() {
            needClearMessagesAdapter = true
        }

        @JvmStatic
        fun getPerChatPerOnlineSessionInfo(contactId: Int) =
            perChatPerOnlineSessionInfo.getOrPut(contactId) { PerChatPerOnlineSessionStoredInfo() }

        @JvmStatic
        fun setFetchedRosterForOnlineSession(contactId: Int) {
            getPerChatPerOnlineSessionInfo(contactId).fetchedRoster = true
        }

        /** A new online session starts: what the server sent in the last one no longer counts. */
        @JvmStatic
        fun clearLastFetchedChatHistoryTimestampForOnlineSessionMap() {
            perChatPerOnlineSessionInfo.clear()
        }

        /** A new online session starts: every chat may page its history from the server again. */
        @JvmStatic
        fun clearFinishedFetchingChatHistoryMap(contactsStateManager: ContactsStateManager?) {
            finishedFetchingChatHistory.clear()
        }

        /**
         * An AI image set is announced (imageWrapper): a loading row for each image to come (position -1 for a
         * single one), or for a video to come from an image (position -2, its preview the wrapper's thumbnail).
         */
        @JvmStatic
        fun saveWrapperStubRows(stateManager: ChatViewStateManager, contact: ContactObj, wrapperRow: ChatHistoryRow) {
            val video = "video" == wrapperRow.wrapperType
            val positions = when {
                video -> listOf(ChatHistoryRow.SINGLE_WRAPPED_VIDEO)
                wrapperRow.wrapperImagesCount == 1 -> listOf(ChatHistoryRow.SINGLE_WRAPPED_IMAGE)
                else -> (0 until wrapperRow.wrapperImagesCount).toList()
            }
            for (position in positions) {
                @Suppress("UNCHECKED_CAST")
                val myJid = (if (video) SaveWrapperVideoStubRowMyJid(MyInfo) else SaveWrapperImageStubRowMyJid(MyInfo)) as () -> String
                val stub = ChatMessageFactory.constructWrapperImageStubMessage(
                    ChatMessageFactory.WrapperImageStubParams(myJid, contact, wrapperRow, position))
                if (video) stub.messagebody = wrapperRow.wrapperThumb
                stateManager.storeNewMessage(stub, contact, true, 0, true)
            }
        }

        /**
         * An AI image arrives (an image address without image data): the loading row of its set and position
         * takes its id (as body too, which reroll sends), address and options; with none, such a row is made.
         * False when the row is no such image.
         */
        @JvmStatic
        fun saveWrappedImageRow(context: Context, stateManager: ChatViewStateManager, contact: ContactObj, image: ChatHistoryRow): Boolean {
            if (image.fullImgURL == null || image.hasImage() || image.isVideo || image.isImagesWrapper
                || (image.wrapperMsgId == null && !contact.isAIBot)) return false
            val stubs = stateManager.getChatHistory(contact, -1).filter { it.isWrappedImage && it.wrapperMsgId != null && it.wrapperMsgId == image.wrapperMsgId }
            val stub = stubs.firstOrNull { it.wrappedIndex == image.wrappedIndex } ?: stubs.singleOrNull()
            val row = stub?.let { ChatHistoryCache.getContactHistoryRowByXMPPID(contact.id, it.xmppid) ?: it }
                ?: ChatMessageFactory.constructWrapperImageStubMessage(ChatMessageFactory.WrapperImageStubParams(
                    @Suppress("UNCHECKED_CAST") (SaveWrapperImageStubRowMyJid(MyInfo) as () -> String), contact, image,
                    if (image.wrapperMsgId == null) ChatHistoryRow.SINGLE_WRAPPED_IMAGE else image.wrappedIndex))
            val stubId = row.xmppid
            row.xmppid = image.xmppid
            row.messagebody = image.xmppid
            row.wrapperMsgId = image.wrapperMsgId ?: image.xmppid
            row.fullImgURL = image.fullImgURL
            row.isSensitive = image.isSensitive
            row.canRequestFaceswap = image.canRequestFaceswap
            row.canRequestReroll = image.canRequestReroll
            row.canRequestUpscale = image.canRequestUpscale
            row.canRequestVariation = image.canRequestVariation
            if (image.prompts != null) row.prompts = image.prompts
            if (stub == null) {
                stateManager.storeNewMessage(row, contact, true, 0, true)
            } else {
                ChatHistory(context).updateMessage(stubId, row)
                if (stub !== row) stub.xmppid = row.xmppid
                setNeedClearMessagesAdapter()
                if (ChatViewStateManager.currentChatView?.isChatViewVisibleFor(contact) == true) ChatViewStateManager.currentChatView.triggerUpdate(false)
            }
            return true
        }

        /** Stores a system row in the chat at once, for the chat on screen and for later opens. */
        @JvmStatic
        fun saveSystemMessageImmediatelyForChat(bpi: BaseProximityInterface, contact: ContactObj, body: String?, isOutgoing: Boolean, timestamp: Long) {
            @Suppress("UNCHECKED_CAST")
            val myJidProvider = SaveSystemMessageRowMyJid(MyInfo) as () -> String
            val row = ChatMessageFactory.constructSystemMessage(
                ChatMessageFactory.SystemMessageParams(myJidProvider, body, contact, timestamp, isOutgoing))
            bpi.chatViewStateManager.storeNewMessage(row, contact, true, 2, true)
        }
    }
}
