/*
 * Shows a contact list in a RecyclerView: three fixed rows (search field, add friends, added me)
 * take positions 0 to 2, and the rows given to setValues follow from position 3, with letter rows
 * heading each group of contacts. setValues keeps the full set in allValues and the shown set in
 * values. Typing in the search row calls filter, which rebuilds values from allValues and rebinds
 * the list. Contact rows load their avatars in coroutines on the main dispatcher, tracked per
 * ImageView so a recycled view drops its earlier load, and all such loads are cancelled when the
 * adapter is detached. Taps go to the OnContactItemsClickListener set by the caller.
 */
package com.talletra.ai._legacy.ui.adapters

import android.content.Context
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talletra.ai.R
import com.talletra.ai._legacy.dal.ContactLetterObj
import com.talletra.ai._legacy.dal.ContactObj
import com.talletra.ai._legacy.extensions.hide
import com.talletra.ai._legacy.extensions.show
import com.talletra.ai._legacy.utils.GroupAvatarHelper
import com.talletra.ai.utils.images.CoilImageUtils
import java.util.HashMap
import java.util.LinkedList
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ContactItemsAdapter(context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val inflater: LayoutInflater
    /**
     * Rows currently shown after the three fixed rows; rebuilt by filter and replaced by
     * setValues.
     */
    private val values: LinkedList<ContactObj>
    /**
     * Every row last given to setValues, in order; filter reads from here, so clearing the search
     * restores the full list.
     */
    private val allValues: LinkedList<ContactObj>
    /**
     * Latest avatar load per ImageView; a new bind of the same view cancels its entry before
     * replacing it, so a slower load for an earlier contact does not land on a recycled row.
     */
    private val avatarJobs = HashMap<ImageView, Job>()
    /**
     * Lowercased search text, or empty when no filter applies; setValues applies it again to new
     * rows.
     */
    private var currentFilter: String = ""
    /**
     * Uses the main dispatcher, so code launched here may touch views directly; only the IO step
     * of each avatar load leaves it.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    /**
     * Shown as a badge on the added-me row; zero or less collapses that row.
     */
    private var addedMeUnreadCount:Int = 0

    private var onContactItemsClickListener: OnContactItemsClickListener? = null

    private val context: Context

    init {
        values = LinkedList()
        allValues = LinkedList()
        this.context = context
        this.inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    /**
     * Picks the avatar source in order: a small avatar the contact already returns, else a
     * generated group image for non-solo chats, else a placeholder followed by a background load
     * of the small avatar. The tag written at the end records which contact the view last showed.
     */
    private fun initAvatar(contact: ContactObj, holder: ContactViewHolder) {
        val radius = holder.avatar.context.resources.getDimensionPixelSize(R.dimen.image_preview_corner_radius_10).toFloat()
        val smallAvatar = contact.getSmallAvatar()
        if (smallAvatar != null) {
            CoilImageUtils.renderBitmapWithRoundedCorners(holder.avatar.context, holder.avatar, smallAvatar, radius)
        } else {
            if (!contact.isSoloChat()) {
                val avatar = GroupAvatarHelper.getGroupAvatar(holder.avatar.context, contact)
                CoilImageUtils.renderBitmapWithRoundedCorners(holder.avatar.context, holder.avatar, avatar, radius)
            } else {
                // Skip the placeholder when this view already shows the same contact (same id), so
                // a rebind does not flash the placeholder over an avatar already on screen.
                if (holder.avatar.tag !is ContactObj || (holder.avatar.tag as ContactObj).id != contact.id) {
                    val avatar = contact.getPlaceholderAvatar(holder.avatar.context, holder.avatar)
                    CoilImageUtils.renderBitmapWithRoundedCorners(holder.avatar.context, holder.avatar, avatar, radius)
                }
                // Cancel any load still running for this ImageView from an earlier bind before
                // starting a new one.
                avatarJobs[holder.avatar]?.cancel()
                val job = coroutineScope.launch {
                    // getSmallAvatar returned null on the main thread above; it is called again on
                    // the IO dispatcher, and the result is drawn only if it is now non-null.
                    val avatar = withContext(Dispatchers.IO) {
                        contact.getSmallAvatar()
                    }
                    // isActive is false once the job is cancelled by a later bind or by
                    // onDetachedFromRecyclerView, so the image is dropped then.
                    if(avatar != null && isActive) {
                        val imageView = holder.avatar
                        // This render uses user_avatar_corner_radius, not the radius computed at
                        // the top of the method.
                        CoilImageUtils.renderBitmapWithRoundedCorners(
                            imageView.context,
                            imageView,
                            avatar,
                            imageView.context.resources.getDimension(R.dimen.user_avatar_corner_radius) )
                    }
                }
                avatarJobs[holder.avatar] = job
            }
        }
        holder.avatar.tag = contact
    }

    /**
     * Attaches the text watcher once per EditText: the tag marks a field already wired, so
     * rebinding the search row does not stack watchers that would filter the list several times
     * per keystroke.
     */
    private fun initSearchUI(search: EditText) {
        if (search.tag != null) return
        search.tag = true
        // When a search query was typed,
        // call a function to perform filtering on the actual list
        search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {}
            override fun beforeTextChanged(
                charSequence: CharSequence, i: Int, i1: Int,
                i2: Int
            ) {
            }

            override fun onTextChanged(
                charSequence: CharSequence, i: Int, i1: Int,
                i2: Int
            ) {
                // filter lowercases the value and stores it here again, so the raw text is
                // replaced at once.
                currentFilter = charSequence.toString()
                // the user's changing the text again, we must filter the data set again
                filter(currentFilter)
                // filter calls notifyDataSetChanged, which also rebinds this search row; the focus
                // request is posted so it runs after the current change and the field stays
                // focused while the user types.
                search.post {
                    search.requestFocus()
                }
            }
        })
    }

    /**
     * Rebuilds values from allValues by case-insensitive substring match on the display name
     * (lowercased with Locale.US), then rebinds all rows; an empty value shows every row again.
     * Example: allValues [A, Alice, Andy, B, Bob] with value "an" gives [A, Andy]: "alice" has no
     * "an", and B is never added because Bob does not match.
     */
    fun filter(value: String) {
        values.clear()
        currentFilter = value.lowercase(Locale.US)
        if (currentFilter.isEmpty()) {
            values.addAll(allValues)
        } else {
            // The contacts whose name holds the text, each group under its letter row (a contact
            // row reads the row before it).
            var letter: ContactObj? = null
            for (row in allValues) {
                if (row is ContactLetterObj) {
                    letter = row
                } else if (row.getDisplayableName().lowercase(Locale.US).contains(currentFilter)) {
                    // Add the pending letter row only before the first match in its group;
                    // clearing it keeps later matches from repeating the letter. A match with no
                    // letter row before it is added alone.
                    letter?.let { values.add(it) }
                    letter = null
                    values.add(row)
                }
            }
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // The three fixed rows come before the contact rows, so an empty list still has three
        // items.
        return values.size + 3
    }

    /**
     * Returns the ordinal of the chosen ContactsType; for every constant chosen here the ordinal
     * equals its type number, which is what onBindViewHolder and onCreateViewHolder compare
     * against.
     */
    override fun getItemViewType(position: Int): Int {
        var row:ContactsType = ContactsType.UNKNOWN
        if(position == 0) {
            row = ContactsType.SEARCH
        } else if(position == 1) {
            row = ContactsType.ADD_FRIENDS
        } else if(position == 2) {
            row = ContactsType.ADDED_ME
        } else if(values[position -3] is ContactLetterObj) { //list starts at 3, after the search, add friends and added me rows
            row = ContactsType.LETTER
        } else {
            row = ContactsType.CONTACT
        }
        return row.ordinal
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Index into values for positions from 3 on; negative for the three fixed rows, which do
        // not use it.
        val correctPos = position - 3
        val itemViewType = getItemViewType(position)
        if (itemViewType == ContactsType.SEARCH.type) {
            holder as SearchItemViewHolder
            initSearchUI(holder.search)
        } else if (itemViewType == ContactsType.AI.type) {
            holder.itemView.setOnClickListener {
                onContactItemsClickListener?.onAIClicked()
            }
        } else if (itemViewType == ContactsType.ADD_FRIENDS.type) {
            holder.itemView.setOnClickListener {
                onContactItemsClickListener?.onAddFriendsClicked()
            }
        } else if (itemViewType == ContactsType.ADDED_ME.type) {
            holder as AddedMeViewHolder
            // A zero height collapses the row while nothing is unread instead of removing it from
            // the item count, so contact rows stay at positions 3 onward.
            if(addedMeUnreadCount > 0) {
                holder.unreadAddedMeCount.text = addedMeUnreadCount.toString()
                holder.itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                holder.unreadAddedMeCount.show()
            } else {
                holder.itemView.layoutParams.height = 0
                holder.unreadAddedMeCount.hide()
            }
            holder.itemView.setOnClickListener {
                onContactItemsClickListener?.onAddedMeClicked()
            }
        } else if (itemViewType == ContactsType.LETTER.type) {
            val currContact = values[correctPos] as ContactLetterObj
            holder as LetterViewHolder
            holder.title.text = currContact.letter
        } else if (itemViewType == ContactsType.CONTACT.type) {
            val currContact = values[correctPos]
            // The row above, equal to values[correctPos - 1].
            val prevContact = values[position - 4]
            // values[correctPos + 1], or null for the last row of values, in which case
            // lastInGroup is false.
            val nextContact = if (correctPos < values.size - 1) values[position - 2] else null

            holder as ContactViewHolder
            holder.title.text = currContact.getDisplayableName()
            if(currContact.username.isNullOrEmpty()) {
                holder.subtitle.visibility = View.GONE
            } else {
                holder.subtitle.text = "@" + currContact.username
                holder.subtitle.visibility = View.VISIBLE
            }
            initAvatar(currContact, holder)
            val firstInGroup = prevContact is ContactLetterObj
            val lastInGroup = nextContact is ContactLetterObj

            // Background by place in the letter group: rows [B, Bob, C] give Bob a letter row on
            // both sides, so common_row_item; [A, Alice, Andy, B] give Alice the top drawable and
            // Andy the bottom one; a contact between two contacts gets plain white.
            if (firstInGroup && lastInGroup) {
                holder.background.setBackgroundDrawable(holder.background.resources.getDrawable(R.drawable.common_row_item))
            } else if (firstInGroup) {
                holder.background.setBackgroundDrawable(holder.background.resources.getDrawable(R.drawable.common_row_top_item))
            } else if (lastInGroup) {
                holder.background.setBackgroundDrawable(holder.background.resources.getDrawable(R.drawable.common_row_bottom_item))
            } else {
                holder.background.setBackgroundColor(Color.WHITE)
            }

            // Listeners are set on every bind so they capture the contact now at this position,
            // not the one the recycled view held before.
            holder.itemView.setOnClickListener {
                onContactItemsClickListener?.onContactClicked(currContact)
            }
            holder.chat.setOnClickListener {
                onContactItemsClickListener?.onChatClicked(currContact)
            }
        }
    }

    /**
     * Inflates one layout per view type; an unmatched type falls back to the contact row.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == ContactsType.SEARCH.type) {
            val view = LayoutInflater.from(context).inflate(R.layout.search_list_item, parent, false)
            return SearchItemViewHolder(view)
        } else if (viewType == ContactsType.AI.type) {
            val view = LayoutInflater.from(context).inflate(R.layout.ai_row, parent, false)
            return AIViewHolder(view)
        } else if (viewType == ContactsType.ADD_FRIENDS.type) {
            val view = LayoutInflater.from(context).inflate(R.layout.add_friends_row, parent, false)
            return AddFriendsViewHolder(view)
        } else if (viewType == ContactsType.ADDED_ME.type) {
            val view = LayoutInflater.from(context).inflate(R.layout.added_me_row, parent, false)
            return AddedMeViewHolder(view)
        } else if (viewType == ContactsType.LETTER.type) {
            val view = LayoutInflater.from(context).inflate(R.layout.contact_letter_row, parent, false)
            return LetterViewHolder(view)
        } else if (viewType == ContactsType.CONTACT.type) {
            val view = LayoutInflater.from(context).inflate(R.layout.contact_row, parent, false)
            return ContactViewHolder(view)
        } else {
            val view = LayoutInflater.from(context).inflate(R.layout.contact_row, parent, false)
            return ContactViewHolder(view)
        }
    }

    /**
     * Cancels every pending avatar load so none draws into views of a detached list, then empties
     * the map.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        for (job in avatarJobs.values) {
            job.cancel()
        }
        avatarJobs.clear()

    }

    /**
     * Only stores the count; the added-me row shows it the next time position 2 is bound, so the
     * caller has to trigger that rebind.
     */
    fun setAddedMeUnreadCount(count: Int) {
        addedMeUnreadCount = count
    }

    fun setContactItemsClickListener(onContactItemsClickListener: OnContactItemsClickListener) {
        this.onContactItemsClickListener = onContactItemsClickListener
    }

    /**
     * Replaces both lists with rows. With a filter set, filter narrows values and notifies the
     * RecyclerView; with none, this method does not notify it itself.
     */
    fun setValues(rows: List<ContactObj>) {
        values.clear()
        values.addAll(rows)

        allValues.clear()
        allValues.addAll(rows)

        if (currentFilter.isNotEmpty()) {
            // keep a previously selected filter applied to the new rows
            filter(currentFilter)
        }
    }

    /**
     * type holds the same numbers as the ordinals for SEARCH through ADD_FRIENDS, which is why
     * getItemViewType can return ordinal while the other methods compare type; UNKNOWN's type -1
     * differs from its ordinal 6.
     */
    enum class ContactsType(var type: Int) {
        SEARCH(0), AI(1), ADDED_ME(2), LETTER(3), CONTACT(4), ADD_FRIENDS(5), UNKNOWN(-1)
    }

    inner class SearchItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val search: EditText = itemView.findViewById(R.id.search)

        init {
            // The hint is set once, when the holder is created.
            search.hint = search.resources.getString(R.string.search_contacts)
        }
    }

    inner class AIViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
    }

    inner class AddFriendsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
    }

    inner class AddedMeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
        val unreadAddedMeCount: TextView = itemView.findViewById(R.id.added_unread_count)
    }

    inner class LetterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
    }

    inner class ContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val background:View = itemView.findViewById(R.id.row_background)
        val avatar: ImageView = itemView.findViewById(R.id.avatar)
        val title: TextView = itemView.findViewById(R.id.title)
        val subtitle: TextView = itemView.findViewById(R.id.subtitle)
        val chat: TextView = itemView.findViewById(R.id.chat)
    }

    inner class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.sidekick_title)
    }

    /**
     * Hosts a horizontal nested RecyclerView with its own SidekickBannersAdapter, created per
     * holder.
     */
    inner class SidekickBannerViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val bannerRecyclerView = itemView.findViewById(R.id.banners_list) as RecyclerView
        val layoutManager: LinearLayoutManager
        val sidekickTypedItemsAdapter: SidekickBannersAdapter

        init {
            layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            bannerRecyclerView.layoutManager = layoutManager
            sidekickTypedItemsAdapter = SidekickBannersAdapter(itemView.context)
            bannerRecyclerView.adapter = sidekickTypedItemsAdapter
        }
    }

    /**
     * Callbacks for taps on each row kind; while no listener is set, taps do nothing.
     */
    interface OnContactItemsClickListener {
        fun onContactClicked(contact: ContactObj)
        fun onChatClicked(contact: ContactObj)
        fun onAIClicked()
        fun onAddFriendsClicked()
        fun onAddedMeClicked()
    }
}
