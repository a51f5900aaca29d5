/*
 * Shows the chat list under a search field: setValues replaces all chats, while removeItem,
 * updateSingleItem and moveItem change single rows and notify the RecyclerView one row lower than
 * the chat index. The search row is built once in onCreateViewHolder, which wires its text, focus
 * and clear button. Typed text goes to the listener from setSearchListener, and focusing the field
 * calls onSearchFocused. clearSearch reaches the field through searchView, the field of the last
 * search holder created.
 */
package com.talletra.ai._legacy.ui.chat_list

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.EditText

import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.RecyclerView

import com.talletra.ai.R
import com.talletra.ai._legacy.dal.ContactObj
import com.talletra.ai._legacy.statemanager.ContactsStateManager
import com.talletra.ai._legacy.extensions.hide
import com.talletra.ai._legacy.extensions.showIf
import com.talletra.ai._legacy.utils.AndroidUtil
import com.talletra.ai._legacy.utils.GroupAvatarHelper
import com.talletra.ai.utils.images.CoilImageUtils

/**
 * Row 0 is the search field and chat i sits at row i + 1, which is why the fragment reads
 * allChats[position - 1].
 */
class ChatListAdapter(
    private val context: Context,
    private val onChatClicked: (ContactObj) -> Unit,
    private val onSearchFocused: () -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Public and mutable, so code that changes it directly must also notify the adapter, with the
     * position plus one.
     */
    val allChats = ArrayList<ContactObj>()
    /**
     * Stays null until setSearchListener is called, so text typed before then is not reported.
     */
    private var searchListener: ((String) -> Unit)? = null
    /**
     * Stays null until the search row is first created, so until then clearSearch does nothing.
     */
    private var searchView: EditText? = null

    /** True when there is no chat at all, which makes the fragment show its empty state. */
    val isNoResults: Boolean
        get() = allChats.isEmpty()

    fun setValues(chats: List<ContactObj>) {
        allChats.clear()
        allChats.addAll(chats)
        notifyDataSetChanged()
    }

    fun removeItem(contact: ContactObj) {
        // Rows are matched by jid, not by object, so a fresh copy of a contact finds its row; an
        // unknown jid leaves the list untouched.
        val index = allChats.indexOfFirst { it.jid == contact.jid }
        if (index >= 0) {
            allChats.removeAt(index)
            notifyItemRemoved(index + 1)
        }
    }

    fun updateSingleItem(contact: ContactObj) {
        val index = allChats.indexOfFirst { it.jid == contact.jid }
        if (index >= 0) {
            // The stored object is replaced so that the rebind reads the new fields.
            allChats[index] = contact
            notifyItemChanged(index + 1)
        }
    }

    /** Takes chat indexes, as the fragment computes them from allChats. */
    fun moveItem(fromIndex: Int, toIndex: Int) {
        // toIndex counts in the list after the removal: moving 0 to 2 in [a, b, c] gives [b, c]
        // and then [b, c, a].
        allChats.add(toIndex, allChats.removeAt(fromIndex))
        notifyItemMoved(fromIndex + 1, toIndex + 1)
    }

    fun setSearchListener(listener: (String) -> Unit) {
        searchListener = listener
    }

    /** Emptying the field reports an empty query, which ends the search. */
    fun clearSearch() {
        // Setting the text only when there is some avoids reporting a second empty query.
        if (!searchView?.text.isNullOrEmpty()) searchView?.setText("")
        searchView?.clearFocus()
    }

    /**
     * The search row is always counted, so the count is 1 even when there are no chats.
     */
    override fun getItemCount() = allChats.size + 1

    override fun getItemViewType(position: Int) =
        (if (position == 0) ChatListFragment.ViewItemType.SEARCH else ChatListFragment.ViewItemType.CONTACT).ordinal

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(context)
        if (viewType == ChatListFragment.ViewItemType.CONTACT.ordinal) {
            return ChatListContactViewHolder(inflater.inflate(R.layout.userlistrow, parent, false))
        }
        // Listeners are set once per holder here, so rebinding never stacks them.
        val holder = ChatListSearchViewHolder(inflater.inflate(R.layout.search_list_item, parent, false))
        searchView = holder.searchView
        // The clear button is hidden until the field has text.
        holder.clearButton.hide()
        holder.clearButton.setOnClickListener { clearSearch() }
        holder.searchView.setOnFocusChangeListener { _, hasFocus -> if (hasFocus) onSearchFocused() }
        holder.searchView.doAfterTextChanged { text ->
            holder.clearButton.showIf(!text.isNullOrEmpty())
            // A null text is reported as an empty query.
            searchListener?.invoke(text?.toString() ?: "")
        }
        return holder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The search row needs nothing on bind, because its listeners were set when it was
        // created.
        if (holder !is ChatListContactViewHolder) return
        val contact = allChats[position - 1]
        holder.contact = contact
        holder.jid = contact.jid
        // A group without a subject is named after its members.
        holder.tonick.text = if (contact.isSoloChat) contact.displayableName
            else contact.getGroupNamesTitle(ContactsStateManager.getInstance(context, null)) ?: contact.displayableName
        holder.previewText.text = contact.lastMessage
        holder.timestamp.text = AndroidUtil.prettyTimeFormat(contact.last_message_timestamp)

        val unreadCount = contact.getUnreadCount()
        holder.unreadDotBadge.text = unreadCount.toString()
        // The count is written even at zero, but the badge is shown only above zero.
        holder.unreadDotBadge.showIf(unreadCount > 0)

        val avatar = contact.smallAvatar
            ?: if (contact.isSoloChat) contact.getPlaceholderAvatar(context, holder.avatar)
            else GroupAvatarHelper.getGroupAvatar(context, contact)
        CoilImageUtils.renderBitmapWithRoundedCorners(
            context, holder.avatar, avatar,
            context.resources.getDimension(R.dimen.image_preview_corner_radius_10)
        )

        // The listener is set again on each bind, so a recycled row opens the contact it now
        // shows.
        holder.rootView.setOnClickListener { onChatClicked(contact) }
    }
}
