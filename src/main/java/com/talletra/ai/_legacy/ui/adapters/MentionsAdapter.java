/*
 * Backs the list of users offered when typing a mention in a chat. setContacts copies the given
 * contacts, may prepend an all-members entry, and resets the filtered view. filter then narrows
 * that view by name or username prefix as the user types. Rows bind from filteredContacts, so
 * adapter positions, the row tag and getFilteredItemByPosition all index that list, not contacts.
 * The row count is forced to zero while the hosting activity reports the mention view hidden, and
 * clicks go to one listener that must be set before rows are created.
 */
package com.talletra.ai._legacy.ui.adapters;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talletra.ai.R;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.dal.SimpleContactObj;
import com.talletra.ai._legacy.ui.utils.RolesPermissionsHelper;
import com.talletra.ai.chatview.activity.ChatViewActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class MentionsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Full candidate list as last given to setContacts, including any all-members entry; filter
     * rebuilds from it when the query shrinks or empties.
     */
    private List<ContactObj> contacts = new ArrayList<>();
    /**
     * Subset currently shown; every adapter position indexes into this list.
     */
    private List<ContactObj> filteredContacts = new ArrayList<>();
    /**
     * Lowercased query last applied, or empty after a cleared filter; filter compares its length
     * to decide whether to restart from contacts.
     */
    public String lastFilter = "";
    private View.OnClickListener onClickListener;
    private ChatViewActivity chatViewActivity;

    public static class MentionViewHolder extends RecyclerView.ViewHolder {
        private final ImageView avatar;
        private final TextView firstName;
        private final TextView nickName;

        public MentionViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.avatar);
            firstName = itemView.findViewById(R.id.first_name);
            nickName = itemView.findViewById(R.id.nick_name);
        }
    }

    public MentionsAdapter(ChatViewActivity chatViewActivity) {
        this.chatViewActivity = chatViewActivity;
    }

    /**
     * Inserts a synthetic entry with display name "All Members" and username "all" at index 0 of
     * the given list, so it is listed first. This happens only when the contact open in the chat
     * view is a group chat, or a public channel whose permissions allow the all mention. With no
     * open contact the list is left unchanged. The argument is modified in place.
     */
    public void addAllMentionOption(List<ContactObj> contacts) {
        ContactObj contact = ChatViewActivity.getShowingContact();

        if (contact == null) {
            return;
        }

        // All members mention for group chats, or for public channels where it is allowed
        if (contact.isGroupChat()
                || (contact.isPublicChannel()
                && RolesPermissionsHelper.canShowAllMention(chatViewActivity, contact))
        ) {
            ContactObj allMembersContact = ContactObj.createTempUserContact("All Members", "all");
            allMembersContact.setUsername("all");
            contacts.add(0, allMembersContact);
        }
    }

    public void clear() {
        this.contacts.clear();
        this.filteredContacts.clear();
    }

    /**
     * Narrows incrementally: a query at least as long as the last one filters the already-filtered
     * list, while a shorter one first restores the full list. Matching is a case-insensitive
     * prefix test on display name or username. Example: if "jo" leaves Joan and Jonas, typing
     * "jon" removes Joan from that subset, and deleting back to "j" restarts from all contacts.
     * With no contacts loaded nothing changes, not even lastFilter.
     */
    public void filter(String filter) {
        if (this.contacts.size() == 0) {
            return;
        }
        if (TextUtils.isEmpty(filter)) {
            filteredContacts = new ArrayList<>(contacts);
            lastFilter = "";
        } else {
            if (this.lastFilter.length() > filter.length()) {
                filteredContacts = new ArrayList<>(this.contacts);
            }
            filter = filter.toLowerCase();
            // Removal goes through the iterator so the list can shrink while it is being walked.
            for (ListIterator<ContactObj> iterator = filteredContacts.listIterator(); iterator.hasNext(); ) {
                ContactObj contact = iterator.next();
                String contactName = contact.getDisplayableName();
                String contactUserName = contact.getUsername();
                if (!(contactName.toLowerCase().startsWith(filter) ||
                        (contactUserName != null && contactUserName.toLowerCase().startsWith(filter)))) {
                    iterator.remove();
                }
            }
            lastFilter = filter;
        }
    }

    /**
     * Returns a copy, so callers can't change the list the adapter binds.
     */
    public List<ContactObj> getFilteredContacts() {
        return new ArrayList<>(filteredContacts);
    }

    /**
     * Returns null for any out-of-range position instead of throwing.
     */
    public ContactObj getFilteredItemByPosition(int position) {
        if (position < 0 || position >= filteredContacts.size()) {
            return null;
        }
        return filteredContacts.get(position);
    }

    public int getGroupContactsCount() {
        if (contacts != null) {
            return contacts.size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemCount() {
         return chatViewActivity.isMentionViewVisible() ? filteredContacts.size() : 0;
    }

    public String getLastFilter() {
        return lastFilter;
    }

    /**
     * Tests the query against the current filtered list only, not the full contacts, using the
     * same prefix rule as filter. A null or empty query counts as a match.
     */
    public boolean isAtLeastOneUserFiltered(String filter) {
        if (filter == null) {
            return true;
        }

        if (filter.length() == 0) {
            return true;
        }

        filter = filter.toLowerCase();

        for (ContactObj c:filteredContacts) {
            String contactName = c.getDisplayableName();
            String contactUserName = c.getUsername();
            if (contactName.toLowerCase().startsWith(filter) ||
                    (contactUserName != null && contactUserName.toLowerCase().startsWith(filter))) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        MentionViewHolder mentionHolder = (MentionViewHolder) viewHolder;
        ContactObj contact = filteredContacts.get(i);
        Bitmap contactAvatar = contact.getSmallAvatar();
        if (contactAvatar != null) {
            mentionHolder.avatar.setImageBitmap(contactAvatar);
        } else {
            // Without a cached small avatar, a placeholder generated for this contact and image
            // view is shown.
            Bitmap fallbackAvatar = contact.getPlaceholderAvatar(chatViewActivity, mentionHolder.avatar);
            mentionHolder.avatar.setImageBitmap(fallbackAvatar);
        }
        mentionHolder.avatar.setVisibility(View.VISIBLE);
        mentionHolder.firstName.setText(contact.getDisplayableName());
        String nickname = contact.getUsername();
        // An empty or missing username clears the text, so a recycled row doesn't keep the
        // previous contact's handle.
        if (nickname != null && nickname.length() > 0) {
            mentionHolder.nickName.setText("@" + nickname);
        } else {
            mentionHolder.nickName.setText("");
        }
        // Stores the position on the row view so the shared click listener can tell which row was
        // tapped.
        viewHolder.itemView.setTag(i);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The listener is attached only when a row is created, so a listener set later reaches
        // only rows inflated afterwards.
        View view = LayoutInflater.from(chatViewActivity).inflate(R.layout.mention_row, parent, false);
        if (onClickListener != null) {
            view.setOnClickListener(onClickListener);
        }
        return new MentionViewHolder(view);
    }

    /**
     * A null list is ignored and keeps the previous contacts. Otherwise the input is copied before
     * the all-members entry is inserted, so the caller's list stays unchanged, and the filtered
     * view is reset to show everything. lastFilter is not reset here.
     */
    public void setContacts(List<ContactObj> contacts) {
        if (contacts == null) {
            return;
        }
        this.contacts = new ArrayList<>(contacts);
        addAllMentionOption(this.contacts);
        this.filteredContacts = new ArrayList<>(this.contacts);
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
