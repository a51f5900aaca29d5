/*
 * Holds the views of one contact row in the chat list and builds that row's long-press context
 * menu. Whoever binds the row must set contact. While contact is null, no menu items are added.
 * The labels come from ChatListFragment.getMenuItems for the bound contact.
 */
package com.talletra.ai._legacy.ui.chat_list

import android.view.ContextMenu
import android.view.Menu
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.talletra.ai.R
import com.talletra.ai._legacy.dal.ContactObj

class ChatListContactViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        View.OnCreateContextMenuListener {
    var rootView: View = itemView.findViewById(R.id.userrow_root)
    var tonick: TextView = rootView.findViewById(R.id.user_name)
    var previewText: TextView = rootView.findViewById(R.id.description_text)
    var avatar: ImageView = rootView.findViewById(R.id.user_avatar)
    var timestamp: TextView = rootView.findViewById(R.id.corner_text)
    var unreadDotBadge: TextView = rootView.findViewById(R.id.unread_dot_badge)
    var jid: String? = null //保存联系人jid唯一标识
    var contact: ContactObj? = null
    override fun onCreateContextMenu(menu: ContextMenu?, v: View, menuInfo: ContextMenu.ContextMenuInfo?) {
        // The local copy keeps the contact fixed while the menu is built, even if the field is
        // reassigned meanwhile.
        val contact = contact ?: return
        val menuItems = ChatListFragment.getMenuItems(rootView.context, contact)
        menu?.clear()
        for (i in menuItems.indices) {
            try {
                // The item id is the label's index in menuItems, and the order is this row's
                // adapter position. An exception on one add is ignored and the loop continues.
                menu?.add(Menu.NONE, i, adapterPosition, menuItems[i])
            } catch (_: Exception) {
            }
        }
    }

    /**
     * Registering on the root view makes a long press anywhere on the row open the menu.
     */
    init {
        rootView.setOnCreateContextMenuListener(this)
    }
}
