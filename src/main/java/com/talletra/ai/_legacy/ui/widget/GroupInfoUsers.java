/*
 * Lays out a group's members as up to seven GroupInfoUser slots, add and remove buttons that each
 * exist in two positions, blank spacers and an "all members" link. onFinishInflate collects the
 * child views and then wires their clicks to forward to OnUserItemClickedListener. setContacts
 * picks which slots, which button copies and which spacers show from the number of contacts and
 * the editable flag.
 */
package com.talletra.ai._legacy.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talletra.ai.R;
import com.talletra.ai._legacy.dal.ContactObj;

import java.util.ArrayList;
import java.util.List;

public class GroupInfoUsers extends LinearLayout {
    private View groupUsersContainer1;
    private View groupUsersContainer2;
    private View newGroupUser1;
    private View newGroupUser2;
    private View removeGroupUser1;
    private View removeGroupUser2;
    private TextView allGroupUsersText;
    /**
     * Slot order follows the ids 1 to 7 and matches the index into the contacts list passed to
     * setContacts.
     */
    private List<GroupInfoUser> groupInfoUsers = new ArrayList<>();

    private OnUserItemClickedListener onUserItemClickedListener;

    private View blankSpaceBottom1;

    private View blankSpaceBottom2;

    private View blankSpaceBottom3;

    public GroupInfoUsers(final Context context) {
        super(context);
    }

    public GroupInfoUsers(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public GroupInfoUsers(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each listener checks for null at click time, so the listener can be set after inflation;
     * both add buttons share one listener, as do both remove buttons.
     */
    private void initClickEvents() {
        final OnClickListener newGroupUserClickEvent = clickedView -> {
            if (onUserItemClickedListener != null) {
                onUserItemClickedListener.onAddGroupUserClicked();
            }
        };

        newGroupUser1.findViewById(R.id.newGroupUserClick1).setOnClickListener(newGroupUserClickEvent);

        newGroupUser2.findViewById(R.id.newGroupUserClick2).setOnClickListener(newGroupUserClickEvent);

        final OnClickListener removeGroupUserClickEvent = clickedView -> {
            if (onUserItemClickedListener != null) {
                onUserItemClickedListener.onRemoveGroupUserClicked();
            }
        };

        removeGroupUser1.findViewById(R.id.removeGroupUserClick1).setOnClickListener(removeGroupUserClickEvent);

        removeGroupUser2.findViewById(R.id.removeGroupUserClick2).setOnClickListener(removeGroupUserClickEvent);

        allGroupUsersText.setOnClickListener(clickedView -> {
            if (onUserItemClickedListener != null) {
                onUserItemClickedListener.onAllGroupUsersClicked();
            }
        });

        // Click event for each group info user.
        for (final GroupInfoUser groupInfoUser : groupInfoUsers) {
            // Passes the clicked slot itself; the receiver can read its contact through
            // getContact.
            groupInfoUser.setOnClickListener(clickedView -> {
                if (onUserItemClickedListener != null) {
                    onUserItemClickedListener.onGroupUserClicked(groupInfoUser);
                }
            });
        }
    }

    /**
     * Must run before initClickEvents, which dereferences these fields; the casts require those
     * ids to be GroupInfoUser views.
     */
    private void initUI() {
        groupUsersContainer1 = findViewById(R.id.users_1_container);
        groupUsersContainer2 = findViewById(R.id.users_2_container);
        newGroupUser1 = findViewById(R.id.newGroupUser1);
        newGroupUser2 = findViewById(R.id.newGroupUser2);
        removeGroupUser1 = findViewById(R.id.removeGroupUser1);
        removeGroupUser2 = findViewById(R.id.removeGroupUser2);

        groupInfoUsers.add((GroupInfoUser) findViewById(R.id.group_info_user_1));
        groupInfoUsers.add((GroupInfoUser) findViewById(R.id.group_info_user_2));
        groupInfoUsers.add((GroupInfoUser) findViewById(R.id.group_info_user_3));
        groupInfoUsers.add((GroupInfoUser) findViewById(R.id.group_info_user_4));
        groupInfoUsers.add((GroupInfoUser) findViewById(R.id.group_info_user_5));
        groupInfoUsers.add((GroupInfoUser) findViewById(R.id.group_info_user_6));
        groupInfoUsers.add((GroupInfoUser) findViewById(R.id.group_info_user_7));

        blankSpaceBottom1 = findViewById(R.id.blankSpaceBottom1);
        blankSpaceBottom2 = findViewById(R.id.blankSpaceBottom2);
        blankSpaceBottom3 = findViewById(R.id.blankSpaceBottom3);

        allGroupUsersText = findViewById(R.id.all_group_users_text);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        initUI();
        initClickEvents();
    }

    /**
     * Fills in the group user layouts with the given contacts' information.
     */
    public void setContacts(final List<ContactObj> contacts, final boolean editable) {
        // Hidden at the start of every call and shown again only for large groups, so an earlier
        // call's link does not linger.
        allGroupUsersText.setVisibility(GONE);

        // With one contact both rows are hidden and the slots are left as they were; any other
        // count, including zero, goes through the else branch.
        if (contacts.size() == 1) {
            groupUsersContainer1.setVisibility(GONE);
            groupUsersContainer2.setVisibility(GONE);

        } else {
            groupUsersContainer1.setVisibility(VISIBLE);

            // Fill in the user items.
            for (int i = 0; i < groupInfoUsers.size(); i++) {
                final GroupInfoUser groupInfoUser = groupInfoUsers.get(i);
                // Slots past the end of the list are hidden; contacts beyond the seventh are not
                // shown in any slot.
                if (i < contacts.size()) {
                    groupInfoUser.setContact(contacts.get(i));
                    groupInfoUser.setVisibility(VISIBLE);
                } else {
                    groupInfoUser.setVisibility(GONE);
                }
            }

            if (editable) {
                // Two or three contacts: the second row stays INVISIBLE so it still takes space,
                // the add button shows in the first row, and the first-row remove copy is an
                // invisible placeholder only for exactly two.
                if (contacts.size() < 4) {
                    groupUsersContainer2.setVisibility(INVISIBLE);
                    newGroupUser1.setVisibility(VISIBLE);
                    newGroupUser2.setVisibility(GONE);

                    if (contacts.size() == 2) {
                        removeGroupUser1.setVisibility(INVISIBLE);
                    } else {
                        removeGroupUser1.setVisibility(GONE);
                    }
                    removeGroupUser2.setVisibility(GONE);

                } else {
                    // Four or more contacts: the add button moves to the second row and neither
                    // remove copy is shown.
                    groupUsersContainer2.setVisibility(VISIBLE);
                    newGroupUser1.setVisibility(GONE);
                    newGroupUser2.setVisibility(VISIBLE);
                    removeGroupUser1.setVisibility(GONE);
                    removeGroupUser2.setVisibility(GONE);

                    // Spacers fill the empty cells of the second row, e.g. five contacts give
                    // GONE, INVISIBLE, INVISIBLE.
                    blankSpaceBottom1.setVisibility(contacts.size() < 5 ? INVISIBLE : GONE);
                    blankSpaceBottom2.setVisibility(contacts.size() < 6 ? INVISIBLE : GONE);
                    blankSpaceBottom3.setVisibility(contacts.size() < 7 ? INVISIBLE : GONE);

                    // Only above seven, the number the slots can show; nine contacts set the link
                    // to the all_members string formatted with 9.
                    if (contacts.size() > 7) {
                        allGroupUsersText.setText(
                                getResources().getString(R.string.all_members, contacts.size()));
                        allGroupUsersText.setVisibility(VISIBLE);
                    }
                }
            } else {
                // Hide the last user item.
                groupInfoUsers.get(groupInfoUsers.size() - 1).setVisibility(GONE);
                // The seventh slot is hidden in this branch, so at most six members show; exactly
                // two shows add and remove together in the first row with the second row kept as
                // empty space.
                if (contacts.size() == 2) {
                    groupUsersContainer2.setVisibility(INVISIBLE);
                    newGroupUser1.setVisibility(VISIBLE);
                    newGroupUser2.setVisibility(GONE);

                    removeGroupUser1.setVisibility(VISIBLE);
                    removeGroupUser2.setVisibility(GONE);

                } else if (contacts.size() == 3){
                    groupUsersContainer2.setVisibility(VISIBLE);
                    newGroupUser1.setVisibility(VISIBLE);
                    newGroupUser2.setVisibility(GONE);

                    removeGroupUser1.setVisibility(GONE);
                    removeGroupUser2.setVisibility(VISIBLE);

                    blankSpaceBottom1.setVisibility(INVISIBLE);
                    blankSpaceBottom2.setVisibility(INVISIBLE);
                    blankSpaceBottom3.setVisibility(INVISIBLE);

                } else {
                    // Four or more contacts, and an empty list, land here with add and remove both
                    // in the second row.
                    groupUsersContainer2.setVisibility(VISIBLE);
                    newGroupUser1.setVisibility(GONE);
                    newGroupUser2.setVisibility(VISIBLE);

                    removeGroupUser1.setVisibility(GONE);
                    removeGroupUser2.setVisibility(VISIBLE);

                    blankSpaceBottom1.setVisibility(contacts.size() < 5 ? INVISIBLE : GONE);
                    blankSpaceBottom2.setVisibility(contacts.size() < 6 ? INVISIBLE : GONE);
                    // Always GONE here because the seventh slot it would pad is hidden.
                    blankSpaceBottom3.setVisibility(GONE);

                    // Above six, matching the six slots this branch can show.
                    if (contacts.size() > 6) {
                        allGroupUsersText.setText(
                                getResources().getString(R.string.all_members, contacts.size()));
                        allGroupUsersText.setVisibility(VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * May be null; clicks are then ignored.
     */
    public void setOnUserItemClickedListener(final OnUserItemClickedListener onUserItemClickedListener) {
        this.onUserItemClickedListener = onUserItemClickedListener;
    }

    public interface OnUserItemClickedListener {
        void onAddGroupUserClicked();
        void onRemoveGroupUserClicked();
        void onGroupUserClicked(final GroupInfoUser groupInfoUser);
        void onAllGroupUsersClicked();
    }
}
