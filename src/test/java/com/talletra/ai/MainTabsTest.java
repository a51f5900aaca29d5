/*
 * Each test starts the main screen with one variant of the tab flag through startMain, compares
 * the tab titles in order, and taps tabs, checking either the fragment the pager shows or the
 * activity a tab starts instead of a page.
 */
package com.talletra.ai;

import android.widget.TextView;

import com.talletra.ai._legacy.dal.Contact;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.ui.activities.settings.SettingsActivity;
import com.talletra.ai._legacy.ui.chat_list.ChatListFragment;
import com.talletra.ai.bot_creation.BotCreationActivity;
import com.talletra.ai.creations.BotCreationsFragment;
import com.talletra.ai.explore.ExploreFragment;
import com.talletra.ai.image_search.ImageShowcaseViewPagerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The main screen's tab set comes from the AndroidMainActivityTabs flag's variant. */
@RunWith(RobolectricTestRunner.class)
public class MainTabsTest extends SignedInMain {

    @Test
    public void characterTabs() throws Exception {
        startMain("CHARACTER");
        assertEquals(List.of("Chats", "AI images", "Create", "AI characters", "My creations"), tabTitles());
        tapTab("AI images");
        assertTrue(currentPage() instanceof ImageShowcaseViewPagerFragment);
        tapTab("My creations");
        assertTrue(currentPage() instanceof BotCreationsFragment);
        // Create opens BotCreationActivity instead of a page, so only the started activity is
        // checked.
        tapTab("Create");
        nextActivity(BotCreationActivity.class);
    }

    @Test
    public void imageSearchAndCreationTabs() throws Exception {
        startMain("IMAGE_SEARCH_AND_CREATION");
        assertEquals(List.of("Chats", "AI images", "Create", "AI bots", "My creations"), tabTitles());
        tapTab("AI bots");
        assertTrue(currentPage() instanceof ExploreFragment);
    }

    @Test
    public void anyOtherVariantGivesTheDefaultTabs() throws Exception {
        // A value no case names, here "control", falls back to the default set.
        startMain("control");
        assertEquals(List.of("Chats", "AI images", "Create", "Friends", "Me"), tabTitles());
        // A chat with unread messages puts its count on the Chats tab's badge.
        Contact contacts = new Contact(app);
        ContactObj carol = contacts.writeBareJidContact("carol@x.chat.example");
        carol.has_chat = 1;
        carol.last_message_timestamp = 1_000L;
        carol.setUnreadCount(2);
        contacts.updateContactByID(carol);
        ChatListFragment.cacheOrUpdateChatContactTimestampAndRefreshChatsOrder(carol);
        TextView badge = tabView("Chats").findViewById(R.id.tab_badge);
        // Carol has two unread messages, yet the badge is expected to read "1", one unread chat;
        // it is polled until shown with that text.
        Host.waitUntil(() -> badge.isShown() && "1".contentEquals(badge.getText()));
        tapTab("Me");
        nextActivity(SettingsActivity.class);
    }
}
