/*
 * Drives a sectioned RecyclerView of contact rows. An ordered list of Section objects supplies
 * each section's row count, its header and footer visibility, and an item view type equal to the
 * section type. onCreateItemViewHolder maps that type to a layout and holder class, and
 * onBindItemViewHolder hands the section and row index back to the holder's renderView. Filtering
 * lowercases the query, lets every section rebuild its visible list from its full list, stores the
 * query for match highlighting, and refreshes the list. The holders share adapter state while
 * binding and in their click handlers: the selection map keyed by phone number or JID, and skip
 * lists cached per section type.
 */
package com.talletra.ai._legacy.ui.adapters;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.talletra.ai.R;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.dal.MyInfo;
import com.talletra.ai._legacy.dal.SimpleContactObj;
import com.talletra.ai._legacy.dal.SimplePhoneContactObj;
import com.talletra.ai._legacy.statemanager.ContactsStateManager;
import com.talletra.ai._legacy.ui.activities.InviteFriendsActivity;
import com.talletra.ai._legacy.ui.activities.UsersListActivity;
import com.talletra.ai._legacy.ui.activities.settings.ChooseBubbleActivity;
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity;
import com.talletra.ai._legacy.ui.utils.TeamsUIHelper;
import com.talletra.ai._legacy.ui.utils.ViewUtils;
import com.talletra.ai._legacy.ui.utils.XMPPActions;
import com.talletra.ai._legacy.utils.AndroidUtil;
import com.talletra.ai._legacy.utils.GroupAvatarHelper;
import com.talletra.ai._legacy.utils.LocationUtils;
import com.talletra.ai._legacy.utils.LootBoxHelper;
import com.talletra.ai._legacy.utils.MessageSender;
import com.talletra.ai._legacy.utils.ProximityPreferenceUtils;
import com.talletra.ai._legacy.utils.StaticStorage;
import com.talletra.ai.chatview.activity.ChatViewActivity;
import com.talletra.ai.utils.analytics.AnalyticsUtils;
import com.talletra.ai.utils.images.CoilImageUtils;
import com.google.android.material.snackbar.Snackbar;
import com.truizlop.sectionedrecyclerview.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;

/**
 * Header and footer holders only show a title string; every item holder extends the local
 * ViewHolder, whose renderView is the single entry point used when binding rows.
 */
public class SectionedContactRecyclerAdapter extends SectionedRecyclerViewAdapter<SectionedContactRecyclerAdapter.SectionHeaderViewHolder, SectionedContactRecyclerAdapter.ViewHolder, SectionedContactRecyclerAdapter.SectionFooterViewHolder> {
    /**
     * Section types double as item view types through getSectionItemViewType. They are compared
     * only with section types and view types, while the ACTIVITY_ and FRAGMENT_ values are
     * compared only with the behavior field, so equal numbers in the two families (9, 11, 13 and
     * so on) never meet. SECTION_UNDEFINED (0) is the view type returned for an out-of-range
     * section index.
     */
    public static final int SECTION_UNDEFINED = 0;
    public static final int SECTION_FRIENDS = 1;
    public static final int SECTION_NEARBY = 2;
    public static final int SECTION_GLOBAL_SEARCH = 3;
    public static final int SECTION_SUPER_GROUP_MEMBERS = 4;
    public static final int SECTION_NON_SUPER_GROUP_MEMBERS = 5;
    public static final int SECTION_ADDRESS_BOOK_PERMISSION_PROMPT = 6;
    public static final int SECTION_RECENT_CALLS = 7;
    public static final int SECTION_CREATE_GROUP_BUTTON = 8;
    public static final int SECTION_CREATE_TEAM_BUTTON = 9;
    public static final int ACTIVITY_BEHAVIOR_CREATE_GROUP = 9;
    public static final int ACTIVITY_BEHAVIOR_INVITE_TO_GROUP = 10;
    public static final int ACTIVITY_BEHAVIOR_CREATE_TEAM = 11;
    public static final int ACTIVITY_BEHAVIOR_CREATE_CHANNEL = 13;
    public static final int ACTIVITY_BEHAVIOR_CREATE_PRIVATE_CHANNEL = 14;
    public static final int ACTIVITY_BEHAVIOR_INVITE_TO_CHANNEL = 15;
    public static final int ACTIVITY_BEHAVIOR_INVITE_TO_PRIVATE_CHANNEL = 16;
    public static final int ACTIVITY_BEHAVIOR_SELECT_USER = 17;
    public static final int ACTIVITY_BEHAVIOR_INVITE_PHONE_CONTACTS = 18;
    public static final int ACTIVITY_BEHAVIOR_KICK_USERS = 19;
    public static final int SECTION_ADDRESS_BOOK_CONTACTS = 11;
    public static final int SECTION_PEOPLE = 13;
    public static final int SECTION_GROUPS = 14;
    public static final int SECTION_PEOPLE_AND_ADDRESS_BOOK = 15;
    public static final int SECTION_NEARBY_AND_BUMPED_INTO = 16;
    public static final int SECTION_MY_GROUPS = 17;
    public static final int SECTION_SUGGESTED_FRIENDS = 18;
    public static final int SECTION_ADD_FRIENDS = 19;
    public static final int SECTION_ADDED_ME = 20;
    public static final int SECTION_SUGGESTED_INVITES = 21;
    public static final int SECTION_FRIENDS_BUTTONS = 22;
    public static final int SECTION_INVITE_HEADER = 23;
    public static final int SECTION_MULTI_INVITE_ADDRESS_BOOK = 25;
    public static final int SECTION_CONTACTS_INVITE = 26;
    /**
     * When a ContactsSection shows its footer, getCount caps the visible rows at this number and
     * the footer opens the full list. For example, 10 matching contacts with the footer enabled
     * bind 3 rows plus a "View all results" footer.
     */
    public static final int ROW_COUNT_BEFORE_DISPLAYING_ALL_RESULTS_FOOTER = 3;
    /**
     * Behavior values are stored in the behavior field; in this class they only choose the
     * delivery-method label that renderInviteButtonIfNeeded sends with an SMS invite.
     */
    public static final int FRAGMENT_BEHAVIOR_GROUPS_AND_FRIENDS = 0;
    public static final int FRAGMENT_BEHAVIOR_NEARBY = 2;
    public static final int FRAGMENT_BEHAVIOR_SHOW_USERS = 3;
    public static final int FRAGMENT_BEHAVIOR_UNIVERSAL_SEARCH = 5;
    public static final int FRAGMENT_BEHAVIOR_MULTI_SELECTION = 6;
    public static final int FRAGMENT_BEHAVIOR_DISABLED = 7;
    public static final int ACTIVITY_BEHAVIOR_EXPAND_SOLO_CHAT_TO_GROUP = 8;
    /**
     * Shares the value 7 with FRAGMENT_BEHAVIOR_DISABLED, so either behavior selects the "Invite
     * from Compose View" label in the invite switch.
     */
    public static final int ACTIVITY_BEHAVIOR_START_CHAT = 7;
    /**
     * Static, so the invite-button background is loaded once on first use and the same Drawable
     * instance is shared by every adapter and holder afterwards.
     */
    private static Drawable addDrawable = null;
    /**
     * Captured from the inflated userlistrow_invite layout when a multi-invite holder is created;
     * UserInviteViewHolder restores it after a skipped row has been shrunk to zero height.
     */
    private int inviteRowHeight;
    private BaseProximityActionBarActivity activity;
    private boolean multipleSelection = false;
    private int behavior = -1;
    private List<Section> sections = new ArrayList<>();
    /**
     * Looked up first in onCreateItemViewHolder, so a builder registered for a section type
     * replaces the built-in layout and holder for that type.
     */
    private SparseArray<SpecialViewBuilder> sectionTypeToSpecialViewBuilderMap = new SparseArray<>();
    /**
     * LinkedHashMap keeps insertion order, so getSelectedContacts returns contacts in the order
     * they were selected. Keys are the phone number for phone contacts and the JID-or-public-token
     * otherwise, and every reader and writer uses the same rule.
     */
    private LinkedHashMap<String, SimpleContactObj> selectedContacts = new LinkedHashMap<>();
    /**
     * Skip lists read from preferences, cached by section type on first bind; clearCachedSkipLists
     * forces a fresh read.
     */
    private SparseArray<Set<String>> sectionTypeToSkipListMap = new SparseArray<>();
    private int selectorRightPadding;
    private int numberBadgeMinWidthAndHeight;
    private int dotBadgeWidthAndHeight;
    private int headerHeight;
    private int footerHeight;
    private int contactTitleTopMargin;
    private int cornerTextTopMargin;
    private int badgeViewWhenDescriptionVisibleTopMargin;
    /**
     * Zero means no team badge, because isBadgeNeeded requires a non-zero color.
     */
    private int teamBadgeColor;
    /**
     * Attached to rows only when their holders are created, so it has to be set before the list
     * first creates rows to take effect on them.
     */
    private View.OnClickListener onClickListener;
    private View.OnCreateContextMenuListener onCreateContextMenuListener;
    private String themeColor;
    /**
     * Stored lowercased by filter(); the holders use it to colour the matching substring of names
     * and usernames.
     */
    private String currentFilter;
    private int sochatBlue;
    /**
     * Copied into suggested-invite holders only when they are created in onCreateItemViewHolder.
     */
    private boolean showSkipButton = true;
    private LootBoxHelper lootBoxHelper;

    /**
     * Resolves dimensions and colors into pixel and int values once, so binding a row does not
     * query resources for them again.
     */
    public SectionedContactRecyclerAdapter(BaseProximityActionBarActivity activity, int behavior) {
        this.activity = activity;
        selectorRightPadding = (int) activity.getResources().getDimension(R.dimen.multiple_selection_contact_right_padding);
        numberBadgeMinWidthAndHeight = ViewUtils.getPxFromDP(this.activity, 20f);
        dotBadgeWidthAndHeight = ViewUtils.getPxFromDP(this.activity, 14f);
        headerHeight = (int) this.activity.getResources().getDimension(R.dimen.header_height);
        footerHeight = (int) this.activity.getResources().getDimension(R.dimen.footer_height);
        contactTitleTopMargin = (int) this.activity.getResources().getDimension(R.dimen.user_list_row_title_top_margin);
        cornerTextTopMargin = (int) this.activity.getResources().getDimension(R.dimen.user_list_row_corner_text_top_margin);
        badgeViewWhenDescriptionVisibleTopMargin = (int) this.activity.getResources().getDimension(R.dimen.badge_view_when_description_visible_top_margin);
        sochatBlue = this.activity.getResources().getColor(R.color.sochat_text_blue);
        this.behavior = behavior;
        lootBoxHelper = new LootBoxHelper(activity);
    }

    /**
     * Both null and "" count as no filter; clearAllSections resets the filter to "".
     */
    private boolean isFilterActive() {
        return !TextUtils.isEmpty(currentFilter);
    }

    /**
     * Deduplicates by type: if a section of the same type is already present, the new one is
     * dropped and the existing one is kept. Addition order is display order.
     */
    public void addSection(Section section) {
        boolean foundAtNeededSection = false;
        for (Section s : sections) {
            if (s.type == section.type) {
                foundAtNeededSection = true;
            }
        }
        if (!foundAtNeededSection) {
            this.sections.add(section);
        }
    }

    /**
     * Uses the same key rule as toggleContactSelection, so a contact added here shows as checked
     * and can be toggled off later. A second contact with an equal key replaces the earlier entry.
     */
    public void addSelectedContacts(Collection<SimpleContactObj> contacts) {
        for (SimpleContactObj contact : contacts) {
            String jid;
            if (contact.isSimplePhoneContactObj()) {
                jid = contact.getPhoneNumber();
            } else {
                jid = contact.getJidOrPublicTokenIfNoJid();
            }
            selectedContacts.put(jid, contact);
        }
    }

    /**
     * Empties each section's lists but keeps the Section objects and their flags. It also resets
     * the selection and the filter, and does not notify the RecyclerView.
     */
    public void clearAllSections() {
        for (Section section : sections) {
            section.clear();
        }
        selectedContacts.clear();
        currentFilter = "";
    }

    /**
     * Call after the skip preferences change outside this adapter; the next bind of each section
     * type reloads its list.
     */
    public void clearCachedSkipLists() {
        sectionTypeToSkipListMap.clear();
    }

    /**
     * Stops at the first match, which is the only one when sections were added through addSection.
     */
    public void clearSection(int type) {
        for (Section section : sections) {
            if (section.type == type) {
                section.clear();
                return;
            }
        }
    }

    /**
     * With no sections it returns early, and currentFilter keeps its old value. A null string
     * throws NullPointerException at toLowerCase.
     */
    public void filter(String filterString) {
        if (sections.size() == 0) {
            return;
        }
        // Lowercasing matches the lowercased names and usernames in ContactsSection.filter and in
        // the highlight lookups.
        filterString = filterString.toLowerCase();
        for (Section section : sections) {
            section.filter(filterString);
        }
        // The query is stored after the sections are filtered, so the rebind triggered by
        // notifyDataSetChanged highlights with the new query.
        updateFilterString(filterString);
        notifyDataSetChanged();
    }

    /**
     * Sums visible row counts, so a section capped by its footer contributes 3, and a hidden one
     * contributes 0. The permission prompt compares its own count with this to find out whether it
     * is the only content.
     */
    public int getCountWithoutHeaders() {
        int count = 0;
        for (Section section : sections) {
            count += section.getCount();
        }
        return count;
    }

    @Override
    public int getSectionCount() {
        return sections.size();
    }

    @Override
    public int getItemCountForSection(int sectionIndex) {
        // Guards against the library asking for an index past the list, for example right after
        // sections were removed.
        if (sectionIndex >= sections.size()) {
            return 0;
        }
        return sections.get(sectionIndex).getCount();
    }

    /**
     * Returns the last section of that type, or null when none exists; callers that cast the
     * result get a NullPointerException on a missing type.
     */
    public Section getSection(int type) {
        Section sectionToGet = null;
        for (Section section : sections) {
            if (section.type == type) {
                sectionToGet = section;
            }
        }
        return sectionToGet;
    }

    /**
     * LinkedHashMap.values() is a live view, so later selection changes show through the returned
     * collection.
     */
    public Collection<SimpleContactObj> getSelectedContacts() {
        return selectedContacts.values();
    }

    /**
     * Binds the row that asks for address-book permission; its button is wired in
     * onCreateItemViewHolder.
     */
    public class AddressBookPermissionPromptViewHolder extends ViewHolder {
        private View itemView;

        private AddressBookPermissionPromptViewHolder(View v) {
            super(v);
            itemView = v;
        }

        @Override
        public void renderView(Section section, int i) {
            // When the prompt is the only content (for example its count of 1 equals the total of
            // 1), the row fills the whole list with no padding. Otherwise it wraps its content
            // under a 20dp top pad.
            if (section.getCount() == getCountWithoutHeaders()) {
                itemView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                itemView.setPadding(0, 0, 0, 0);
            } else {
                itemView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                itemView.setPadding(0,
                        ViewUtils.getPxFromDP(activity, 20f), 0, 0);
            }
        }
    }

    /**
     * Row for suggested friends, added-me, suggested-invite and contacts-invite sections, adding a
     * hide or skip button and an add or invite button to the base contact row.
     */
    public class UserWithSkipViewHolder extends UserViewHolder {
        public View root;
        public TextView skipButton;
        public Button addButton;
        /**
         * Shadows the adapter's field of the same name, so renderView reads this holder's copy.
         * The one-argument constructor runs after the initializer, so it sees true here.
         */
        public boolean showSkipButton = true;

        public UserWithSkipViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.suggest_userlist_root);
            skipButton = (TextView) itemView.findViewById(R.id.user_skip);
            addButton = (Button) itemView.findViewById(R.id.user_add);

            skipButton.setVisibility(showSkipButton ? View.VISIBLE : View.GONE);
            addButton.setVisibility(View.VISIBLE);
        }

        /**
         * Changes only the button's visibility, not the showSkipButton field, which stays true.
         */
        public UserWithSkipViewHolder(View itemView, boolean showSkipButton) {
            this(itemView);
            skipButton.setVisibility(showSkipButton ? View.VISIBLE : View.GONE);
        }

        /**
         * Dismisses the snackbar and opens ChooseBubbleActivity, and also finishes the host when
         * it is an InviteFriendsActivity.
         */
        private void onLootboxSnackbarActionClicked(Snackbar loot_added_snackbar, View view) {
            loot_added_snackbar.dismiss();
            activity.startActivity(new Intent(activity, ChooseBubbleActivity.class));
            if (activity instanceof InviteFriendsActivity) {
                activity.finish();
            }
        }

        private void dismissSnackbar(Snackbar loot_added_snackbar, View view) {
            loot_added_snackbar.dismiss();
        }

        private void dismissSnackbarIfShown(Snackbar loot_added_snackbar) {
            // Touches the snackbar only while the host is not finishing and the snackbar is
            // actually on screen.
            if (!activity.isFinishing() && loot_added_snackbar.isShown()) {
                loot_added_snackbar.dismiss();
            }
        }

        @Override
        public void renderView(Section section, int position) {
            // The base row (height reset, avatar, title, description, selector, divider and tags)
            // is bound first, and the steps below then adjust it per section.
            super.renderView(section, position);

            final ContactsSection contacts_section = (ContactsSection) section;
            if (position >= contacts_section.getCount()) {
                return;
            }

            // Loads the section's skip list from preferences on first use and caches it by type;
            // other types get an empty set, so the contains calls below still work.
            Set<String> skip_list = sectionTypeToSkipListMap.get(section.type);
            if (skip_list == null) {
                switch (section.type) {
                    case SECTION_SUGGESTED_FRIENDS:
                        skip_list = ProximityPreferenceUtils.getSuggestedFriendsSkippedJids(activity);
                        break;
                    case SECTION_ADDED_ME:
                        skip_list = ProximityPreferenceUtils.getAddedMeSkippedJids(activity);
                        break;
                    case SECTION_SUGGESTED_INVITES:
                        skip_list = ProximityPreferenceUtils.getSuggestedInvitesSkippedPhoneNumbers(activity);
                        break;
                    default:
                        skip_list = new HashSet<>();
                        break;

                }
                sectionTypeToSkipListMap.put(section.type, skip_list);
            }
            boolean skip = false;
            final SimpleContactObj simpleObj = contacts_section.contacts.get(position);
            switch (section.type) {
                case SECTION_ADDED_ME:
                    skip = skip_list.contains(simpleObj.getJid());
                    break;
                case SECTION_SUGGESTED_FRIENDS:
                    skip = skip_list.contains(simpleObj.getJid());
                    break;
                case SECTION_SUGGESTED_INVITES:
                    skip = skip_list.contains(simpleObj.getPhoneNumber());
                    // A contact whose invite was just sent stays visible even though sending added
                    // its number to the skip list, so the row can show "Sent" until the rows are
                    // rebuilt.
                    if (simpleObj instanceof SimplePhoneContactObj) {
                        if (((SimplePhoneContactObj) simpleObj).isInviteJustSent()) {
                            skip = false;
                        }
                    }
                    break;
            }
            // Skipped rows are shrunk to zero height instead of being removed, so positions keep
            // matching list indices. super.renderView already reset the height to rowHeight, so a
            // recycled holder shows its next row again.
            if (skip) {
                itemView.getLayoutParams().height = 0;
            } else {
                switch (section.type) {
                    case SECTION_SUGGESTED_FRIENDS:
                    case SECTION_ADDED_ME:
                        // These two sections hold ContactObj instances; any other element type
                        // would throw ClassCastException here.
                        final ContactObj obj = (ContactObj) simpleObj;
                        // Added-me rows hide the description. Suggested-friend rows show the temp
                        // info when it is present and otherwise keep whatever the base render set.
                        if (section.type == SECTION_ADDED_ME) {
                            description.setVisibility(View.GONE);
                        } else if (obj.getTempInfo() != null) {
                            description.setText(obj.getTempInfo());
                            description.setVisibility(View.VISIBLE);
                        }
                        skipButton.setText(R.string.hide);
                        // Hiding persists the JID in the matching preference skip list, removes
                        // the contact from the visible list and asks the activity to refresh.
                        skipButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (section.type == SECTION_ADDED_ME) {
                                    ProximityPreferenceUtils.addNewSkippedAddedMeJid(activity, obj.getJid());
                                } else {
                                    ProximityPreferenceUtils.addNewSkippedSuggestedFriendJid(activity, obj.getJid());
                                }
                                contacts_section.contacts.remove(obj);
                                activity.triggerUpdate();
                            }
                        });
                        addButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // For status value 4 the add button queues a positive
                                // contact-request response, accepts the JID locally and tracks the
                                // reply.
                                if (obj.getContactOrMembershipStatus() == 4) {
                                    activity.addXMPPAction(new XMPPActions.SendContactRequestResponseAction(obj, true));
                                    activity.getContactsStateManager().acceptJIDRequest(obj);

                                    AnalyticsUtils.track("Replied to Contact Request", "answer", 1);

                                } else if (!obj.isPublic()) {
                                    ContactObj reloadedObj = activity.getContactsStateManager().reload(obj);
                                    activity.getContactsStateManager().setIsContactAndAddToServerRoster(reloadedObj);
                                    ContactsStateManager.addCachedRosterContactIfNeeded(reloadedObj);
                                    activity.getContactsStateManager().save(reloadedObj);
                                    MessageSender.sendSystemMessage(activity, reloadedObj,
                                            activity.getString(R.string.added_you_as_friend, MyInfo.getMyFullName()));
                                    ChatViewActivity.saveSystemMessageImmediatelyForChat(activity, reloadedObj, activity.getString(R.string.you_added_as_a_friend, reloadedObj.getDisplayableName()), true, System.currentTimeMillis());
                                }
                                // Both branches drop the row from the visible list, and
                                // triggerUpdate refreshes the screen.
                                contacts_section.contacts.remove(obj);
                                activity.triggerUpdate();
                            }
                        });
                        break;
                    case SECTION_SUGGESTED_INVITES:
                    case SECTION_CONTACTS_INVITE:
                        // This row's add button invites, in place of the one renderView showed.
                        rightButton.setVisibility(View.GONE);
                        // These sections hold SimplePhoneContactObj instances; the add button
                        // becomes the invite control.
                        final SimplePhoneContactObj obj1 = (SimplePhoneContactObj) simpleObj;
                        if (obj1.getTempInfo() != null) {
                            // Temp info "1" shows "1 mutual friend"; "5" shows "5 mutual friends".
                            description.setText(obj1.getTempInfo().equals("1") ? "1 mutual friend" : obj1.getTempInfo() + " mutual friends");
                            description.setVisibility(View.VISIBLE);
                        } else {
                            description.setVisibility(View.GONE);
                        }
                        // A sent invite shows a gray "Sent" button with its listener cleared, so a
                        // recycled holder cannot resend, and the skip button is hidden.
                        if (obj1.isInviteJustSent()) {
                            skipButton.setVisibility(View.GONE);
                            addButton.setBackground(activity.getResources().getDrawable(R.drawable.sent_gray_button));
                            addButton.setText(R.string.sent);
                            addButton.setOnClickListener(null);
                        } else {
                            // Loaded lazily into the static field, so every invite button shares
                            // one Drawable.
                            if (addDrawable == null) {
                                addDrawable = activity.getResources().getDrawable(R.drawable.common_blue_normal_new);
                            }
                            addButton.setBackground(addDrawable);
                            addButton.setText(R.string.invite);
                            // Reads the holder's own field; creation copied the adapter's setting
                            // into it for suggested-invite rows.
                            skipButton.setVisibility(showSkipButton ? View.VISIBLE : View.GONE);
                            // Skipping stores the phone number in the suggested-invite skip
                            // preference and drops the row from the visible list.
                            skipButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ProximityPreferenceUtils.addNewSkippedSuggesetedInvitePhoneNumber(activity, obj1.getPhoneNumber());
                                    contacts_section.contacts.remove(obj1);
                                    activity.triggerUpdate();
                                }
                            });
                            addButton.setText(activity.getResources().getString(R.string.invite));
                            addButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Without a phone number or a first name the tap does nothing.
                                    if (obj1.getPhoneNumber() == null || TextUtils.isEmpty(obj1.getFirstNameOrNull())) {
                                        return;
                                    }
                                    // A one-element recipient list feeds both the SMS action and
                                    // the sent-notice action.
                                    ArrayList<SimpleContactObj> recipients = new ArrayList<>();
                                    recipients.add(obj1);
                                    activity.addXMPPAction(new XMPPActions.SendSMSInvitesAction(recipients));
                                    String inviteText = activity.getString(R.string.invite_to_look_body);
                                    activity.addXMPPAction(new XMPPActions.SendSentSMSInvitesNoticeAction
                                            (recipients, inviteText, "Individual from Server", "Friends Tab Invite", null));
                                    // The number is added to the skip list so the row stays hidden
                                    // later, while setInviteJustSent keeps it visible now as
                                    // "Sent" (see the override above).
                                    ProximityPreferenceUtils.addNewSkippedSuggesetedInvitePhoneNumber(activity, obj1.getPhoneNumber());
                                    obj1.setInviteJustSent(true);
                                    activity.triggerUpdate();
                                }
                            });
                        }
                        break;
                }
            }
        }
    }

    /**
     * The base renderView does nothing, so rows built by createSpecialViewBuilder show their
     * static layout unchanged.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View view) {
            super(view);
        }

        public void renderView(Section section, int i) {
        }
    }

    /**
     * The header layout root is a TextView, which onCreateSectionHeaderViewHolder casts before
     * passing it in.
     */
    public class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;

        public SectionHeaderViewHolder(TextView view) {
            super(view);
            this.titleText = view;
        }

        public void render(String section) {
            this.titleText.setText(section);
        }
    }

    /**
     * The footer title is looked up by id inside the footer layout.
     */
    public class SectionFooterViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText;

        public SectionFooterViewHolder(View view) {
            super(view);
            this.titleText = (TextView) view.findViewById(R.id.section_text);
        }

        public void render(String section) {
            this.titleText.setText(section);
        }
    }

    /**
     * Row for SECTION_MULTI_INVITE_ADDRESS_BOOK. Its fields shadow UserViewHolder's, and
     * description is looked up under a different id. Inherited methods such as renderAvatar use
     * the UserViewHolder fields, which UserViewHolder's constructor filled from the same view.
     */
    public class UserInviteViewHolder extends UserViewHolder {
        public ImageView avatar;
        public TextView title;
        public TextView description;
        public CheckBox selector;
        public View bottomDivider;

        public UserInviteViewHolder(View v) {
            super(v);
            avatar = (ImageView) v.findViewById(R.id.user_avatar);
            title = (TextView) v.findViewById(R.id.user_name);
            description = (TextView) v.findViewById(R.id.userlistrowdescription);
            selector = (CheckBox) v.findViewById(R.id.userlistrow_select_cb);
            bottomDivider = (View) v.findViewById(R.id.bottom_divider);
        }

        /**
         * Colors the characters from startIndex up to endIndex with the accent color. An
         * out-of-range span is skipped and the plain text is still set; for example, ("Anna", 1,
         * 3) colors "nn".
         */
        private void makeColoredByFilter(TextView view, String text, int startIndex, int endIndex) {
            SpannableString spannableText = new SpannableString(text);
            if (startIndex >= 0 && endIndex <= text.length() && endIndex >= startIndex) {
                spannableText.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.main_accent_color)), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            view.setText(spannableText);
        }

        /**
         * The description's layout weight is 1 when there is mutual-friend info and 0 when there
         * is none.
         */
        private void renderTitleAndDescription(SimpleContactObj obj) {
            title.setText(obj.getDisplayableName());
            if (obj.getTempInfo() != null) {
                description.setText(obj.getTempInfo().equals("1") ? "1 mutual friend" : obj.getTempInfo() + " mutual friends");
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) description.getLayoutParams();
                param.weight = 1;
            } else {
                LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) description.getLayoutParams();
                param.weight = 0;
            }
            if (isFilterActive()) {
                // For example, the name "Anna Lee" with the filter "lee" gives index 5, so
                // characters 5 to 8 are colored. No match leaves the plain title.
                int startIndexToBold = obj.getDisplayableName().toLowerCase().indexOf(currentFilter);
                if (startIndexToBold != -1) {
                    makeColoredByFilter(title, obj.getDisplayableName(), startIndexToBold, startIndexToBold + currentFilter.length());
                }
            }
        }

        /**
         * Unlike the base version, the checkbox is always shown here. Each bind of an unchecked
         * row notifies an InviteFriendsActivity host.
         */
        @Override
        public void renderSelectorIfNeeded(SimpleContactObj simpleObj) {
            if (selectedContacts.containsKey(simpleObj.isSimplePhoneContactObj() ? simpleObj.getPhoneNumber() : simpleObj.getJidOrPublicTokenIfNoJid())) {
                selector.setChecked(true);
            } else {
                if (activity instanceof InviteFriendsActivity) {
                    ((InviteFriendsActivity) activity).unselectedInviteDisplayed();
                }
                selector.setChecked(false);
            }
            selector.setVisibility(View.VISIBLE);
        }

        @Override
        public void renderView(Section section, int position) {
            final ContactsSection contactsSection = (ContactsSection) section;
            if (position >= contactsSection.getCount()) {
                return;
            }

            SimpleContactObj simpleObj = contactsSection.contacts.get(position);
            {
                // The cache is keyed by this section's type but filled with the suggested-invite
                // skipped numbers, the same list renderInviteButtonIfNeeded uses.
                Set<String> skip_list = sectionTypeToSkipListMap.get(section.type);
                if (skip_list == null) {
                    skip_list = ProximityPreferenceUtils.getSuggestedInvitesSkippedPhoneNumbers(activity);
                    sectionTypeToSkipListMap.put(section.type, skip_list);
                }
                if (skip_list.contains(simpleObj.getPhoneNumber())) {
                    itemView.getLayoutParams().height = 0;
                } else {
                    // Restores the height captured at creation, because a recycled holder may have
                    // been zeroed for a skipped number.
                    itemView.getLayoutParams().height = inviteRowHeight;
                    renderTitleAndDescription(simpleObj);
                    renderSelectorIfNeeded(simpleObj);
                    renderAvatar(contactsSection.type, simpleObj);
                    // Hides the divider under the last contact in the visible list.
                    bottomDivider.setVisibility(position == contactsSection.contacts.size() - 1 ? View.GONE : View.VISIBLE);
                }
            }
            // The click wrapper in setOnClickListener reads this tag to get the contact; the keyed
            // tags expose the section type and the holder to listeners.
            itemView.setTag(simpleObj);
            itemView.setTag(R.id.TAG_SECTION_TYPE, section.type);
            itemView.setTag(R.id.TAG_VIEW_HOLDER, this);
        }
    }

    /**
     * General contact row. Some views may be absent from a layout, which is why several render
     * steps null-check them.
     */
    public class UserViewHolder extends ViewHolder {
        public ImageView avatar;
        public TextView title;
        public TextView description;
        public CheckBox selector;
        public TextView unreadCount;
        public Button rightButton;
        public TextView corner;
        public View bottomDivider;
        /**
         * The layout height at creation, reapplied on every bind to undo a zero height set for a
         * skipped row.
         */
        private int rowHeight;

        public UserViewHolder(View v) {
            super(v);
            rowHeight = v.getLayoutParams().height;
            avatar = (ImageView) v.findViewById(R.id.user_avatar);
            title = (TextView) v.findViewById(R.id.user_name);
            description = (TextView) v.findViewById(R.id.description_text);
            selector = (CheckBox) v.findViewById(R.id.userlistrow_select_cb);
            unreadCount = (TextView) v.findViewById(R.id.unread_count_tv);
            rightButton = (Button) v.findViewById(R.id.user_right_button);
            corner = (TextView) v.findViewById(R.id.corner_text);
            bottomDivider = (View) v.findViewById(R.id.bottom_divider);
        }

        /**
         * Output is a square the size of the shorter side. The source is drawn unscaled at the
         * origin, and SRC_IN keeps only the pixels inside the circle. For example, 100x60 gives a
         * 60x60 output with radius 30, keeping the left 60 columns.
         */
        private Bitmap getCircularBitmap(Bitmap bitmap) {
            Bitmap output;
            //Return a round Image

            if (bitmap.getWidth() > bitmap.getHeight()) {
                output = Bitmap.createBitmap(bitmap.getHeight(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
            } else {
                output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getWidth(), Bitmap.Config.ARGB_8888);
            }


            Canvas canvas = new Canvas(output);
            final int color = 0xff424242;
            final Paint paint = new Paint();
            final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            float r = 0;
            if (bitmap.getWidth() > bitmap.getHeight()) {
                // Integer division runs before the float conversion, so an odd side such as 61
                // gives a radius of 30.
                r = bitmap.getHeight() / 2;
            } else {
                r = bitmap.getWidth() / 2;
            }
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(color);
            canvas.drawCircle(r, r, r, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, rect, rect, paint);
            return output;
        }

        private void hideBottomDividerIfNeeded(ContactsSection contactsSection, int position) {

            // With the footer showing only 3 rows are drawn, so the divider is hidden at index 2;
            // otherwise it is hidden under the last contact.
            if (contactsSection.areShowingFooter()) {
                bottomDivider.setVisibility(position == ROW_COUNT_BEFORE_DISPLAYING_ALL_RESULTS_FOOTER - 1 ? View.GONE : View.VISIBLE);
            } else {
                bottomDivider.setVisibility(position == contactsSection.contacts.size() - 1 ? View.GONE : View.VISIBLE);
            }

        }

        private boolean isBadgeNeeded(int type) {
            return teamBadgeColor != 0  && type == SECTION_SUPER_GROUP_MEMBERS;
        }

        private void makeColoredByFilter(TextView view, String text, int startIndex, int endIndex) {
            SpannableString spannableText = new SpannableString(text);
            if (startIndex >= 0 && endIndex <= text.length() && endIndex >= startIndex) {
                spannableText.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.main_accent_color)), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            view.setText(spannableText);
        }

        /**
         * Only solo-chat phone contacts get the invite button. A number in the cached skip list
         * shrinks the row to zero height instead.
         */
        private void renderInviteButtonIfNeeded(final SimpleContactObj obj, final int type) {
            if (rightButton == null) {
                return;
            }
            if (obj.getType() == ContactObj.ChatType.SOLO_CHAT.getValue() && obj.isSimplePhoneContactObj()) {
                Set<String> skip_list = sectionTypeToSkipListMap.get(type);
                if (skip_list == null) {
                    skip_list = ProximityPreferenceUtils.getSuggestedInvitesSkippedPhoneNumbers(activity);
                    sectionTypeToSkipListMap.put(type, skip_list);
                }
                if (skip_list.contains(obj.getPhoneNumber())) {
                    itemView.getLayoutParams().height = 0;
                } else {
                    rightButton.setVisibility(View.VISIBLE);
                    rightButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (obj.getPhoneNumber() == null || TextUtils.isEmpty(obj.getFirstNameOrNull())) {
                                return;
                            }
                            ArrayList<SimpleContactObj> recipients = new ArrayList<>();
                            recipients.add(obj);
                            activity.addXMPPAction(new XMPPActions.SendSMSInvitesAction(recipients));
                            String deliveryMethod = null;
                            // The label comes from the adapter's behavior; any behavior not listed
                            // sends a null label.
                            switch (behavior) {

                                case FRAGMENT_BEHAVIOR_UNIVERSAL_SEARCH:
                                    deliveryMethod = "Invite from Universal Search - Search Tab";
                                    break;
                                case ACTIVITY_BEHAVIOR_START_CHAT:
                                    deliveryMethod = "Invite from Compose View";
                                    break;
                                case ACTIVITY_BEHAVIOR_INVITE_PHONE_CONTACTS:
                                    deliveryMethod = "Tell a Friend Page";
                                    break;
                                default:
                                    break;
                            }
                            String inviteText = activity.getString(R.string.invite_to_look_body);
                            activity.addXMPPAction(new XMPPActions.SendSentSMSInvitesNoticeAction
                                    (recipients, inviteText, "Individual from Server", deliveryMethod, null));
                            // After sending, the number is skipped and the contact is removed from
                            // both lists of the section found by type, so a later refilter does
                            // not bring it back. notifyDataSetChanged then rebinds.
                            ProximityPreferenceUtils.addNewSkippedSuggesetedInvitePhoneNumber(activity, obj.getPhoneNumber());
                            final ContactsSection section = (ContactsSection) getSection(type);
                            section.contacts.remove(obj);
                            section.fullContacts.remove(obj);
                            notifyDataSetChanged();
                        }
                    });
                }
            } else {
                rightButton.setVisibility(View.GONE);
            }
        }

        /**
         * Draws a badge in the bottom-right corner of a circular copy. For a 72x72 avatar the
         * center is (63, 63), the white ring has radius 14 and the colored dot has radius 9.
         */
        private Bitmap renderTeamBadge(Bitmap bitmap, int color) {
            int width = bitmap.getWidth();

            // Create a mutable circular copy of the image
            Bitmap badgedBitmap = getCircularBitmap(bitmap).copy(Bitmap.Config.ARGB_8888, true);

            // Create a new canvas
            Canvas canvas = new Canvas(badgedBitmap);
            Paint paint = new Paint();

            // Draw a white circle behind the badge
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.FILL);
            paint.setAntiAlias(true);
            canvas.drawCircle(bitmap.getWidth() - 0.125f * width, bitmap.getHeight() - 0.125f * width, 0.19444445f * width, paint);

            // Draw the respective badge
            paint.setColor(color);
            canvas.drawCircle(bitmap.getWidth() - 0.125f * width, bitmap.getHeight() - 0.125f * width, 0.125f * width, paint);

            return badgedBitmap;
        }

        /**
         * Sets the title, then fills at most one description source by section type. The unread
         * badge comes next, and the filter highlight runs last.
         */
        private void renderTitleAndDescriptionAndBadge(int type, SimpleContactObj simpleObj) {
            ContactObj obj;
            switch (ContactObj.ChatType.fromInt(simpleObj.getType())) {
                case PUBLIC_CHANNEL:
                case PRIVATE_CHANNEL:
                    obj = (ContactObj) simpleObj;
                    TeamsUIHelper.applyTeamThemeToTextView(activity.getResources(), this.title, obj, false);
                    break;
                case SOLO_CHAT:
                default:
                    this.title.setText(simpleObj.getDisplayableName());
                    break;

            }

            // Hides every optional view first, so a recycled holder carries nothing over from its
            // previous row; the steps below show only what applies.
            if (this.description != null) description.setVisibility(View.GONE);
            if (this.unreadCount != null) unreadCount.setVisibility(View.GONE);
            if (this.corner != null) corner.setVisibility(View.GONE);
            if (this.rightButton != null) rightButton.setVisibility(View.GONE);

            if (type == SECTION_PEOPLE && !simpleObj.isSimplePhoneContactObj()) {
                obj = (ContactObj) simpleObj;
                SpannableStringBuilder ssb = new SpannableStringBuilder();


                // An unread mention or reaction takes priority: "<names> mentioned you" in blue.
                // Otherwise the last message text is shown.
                if (obj.unreadMentionNameOrReactionsIds != null && obj.getUnreadCount() > 0) {
                    String myMentionFullInMessageText =
                            obj.unreadMentionNameOrReactionsIds + " mentioned you";
                    ssb.append(myMentionFullInMessageText);
                    ssb.setSpan(new ForegroundColorSpan(sochatBlue), 0,
                            myMentionFullInMessageText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    String messageText = obj.getLastMessage();
                    if (null != messageText) {
                        ssb.append(messageText);
                    }
                }
                this.description.setText(ssb);



                // The timestamp corner appears only when a description is shown and the timestamp
                // is non-zero.
                if (ssb.length() != 0) {
                    description.setVisibility(View.VISIBLE);
                    if (obj.last_message_timestamp != 0) {
                        this.corner.setText(AndroidUtil.prettyTimeFormat(obj.last_message_timestamp));
                        this.corner.setVisibility(View.VISIBLE);
                    }
                } else if (isFilterActive()) {
                    //Show the username when there is a filter even when the message is empty
                    String username = simpleObj.getUsername();
                    if (username != null) {
                        int startIndexToBold = username.toLowerCase().indexOf(currentFilter);
                        if (startIndexToBold != -1) {
                            // The "@" prefix shifts positions by one. For username "bob", the
                            // filter "ob" (index 1) colors 2 to 4, giving "ob", while the filter
                            // "bo" (index 0) colors 0 to 3, giving "@bo". A filter that starts
                            // with "@" does not match here.
                            makeColoredByFilter(description, "@" + username, startIndexToBold == 0 ? 0 : startIndexToBold + 1, startIndexToBold + currentFilter.length() + 1);
                            description.setVisibility(View.VISIBLE);
                        }
                    }
                }

                // Runs after the description's visibility is settled, because the badge's
                // placement depends on it.
                renderUnreadBadgeView(obj);

            } else {
                if (type == SECTION_NEARBY) {
                    if (!simpleObj.isSimplePhoneContactObj()) {
                        obj = (ContactObj) simpleObj;
                        String distance = LocationUtils.formatMiles(obj.getDistanceInMiles());
                        description.setText(distance);
                        description.setVisibility(View.VISIBLE);
                    }
                } else if (type == SECTION_NEARBY_AND_BUMPED_INTO && !simpleObj.isSimplePhoneContactObj()) {
                    obj = (ContactObj) simpleObj;

                    final Date lastSeenTime = obj.getLastSeenTime();
                    if (lastSeenTime != null) {
                        description.setText(AndroidUtil.prettyTimeFormatForBumpedInto(lastSeenTime.getTime()));
                    } else {
                        String distance = LocationUtils.formatMiles(obj.getDistanceInMiles());
                        description.setText(distance);
                    }
                    description.setVisibility(View.VISIBLE);
                }
                // When a filter is active and nothing else filled the description, a matching
                // username is shown with its match colored.
                if (isFilterActive() && description.getVisibility() == View.GONE) {
                    String username = simpleObj.getUsername();
                    if (username != null) {
                        int startIndexToBold = username.toLowerCase().indexOf(currentFilter);
                        if (startIndexToBold != -1) {
                            makeColoredByFilter(description, "@" + username, startIndexToBold == 0 ? 0 : startIndexToBold + 1, startIndexToBold + currentFilter.length() + 1);
                            description.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Still empty: phone contacts get the invite button and possibly a mutual-friend
                // count, and People-and-address-book contacts with status value 6 get the
                // was_a_contact string.
                if (description.getVisibility() == View.GONE) {
                    if (simpleObj.isSimplePhoneContactObj()) {
                        renderInviteButtonIfNeeded(simpleObj, type);
                        if (simpleObj.getTempInfo() != null) {
                            description.setText(simpleObj.getTempInfo().equals("1") ? "1 mutual friend"
                                    : simpleObj.getTempInfo() + " mutual friends");
                            description.setVisibility(View.VISIBLE);
                        }
                    } else if (type == SECTION_PEOPLE_AND_ADDRESS_BOOK && ((ContactObj) simpleObj).getContactOrMembershipStatus() == 6) {
                        description.setText(R.string.was_a_contact);
                        description.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Replaces the title set above, including any team-themed text, with the displayable
            // name with its match colored.
            if (isFilterActive()) {
                int startIndexToBold = simpleObj.getDisplayableName().toLowerCase().indexOf(currentFilter);
                if (startIndexToBold != -1) {
                    makeColoredByFilter(title, simpleObj.getDisplayableName(), startIndexToBold, startIndexToBold + currentFilter.length());
                }
            }
        }

        /**
         * A count above 0 gives a numeric badge at least 20dp; mention info with no count gives a
         * 14dp dot; otherwise the badge is hidden.
         */
        private void renderUnreadBadgeView(ContactObj obj) {
            if (obj.getUnreadCount() > 0) {
                setBadgeVisibleWithText(String.valueOf(obj.getUnreadCount()), numberBadgeMinWidthAndHeight);
                return;
            } else if (obj.unreadMentionNameOrReactionsIds != null) {
                setBadgeVisibleWithText(null, dotBadgeWidthAndHeight);
            } else {
                unreadCount.setVisibility(View.GONE);
            }
        }

        /**
         * Height is fixed; width is fixed for the empty dot and wraps the text otherwise. With a
         * description visible the badge drops to a top margin; otherwise it is vertically centered
         * (addRule with 0 clears the centering rule).
         */
        private void setBadgeVisibleWithText(String text, int width) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) unreadCount.getLayoutParams();
            params.height = width;
            if (TextUtils.isEmpty(text)) {
                params.width = width;
            } else {
                params.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            }
            unreadCount.setMinimumWidth(width);
            unreadCount.setText(text);
            if (description.getVisibility() == View.VISIBLE) {
                params.topMargin = badgeViewWhenDescriptionVisibleTopMargin;
                params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
            } else {
                params.topMargin = 0;
                params.addRule(RelativeLayout.CENTER_VERTICAL);
            }
            unreadCount.setVisibility(View.VISIBLE);
        }

        /**
         * Channels use the stored group avatar, or a generated one when none is stored. Solo chats
         * use the small avatar or a placeholder, with an optional team badge. Any other type gets
         * a generated group avatar, and the color filter and padding are reset. All are drawn with
         * the same corner radius.
         */
        public void renderAvatar(int type, SimpleContactObj simpleObj) {
            final Resources resources = activity.getResources();
            final float borderRadius = resources.getDimensionPixelSize(R.dimen.image_preview_corner_radius_10);
            Bitmap avatarBitmap;
            ContactObj obj;
            switch (ContactObj.ChatType.fromInt(simpleObj.getType())) {
                case PUBLIC_CHANNEL:
                case PRIVATE_CHANNEL:
                    obj = (ContactObj) simpleObj;
                    avatarBitmap = obj.getSuperGroupAvatar();
                    if (avatarBitmap == null) {
                        avatarBitmap = GroupAvatarHelper.getGroupAvatar(activity, obj);
                        CoilImageUtils.renderBitmapWithRoundedCorners(activity, avatar, avatarBitmap, borderRadius);
                    } else {
                        CoilImageUtils.renderBitmapWithRoundedCorners(activity, avatar, avatarBitmap, borderRadius);
                    }
                    break;
                case SOLO_CHAT:
                    avatarBitmap = simpleObj.getSmallAvatar();
                    if (avatarBitmap == null) {
                        // Render the placeholder avatar
                        avatarBitmap = simpleObj.getPlaceholderAvatar(activity, avatar);
                    }
                    if (isBadgeNeeded(type)) {
                        avatarBitmap = renderTeamBadge(avatarBitmap, teamBadgeColor);
                    }
                    CoilImageUtils.renderBitmapWithRoundedCorners(activity, avatar, avatarBitmap, borderRadius);
                    break;
                default:
                    obj = (ContactObj) simpleObj;
                    avatarBitmap = GroupAvatarHelper.getGroupAvatar(activity, obj);
                    avatar.clearColorFilter();
                    avatar.setPadding(0, 0, 0, 0);
                    CoilImageUtils.renderBitmapWithRoundedCorners(activity, avatar, avatarBitmap, borderRadius);
                    break;
            }
        }

        /**
         * Acts only in multiple-selection mode on rows that have a checkbox; phone contacts keep
         * it hidden. It runs after the description render, so a shown checkbox also hides the
         * right button.
         */
        public void renderSelectorIfNeeded(SimpleContactObj simpleObj) {
            if (multipleSelection && this.selector != null) {
                this.selector.setVisibility(View.GONE);
                if (!simpleObj.isSimplePhoneContactObj()) {
                    if (selectedContacts.containsKey(simpleObj.getJidOrPublicTokenIfNoJid())) {
                        this.selector.setChecked(true);
                    } else {
                        this.selector.setChecked(false);
                    }
                    //Apply the color for the selector
                    AndroidUtil.applyColorForView(this.selector, themeColor);
                    this.selector.setVisibility(View.VISIBLE);

                    // We showed the selector instead of a button
                    this.rightButton.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void renderView(Section section, int position) {
            final ContactsSection contactsSection = (ContactsSection) section;
            if (position >= contactsSection.getCount()) {
                return;
            }

            SimpleContactObj simpleObj = contactsSection.contacts.get(position);
            // Height is restored before anything else, undoing a zero height that an earlier skip
            // set on this recycled holder.
            itemView.getLayoutParams().height = rowHeight;
            renderAvatar(contactsSection.type, simpleObj);
            renderTitleAndDescriptionAndBadge(contactsSection.type, simpleObj);
            renderSelectorIfNeeded(simpleObj);
            hideBottomDividerIfNeeded(contactsSection, position);

            itemView.setTag(simpleObj);
            itemView.setTag(R.id.TAG_SECTION_TYPE, section.type);
            itemView.setTag(R.id.TAG_VIEW_HOLDER, this);
        }
    }

    /**
     * Builds a static row: the layout is inflated without attaching it to the parent, and the
     * plain ViewHolder binds nothing.
     */
    public static SpecialViewBuilder createSpecialViewBuilder(final int layoutResId) {
        return new SpecialViewBuilder() {
            @Override
            public ViewHolder createViewHolder(View v) {
                return new ViewHolder(v);
            }

            @Override
            public View setupSpecialView(Context context, ViewGroup parent) {
                return LayoutInflater.from(context).inflate(layoutResId, parent, false);
            }
        };
    }

    /**
     * viewType equals the section type. Undefined returns null, which onBindItemViewHolder
     * tolerates. A registered special builder wins, then the multi-invite row, then the built-in
     * switch.
     */
    @Override
    public ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = null;
        if (viewType == SECTION_UNDEFINED) {
            return null;
        }
        SpecialViewBuilder builder = sectionTypeToSpecialViewBuilderMap.get(viewType);
        if (builder != null) {
            View view = builder.setupSpecialView(activity, parent);
            viewHolder = builder.createViewHolder(view);
        } else if(viewType == SECTION_MULTI_INVITE_ADDRESS_BOOK) {
            View view = LayoutInflater.from(activity).inflate(R.layout.userlistrow_invite, parent, false);
            // The height is captured so UserInviteViewHolder can restore it after a skipped row
            // was shrunk.
            inviteRowHeight = view.getLayoutParams().height;
            viewHolder = new UserInviteViewHolder(view);
            if (onClickListener != null) {
                view.setOnClickListener(onClickListener);
            }
        } else {
            switch (viewType) {
                case SECTION_SUGGESTED_FRIENDS:
                case SECTION_ADDED_ME: {
                    View view = LayoutInflater.from(activity).inflate(R.layout.userlistrow_suggest, parent, false);
                    viewHolder = new UserWithSkipViewHolder(view);
                    if (onClickListener != null) {
                        view.setOnClickListener(onClickListener);
                    }
                    break;
                }
                // Unlike suggested friends, no click listener is attached; the holder's skip
                // setting is copied from the adapter.
                case SECTION_SUGGESTED_INVITES: {
                    View view = LayoutInflater.from(activity).inflate(R.layout.userlistrow_suggest, parent, false);
                    viewHolder = new UserWithSkipViewHolder(view);
                    ((UserWithSkipViewHolder) viewHolder).showSkipButton = showSkipButton;
                    break;
                }
                case SECTION_CONTACTS_INVITE: {
                    View view = LayoutInflater.from(activity).inflate(R.layout.userlistrow_suggest, parent, false);
                    // Created with its skip button hidden and its button reading "Invite".
                    viewHolder = new UserWithSkipViewHolder(view, false);
                    ((UserWithSkipViewHolder) viewHolder).addButton.setText(R.string.invite);
                    break;
                }
                // Uses the suggest layout but the plain contact holder, so the skip and add
                // buttons keep their layout defaults.
                case SECTION_FRIENDS: {
                    View view = LayoutInflater.from(activity).inflate(R.layout.userlistrow_suggest, parent, false);
                    viewHolder = new UserViewHolder(view);
                    if (onClickListener != null) {
                        view.setOnClickListener(onClickListener);
                    }
                    if (onCreateContextMenuListener != null) {
                        view.setOnCreateContextMenuListener(onCreateContextMenuListener);
                    }
                    break;
                }
                case SECTION_ADDRESS_BOOK_PERMISSION_PROMPT: {
                    View view = LayoutInflater.from(activity).inflate(R.layout.enable_contacts, parent, false);
                    View addButton = view.findViewById(R.id.add_user_button);
                    addButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The result reaches the activity's permission callback under request
                            // code 9.
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 9);
                        }
                    });
                    viewHolder = new AddressBookPermissionPromptViewHolder(view);
                    break;
                }
                default: {
                    View view = LayoutInflater.from(activity).inflate(R.layout.userlistrow, parent, false);
                    viewHolder = new UserViewHolder(view);
                    if (onClickListener != null) {
                        view.setOnClickListener(onClickListener);
                    }
                    if (onCreateContextMenuListener != null) {
                        view.setOnCreateContextMenuListener(onCreateContextMenuListener);
                    }
                    break;
                }
            }
        }
        return viewHolder;
    }

    @Override
    public void onBindItemViewHolder(ViewHolder holder, int sectionIndex, int itemIndex) {
        // Skips null holders (undefined view type) and indices past the current section list.
        if (sectionIndex < sections.size() && holder != null) {
            holder.renderView(sections.get(sectionIndex), itemIndex);
        }
    }

    @Override
    public SectionHeaderViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contactsectionheader, parent, false);
        return new SectionHeaderViewHolder((TextView) view);
    }

    @Override
    public int getSectionFooterViewType(int section) {
        // Footer (-2) and header (-1) types are negative, so they stay apart from item types,
        // which are section types.
        return section >= sections.size() ? 0 : -2;
    }

    @Override
    public int getSectionHeaderViewType(int section) {
        return section >= sections.size() ? 0 : -1;
    }

    @Override
    public boolean hasFooterInSection(int section) {
        // Unlike the neighbouring overrides, this indexes sections without a range check.
        return sections.get(section).areShowingFooter();
    }

    @Override
    public SectionFooterViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contactsectionfooter, parent, false);
        return new SectionFooterViewHolder(view);
    }

    @Override
    public void onBindSectionHeaderViewHolder(SectionHeaderViewHolder holder, int section) {
        if (section < sections.size() && holder != null) {
            Section sectionToRender = sections.get(section);
            // Every section has a header holder, so a section without a header gets a zero-height
            // one instead of being omitted.
            if (!sectionToRender.showHeaderForSection()) {
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
            } else {
                holder.render(getSectionTitle(section));
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
            }
        }
    }

    @Override
    public void onBindSectionFooterViewHolder(SectionFooterViewHolder holder, int section) {
        if (section < sections.size() && holder != null) {
            final Section sectionToRender = sections.get(section);
            // A zero-height footer also drops its listener, so a recycled footer cannot open
            // another section's list.
            if (!sectionToRender.areShowingFooter()) {
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                holder.itemView.setOnClickListener(null);
            } else {
                holder.render("View all results");
                holder.itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, footerHeight));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A shallow copy of the visible (filtered, uncapped) list is stored in
                        // memory before UsersListActivity is started.
                        StaticStorage.setInMemoryObject(StaticStorage.USERS_TO_DISPLAY, ((ContactsSection) sectionToRender).contacts.clone());
                        Intent intent = new Intent(activity, UsersListActivity.class);
                        activity.startActivity(intent);
                    }
                });
            }
        }
    }

    @Override
    public int getSectionItemViewType(int section, int position) {
        // The section type is the item view type, or 0 (undefined) when the index is out of range.
        return section >= sections.size() ? 0 : sections.get(section).type;
    }

    /**
     * A one-row section without a header, such as a button or the permission prompt, shown or
     * hidden by a single flag.
     */
    public static class SpecialSection extends Section {
        private boolean isSpecialSectionShowing;

        public SpecialSection(int type) {
            this.type = type;
            isSpecialSectionShowing = true;
        }

        @Override
        public void updateShowingSection(String filterString) {
            filter(filterString);
        }

        @Override
        public boolean isContactsSection() {
            return false;
        }

        @Override
        public int getCount() {
            return isSpecialSectionShowing ? 1 : 0;
        }

        /**
         * Nothing to clear, so clearAllSections leaves a special row in place.
         */
        @Override
        public void clear() {
        }

        @Override
        public void filter(String filterString) {
            // The permission prompt stays regardless of the query, while other special rows show
            // only with an empty query; a hidden section shows neither. For example, the query
            // "an" hides a create-group button but keeps the prompt.
            isSpecialSectionShowing = (type == SECTION_ADDRESS_BOOK_PERMISSION_PROMPT ||
                    TextUtils.isEmpty(filterString))
                    && !areHidingSection();
        }

        @Override
        public boolean showHeaderForSection() {
            return false;
        }
    }

    /**
     * Common flags for all sections; subclasses decide how they affect count, filtering and the
     * header.
     */
    public static abstract class Section {
        public int type;
        /**
         * When false, an empty query shows no rows, so the section appears only while searching.
         */
        private boolean showWhenFilterEmpty = true;
        private boolean hideSection = false;
        /**
         * Only a request; ContactsSection adds its own conditions before a footer is actually
         * shown.
         */
        private boolean showFooter = false;

        public abstract void updateShowingSection(String filterString);

        public boolean showWhenFilterEmpty() {
            return showWhenFilterEmpty;
        }

        public void setShowWhenFilterEmpty(boolean showWhenFilterEmpty) {
            this.showWhenFilterEmpty = showWhenFilterEmpty;
        }

        public abstract boolean isContactsSection();

        public boolean areHidingSection() {
            return hideSection;
        }

        public boolean areShowingFooter() { return showFooter; }

        public void setHideSection(boolean hideSection) {
            this.hideSection = hideSection;
        }

        public void setShowFooterIfNeeded(boolean showFooter) { this.showFooter = showFooter; }

        public abstract int getCount();

        public abstract void clear();

        public abstract void filter(String filterString);

        public abstract boolean showHeaderForSection();
    }

    /**
     * Holds fullContacts as the source list and contacts as the currently visible, filtered list.
     */
    public static class ContactsSection extends Section {
        private String title;
        private ArrayList<SimpleContactObj> contacts = new ArrayList<>();
        private ArrayList<SimpleContactObj> fullContacts = new ArrayList<>();

        public ContactsSection(int type, String title, ArrayList<SimpleContactObj> contacts) {
            this.type = type;
            this.title = title;
            if (contacts != null) {
                // The caller's list object becomes both fields, so in-place edits of either show
                // in both until filter or clear assigns fresh lists.
                this.contacts = contacts;
                this.fullContacts = contacts;
            }
        }

        @Override
        public void updateShowingSection(String filterString) {
            // Hiding swaps in an empty visible list and leaves the full list untouched; showing
            // again with an empty visible list rebuilds it through filter.
            if(areHidingSection() && contacts.size() != 0) {
                contacts = new ArrayList<>();
            } else if(!areHidingSection() && contacts.size() == 0) {
                filter(filterString);
            }
        }

        @Override
        public boolean isContactsSection() {
            return true;
        }

        @Override
        public int getCount() {
            // 0 when hidden or null, 3 when the footer is showing, otherwise every visible
            // contact. For example, 7 contacts with the footer requested give 3.
            return areHidingSection() || contacts == null ? 0 : areShowingFooter() ? ROW_COUNT_BEFORE_DISPLAYING_ALL_RESULTS_FOOTER : contacts.size();
        }

        @Override
        public boolean areShowingFooter() { return super.areShowingFooter() && !areHidingSection() && contacts.size() > ROW_COUNT_BEFORE_DISPLAYING_ALL_RESULTS_FOOTER; }

        @Override
        public void clear() {
            this.fullContacts = new ArrayList<>();
            this.contacts = new ArrayList<>();
        }

        @Override
        public boolean showHeaderForSection() {
            // A header appears only for a titled, unhidden section with at least one visible
            // contact.
            return !areHidingSection() && title != null && contacts != null && contacts.size() > 0;
        }

        @Override
        public void filter(String filterString) {
            // An empty full list returns without touching the visible list.
            if (fullContacts == null || fullContacts.size() == 0) {
                return;
            }
            ArrayList<SimpleContactObj> newContacts = new ArrayList<>();
            if (!areHidingSection()) {
                // The local shadows the field; the result is built from a shallow copy of the full
                // list.
                ArrayList<SimpleContactObj> fullContacts = getFullContactsShallowClone();
                if (TextUtils.isEmpty(filterString)) {
                    if (showWhenFilterEmpty()) {
                        newContacts.addAll(fullContacts);
                    }
                } else {
                    for (SimpleContactObj contact : fullContacts) {
                        String displayableName = contact.getDisplayableName();
                        String lastName = contact.getLastName();
                        String username = contact.getUsername();
                        // A query starting with "@" is matched against the username with "@" in
                        // front; "@jo" matches the username "john".
                        if (filterString.startsWith("@") && username != null) {
                            username = "@" + username;
                        }
                        // Prefix matches only: "jo" matches the name "Joe Smith" or the last name
                        // "Jones", but "smith" matches only through the last name.
                        if (displayableName.toLowerCase().startsWith(filterString)
                                || lastName.toLowerCase().startsWith(filterString)
                                || (username != null && username.toLowerCase().startsWith(filterString))) {
                            newContacts.add(contact);
                        }
                    }
                }

            }
            // Assigning a new list separates the visible list from the full list from here on.
            this.contacts = newContacts;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * Copies the element references into a new list and uses it as both the visible and the
         * full list; null input is ignored.
         */
        public void setContactObjContacts(List<ContactObj> contacts) {
            if (contacts == null) {
                return;
            }
            this.contacts = new ArrayList<>(contacts.size());
            this.contacts.addAll(contacts);

            this.fullContacts = this.contacts;
        }

        /**
         * Uses the caller's list object directly as both lists; null input is ignored.
         */
        public void setContacts(ArrayList<SimpleContactObj> contacts) {
            if (contacts == null) {
                return;
            }
            this.contacts = contacts;

            this.fullContacts = contacts;
        }

        /**
         * Appends to the visible list and to the full list and does not refresh the RecyclerView.
         */
        public void addContactToSectionEnd(SimpleContactObj contact) {
            this.contacts.add(contact);
            this.fullContacts.add(contact);
        }

        /**
         * A new list holding the same element references, or an empty list when the full list is
         * null.
         */
        public ArrayList<SimpleContactObj> getFullContactsShallowClone() {
            return fullContacts == null ? new ArrayList<SimpleContactObj>() : (ArrayList<SimpleContactObj>) fullContacts.clone();
        }
    }

    /**
     * Returns the adapter's own list, so changes to it change the displayed sections directly.
     */
    public List<Section> getSections() {
        return sections;
    }

    /**
     * Only contact sections have titles; special sections and out-of-range indices give "".
     */
    public String getSectionTitle(int i) {
        if (i >= sections.size()) {
            return "";
        }
        Section sectionBeingRendered = sections.get(i);
        if (sectionBeingRendered.isContactsSection()) {
            ContactsSection contactsSection = (ContactsSection) sectionBeingRendered;
            return contactsSection.title;
        }
        return "";
    }

    /**
     * Appends to every contact section of that type and does not notify the RecyclerView.
     */
    public void addContactToSectionEnd(int type, SimpleContactObj contact) {
        for (Section section : sections) {
            if (section.type == type && section.isContactsSection()) {
                ((ContactsSection) section).addContactToSectionEnd(contact);
            }
        }
    }

    /**
     * Unlike clearAllSections, this drops the sections themselves and keeps the selection and the
     * filter.
     */
    public void removeAllSections() {
        sections.clear();
    }

    /**
     * Removes only the first section of that type.
     */
    public void removeSection(int type) {
        for (Iterator<Section> iterator = sections.iterator(); iterator.hasNext(); ) {
            Section next = iterator.next();
            if(next.type == type) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Turns selection checkboxes on; the class offers no call to turn them off again.
     */
    public void setMultipleSelection() {
        this.multipleSelection = true;
    }

    /**
     * The wrapper calls the caller's listener only for rows whose tag holds a contact, which
     * renderView sets; a row not yet bound is ignored.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SimpleContactObj contact = (SimpleContactObj) view.getTag();
                if(contact != null) {
                    listener.onClick(view);
                }
            }
        };
    }

    /**
     * Attached only to holders created after this call.
     */
    public void setOnCreateContextMenuListener(View.OnCreateContextMenuListener onCreateContextMenuListener) {
        this.onCreateContextMenuListener = onCreateContextMenuListener;
    }

    /**
     * Zero disables the team badge on super-group member avatars.
     */
    public void setTeamBadgeColor(int color) {
        teamBadgeColor = color;
    }

    /**
     * Passed to AndroidUtil.applyColorForView to tint the selection checkboxes.
     */
    public void setThemeColor(String color) {
        themeColor = color;
    }

    /**
     * Holders created earlier keep the value copied at their creation.
     */
    public void setShowSkipButton(boolean showSkip) {
        showSkipButton = showSkip;
    }

    /**
     * A builder overrides the built-in layout for that view type from the next holder creation.
     */
    public void setSpecialViewBuilderForSectionType(int sectionType, SpecialViewBuilder specialViewBuilder) {
        sectionTypeToSpecialViewBuilderMap.put(sectionType, specialViewBuilder);
    }

    /**
     * Replaces the whole map by reference, so builders registered before this call are dropped.
     */
    public void setSpecialViewBuildersMap(SparseArray<SpecialViewBuilder> specialViewBuildersMap) {
        sectionTypeToSpecialViewBuilderMap = specialViewBuildersMap;
    }

    /**
     * null is ignored. The list is used by reference and, unlike addSection, is not checked for
     * duplicate types.
     */
    public void setSections(List<Section> sections) {
        if (sections != null) {
            this.sections = sections;
        }
    }

    /**
     * Ignored for null or when there are no sections. It uses the same key rule as
     * addSelectedContacts and does not refresh rows.
     */
    public void toggleContactSelection(SimpleContactObj obj) {
        if (obj == null || sections.size() == 0) {
            return;
        }
        String key;
        if (obj.isSimplePhoneContactObj()) {
            key = obj.getPhoneNumber();
        } else {
            key = obj.getJidOrPublicTokenIfNoJid();
        }
        if (selectedContacts.containsKey(key)) {
            selectedContacts.remove(key);
        } else {
            selectedContacts.put(key, obj);
        }
    }

    /**
     * Only stores the query; filter() calls this after the sections have been filtered.
     */
    public void updateFilterString(String newFilter) {
        this.currentFilter = newFilter;
    }

    /**
     * Casts the first section of that type to ContactsSection and replaces both of its lists; it
     * does not notify the RecyclerView.
     */
    public void updateSectionWithContactObjs(int type, List<ContactObj> contacts) {
        for (Section section : sections) {
            if (section.type == type) {
                ((ContactsSection)section).setContactObjContacts(contacts);
                break;
            }
        }
    }

    /**
     * Same as above, but the caller's list object becomes both lists.
     */
    public void updateSectionWithSimpleContacts(int type, ArrayList<SimpleContactObj> contacts) {
        for (Section section : sections) {
            if (section.type == type) {
                ((ContactsSection)section).setContacts(contacts);
                break;
            }
        }
    }

    /**
     * Reapplies each section's hide flag using the stored query, then refreshes the whole list.
     */
    public void updateShowingSections() {
        if (sections.size() == 0) {
            return;
        }
        for (Section section : sections) {
            section.updateShowingSection(currentFilter);
        }
        notifyDataSetChanged();
    }

    /**
     * setupSpecialView receives the activity and the parent; the view it returns is passed to
     * createViewHolder.
     */
    public interface SpecialViewBuilder {
        View setupSpecialView(Context context, ViewGroup viewGroup);
        ViewHolder createViewHolder(View view);
    }

}
