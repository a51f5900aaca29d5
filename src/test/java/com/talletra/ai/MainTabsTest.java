package com.talletra.ai;

import com.talletra.ai._legacy.ui.activities.settings.SettingsActivity;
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

/** J10: the main screen's tab set comes from the AndroidMainActivityTabs flag's variant. */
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
        startMain("control");
        assertEquals(List.of("Chats", "AI images", "Create", "Friends", "Me"), tabTitles());
        tapTab("Me");
        nextActivity(SettingsActivity.class);
    }
}
