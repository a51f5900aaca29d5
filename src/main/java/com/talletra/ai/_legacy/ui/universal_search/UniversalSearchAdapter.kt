/*
 * Shows universal search results in one RecyclerView list mixing section headers, chat, group and
 * AI rows, "view all" links, status rows and mature-content controls. The caller replaces the
 * whole list through updateResults, and row clicks go out through the onItemClick callback.
 * getItemViewType maps each result subtype to an integer, onCreateViewHolder inflates a layout for
 * it, and onBindViewHolder casts the holder back and binds the result. AI avatars load
 * asynchronously, by URL through Coil or by an XMPP vCard lookup in the fragment's lifecycle
 * scope. The avatar's tag holds the row's jid, so late results for a recycled row are dropped.
 */
package com.talletra.ai._legacy.ui.universal_search

import android.annotation.SuppressLint
import android.content.Intent
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import coil3.Image
import coil3.asDrawable
import coil3.request.Disposable
import coil3.request.ImageRequest
import coil3.request.error
import coil3.request.placeholder
import coil3.target.Target

import com.talletra.ai.R
import com.talletra.ai._legacy.dal.ContactObj
import com.talletra.ai._legacy.extensions.hide
import com.talletra.ai._legacy.extensions.setBackgroundResource
import com.talletra.ai._legacy.extensions.setTextColorResource
import com.talletra.ai._legacy.extensions.show
import com.talletra.ai._legacy.extensions.textBlueFor
import com.talletra.ai._legacy.statemanager.ContactsStateManager
import com.talletra.ai._legacy.ui.activities.SensitiveContentActivity
import com.talletra.ai._legacy.ui.universal_search.data.UniversalSearchResult
import com.talletra.ai._legacy.ui.universal_search.data.UniversalSearchSearchSection
import com.talletra.ai._legacy.ui.utils.BaseProximityFragment
import com.talletra.ai._legacy.ui.utils.BaseProximityUtils
import com.talletra.ai._legacy.ui.utils.XMPPActions
import com.talletra.ai._legacy.utils.AndroidUtil
import com.talletra.ai._legacy.utils.GroupAvatarHelper
import com.talletra.ai._legacy.utils.PreferenceUtils
import com.talletra.ai._legacy.utils.SidekickUtil
import com.talletra.ai._legacy.xmpp.IQPacketCallback
import com.talletra.ai.monetizaiton.PaywallActivity
import com.talletra.ai.utils.MatureDisplayVariant
import com.talletra.ai.utils.analytics.AnalyticsUtils
import com.talletra.ai.utils.images.CoilCacheUtils
import com.talletra.ai.utils.images.CoilImageUtils

import io.sentry.android.core.SentryLogcatAdapter

import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.jivesoftware.smack.packet.Packet

/**
 * The holders that read adapter state are inner classes, so they can call onItemClick, utils,
 * proximityFragment, fragmentLifecycleScope and notifyDataSetChanged directly.
 */
class UniversalSearchAdapter(
    val utils: BaseProximityUtils,
    private val proximityFragment: BaseProximityFragment,
    private val fragmentLifecycleScope: LifecycleCoroutineScope,
    private val onItemClick: (UniversalSearchResult) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Bounds-checked lookup that returns null for an out-of-range position instead of throwing.
     * With three results, position 3 or -1 gives null.
     */
    fun getItemAt(position: Int): UniversalSearchResult? {
        return if (position in results.indices) results[position] else null
    }

    /**
     * Owned by the adapter and only replaced wholesale in updateResults. The list handed in by the
     * caller is copied into it, not kept.
     */
    private val results = mutableListOf<UniversalSearchResult>()

    override fun getItemCount() = results.size

    /**
     * The when has no else branch, so it must cover every subtype of UniversalSearchResult. A new
     * subtype needs a constant here, a branch in onCreateViewHolder and a branch in
     * onBindViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (results[position]) {
            is UniversalSearchResult.SectionHeader -> VIEW_TYPE_SECTION_HEADER
            is UniversalSearchResult.ChatResult -> VIEW_TYPE_CHAT
            is UniversalSearchResult.GroupResult -> VIEW_TYPE_GROUP
            is UniversalSearchResult.AIResult -> VIEW_TYPE_AI
            is UniversalSearchResult.ViewAllResult -> VIEW_TYPE_VIEW_ALL
            is UniversalSearchResult.NoResults -> VIEW_TYPE_NO_RESULTS
            is UniversalSearchResult.MatureHiddenResults -> VIEW_TYPE_MATURE_HIDDEN
            is UniversalSearchResult.MatureVariantsResults -> VIEW_TYPE_MATURE_VARIANTS
            is UniversalSearchResult.AISearchInProgress -> VIEW_TYPE_AI_PROGRESS
        }
    }

    /**
     * Each cast relies on onCreateViewHolder having built the holder for the type that
     * getItemViewType returned at this position. ChatResult and AIResult both go to
     * ContactSearchViewHolder, through bind and bindAI respectively.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (val result = results[position]) {
            is UniversalSearchResult.SectionHeader ->
                (holder as SectionHeaderViewHolder).bind(result.section)
            is UniversalSearchResult.ChatResult ->
                (holder as ContactSearchViewHolder).bind(result)
            is UniversalSearchResult.GroupResult ->
                (holder as GroupViewHolder).bind(result.group, utils)
            is UniversalSearchResult.AIResult ->
                (holder as ContactSearchViewHolder).bindAI(result)
            is UniversalSearchResult.AISearchInProgress ->
                (holder as AIProgressViewHolder).bind()
            is UniversalSearchResult.ViewAllResult ->
                (holder as ViewAllViewHolder).bind(result.section, result.count)
            is UniversalSearchResult.NoResults ->
                (holder as NoResultsViewHolder).bind()
            is UniversalSearchResult.MatureHiddenResults ->
                (holder as MatureResultsViewHolder).bind()
            is UniversalSearchResult.MatureVariantsResults ->
                (holder as MatureVariantsViewHolder).bind()
        }
    }

    /**
     * Every layout is inflated with attachToRoot false, because RecyclerView attaches item views
     * itself. An unknown view type throws, which can only happen if the constants and
     * getItemViewType fall out of step.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_SECTION_HEADER -> SectionHeaderViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.universal_search_item_section_header, parent, false)
            )
            // Chat and AI rows share one layout and holder class. A recycled holder can therefore
            // be rebound from one kind to the other, which is why both bind and bindAI start by
            // resetting the avatar.
            VIEW_TYPE_CHAT, VIEW_TYPE_AI -> ContactSearchViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.contact_search_row, parent, false)
            )
            VIEW_TYPE_GROUP -> GroupViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.userlistrow, parent, false)
            )
            VIEW_TYPE_VIEW_ALL -> ViewAllViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.universal_search_item_view_all, parent, false)
            )
            VIEW_TYPE_NO_RESULTS -> NoResultsViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.universal_search_item_no_results, parent, false)
            )
            VIEW_TYPE_MATURE_HIDDEN -> MatureResultsViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.universal_search_item_mature_results, parent, false)
            )
            VIEW_TYPE_MATURE_VARIANTS -> MatureVariantsViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.universal_search_item_mature_variants, parent, false)
            )
            VIEW_TYPE_AI_PROGRESS -> AIProgressViewHolder(
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_ai_search_progress, parent, false)
            )
            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    /**
     * Binds a group contact into the shared user row: title, relative time of the last message,
     * last message text and a rounded avatar.
     */
    inner class GroupViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val rootView: View = itemView.findViewById(R.id.userrow_root)
        private val avatar: ImageView = itemView.findViewById(R.id.user_avatar)
        private val name: TextView = itemView.findViewById(R.id.user_name)
        private val description: TextView = itemView.findViewById(R.id.description_text)
        private val cornerText: TextView = itemView.findViewById(R.id.corner_text)

        fun bind(contact: ContactObj, sectionUtils: BaseProximityUtils) {
            val contactsStateManager = sectionUtils.contactsStateManager

            // Clears any end icon the recycled row's title view may still carry.
            name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            name.text = contact.getGroupNamesTitle(contactsStateManager)

            val timestamp = contact.last_message_timestamp
            val prettyTimeString = AndroidUtil.prettyTimeFormat(timestamp)
            cornerText.text = prettyTimeString

            // If the contact has no last message, the builder stays empty and the description
            // shows blank text rather than being hidden.
            val completeDescription = SpannableStringBuilder()
            contact.lastMessage?.let { lastMessage ->
                completeDescription.append(lastMessage)
            }
            description.text = completeDescription

            // Uses the group's own small avatar when one is set. Otherwise it uses an avatar built
            // by GroupAvatarHelper. Both paths round the corners with the same radius.
            val image = contact.smallAvatar
            if (image != null) {
                val cornerRadius = getDimen(itemView, R.dimen.image_preview_corner_radius_10)
                CoilImageUtils.renderBitmapWithRoundedCorners(
                    itemView.context,
                    avatar,
                    image,
                    cornerRadius
                )
            } else {
                val groupAvatar = GroupAvatarHelper.getGroupAvatar(rootView.context, contact)
                val cornerRadius = getDimen(itemView, R.dimen.image_preview_corner_radius_10)
                CoilImageUtils.renderBitmapWithRoundedCorners(
                    itemView.context,
                    avatar,
                    groupAvatar,
                    cornerRadius
                )
            }

            // The click does not pass on the original result. It wraps the contact in a new
            // GroupResult, so listeners see an equal but separate object.
            rootView.tag = contact.jid
            rootView.setOnClickListener {
                onItemClick(UniversalSearchResult.GroupResult(contact))
            }
        }
    }

    /**
     * Not inner, because it needs nothing from the adapter. It only shows the section's display
     * name.
     */
    class SectionHeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val headerTextView: TextView = itemView.findViewById(R.id.section_header_text_view)

        fun bind(section: UniversalSearchSearchSection) {
            headerTextView.text = section.displayName
        }
    }

    inner class ViewAllViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val viewAllTextView: TextView = itemView.findViewById(R.id.view_all_text_view)

        /**
         * The count goes straight into the label: a section named "Chats" with count 12 reads
         * "View all Chats results (12)". The click passes a fresh ViewAllResult with the same
         * section and count.
         */
        fun bind(section: UniversalSearchSearchSection, count: Int) {
            val message = "View all ${section.displayName} results ($count)"

            viewAllTextView.text = message

            itemView.setOnClickListener {
                onItemClick.invoke(UniversalSearchResult.ViewAllResult(section, count))
            }
        }
    }

    /**
     * Serves both chat contacts and AI results. imageLoadDisposable holds the pending Coil request
     * so it can be cancelled when the row is rebound or recycled.
     */
    inner class ContactSearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private var imageLoadDisposable: Disposable? = null
        private val rootView: View = itemView.findViewById(R.id.userrow_root)
        val avatar: ImageView = itemView.findViewById(R.id.user_avatar)
        private val tonick: TextView = itemView.findViewById(R.id.user_name)
        private val description: TextView = itemView.findViewById(R.id.description_text)
        private val count: TextView = itemView.findViewById(R.id.user_count)
        private val mature: TextView = itemView.findViewById(R.id.user_mature)

        private val imagePreviews: RecyclerView = itemView.findViewById(R.id.image_previews)

        /**
         * Runs once per holder. It sets the rounded-corner shape, the placeholder, the minimum
         * avatar size and a horizontal layout manager for the image-preview strip that bindAI
         * fills.
         */
        init {
            CoilImageUtils.applyRoundedCornersToImageView(
                avatar,
                getDimen(itemView, R.dimen.image_preview_corner_radius_10)
            )
            avatar.setImageResource(R.drawable.ic_placeholder)
            avatar.minimumWidth = avatar.resources.getDimensionPixelSize(R.dimen.small_avatar_size)
            avatar.minimumHeight = avatar.resources.getDimensionPixelSize(R.dimen.small_avatar_size)
            imagePreviews.layoutManager = LinearLayoutManager(rootView.context, LinearLayoutManager.HORIZONTAL, false)
        }

        /**
         * Cancels any request left from a previous bind first, so an old image cannot land on this
         * contact's row.
         */
        fun bind(result: UniversalSearchResult.ChatResult) {
            cancelImageRequest()

            val contact = result.contact

            // Forces the avatar back to the small square size, because a different bind may have
            // changed the layout params.
            avatar.setImageResource(R.drawable.ic_placeholder)
            val smallSize = avatar.resources.getDimensionPixelSize(R.dimen.small_avatar_size)
            avatar.layoutParams.width = smallSize
            avatar.layoutParams.height = smallSize
            avatar.requestLayout()

            // With no small avatar bitmap the placeholder set above stays. No network load is
            // started for chat rows.
            val smallAvatarBitmap = contact.smallAvatar
            if (smallAvatarBitmap != null) {
                val cornerRadius = getDimen(itemView, R.dimen.image_preview_corner_radius_10)
                CoilImageUtils.renderBitmapWithRoundedCorners(
                    itemView.context,
                    avatar,
                    smallAvatarBitmap,
                    cornerRadius
                )
            }

            tonick.text = contact.displayableName ?: ""

            val contactDescription = contact.description
            // GONE rather than INVISIBLE, so an empty description takes no space.
            if (contactDescription.isNullOrEmpty()) {
                description.visibility = View.GONE
            } else {
                description.text = contactDescription
                description.visibility = View.VISIBLE
            }

            rootView.tag = contact.jid
            rootView.setOnClickListener {
                onItemClick(result)
            }
        }

        /**
         * Binds an AI result. It sets text, counters and the mature badge, then picks one of three
         * avatar sources: a URL, a cached contact, or a vCard fetch. The jid is written to
         * avatar.tag before each async path, so callbacks can check the row still shows the same
         * jid.
         */
        fun bindAI(result: UniversalSearchResult.AIResult) {
            cancelImageRequest()

            tonick.text = result.title
            rootView.tag = result.jid
            rootView.setOnClickListener {
                onItemClick(result)
            }
            avatar.setImageResource(R.drawable.ic_placeholder)
            val smallSizeFallback = avatar.resources.getDimensionPixelSize(R.dimen.small_avatar_size)
            avatar.layoutParams.width = smallSizeFallback
            avatar.layoutParams.height = smallSizeFallback
            avatar.requestLayout()
            count.text = result.interactionCount.toString()
            if (result.canGenerateNSFW) {
                mature.show()
            } else {
                mature.hide()
            }

            updateTitle(result)

            updateDescription(result)

            // Handle image previews
            if (result.imagePreviews != null && result.imagePreviews!!.isNotEmpty()) {
                val variant = PreferenceUtils.getMatureDisplayVariant(this.imagePreviews.context)

                if (variant == MatureDisplayVariant.Show || variant == MatureDisplayVariant.Blur) {
                    val shouldBlur = variant == MatureDisplayVariant.Blur && result.canGenerateNSFW
                    // A new ImageAdapter is made on each bind. A tap on any preview counts as a
                    // tap on the whole result.
                    this.imagePreviews.adapter = ImageAdapter(result.imagePreviews!!, shouldBlur) {
                        onItemClick(result)
                    }
                    this.imagePreviews.show()
                } else {
                    this.imagePreviews.hide()
                }
            } else {
                this.imagePreviews.hide()
            }

            // With no image URL, the avatar comes from the contact store. A stored contact counts
            // only if isContactCacheValid accepts it; otherwise the vCard is fetched and saved
            // before the avatar is drawn.
            if (result.imageUrl.isNullOrEmpty()) {
                val contactsStateManager = utils.contactsStateManager

                val cachedContact = contactsStateManager.getContactByJIDOrPublicToken(result.jid)

                if (cachedContact != null && isContactCacheValid(cachedContact)) {
                    avatar.tag = result.jid
                    updateAvatar(cachedContact)
                } else {
                    avatar.tag = result.jid
                    fetchAndCacheContact(result, contactsStateManager)
                }
            } else {
                // The !! is covered by the isNullOrEmpty check on the other branch.
                loadImageWithTagVerification(
                    ImageLoadParams(result.imageUrl!!, avatar, avatar.context, result.jid)
                )
            }
        }

        /**
         * Puts a small type icon at the end of the title when configType is non-empty. Otherwise
         * it clears the end icon, so a recycled row does not keep an old icon.
         */
        private fun updateTitle(aiResult: UniversalSearchResult.AIResult?) {
            if (aiResult == null) {
                return
            }
            if (aiResult.configType != null && !aiResult.configType!!.isEmpty()) {
                tonick.setCompoundDrawablesWithIntrinsicBounds(
                    null, null,
                    AppCompatResources.getDrawable(
                        rootView.context,
                        SidekickUtil.getSmallSidekickTypeIcon(aiResult)
                    ),
                    null
                )
            } else {
                tonick.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
        }

        private fun updateDescription(result: UniversalSearchResult.AIResult) {
            if (result.description.isNullOrEmpty()) {
                description.hide()
            } else {
                description.text = result.description
                description.show()
            }
        }

        /**
         * A stored contact is used only if it has both a parsed vCard and a jid. Anything less
         * sends the row to fetchAndCacheContact.
         */
        private fun isContactCacheValid(contact: ContactObj): Boolean {
            return contact.getParsedVCard() != null && contact.jid != null
        }

        /**
         * Disposes of any earlier request before enqueuing, so one holder has at most one load in
         * flight. It then stamps the view's tag with this load's jid.
         */
        private fun loadImageWithTagVerification(params: ImageLoadParams) {
            imageLoadDisposable?.dispose()

            params.imageView.tag = params.tag

            val request = ImageRequest.Builder(params.context)
                .data(params.url)
                .placeholder(R.drawable.ic_placeholder)
                .error(R.drawable.ic_placeholder)
                .target(
                    object : Target {
                        override fun onStart(placeholder: Image?) {
                            // The avatar already shows the placeholder
                        }

                        // The tag check drops a result that arrives after the row was rebound to
                        // another jid or reset to a null tag by cancelImageRequest.
                        override fun onSuccess(result: Image) {
                            if (params.imageView.tag == params.tag) {
                                params.imageView.setImageDrawable(result.asDrawable(params.context.resources))
                            }
                        }

                        // On failure the placeholder is set again, but only if the row still
                        // belongs to this jid.
                        override fun onError(error: Image?) {
                            if (params.imageView.tag == params.tag) {
                                params.imageView.setImageResource(R.drawable.ic_placeholder)
                            }
                        }
                    }
                )
                .build()

            // Keeping the Disposable lets cancelImageRequest and the next load stop this request.
            imageLoadDisposable = CoilCacheUtils.imageLoader.enqueue(request)

        }

        /**
         * Runs in the fragment's lifecycle scope, so the work stops with that lifecycle. On
         * success it stores the contact, redraws the avatar and title, and updateAvatar's tag
         * check skips the avatar if the row moved on. Any exception, including an error reply from
         * the lookup, is only logged, and the row keeps its placeholder.
         */
        private fun fetchAndCacheContact(
            result: UniversalSearchResult.AIResult,
            contactsStateManager: ContactsStateManager
        ) {
            val lifecycleScope = fragmentLifecycleScope
            lifecycleScope.launch {
                try {
                    val contactObj = lookUpVCardCoroutine(result.jid)
                    contactsStateManager.save(contactObj)
                    updateAvatar(contactObj)
                    updateTitle(result)
                } catch (e: Exception) {
                    SentryLogcatAdapter.e("UniversalSearchAdapter", "Error fetching contact", e)
                }
            }
        }

        /**
         * Switches to the Main dispatcher so the view is written on the UI thread whatever thread
         * the caller is on. It draws only if avatar.tag still equals the contact's jid. Otherwise
         * it does nothing, leaving the row to whatever it was rebound to.
         */
        fun updateAvatar(contact: ContactObj) {
            fragmentLifecycleScope.launch(Dispatchers.Main) {
                if (avatar.tag == contact.jid) {
                    val smallAvatar = contact.getSmallAvatar()
                    if (smallAvatar != null) {
                        CoilImageUtils.renderBitmapWithRoundedCorners(
                            itemView.context,
                            avatar,
                            smallAvatar,
                            getDimen(itemView, R.dimen.image_preview_corner_radius_10)
                        )
                    } else {
                        avatar.setImageResource(R.drawable.ic_placeholder)
                        val smallSize = avatar.resources.getDimensionPixelSize(R.dimen.small_avatar_size)
                        avatar.layoutParams.width = smallSize
                        avatar.layoutParams.height = smallSize
                        avatar.requestLayout()
                    }
                }
            }
        }

        /**
         * Turns the callback-based vCard lookup into a suspend call. An error reply resumes with
         * an exception. A result reply reads the contact back from the store, or makes a new empty
         * ContactObj if none is stored, sets its jid from the requested one and resumes with it.
         */
        suspend fun lookUpVCardCoroutine(jid: String): ContactObj = suspendCoroutine { cont ->
            proximityFragment.addXMPPAction(
                XMPPActions.LookUpVCardAction(
                    jid,
                    null,
                    object : IQPacketCallback() {
                        override fun onReceiveErrorResponse(packet: Packet) {
                            cont.resumeWithException(Exception("Error looking up VCard"))
                        }

                        override fun onReceiveResultResponse(packet: Packet) {
                            val contactObj = utils.contactsStateManager.getContactByJIDOrPublicToken(jid) ?: ContactObj()

                            contactObj.stripResourceAndSetJID(jid)
                            cont.resumeWith(Result.success(contactObj))
                        }
                    }
                )
            )
        }

        /**
         * Resets the holder to a neutral state: no pending load, no tag, placeholder image and
         * small size. The null tag makes any callback still in flight fail its jid check.
         */
        fun cancelImageRequest() {
            imageLoadDisposable?.dispose()
            imageLoadDisposable = null
            avatar.tag = null
            avatar.setImageResource(R.drawable.ic_placeholder)
            val smallSize = avatar.resources.getDimensionPixelSize(R.dimen.small_avatar_size)
            avatar.layoutParams.width = smallSize
            avatar.layoutParams.height = smallSize
            avatar.requestLayout()
        }
    }

    /**
     * Shows a fixed string resource telling the user that the AI search is still running.
     */
    inner class AIProgressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val textView: TextView = itemView.findViewById(R.id.ai_progress_text)

        fun bind() {
            textView.text = proximityFragment.resources.getString(R.string.universal_search_ai_search_in_progress)
        }
    }

    inner class NoResultsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val messageTextView: TextView = itemView.findViewById(R.id.no_results_message)

        /**
         * The fixed string tags "no_results" and "mature_description" on these status rows mark
         * them on the view. This adapter itself never reads them back.
         */
        fun bind() {
            messageTextView.text = proximityFragment.resources.getString(R.string.universal_search_no_results)
            itemView.tag = "no_results"
        }
    }

    /**
     * Shows a note with the content-settings phrase styled by textBlueFor. Tapping opens the
     * sensitive content settings for a result and logs an analytics event.
     */
    inner class MatureResultsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val messageTextView: TextView = itemView.findViewById(R.id.mature_description)

        fun bind() {
            val contentSettings = itemView.resources.getString(R.string.content_settings)
            messageTextView.textBlueFor(contentSettings)

            val rootView = itemView.rootView
            rootView.setOnClickListener {
                val prefsIntent = Intent(
                    proximityFragment.context,
                    SensitiveContentActivity::class.java
                )
                proximityFragment.startActivityForResult(prefsIntent, 200)
                AnalyticsUtils.trackImmediately("Web Settings Was Opened (Android)", "from", "Search")

                // The paywall opens at most once per install state. The "sensitive_paywall_shown"
                // preference is set to true right after the first launch, so later taps only open
                // the settings screen.
                val alreadyShown = PreferenceUtils.getBooleanPreference(
                    proximityFragment.context,
                    "sensitive_paywall_shown",
                    false
                )
                if (!alreadyShown) {
                    val intent = Intent(proximityFragment.context, PaywallActivity::class.java)
                    intent.putExtra("offer_id", "sensitive_content_web_clicked")
                    proximityFragment.startActivity(intent)
                    PreferenceUtils.setBooleanPreference(
                        proximityFragment.context,
                        "sensitive_paywall_shown",
                        true
                    )
                }
            }

            itemView.tag = "mature_description"
        }
    }

    /**
     * Three buttons for the Blur, Show and Hide mature display choices. The current choice is
     * drawn white on black, and the other two gray on light gray.
     */
    inner class MatureVariantsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val blurButton: TextView = itemView.findViewById(R.id.mature_blur_button)
        private val showButton: TextView = itemView.findViewById(R.id.mature_show_button)
        private val hideButton: TextView = itemView.findViewById(R.id.mature_hide_button)

        /**
         * Each branch sets all six colors and backgrounds, so a recycled row never keeps the
         * highlight from an earlier state.
         */
        private fun initWithMatureDisplayVariant(displayVariant: MatureDisplayVariant) {
            when (displayVariant) {
                MatureDisplayVariant.Blur -> {
                    setTextColorResource(blurButton, R.color.common_white)
                    setBackgroundResource(blurButton, R.drawable.black_rounded_22)
                    setTextColorResource(showButton, R.color.cell_additional_text_gray)
                    setBackgroundResource(showButton, R.drawable.gray_light_rounded_22)
                    setTextColorResource(hideButton, R.color.cell_additional_text_gray)
                    setBackgroundResource(hideButton, R.drawable.gray_light_rounded_22)
                }
                MatureDisplayVariant.Show -> {
                    setTextColorResource(blurButton, R.color.cell_additional_text_gray)
                    setBackgroundResource(blurButton, R.drawable.gray_light_rounded_22)
                    setTextColorResource(showButton, R.color.common_white)
                    setBackgroundResource(showButton, R.drawable.black_rounded_22)
                    setTextColorResource(hideButton, R.color.cell_additional_text_gray)
                    setBackgroundResource(hideButton, R.drawable.gray_light_rounded_22)
                }
                MatureDisplayVariant.Hide -> {
                    setTextColorResource(blurButton, R.color.cell_additional_text_gray)
                    setBackgroundResource(blurButton, R.drawable.gray_light_rounded_22)
                    setTextColorResource(showButton, R.color.cell_additional_text_gray)
                    setBackgroundResource(showButton, R.drawable.gray_light_rounded_22)
                    setTextColorResource(hideButton, R.color.common_white)
                    setBackgroundResource(hideButton, R.drawable.black_rounded_22)
                }
            }
        }

        /**
         * Each button saves its variant, repaints the buttons at once, then rebinds the whole
         * list. AI rows then reread the preference and show, blur or hide their previews.
         */
        fun bind() {
            val displayVariant = PreferenceUtils.getMatureDisplayVariant(proximityFragment.context)
            initWithMatureDisplayVariant(displayVariant)
            blurButton.setOnClickListener {
                val variant = MatureDisplayVariant.Blur
                PreferenceUtils.setMatureDisplayVariant(itemView.context, variant)
                initWithMatureDisplayVariant(variant)
                notifyDataSetChanged()
            }
            showButton.setOnClickListener {
                val variant = MatureDisplayVariant.Show
                PreferenceUtils.setMatureDisplayVariant(itemView.context, variant)
                initWithMatureDisplayVariant(variant)
                notifyDataSetChanged()
            }
            hideButton.setOnClickListener {
                val variant = MatureDisplayVariant.Hide
                PreferenceUtils.setMatureDisplayVariant(itemView.context, variant)
                initWithMatureDisplayVariant(variant)
                notifyDataSetChanged()
            }

            itemView.tag = "mature_variants_description"
        }
    }

    /**
     * Replaces the contents in place and redraws everything. Stable ids and item-level change
     * events are not used here.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateResults(newResults: List<UniversalSearchResult>) {
        results.clear()
        results.addAll(newResults)
        notifyDataSetChanged()
    }

    /**
     * Rebinds only the variants and AI rows, the ones whose look depends on the mature preference.
     * For [header, AI, AI, variants], positions 1, 2 and 3 are notified, and position 0 is not.
     */
    fun refreshMatureVariants() {
        for (i in 0 until itemCount) {
            if (getItemViewType(i) == VIEW_TYPE_MATURE_VARIANTS || getItemViewType(i) == VIEW_TYPE_AI) {
                notifyItemChanged(i)
            }
        }
    }

    /**
     * Cancels a contact row's pending avatar load when it goes back to the pool, so its image
     * cannot land on the row after reuse.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        super.onViewRecycled(holder)
        if (holder is ContactSearchViewHolder) {
            holder.cancelImageRequest()
        }
    }

    /**
     * Each constant must be unique, since onCreateViewHolder picks the holder from it. They are
     * used only inside this adapter.
     */
    companion object {
        private const val VIEW_TYPE_SECTION_HEADER = 0
        private const val VIEW_TYPE_CHAT = 1
        private const val VIEW_TYPE_GROUP = 2
        private const val VIEW_TYPE_AI = 3
        private const val VIEW_TYPE_VIEW_ALL = 4
        private const val VIEW_TYPE_NO_RESULTS = 5
        private const val VIEW_TYPE_MATURE_HIDDEN = 6
        private const val VIEW_TYPE_MATURE_VARIANTS = 7
        private const val VIEW_TYPE_AI_PROGRESS = 8
    }
}
