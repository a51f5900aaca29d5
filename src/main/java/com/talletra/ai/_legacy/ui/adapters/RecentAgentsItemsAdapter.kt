/*
 * Shows a two-row list, with a search field on top and a nested list of selectable contacts below
 * it. Typing in the field stores a lowercased filter and rebinds the whole adapter. Binding the
 * contacts row then gives the nested adapter either every stored contact or only those whose
 * display name contains the filter. The selection callback from setOnItemClicked is read when the
 * contacts row is created, so it must be set before that row is first created.
 */
package com.talletra.ai._legacy.ui.adapters

import android.content.Context
import android.os.AsyncTask
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.talletra.ai.R
import com.talletra.ai._legacy.dal.ContactObj
import com.talletra.ai._legacy.tasks.ContactImageDisplayTask
import java.util.HashMap
import java.util.LinkedList
import java.util.Locale

class RecentAgentsItemsAdapter(private val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Lowercased by filter(). When empty, binding passes every contact through unfiltered.
     */
    private var currentFilter: String = ""
    private var contactRowHeight = 0
    /**
     * Holds the full, unfiltered contact list. Filtering builds a new list at bind time, so this
     * list is never narrowed.
     */
    private var values: MutableList<ContactObj> = LinkedList()
    private val inflater =
        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
    private val avatarTasks: MutableMap<ImageView, AsyncTask<*, *, *>> = HashMap()
    private var bdTask: ContactImageDisplayTask? = null

    /**
     * The type codes equal the ordinals for SEARCH and CONTACTS, so comparing getItemViewType's
     * ordinals against .type gives the same result. getItemViewType never returns UNKNOWN.
     */
    enum class RecentAgentsItemType(var type: Int) {
        SEARCH(0), CONTACTS(1), UNKNOWN(-1);
    }

    private var onItemSingleSelectionChanged: SelectableContactItemsAdapter.OnItemSingleSelectionChanged? = null

    private fun initSearchUI(searchView: EditText) {
        searchView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {}
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i2: Int, i3: Int) {}
            override fun onTextChanged(
                charSequence: CharSequence, i: Int, i2: Int, i3: Int
            ) {
                currentFilter = charSequence.toString()
                // filter() lowercases the text and calls notifyDataSetChanged, which rebinds both
                // rows.
                filter(currentFilter)
                // Keep focus on the search field after the list is rebound
                searchView.post { searchView.requestFocus() }
            }
        })
    }

    fun filter(value: String) {
        currentFilter = value.lowercase(Locale.US)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // There are always exactly two rows, however many contacts there are. The contacts scroll
        // inside the nested list in row 1.
        return 2
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) {
            RecentAgentsItemType.SEARCH.ordinal
        } else {
            RecentAgentsItemType.CONTACTS.ordinal
        }
    }

    inner class ContactsViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val contactsRecyclerView: RecyclerView = itemView.findViewById(R.id.contacts_list)
        val layoutManager: LinearLayoutManager = LinearLayoutManager(itemView.context, RecyclerView.VERTICAL, false)
        val contactsItemsAdapter: SelectableContactItemsAdapter

        init {
            contactsRecyclerView.layoutManager = layoutManager
            contactsItemsAdapter = SelectableContactItemsAdapter(itemView.context)
            // The callback is read only here, at holder creation. A later setOnItemClicked call
            // does not reach an already created nested adapter.
            contactsItemsAdapter.enableSingleSelection(onItemSingleSelectionChanged)
            contactsRecyclerView.adapter = contactsItemsAdapter
        }
    }

    inner class SearchItemViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val search: EditText = itemView.findViewById(R.id.search)

        init {
            initSearchUI(search)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val type = getItemViewType(position)
        if (type == RecentAgentsItemType.SEARCH.type) {
            // This row needs no binding, because its text listener is attached once in the
            // holder's init.
            holder as SearchItemViewHolder
        } else if (type == RecentAgentsItemType.CONTACTS.type) {
            if (currentFilter.isEmpty()) {
                (holder as ContactsViewHolder).contactsItemsAdapter.setValues(values)
            } else {
                // Matching is a case-insensitive substring test. For example, typing "AnN" becomes
                // "ann", which matches "Joanna" because "joanna" contains "ann".
                val items = values.filter { it.displayableName.lowercase(Locale.US).contains(currentFilter) }
                (holder as ContactsViewHolder).contactsItemsAdapter.setValues(items)
            }
            (holder as ContactsViewHolder).contactsItemsAdapter.notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val vh: RecyclerView.ViewHolder
        if (viewType == RecentAgentsItemType.SEARCH.type) {
            val v1 = LayoutInflater.from(context).inflate(R.layout.search_list_item, parent, false)
            vh = SearchItemViewHolder(v1)
        } else if (viewType == RecentAgentsItemType.CONTACTS.type) {
            val v3 = LayoutInflater.from(context)
                .inflate(R.layout.selectable_contacts, parent, false)
            vh = ContactsViewHolder(v3)
        } else {
            val v2 = LayoutInflater.from(context).inflate(R.layout.common_title, parent, false)
            vh = ContactsViewHolder(v2)
        }
        return vh
    }

    fun setOnItemClicked(onItemSingleSelectionChanged: SelectableContactItemsAdapter.OnItemSingleSelectionChanged) {
        this.onItemSingleSelectionChanged = onItemSingleSelectionChanged
    }

    fun setValues(rows: List<ContactObj>) {
        // Clearing and refilling keeps the same list object rather than holding on to the caller's
        // list.
        values.clear()
        values.addAll(rows)
        // With an active filter, filter() requests a rebind so the new contacts are filtered and
        // shown.
        if (currentFilter.isNotEmpty()) {
            filter(currentFilter)
        }
    }
}
