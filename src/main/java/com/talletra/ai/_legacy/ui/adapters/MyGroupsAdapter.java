/*
 * Binds a list of group contacts to rows showing an avatar and a display name, capped at the first
 * 50 entries. An avatar comes from the cached small bitmap when present. Otherwise real groups get
 * a generated group image, and solo-chat entries get a placeholder followed by a background load.
 * Background loads are tracked per ImageView in avatarTasks, so a recycled view cancels its
 * earlier load when it is rebound. setGroups keeps the caller's list by reference, and
 * setOnClickListener must be called before rows are created for clicks to be wired.
 */
package com.talletra.ai._legacy.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talletra.ai.R;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.tasks.ContactImageDisplayTask;
import com.talletra.ai._legacy.utils.GroupAvatarHelper;
import com.talletra.ai.utils.images.CoilImageUtils;

import java.util.HashMap;
import java.util.List;

public class MyGroupsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Upper bound on rows; groups at or beyond this index are never bound.
     */
    public static final int MAX_GROUPS_COUNT = 50;

    public static class MyGroupViewHolder extends RecyclerView.ViewHolder {
        private final ImageView avatar;
        private final TextView codename;

        public MyGroupViewHolder(View itemView) {
            super(itemView);
            avatar = itemView.findViewById(R.id.group_avatar);
            codename = itemView.findViewById(R.id.group_codename);
        }
    }

    private List<ContactObj> myGroups;
    private View.OnClickListener onClickListener;
    private Context context;

    public MyGroupsAdapter(Context c) {
        this.context = c;
    }

    /**
     * Maps each avatar ImageView to the latest background load started for it; entries are
     * overwritten on rebind, never removed.
     */
    private HashMap<ImageView, AsyncTask> avatarTasks = new HashMap<>();

    @Override
    public int getItemCount() {
        if (myGroups == null) {
            return 0;
        }

        int groupsCount = myGroups.size();
        if (groupsCount > MAX_GROUPS_COUNT) {
            groupsCount = MAX_GROUPS_COUNT;
        }

        return groupsCount;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        MyGroupViewHolder myGroupViewHolder = (MyGroupViewHolder) viewHolder;

        ContactObj group = myGroups.get(i);

        // The corner radius is read from resources on every bind and applied to the view before
        // any bitmap is rendered into it.
        float cornerRadius = context.getResources().getDimension(R.dimen.user_avatar_corner_radius);
        CoilImageUtils.applyRoundedCornersToImageView(myGroupViewHolder.avatar, cornerRadius);

        // group's avatar
        Bitmap contactAvatar = group.getSmallAvatar();
        if (contactAvatar != null) {
            CoilImageUtils.renderBitmapWithRoundedCorners(context, myGroupViewHolder.avatar, contactAvatar, cornerRadius);
        } else {
            if (!group.isSoloChat()) {
                // group is actually a Group -> use the generated group avatar
                Bitmap groupAvatar;
                groupAvatar = GroupAvatarHelper.getGroupAvatar(context, group);
                CoilImageUtils.renderBitmapWithRoundedCorners(context, myGroupViewHolder.avatar, groupAvatar, cornerRadius);
            } else { // group is actually a solochat - use placeholder avatar
                // don't set Placeholder avatar if it's already set
                if (myGroupViewHolder.avatar.getTag() == null
                        || !(myGroupViewHolder.avatar.getTag() instanceof ContactObj)
                        || ((ContactObj) myGroupViewHolder.avatar.getTag()).getId() != group.getId()) {
                    Bitmap placeholderAvatar = group.getPlaceholderAvatar(context, myGroupViewHolder.avatar);
                    CoilImageUtils.renderBitmapWithRoundedCorners(context, myGroupViewHolder.avatar, placeholderAvatar, cornerRadius);
                }
                // load the contact's avatar in the background
                AsyncTask<ContactObj, Void, Bitmap> task = new ContactImageDisplayTask(myGroupViewHolder.avatar);
                // The new task starts before the map is checked, so the cancel below reaches only
                // the earlier task for this view, and the new task then takes its place in the
                // map.
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, group);
                if (avatarTasks.containsKey(myGroupViewHolder.avatar)) {
                    // retrieval of contact's avatar is already in progress -> cancel it
                    // since we wanna start it again
                    avatarTasks.get(myGroupViewHolder.avatar).cancel(true);
                }
                avatarTasks.put(myGroupViewHolder.avatar, task);
            }
        }

        // group's codename
        myGroupViewHolder.codename.setText(group.getDisplayableName());
        // The position tag lets the shared click listener identify the row.
        viewHolder.itemView.setTag(i);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.my_group_item, parent, false);
        if (onClickListener != null) {
            view.setOnClickListener(onClickListener);
        }
        return new MyGroupViewHolder(view);
    }

    public void setGroups(List<ContactObj> groups) {
        // Stored by reference, not copied, and no change notification is sent here.
        this.myGroups = groups;
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

}
