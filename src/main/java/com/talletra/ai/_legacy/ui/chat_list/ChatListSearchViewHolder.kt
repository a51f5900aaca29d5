/*
 * Finds the search field and the clear-search button of the chat list's search row once, when the
 * holder is created, so binding code can reach them directly.
 */
package com.talletra.ai._legacy.ui.chat_list

import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talletra.ai.R

class ChatListSearchViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val searchView: EditText = itemView.findViewById(R.id.search)
    val clearButton: TextView = itemView.findViewById(R.id.clear_search)
}
