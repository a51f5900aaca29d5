/*
 * Drives a create-chat screen as one vertical list holding a search field, section titles, a
 * horizontal strip of AI contacts and a nested list of other contacts. Search text goes from the
 * watcher into filter(), which stores a lowercased currentFilter and calls notifyDataSetChanged.
 * Each rebind then filters aiValues and values by that text before handing them to the nested
 * adapters. Taps in either nested list come back through updateSelection, which edits the shared
 * selectedContacts set, tells the OnItemSelectedListener and rebinds the whole list. setValues and
 * setAIValues load the data, and the row count is four or five depending on whether values is
 * empty.
 */
package com.talletra.ai._legacy.ui.adapters

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.talletra.ai.R
import com.talletra.ai._legacy.dal.ContactObj
import java.util.HashSet
import java.util.LinkedList
import java.util.Locale

class CreateChatTypedItemsAdapter(private val context: Context) :
    RecyclerView.Adapter<ViewHolder>() {
    /**
     * Lowercase (Locale.US) once filter() has run, and onBindViewHolder matches lowercased names
     * against it, so typing "AL" or "al" both find "Alice".
     */
    private var currentFilter = ""
    private var values: MutableList<ContactObj>
    private var aiValues: MutableList<ContactObj>
    private var filteredValues: MutableList<ContactObj> = mutableListOf()
    /**
     * Holds every selected AI bot plus at most one human, and this same set object is what the
     * listener receives.
     */
    private val selectedContacts = HashSet<ContactObj>()
    /**
     * The single human allowed in the chat, or null; updateSelection keeps it in step with
     * selectedContacts.
     */
    private var selectedHumanContact: ContactObj? = null
    private val inflater: LayoutInflater
    private var onItemSelectedListener: OnItemSelectedListener? = null

    init {
        values = LinkedList()
        aiValues = LinkedList()
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    }

    override fun getItemCount(): Int {
        // rows: search, title, suggested AI, then title + contacts when there are contacts
        return if (!values.isEmpty()) {
            5
        } else {
            4
        }
    }

    /**
     * Positions map to fixed types. Position 3 is the contacts list itself when values is empty;
     * otherwise it is the "my contacts" title, with the list at 4. The returned ordinal equals
     * each enum's type value, which is what onBindViewHolder and onCreateViewHolder compare
     * against.
     */
    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> {
                CreateChatItemType.SEARCH.ordinal
            }
            1 -> {
                CreateChatItemType.TITLE.ordinal
            }
            2 -> {
                CreateChatItemType.SUGGESTED_AI.ordinal
            }
            3 -> {
                if (values.isEmpty()) CreateChatItemType.CONTACTS.ordinal else CreateChatItemType.TITLE.ordinal
            }
            else -> {
                CreateChatItemType.CONTACTS.ordinal
            }
        }
    }

    fun getSelectedContacts(): List<ContactObj> {
        return selectedContacts.toList()
    }

    private fun initSearchUI(searchView: EditText) {
        // The tag marks an EditText that already has a watcher, so rebinding the recycled search
        // row does not stack a second watcher that would filter twice per keystroke.
        if (searchView.getTag(R.id.search) != null) return
        searchView.setTag(R.id.search, true)
        searchView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(contactObj: CharSequence, start: Int, before: Int, count: Int) {
                currentFilter = contactObj.toString()
                filter(currentFilter)
                // Posted so it runs after the rebind that filter() triggers, letting typing
                // continue in the search field.
                searchView.post { searchView.requestFocus() }
            }

            override fun afterTextChanged(s: Editable) {}
        })
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemViewType = getItemViewType(position)
        if (itemViewType == CreateChatItemType.SEARCH.type) {
            val search = (holder as SearchItemViewHolder).search
            initSearchUI(search)
        } else if (itemViewType == CreateChatItemType.TITLE.type) {
            // Position 1 heads the AI strip; the only other title, at position 3, heads the
            // contacts list.
            if (position == 1) {
                (holder as TitleViewHolder).title.text =
                    holder.itemView.resources.getString(R.string.suggested_ai)
            } else {
                (holder as TitleViewHolder).title.text =
                    holder.itemView.resources.getString(R.string.my_contacts)
            }
        } else if (itemViewType == CreateChatItemType.SUGGESTED_AI.type) {
            // The AI strip is refiltered from currentFilter on every bind, so a search only needs
            // notifyDataSetChanged to take effect here.
            if (currentFilter.isNotEmpty()) {
                (holder as SuggestedAIViewHolder).sidekickSmallCardsAdapter.setBanners(
                    aiValues.filter { it.displayableName.lowercase(Locale.US).contains(currentFilter) },
                    true
                )
            } else {
                (holder as SuggestedAIViewHolder).sidekickSmallCardsAdapter.setBanners(
                    aiValues
                )
            }
            (holder as SuggestedAIViewHolder).sidekickSmallCardsAdapter.setOnClickListener(object :
                SidekickSmallCardsAdapter.OnItemSelectionChanged {
                // Both callbacks call updateSelection, which toggles, so one path handles
                // selecting and unselecting.
                override fun onSelected(contactObj: ContactObj) {
                    updateSelection(contactObj)
                }

                override fun onUnselected(contactObj: ContactObj) {
                    updateSelection(contactObj)
                }
            })
            (holder as SuggestedAIViewHolder).sidekickSmallCardsAdapter.notifyDataSetChanged()

            // Lets the horizontal strip keep horizontal drags while vertical drags reach the outer
            // list.
            addNotAccurateHorizontalFlingFix(holder as SuggestedAIViewHolder)
        } else if (itemViewType == CreateChatItemType.CONTACTS.type) {
            // Names are lowercased before the contains check, so with filter "jo" a contact named
            // "John" passes.
            if (currentFilter.isNotEmpty()) {
                (holder as ContactsViewHolder).contactsItemsAdapter.setValues(values.filter { it.displayableName.lowercase(Locale.US).contains(currentFilter) })
            } else {
                (holder as ContactsViewHolder).contactsItemsAdapter.setValues(values)
            }

            (holder as ContactsViewHolder).contactsItemsAdapter.setOnClickListener(object :
                SelectableContactItemsAdapter.OnItemSelectionChanged {
                override fun onSelected(contactObj: ContactObj) {
                    updateSelection(contactObj)
                }

                override fun onDeselected(contactObj: ContactObj) {
                    updateSelection(contactObj)
                }
            })
            (holder as ContactsViewHolder).contactsItemsAdapter.notifyDataSetChanged()
        }
    }

    private fun addNotAccurateHorizontalFlingFix(holder: SuggestedAIViewHolder) {
        val flingFix = object : RecyclerView.SimpleOnItemTouchListener() {
            private var initialX = 0f
            private var initialY = 0f
            override fun onInterceptTouchEvent(recyclerView: RecyclerView, e: MotionEvent): Boolean {
                when (e.action) {
                    // On touch down the parent is told not to intercept, so the outer vertical
                    // list cannot take the gesture before its direction is known.
                    MotionEvent.ACTION_DOWN -> {
                        // Get coordinates of first touch
                        recyclerView.parent.requestDisallowInterceptTouchEvent(true)
                        initialX = e.rawX
                        initialY = e.rawY
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // Calculate the horizontal distance moved from first touch
                        val dX = Math.abs(e.rawX - initialX)

                        // Calculate the vertical distance moved from first touch
                        val dY = Math.abs(e.rawY - initialY)
                        // A mostly vertical drag hands the gesture back: moving 10 px sideways and
                        // 30 px down gives dY 30 > dX 10, so the parent may intercept and scroll.
                        // A horizontal drag leaves the block in place.
                        if (dY > dX) {
                            recyclerView.parent.requestDisallowInterceptTouchEvent(false)
                        }
                    }
                }
                // Return false to continue with the rest of the event handling
                return super.onInterceptTouchEvent(recyclerView, e)
            }
        }
        holder.bannerRecyclerView.addOnItemTouchListener(flingFix)
    }

    /**
     * AI bots toggle freely in the set. A human is toggled only if it is the current human or none
     * is chosen yet; tapping a second human while one is selected changes nothing, though the
     * listener and rebind still run.
     */
    private fun updateSelection(contactObj: ContactObj) {
        if (contactObj.isAIBot) {
            if (selectedContacts.contains(contactObj)) {
                selectedContacts.remove(contactObj)
            } else {
                selectedContacts.add(contactObj)
            }
        } else {
            if (selectedHumanContact == contactObj) {
                selectedHumanContact = null
                selectedContacts.remove(contactObj)
            } else if (selectedHumanContact == null) {
                // only 1 human available to add
                selectedHumanContact = contactObj
                selectedContacts.add(contactObj)
            }
        }
        // Recomputes filteredValues so that, once a human is chosen, only bots and that human
        // remain there.
        updateFilteredContacts()
        // The listener gets the adapter's own set rather than a copy, so later selections show
        // through it.
        onItemSelectedListener?.onItemSelected(selectedContacts)
        // Rebinds every row, which pushes the newly filtered lists and fresh listeners into the
        // nested adapters.
        notifyDataSetChanged()
    }

    /**
     * Inflates one layout per type, keyed by the same values getItemViewType produces through
     * ordinals.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View
        val holder: ViewHolder
        if (viewType == CreateChatItemType.SEARCH.type) {
            view = LayoutInflater.from(context).inflate(R.layout.search_list_item, parent, false)
            holder = SearchItemViewHolder(view)
        } else if (viewType == CreateChatItemType.TITLE.type) {
            view = LayoutInflater.from(context).inflate(R.layout.common_title, parent, false)
            holder = TitleViewHolder(view)
        } else if (viewType == CreateChatItemType.SUGGESTED_AI.type) {
            view =
                LayoutInflater.from(context).inflate(R.layout.sidekick_small_cards, parent, false)
            holder = SuggestedAIViewHolder(view)
        } else if (viewType == CreateChatItemType.CONTACTS.type) {
            view =
                LayoutInflater.from(context).inflate(R.layout.selectable_contacts, parent, false)
            holder = ContactsViewHolder(view)
        } else {
            // Reached only for a view type outside the enum, which getItemViewType never returns.
            view = LayoutInflater.from(context).inflate(R.layout.common_title, parent, false)
            holder = ContactsViewHolder(view)
        }
        return holder
    }

    /**
     * Lowercases with Locale.US so matching does not depend on the device locale's case rules. The
     * visible rows are narrowed in onBindViewHolder after the notify.
     */
    fun filter(value: String) {
        currentFilter = value.lowercase(Locale.US)
        updateFilteredContacts()

        filteredValues = filteredValues.filter { it.displayableName.lowercase(Locale.US).contains(currentFilter) }.toMutableList()
        notifyDataSetChanged()
    }

    /**
     * Yields the values list itself when no human is selected, and otherwise a new list of bots
     * plus the chosen human.
     */
    private fun updateFilteredContacts() {
        filteredValues = if (selectedHumanContact != null) {
            values.filter { it.isAIBot || it == selectedHumanContact }.toMutableList()
        } else {
            values
        }
    }

    /**
     * Refills the existing list in place. The final notify covers an empty filter, where filter()
     * is not called. The row count also moves from 4 to 5 once rows is non-empty.
     */
    fun setValues(rows: List<ContactObj>) {
        values.clear()
        values.addAll(rows)
        updateFilteredContacts()
        if (currentFilter.isNotEmpty()) {
            filter(currentFilter)
        }
        notifyDataSetChanged()
    }

    /**
     * The strip is redrawn here only through filter(), that is, while a search text is set;
     * otherwise the new rows appear on the next rebind.
     */
    fun setAIValues(rows: List<ContactObj>) {
        aiValues.clear()
        aiValues.addAll(rows)
        if (currentFilter.isNotEmpty()) {
            filter(currentFilter)
        }
    }

    fun setOnItemSelectedListener(onItemClickListener: OnItemSelectedListener?) {
        onItemSelectedListener = onItemClickListener
    }

    /**
     * Each type equals the entry's ordinal, and the adapter mixes ordinal and type, so reordering
     * or renumbering entries would mismatch rows and holders.
     */
    enum class CreateChatItemType(var type: Int) {
        SEARCH(0),
        TITLE(1),
        SUGGESTED_AI(2),
        CONTACTS(3)
    }

    /**
     * Called after every selection change with the current selected contacts.
     */
    interface OnItemSelectedListener {
        fun onItemSelected(selectedItems: HashSet<ContactObj>)
    }

    /**
     * Wraps the search field that initSearchUI wires once.
     */
    internal inner class SearchItemViewHolder(itemView: View) : ViewHolder(itemView) {
        val search: EditText

        init {
            search = itemView.findViewById(R.id.search)
        }
    }

    /**
     * Hosts the suggested AI strip, a horizontal list backed by its own SidekickSmallCardsAdapter,
     * created once per holder and reused across binds.
     */
    internal inner class SuggestedAIViewHolder(itemView: View) : ViewHolder(itemView) {
        val bannerRecyclerView: RecyclerView
        val layoutManager: LinearLayoutManager
        val sidekickSmallCardsAdapter: SidekickSmallCardsAdapter

        init {
            bannerRecyclerView = itemView.findViewById(R.id.banners_list)
            layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.HORIZONTAL, false)
            bannerRecyclerView.layoutManager = layoutManager
            sidekickSmallCardsAdapter = SidekickSmallCardsAdapter(itemView.context)
            bannerRecyclerView.adapter = sidekickSmallCardsAdapter
        }
    }

    /**
     * Hosts the contacts as a vertical list nested in the outer list, with its own
     * SelectableContactItemsAdapter fed by onBindViewHolder.
     */
    internal inner class ContactsViewHolder(itemView: View) : ViewHolder(itemView) {
        val contactsRecyclerView: RecyclerView
        val layoutManager: LinearLayoutManager
        val contactsItemsAdapter: SelectableContactItemsAdapter

        init {
            contactsRecyclerView = itemView.findViewById(R.id.contacts_list)
            layoutManager = LinearLayoutManager(itemView.context, LinearLayoutManager.VERTICAL, false)
            contactsRecyclerView.layoutManager = layoutManager
            contactsItemsAdapter = SelectableContactItemsAdapter(itemView.context)
            contactsRecyclerView.adapter = contactsItemsAdapter
        }
    }

    /**
     * Shared by both section headers; onBindViewHolder sets its text by position.
     */
    internal inner class TitleViewHolder(itemView: View) : ViewHolder(itemView) {
        val title: TextView

        init {
            title = itemView.findViewById(R.id.sidekick_title)
        }
    }
}
