/*
 * Builds a sectioned member list for a RecyclerView. A single flat data list mixes String section
 * titles, EditMembersButtonContainer markers and ContactObj members, and getItemViewType picks a
 * header, edit-button or member row from each entry's class. Callers append sections with
 * addUsers, either by role number or by a given title, and empty it with clear(); neither method
 * notifies the adapter. The size setting picks small or medium layouts and avatar sources. Click
 * and long-click listeners are attached when views are created, and the edit listener when the
 * button row is bound.
 */
package com.talletra.ai._legacy.ui.adapters;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.talletra.ai.R;
import com.talletra.ai._legacy.dal.ContactObj;

import java.util.ArrayList;
import java.util.List;

public class GroupMembersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Only 0 counts as small, so SIZE_MEDIUM or any other value makes isSmall() false.
     */
    public static final int SIZE_MEDIUM = 1;
    public static final int SIZE_SMALL = 0;
    /**
     * getItemViewType and onCreateViewHolder use the literals 0, 1 and 2 with the same meanings as
     * these constants.
     */
    private static final int TYPE_BUTTONS = 1;
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_MEMBER = 2;
    private Activity activity;
    private int avatarDimension;
    /**
     * Entries are in display order. Any entry that is neither a ContactObj nor a button marker is
     * treated as a header and cast to String when bound.
     */
    private List<Object> data = new ArrayList();
    private int memberColor;
    private int moderatorColor;
    private View.OnClickListener onClickListener;
    private View.OnClickListener onEditMembersClickListener;
    private View.OnLongClickListener onLongClickListener;
    private int ownerColor;
    private int size = 0;

    /**
     * Empty marker whose presence in data produces an edit-members button row.
     */
    public static class EditMembersButtonContainer {
    }

    public static class EditMembersButtonViewHolder extends RecyclerView.ViewHolder {
        private final TextView editMembersButton;

        public EditMembersButtonViewHolder(View itemView) {
            super(itemView);
            this.editMembersButton = itemView.findViewById(R.id.member_edit);
        }
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView headerView;

        public HeaderViewHolder(TextView headerView2) {
            super(headerView2);
            this.headerView = headerView2;
        }
    }

    public static class MemberViewHolder extends RecyclerView.ViewHolder {
        private final ImageView avatar;
        private final TextView name;

        public MemberViewHolder(View view) {
            super(view);
            this.avatar = view.findViewById(R.id.member_avatar);
            this.name = view.findViewById(R.id.member_name);
        }
    }

    /**
     * Adds one header followed by one contact; a null contact adds nothing. A role outside 0–4
     * adds the contact without a header. Each call adds its own header, so two calls for role 0
     * show "Members" twice.
     */
    public void addUsers(int memberRole, ContactObj contact) {
        if (contact == null) {
            return;
        }

        switch (memberRole) {
            case 0:
                this.data.add("Members");
                break;
            case 1:
                this.data.add("Moderators");
                break;
            case 2:
                this.data.add("Owner");
                break;
            case 3:
                this.data.add("Banned User List");
                break;
            case 4:
                this.data.add("Sidekicks");
                break;
        }

        this.data.add(contact);
    }

    /**
     * Null or empty lists add nothing, so an empty section never gets a header. For role 0 the
     * title can include a member count.
     */
    public void addUsers(int memberRole, List<ContactObj> members) {
        if (members == null || members.size() == 0) {
            return;
        }

        switch (memberRole) {
            case 0:  // MEMBER
                this.data.add(getMembersTitle(members));
                break;
            case 1:  // MODERATOR
                this.data.add("Moderators");
                break;
            case 2:  // OWNER
                this.data.add("Owner");
                break;
            case 3:  // BANNED
                this.data.add("Banned User List");
                break;
            case 4:  // SIDEKICKS
                this.data.add("Sidekicks");
                break;
        }

        this.data.addAll(members);
    }

    /**
     * The given title is shown in the member color unless it is exactly "Moderators" or "Owner".
     */
    public void addUsers(String sectionName, List<ContactObj> members) {
        if (members == null || members.size() == 0) {
            return;
        }

        this.data.add(sectionName);
        this.data.addAll(members);
    }

    /**
     * When showAddButton is true, the button row is placed between the header and the members. An
     * empty list adds neither the header nor the button.
     */
    public void addUsers(int memberRole, List<ContactObj> members, boolean showAddButton) {
        if (members == null || members.size() == 0) {
            return;
        }

        switch (memberRole) {
            case 0:  // MEMBER
                this.data.add(getMembersTitle(members));
                break;
            case 1:  // MODERATOR
                this.data.add("Moderators");
                break;
            case 2:  // OWNER
                this.data.add("Owner");
                break;
            case 3:  // BANNED
                this.data.add("Banned User List");
                break;
            case 4:  // SIDEKICKS
                this.data.add("Sidekicks");
                break;
        }

        if (showAddButton) {
            this.data.add(new EditMembersButtonContainer());
        }

        this.data.addAll(members);
    }

    public GroupMembersAdapter(Activity activity2) {
        this.activity = activity2;
        this.ownerColor = this.activity.getResources().getColor(R.color.role_owner_color);
        this.moderatorColor = this.activity.getResources().getColor(R.color.role_moderator_color);
        this.memberColor = this.activity.getResources().getColor(R.color.role_member_color);
        // The dimension is truncated to whole pixels and used as the requested size for small
        // avatars.
        this.avatarDimension = (int) this.activity.getResources().getDimension(R.dimen.small_avatar_dimen);
    }

    /**
     * Returns null when no avatar is cached; onBindViewHolder then falls back to a placeholder.
     */
    private Bitmap getAvatar(ContactObj contact) {
        if (isSmall()) {
            return contact.getSmallestCachedAvatar(this.avatarDimension);
        }

        return contact.getSmallAvatar();
    }

    /**
     * The count is shown only above 10: 10 members give "Members", and 11 give "Members (11)".
     */
    private String getMembersTitle(List<ContactObj> members) {
        String names = "Members";

        if (members != null) {
            int n = members.size();
            if (n > 10) {
                names = names + " (" + n + ")";
            }
        }

        return names;
    }

    /**
     * Small mode passes avatarDimension so the placeholder matches the small avatar size.
     */
    public Bitmap getPlaceholderAvatar(MemberViewHolder viewHolder, ContactObj contact) {
        if (isSmall()) {
            return contact.getPlaceholderAvatar(this.activity, this.avatarDimension, viewHolder.avatar);
        }

        return contact.getPlaceholderAvatar(this.activity, viewHolder.avatar);
    }

    public boolean isSmall() {
        return this.size == 0;
    }

    public void clear() {
        this.data.clear();
    }

    @Override
    public int getItemCount() {
        return this.data.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in order, so anything that is not a member or a button marker becomes a
        // header (type 0).
        final Object entry = this.data.get(position);
        if (entry instanceof ContactObj) {
            return 2;
        } else if (entry instanceof EditMembersButtonContainer) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        if (holder instanceof HeaderViewHolder) {
            String sectionTitle = (String) this.data.get(i);
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.headerView.setText(sectionTitle);
            // The color is chosen by exact title text. "Members (11)", "Banned User List",
            // "Sidekicks" and custom titles all get memberColor.
            switch (sectionTitle) {
                case "Moderators":
                    headerViewHolder.headerView.setTextColor(this.moderatorColor);
                    break;
                case "Owner":
                    headerViewHolder.headerView.setTextColor(this.ownerColor);
                    break;
                default:
                    headerViewHolder.headerView.setTextColor(this.memberColor);
                    break;
            }
        } else if (holder instanceof MemberViewHolder) {
            MemberViewHolder memberViewHolder = (MemberViewHolder) holder;
            ContactObj contactObj = (ContactObj) this.data.get(i);
            memberViewHolder.name.setText(contactObj.getDisplayableName());
            Bitmap avatar = getAvatar(contactObj);
            if (avatar != null) {
                memberViewHolder.avatar.setImageBitmap(avatar);
            } else {
                memberViewHolder.avatar.setImageBitmap(getPlaceholderAvatar(memberViewHolder, contactObj));
            }

            // The tag holds the ContactObj itself, so a click or long-click listener can get the
            // member from the view.
            holder.itemView.setTag(contactObj);
        } else if (holder instanceof EditMembersButtonViewHolder) {
            ((EditMembersButtonViewHolder) holder).editMembersButton.setOnClickListener(this.onEditMembersClickListener);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // The layout follows the size at creation time. Holders inflated before a setSize call
        // keep their old layout.
        int titleId = isSmall() ? R.layout.groups_drawer_small_title : R.layout.groups_drawer_medium_title;
        int memberId = isSmall() ? R.layout.groups_drawer_small_member : R.layout.groups_drawer_medium_member;

        switch (i) {
            case 0: // Header
                TextView title = (TextView) this.activity.getLayoutInflater().inflate(titleId, parent, false);
                return new HeaderViewHolder(title);

            case 1: // Edit members button
                View addButton = this.activity.getLayoutInflater().inflate(R.layout.groups_drawer_small_buttons, parent, false);
                return new EditMembersButtonViewHolder(addButton);

            case 2: // Member
                View member = this.activity.getLayoutInflater().inflate(memberId, parent, false);
                // Listeners are captured when the view is created, so setting them later does not
                // reach rows that already exist.
                member.setOnClickListener(this.onClickListener);
                member.setOnLongClickListener(this.onLongClickListener);
                return new MemberViewHolder(member);

            default:
                // getItemViewType only returns 0 to 2, so this branch is not reached for entries
                // in data.
                return null;
        }
    }

    public void setOnClickListener(View.OnClickListener listener) {
        this.onClickListener = listener;
    }

    public void setOnEditMembersClickListener(View.OnClickListener listener) {
        this.onEditMembersClickListener = listener;
    }

    public void setOnLongClickListener(View.OnLongClickListener listener) {
        this.onLongClickListener = listener;
    }

    /**
     * The adapter is not notified here, so existing rows keep their current layout until they are
     * recreated.
     */
    public void setSize(int sizeSetting) {
        this.size = sizeSetting;
    }
}
