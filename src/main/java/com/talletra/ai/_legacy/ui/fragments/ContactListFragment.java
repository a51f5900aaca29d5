/*
 * Shows contacts in a sectioned, vertically scrolling RecyclerView and decides what happens when a
 * row is tapped. Callers configure it through setters (behavior, sections, special view builders,
 * preselection, multi-selection, empty-state layout, scroll and create-button listeners), and the
 * values are stored in fields until needed. onCreate builds the adapter from the stored values,
 * and onCreateView attaches it and wires the stored listeners. Most section and filter methods
 * update the local fields and forward to the adapter only once it exists. refreshCreateButton
 * touches createButton, so it needs onCreateView to have run.
 */
package com.talletra.ai._legacy.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talletra.ai.R;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.dal.SimpleContactObj;
import com.talletra.ai._legacy.statemanager.ContactsStateManager;
import com.talletra.ai._legacy.ui.Searchable;
import com.talletra.ai._legacy.ui.activities.InviteFriendsActivity;
import com.talletra.ai._legacy.ui.activities.ProfileActivity;
import com.talletra.ai._legacy.ui.adapters.SectionedContactRecyclerAdapter;
import com.talletra.ai._legacy.ui.utils.AnimationHelper;
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity;
import com.talletra.ai._legacy.ui.utils.BaseProximityFragment;
import com.talletra.ai._legacy.ui.utils.BaseProximityInterface;
import com.talletra.ai.chatview.activity.ChatViewActivity;
import com.talletra.ai.main_screen.MainActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class ContactListFragment extends BaseProximityFragment implements Searchable {

    /**
     * onCreate reads this argument key; a missing value or -1 keeps whatever behavior was already
     * set through setBehavior, or 0 by default.
     */
    public static String ARGUMENT_KEY_BEHAVIOR = "behavior";

    public SectionedContactRecyclerAdapter adapter;
    public Button createButton;
    public RecyclerView recyclerView;
    public ViewGroup rootView;

    /**
     * Picks the branch in rowClickListener and is handed to the adapter constructor. Only the
     * values 0, 3, 5 and 6 have click handling; a row tap does nothing for any other value.
     */
    private int behavior;
    private ContactsStateManager contactsStateManager;
    private View emptyStateView;
    /**
     * -1 means no empty-state layout, and onCreateView then inflates no empty view.
     */
    @LayoutRes
    private int emptyStateLayoutID = -1;
    private boolean multiSelection;
    private View.OnClickListener onCreateButtonListener;
    private RecyclerView.OnScrollListener onScrollListener;
    /**
     * 0 means no section is preselected; otherwise onCreate selects every contact of that section.
     */
    private int preselectedSectionID;
    /**
     * Holds contacts added before the adapter exists; onCreate toggles each one into the adapter's
     * selection and then empties the list.
     */
    private List<SimpleContactObj> preSelectedContacts = new ArrayList<>();
    /**
     * Kept even while no empty view exists, so that onCreateView or setEmptyStateLayoutID can
     * apply the requested state later.
     */
    private boolean showEmptyState = false;
    private List<SectionedContactRecyclerAdapter.Section> sections = new ArrayList<>();
    /**
     * Keyed by section type; handed to the adapter in onCreate and kept in sync by
     * setSpecialViewHolderForSectionType.
     */
    private SparseArray<SectionedContactRecyclerAdapter.SpecialViewBuilder> sectionTypeToSpecialViewBuilderMap = new SparseArray<>();

    /**
     * Each row view carries its contact as the default tag, and for behavior 5 also its section
     * type under R.id.TAG_SECTION_TYPE.
     */
    private View.OnClickListener rowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final SimpleContactObj simpleContact = (SimpleContactObj) view.getTag();

            switch (behavior) {
                case 0:
                    Intent intent = new Intent(getActivity(), ProfileActivity.class);
                    intent.putExtra("CONTACT_JID_OR_PUBLIC_TOKEN", simpleContact.getJidOrPublicTokenIfNoJid());
                    startActivity(intent);
                    break;
                // For behavior 3 the chat type chooses the target: a solo chat opens
                // ProfileActivity, and any other type opens MainActivity with the
                // opening_chat_from_nonchat flag set.
                case 3:

                    // solo chats open the profile, other chats open the main screen
                    if ( simpleContact.getType() == ContactObj.ChatType.SOLO_CHAT.getValue() ) {
                        Intent profileIntent = new Intent(getActivity(), ProfileActivity.class);
                        profileIntent.putExtra("CONTACT_JID_OR_PUBLIC_TOKEN", simpleContact.getJidOrPublicTokenIfNoJid());
                        startActivity(profileIntent);
                    } else {
                        Intent roomIntent = new Intent(getActivity(), MainActivity.class);
                        roomIntent.putExtra("CONTACT_JID_OR_PUBLIC_TOKEN", simpleContact.getJidOrPublicTokenIfNoJid());
                        roomIntent.putExtra("opening_chat_from_nonchat", true);
                        startActivity(roomIntent);
                    }
                    break;
                case 5: {
                    // Section types other than 3, 13, 14 and 15 start no activity, but the
                    // keyboard is still hidden after the switch.
                    int sectionType = (int) view.getTag(R.id.TAG_SECTION_TYPE);
                    switch (sectionType) {
                        case 13:
                            // Only full ContactObj rows act here; a plain SimpleContactObj in this
                            // section starts nothing.
                            if (simpleContact instanceof ContactObj) {
                                if (shouldNotOpenChatForContact((ContactObj) simpleContact)) {
                                    Intent contactProfileIntent = new Intent(getActivity(), ProfileActivity.class);
                                    contactProfileIntent.putExtra("CONTACT_JID_OR_PUBLIC_TOKEN", simpleContact.getJidOrPublicTokenIfNoJid());
                                    startActivity(contactProfileIntent);
                                } else {
                                    Intent contactChatIntent = new Intent(getActivity(), ChatViewActivity.class);
                                    contactChatIntent.putExtra("CONTACT_JID_OR_PUBLIC_TOKEN", simpleContact.getJidOrPublicTokenIfNoJid());
                                    startActivity(contactChatIntent);
                                }
                            }
                            break;
                        case 14:
                            Intent chatIntent = new Intent(getActivity(), ChatViewActivity.class);
                            chatIntent.putExtra("CONTACT_JID_OR_PUBLIC_TOKEN", simpleContact.getJidOrPublicTokenIfNoJid());
                            startActivity(chatIntent);
                            break;
                        case 3:
                        case 15:
                            // If no stored contact matches the row's jid, a bare contact is
                            // written from the jid, phone number and display name, added to the
                            // cached roster if needed, and other fragments are flagged for an
                            // update. If that write returns null, the listener returns before
                            // hideKeyboard runs.
                            ContactObj contact = contactsStateManager.getContactByJIDOrPublicToken(simpleContact.getJid());
                            if (contact == null) {
                                contact = contactsStateManager.writeBareAddressBookPhoneUserContact(simpleContact.getJid(),
                                        simpleContact.getPhoneNumber(), simpleContact.getDisplayableName());
                                if (contact == null) {
                                    return;
                                }

                                ContactsStateManager.addCachedRosterContactIfNeeded(contact);
                                ContactsStateManager.setPendingFragmentsUpdate();
                            }

                            Intent profileIntent = new Intent(getActivity(), ProfileActivity.class);
                            profileIntent.putExtra("CONTACT_JID_OR_PUBLIC_TOKEN", contact.getJidOrPublicTokenIfNoJid());
                            startActivity(profileIntent);
                            break;
                    }
                    hideKeyboard();
                }
                break;
                case 6:
                    // Toggles selection and redraws every row; refreshCreateButton then fades the
                    // create button in or out depending on whether any contact is still selected.
                    adapter.toggleContactSelection(simpleContact);
                    adapter.notifyDataSetChanged();

                    if (getActivity() instanceof InviteFriendsActivity) {
                        ((InviteFriendsActivity) getActivity()).unselectedInviteDisplayed();
                    }
                    refreshCreateButton();

                    break;
            }
        }
    };

    private View.OnCreateContextMenuListener rowCreateContextMenuListener = new View.OnCreateContextMenuListener() {
        @Override
        public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
            final SimpleContactObj simpleContact = (SimpleContactObj) view.getTag();
        }
    };

    public ContactsStateManager getContactsStateManager(){
        return contactsStateManager;
    }

    private boolean isCreateButtonEnabled() {
        return onCreateButtonListener != null;
    }

    /**
     * True only when all four conditions hold: no chat exists, messages show as pending, the
     * contact is not in the roster, and the status is not 6. For example, a pending non-roster
     * contact with no chat and status 2 gets its profile opened instead of a chat.
     */
    private boolean shouldNotOpenChatForContact(ContactObj contact) {
        return !contact.hasChat()
                && contact.shouldShowMessagesAsPending()
                && !contact.isInRoster()
                && contact.getContactOrMembershipStatus() != 6;
    }

    /**
     * Allows to set an OnScrollListener to the recylerView.
     *
     * @param onScrollListener the onScrollListener.
     */
    public void addOnScrollListener(RecyclerView.OnScrollListener onScrollListener) {
        // A null listener is ignored, so the stored one stays. The stored listener is attached in
        // onCreateView if the view doesn't exist yet. After the view exists, each call adds
        // another listener to the RecyclerView, and earlier ones stay attached.
        if (onScrollListener == null) {
            return;
        }

        this.onScrollListener = onScrollListener;

        if (recyclerView != null) {
            recyclerView.addOnScrollListener(onScrollListener);
        }
    }

    public void addPreselectedContact(SimpleContactObj contactObj) {
        // Once the adapter exists this toggles, so adding an already selected contact unselects
        // it. Before that, the contact is buffered, and onCreate toggles once per buffered entry:
        // a contact added twice ends up unselected.
        if (adapter != null) {
            adapter.toggleContactSelection(contactObj);
        } else {
            preSelectedContacts.add(contactObj);
        }
    }

    /**
     * A section whose type is already present replaces the old entry and returns early, so in that
     * case the adapter is not called. Only sections of a new type are forwarded to the adapter.
     */
    public void addSection(SectionedContactRecyclerAdapter.Section section) {
        //check to override previous section
        for (int i = 0; i < this.sections.size(); i++) {
            if (this.sections.get(i).type == section.type) {
                this.sections.set(i, section);
                return;
            }
        }

        this.sections.add(section);

        if (adapter != null) {
            adapter.addSection(section);
        }
    }

    public void clearAllSections() {
        // Works only on the adapter; the local sections list keeps its entries, unlike in
        // removeAllSections.
        if (adapter != null) {
            adapter.clearAllSections();
        }
    }

    public void clearSection(int sectionType) {
        if (adapter != null) {
            adapter.clearSection(sectionType);
        }
    }

    public boolean containSection(int sectionType) {
        // Checks the local sections list, not the adapter, so it also sees sections added before
        // onCreate.
        for (SectionedContactRecyclerAdapter.Section section : sections) {
            if (section.type == sectionType) {
                return true;
            }
        }

        return false;
    }

    public void enableCreateButton(View.OnClickListener onClickListener) {
        onCreateButtonListener = onClickListener;
    }

    /**
     * enabling multi selection type behaviour.
     */
    public void enableMultiSelection() {
        multiSelection = true;
    }

    public List getSections() {
        // Returns the live field, so changes the caller makes to it alter this fragment's section
        // list.
        return sections;
    }

    public void filter(String queryText) {
        if (adapter != null) {
            adapter.filter(queryText);
        }
    }

    public int getCountWithoutHeaders() {
        // Returns 0 until onCreate has created the adapter.
        if (adapter != null) {
            return adapter.getCountWithoutHeaders();
        }

        return 0;
    }

    @LayoutRes
    public int getEmptyLayoutID() {
        return emptyStateLayoutID;
    }

    @Override
    public String getScreenName() {
        return "Contacts List View";
    }

    public SectionedContactRecyclerAdapter.Section getSection(int sectionType) {
        // Looks only in the adapter, so it returns null before onCreate even if the section was
        // already added with addSection.
        if (adapter != null) {
            return adapter.getSection(sectionType);
        }

        return null;
    }

    public Collection<SimpleContactObj> getSelectedContacts() {
        // Before the adapter exists this returns a new empty list; contacts buffered by
        // addPreselectedContact are not included.
        if (adapter != null) {
            return adapter.getSelectedContacts();
        }

        return new ArrayList<>();
    }

    public void hideKeyboard() {
        // getContext() is dereferenced directly, so this must be called while the fragment is
        // attached.
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // Skips a finishing activity, and acts only when some view has focus, because
        // hideSoftInputFromWindow needs that view's window token.
        if (inputManager != null && inputManager.isActive() && getActivity() != null && !getActivity().isFinishing()) {
            // hide only if some view has focus
            View view = getActivity().getCurrentFocus();
            if (view != null) {
                inputManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
        }
    }

    public void inflateShadowLayout(LayoutInflater inflater){
        // Attaches the shadow layout to rootView, so it needs onCreateView to have run.
        inflater.inflate(R.layout.shadow, rootView);
    }

    public void notifyDataSetChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The host activity must implement BaseProximityInterface, and the adapter constructor
        // below further needs it to be a BaseProximityActionBarActivity; otherwise the casts throw
        // ClassCastException.
        BaseProximityInterface baseActivity = (BaseProximityInterface) getActivity();

        contactsStateManager = baseActivity.getContactsStateManager();

        if (getArguments() != null && getArguments().getInt(ARGUMENT_KEY_BEHAVIOR, -1) != -1) {
            behavior = getArguments().getInt(ARGUMENT_KEY_BEHAVIOR, -1);
        }

        // Settings made before this point (behavior, multi-selection, sections, special view
        // builders) reach the adapter here. A later setBehavior changes only the click routing,
        // not the adapter.
        adapter = new SectionedContactRecyclerAdapter((BaseProximityActionBarActivity) getActivity(), behavior);
        adapter.setOnClickListener(rowClickListener);
        adapter.setOnCreateContextMenuListener(rowCreateContextMenuListener);
        adapter.setSections(sections);
        adapter.setSpecialViewBuildersMap(sectionTypeToSpecialViewBuilderMap);

        if (multiSelection) {
            adapter.setMultipleSelection();
        }

        // Looks the section up in the adapter right after setSections, so it has to be added
        // before onCreate. Only a ContactsSection counts, and all of its contacts are added as
        // selected, using a shallow copy of its list.
        if (preselectedSectionID != 0) {
            SectionedContactRecyclerAdapter.Section section = adapter.getSection(preselectedSectionID);
            if (section instanceof SectionedContactRecyclerAdapter.ContactsSection) {
                ArrayList<SimpleContactObj> shallowCloneOfContacts = ((SectionedContactRecyclerAdapter.ContactsSection) adapter
                        .getSection(preselectedSectionID)).getFullContactsShallowClone();
                adapter.addSelectedContacts(shallowCloneOfContacts);
            }
        }

        if (preSelectedContacts.size() > 0) {
            for (SimpleContactObj contactToSelect : preSelectedContacts) {
                adapter.toggleContactSelection(contactToSelect);
            }
            preSelectedContacts.clear();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment framework adds the returned view to the
        // container.
        rootView = (ViewGroup) inflater.inflate(R.layout.contactlist, container, false);

        recyclerView = rootView.findViewById(R.id.contactListRecyclerView);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        if (onScrollListener != null) {
            recyclerView.addOnScrollListener(onScrollListener);
        }
        // Turns off nested scrolling for the list, so it takes no part in nested scrolling with a
        // scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);

        createButton = rootView.findViewById(R.id.create_button);

        if (onCreateButtonListener != null) {
            createButton.setOnClickListener(onCreateButtonListener);
        }

        // An empty view is created here only if a layout was set beforehand. The stored
        // showEmptyState flag decides whether it or the list is visible.
        if (emptyStateLayoutID != -1) {
            emptyStateView = getActivity().getLayoutInflater().inflate(emptyStateLayoutID, rootView, false);
            rootView.addView(emptyStateView);

            if (showEmptyState) {
                emptyStateView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                emptyStateView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }

        // Called after createButton is found, because refreshCreateButton uses it without a null
        // check.
        refreshCreateButton();
        return rootView;
    }

    @Override
    public void onSearchTextChanged(String queryText) {
        if (adapter != null) {
            adapter.filter(queryText);
        }
    }

    public void refreshCreateButton() {
        // Without a create-button listener the button is hidden at once. With one, it fades in
        // only while the adapter has at least one selected contact.
        if (isCreateButtonEnabled()) {
            if (adapter != null && adapter.getSelectedContacts().size() > 0) {
                AnimationHelper.showWithFade(createButton);
            } else {
                AnimationHelper.hideWithFade(createButton);
            }
        } else {
            createButton.setVisibility(View.GONE);
        }
    }

    public void removeAllSections() {
        // Clears both the local list and the adapter, so sections removed here are not restored if
        // onCreate runs again.
        sections.clear();

        if (adapter != null) {
            adapter.removeAllSections();
        }
    }

    public void removeSection(int sectionType) {
        // Removes only the first local section of that type, and the adapter is told to remove the
        // type even when no local match was found.
        for (Iterator<SectionedContactRecyclerAdapter.Section> it = sections.iterator(); it.hasNext(); ) {
            SectionedContactRecyclerAdapter.Section section = it.next();
            if (section.type == sectionType) {
                it.remove();
                break;
            }
        }

        if (adapter != null) {
            adapter.removeSection(sectionType);
        }
    }

    public void setBehavior(int behavior) {
        this.behavior = behavior;
    }

    public void setEmptyStateLayoutID(@LayoutRes int emptyLayoutID) {
        // The ID is always stored. If the view already exists, any previous empty view is removed,
        // and a new one is inflated with its visibility taken from showEmptyState; the
        // RecyclerView's visibility is left as it is.
        emptyStateLayoutID = emptyLayoutID;

        if (rootView != null && getActivity() != null) {
            if (emptyStateView != null) {
                rootView.removeView(emptyStateView);
            }

            emptyStateView = getActivity().getLayoutInflater().inflate(emptyStateLayoutID, rootView, false);
            emptyStateView.setVisibility(showEmptyState ? View.VISIBLE : View.GONE);
            rootView.addView(emptyStateView);
        }
    }

    public void setPreselectedSectionID(int preselectedSectionID) {
        this.preselectedSectionID = preselectedSectionID;
    }

    public void setSpecialViewHolderForSectionType(int sectionType, SectionedContactRecyclerAdapter.SpecialViewBuilder builder) {
        sectionTypeToSpecialViewBuilderMap.put(sectionType, builder);

        if (adapter != null) {
            adapter.setSpecialViewBuilderForSectionType(sectionType, builder);
        }
    }

    /**
     * Allows to show or hide the empty state.
     * <p>
     * You should set the emptyStateLayoutID first for having any effect.
     *
     * @param show determines whether or not show the empty state.
     */
    public void showEmptyState(boolean show) {
        // The list and empty view are swapped only when the empty view's visibility actually
        // changes; the flag is stored either way so that views created later follow it.
        if (emptyStateView != null) {
            if (show && emptyStateView.getVisibility() == View.GONE) {
                emptyStateView.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else if (!show && emptyStateView.getVisibility() == View.VISIBLE) {
                emptyStateView.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }

        showEmptyState = show;
    }

    public void updateFilterString(String filterString) {
        if (adapter != null) {
            adapter.updateFilterString(filterString);
        }
    }

    public void updateSectionWithContacts(int sectionType, List<ContactObj> contacts) {
        // A null list is ignored. Otherwise the contacts are copied into a new ArrayList of the
        // wider element type, so the cast below always holds.
        if (contacts == null) {
            return;
        }

        List<SimpleContactObj> simpleContacts = new ArrayList<>(contacts.size());
        simpleContacts.addAll(contacts);

        updateSectionWithSimpleContacts(sectionType, (ArrayList<SimpleContactObj>) simpleContacts);
    }

    public void updateSectionWithSimpleContacts(int sectionType, ArrayList<SimpleContactObj> filteredContacts) {
        // Only the first local contacts section with a matching type receives the list, and the
        // adapter is updated with the same list object.
        if (filteredContacts == null) {
            return;
        }

        // update section object
        for (SectionedContactRecyclerAdapter.Section section : sections) {
            if (section.type == sectionType && section.isContactsSection()) {
                ((SectionedContactRecyclerAdapter.ContactsSection) section).setContacts(filteredContacts);
                break;
            }
        }

        // update adapter state
        if (adapter != null) {
            adapter.updateSectionWithSimpleContacts(sectionType, filteredContacts);
        }
    }

    public void updateShowingSections() {
        // Does nothing before onCreate; the adapter decides which sections are shown.
        if (adapter != null) {
            adapter.updateShowingSections();
        }
    }
}
