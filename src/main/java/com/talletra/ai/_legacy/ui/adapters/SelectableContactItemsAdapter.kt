/*
 * A RecyclerView adapter that shows contacts as selectable rows, with text filtering and either a
 * multi-select or a single-select mode. setValues keeps the full list in allValues and the visible
 * list in values, and filter rebuilds values from allValues. Binding reads values by position,
 * picks a row background from that position, loads an avatar and marks rows found in
 * selectedValues. A row click either reports one choice to the single-selection listener, or adds
 * or removes the contact in selectedValues and notifies the multi-select listener; either way the
 * row is then rebound.
 */
package com.talletra.ai._legacy.ui.adapters

import android.content.Context
import android.graphics.Color
import android.os.AsyncTask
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
import com.talletra.ai._legacy.dal.ContactObj
import com.talletra.ai._legacy.extensions.hide
import com.talletra.ai._legacy.extensions.setBackgroundResource as setBackgroundResourceExt
import com.talletra.ai._legacy.extensions.show
import com.talletra.ai._legacy.tasks.ContactImageDisplayTask
import com.talletra.ai._legacy.utils.AsyncTaskCompat
import com.talletra.ai._legacy.utils.GroupAvatarHelper
import java.util.HashMap
import java.util.LinkedList
import java.util.Locale

class SelectableContactItemsAdapter(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val inflater: LayoutInflater
    /**
     * Holds the last avatar task started for each ImageView, so that rebinding a recycled view can
     * cancel a load still running for the contact it showed before.
     */
    private val avatarTasks = HashMap<ImageView, AsyncTask<*, *, *>>()
    private val allValues: MutableList<ContactObj> = LinkedList()

    /**
     * Neither filter nor setValues clears this list, so selections stay in place while the list is
     * filtered or reloaded; membership checks rely on ContactObj equality.
     */
    private val selectedValues: MutableList<ContactObj> = LinkedList()
    private var values: MutableList<ContactObj> = LinkedList()
    private var onItemSelectionChanged: OnItemSelectionChanged? = null

    private var onItemSingleSelectionChanged: OnItemSingleSelectionChanged? = null

    private var singleSelection = false

    /**
     * Stored lowercased by filter; an empty value means no filter is applied.
     */
    private var currentFilter = ""

    interface OnItemSelectionChanged {
        fun onSelected(contactObj: ContactObj)
        fun onDeselected(contactObj: ContactObj)
    }

    fun setOnClickListener(listener: OnItemSelectionChanged) {
        onItemSelectionChanged = listener
    }

    /**
     * After this call, clicks go only to the single-selection listener and rows bound from then on
     * hide the selector; a null listener means clicks only rebind the row.
     */
    fun enableSingleSelection(listener: OnItemSingleSelectionChanged?) {
        onItemSingleSelectionChanged = listener
        singleSelection = true
    }

    /**
     * Copies rows into both lists. Only the filtered branch calls notifyDataSetChanged here,
     * because filter makes that call itself.
     */
    fun setValues(rows: List<ContactObj>) {
        values.clear()
        values.addAll(rows)
        allValues.clear()
        allValues.addAll(rows)

        if (currentFilter.isNotEmpty()) {
            filter(currentFilter)
        }
    }

    /**
     * Every row is type 0, and that is the only type that onCreateViewHolder and onBindViewHolder
     * handle.
     */
    override fun getItemViewType(position: Int): Int {
        return 0
    }

    /**
     * Example: "AN" becomes "an", so "Daniel" ("daniel") is kept. A contact whose displayableName
     * is null never matches, because the null chain ends in null, not true. Locale.US makes the
     * lowercasing the same on every device locale.
     */
    fun filter(value: String) {
        values.clear()
        currentFilter = value.lowercase(Locale.US)
        if (currentFilter.isEmpty()) {
            values.addAll(allValues)
        } else {
            allValues.filterTo(values) {
                it.displayableName?.toString()?.lowercase(Locale.US)?.contains(currentFilter) == true
            }
        }
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return this.values.size
    }

    /**
     * Picks the avatar source in this order: a cached small bitmap, then a generated group avatar
     * for chats that are not solo, and otherwise a placeholder followed by an async load.
     */
    private fun initAvatar(contact: ContactObj, holder: ContactViewHolder) {
        val smallAvatar = contact.smallAvatar
        if (smallAvatar != null) {
            holder.avatar.setImageBitmap(smallAvatar)
        } else if (!contact.isSoloChat) {
            val avatar = GroupAvatarHelper.getGroupAvatar(holder.avatar.context, contact)
            holder.avatar.setImageBitmap(avatar)
        } else {
            // The placeholder is set only when the view last showed another contact or has no
            // contact tag. When a row is rebound to the same contact, its current image stays up
            // while the load runs.
            if (holder.avatar.tag != null && holder.avatar.tag is ContactObj && (holder.avatar.tag as ContactObj).id != contact.id) {
                holder.avatar.setImageBitmap(contact.getPlaceholderAvatar(holder.avatar.context, holder.avatar))
            } else if (holder.avatar.tag !is ContactObj) {
                holder.avatar.setImageBitmap(contact.getPlaceholderAvatar(holder.avatar.context, holder.avatar))
            }

            val task = ContactImageDisplayTask(holder.avatar)

            // The new task starts first. Then any earlier task stored for this ImageView is
            // cancelled, so a stale load cannot overwrite the new avatar.
            AsyncTaskCompat.executeParallel(task, contact)

            if (avatarTasks.containsKey(holder.avatar)) {
                avatarTasks[holder.avatar]!!.cancel(true)
            }
            avatarTasks[holder.avatar] = task
        }
        // The tag records which contact this view shows, for the comparison on the next bind.
        holder.avatar.tag = contact
    }

    override fun onBindViewHolder(pholder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            0 -> {
                val obj = values[position]
                val holder = pholder as ContactViewHolder
                holder.title.text = obj.displayableName
                // First row gets the top drawable, last row the bottom drawable and the rest plain
                // white. A list of one row gets only the top drawable.
                if (position == 0) {
                    holder.background.setBackgroundResource(R.drawable.common_row_top_item)
                } else if (position == values.size - 1) {
                    holder.background.setBackgroundResource(R.drawable.common_row_bottom_item)
                } else {
                    holder.background.setBackgroundColor(Color.WHITE)
                }
                initAvatar(obj, holder)
                if (selectedValues.contains(obj)) {
                    holder.selector.setBackgroundResourceExt(R.drawable.ic_selector_on)
                } else {
                    holder.selector.setBackgroundResourceExt(R.drawable.ic_selector_off)
                }
                // The selector is shown before it may be hidden, so a recycled view bound in
                // multi-select mode never stays hidden.
                holder.selector.show()
                if (singleSelection) {
                    holder.selector.hide()
                }

                // obj and position are captured at bind time. notifyItemChanged rebinds this row
                // so the selector icon reflects the new state.
                pholder.itemView.setOnClickListener {
                    if (singleSelection) {
                        onItemSingleSelectionChanged?.onItemSelected(obj)
                    } else {
                        // Toggles membership: a second click on a selected contact removes it and
                        // reports onDeselected.
                        if (selectedValues.contains(obj)) {
                            selectedValues.remove(obj)
                            onItemSelectionChanged?.onDeselected(obj)
                        } else {
                            selectedValues.add(obj)
                            onItemSelectionChanged?.onSelected(obj)
                        }
                    }
                    notifyItemChanged(position)
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val v: View
        when (viewType) {
            0 -> {
                v = LayoutInflater.from(context).inflate(R.layout.contact_selectable_row, parent, false)
                return ContactViewHolder(v)
            }
        }
        // Any viewType other than 0 ends here.
        throw IllegalStateException()
    }

    inner class AIViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
    }

    inner class AddedMeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
    }

    inner class SidekickBannerViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val bannerRecyclerView: RecyclerView =
            itemView.findViewById(R.id.banners_list)
        val layoutManager: LinearLayoutManager
        val sidekickTypedItemsAdapter: SidekickBannersAdapter
        /**
         * Each holder gets its own horizontal nested RecyclerView with its own
         * SidekickBannersAdapter.
         */
        init {
            layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
            bannerRecyclerView.layoutManager = layoutManager
            sidekickTypedItemsAdapter = SidekickBannersAdapter(itemView.context)
            bannerRecyclerView.adapter = sidekickTypedItemsAdapter
        }
    }

    inner class TitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.sidekick_title)
    }

    inner class LetterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.title)
    }

    inner class ContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val background: View = itemView.findViewById(R.id.row_background)
        val avatar: ImageView = itemView.findViewById(R.id.avatar)
        val title: TextView = itemView.findViewById(R.id.title)
        val selector: ImageView = itemView.findViewById(R.id.selector)
    }

    inner class SearchItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val search: EditText = itemView.findViewById(R.id.search)

        init {
            // The hint is set once, when the holder is constructed.
            search.hint = search.resources.getString(R.string.search_contacts)
        }
    }

    /**
     * On each text change, the raw text is stored and then filter lowercases it and rebuilds the
     * list. The focus request is posted so it runs after the refresh that filter starts.
     */
    private fun initSearchUI(b: EditText) {
        b.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                currentFilter = s.toString()
                filter(currentFilter)
                b.post { b.requestFocus() }
            }

            override fun afterTextChanged(s: Editable) = Unit
        })
    }

    /**
     * By default a selection is forwarded to onItemSelected and deselections are ignored, so
     * subclasses only need to override onItemSelected. In single mode the adapter calls
     * onItemSelected directly.
     */
    open class OnItemSingleSelectionChanged : OnItemSelectionChanged {
        override fun onSelected(contactObj: ContactObj) {
            onItemSelected(contactObj)
        }

        override fun onDeselected(contactObj: ContactObj) {
        }
        open fun onItemSelected(contactObj: ContactObj) {
        }
    }

    init {

        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }
}
