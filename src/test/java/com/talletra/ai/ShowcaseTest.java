/*
 * Starts the main screen, switches to the AI images tab and its second sub-tab, and waits for the
 * showcase list to hold two images. Tapping the first image opens ImageRabbitHoleActivity, whose
 * list must hold the header plus one other image. The test then checks the header's texts, its
 * preview height and the second row's image visibility.
 */
package com.talletra.ai;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.talletra.ai.image_search.ImageRabbitHoleActivity;
import com.talletra.ai.image_search.ImageShowcaseFragment;
import com.talletra.ai.image_search.ImageShowcaseViewPagerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The image showcase tab's images, and an image's rabbit hole with the stand-in's nearest images. */
@RunWith(RobolectricTestRunner.class)
public class ShowcaseTest extends SignedInMain {

    @Test
    public void showcaseAndRabbitHole() throws Exception {
        startMain("CHARACTER");
        tapTab("AI images");
        ImageShowcaseViewPagerFragment pager = (ImageShowcaseViewPagerFragment) currentPage();
        TabLayout subTabs = pager.requireView().findViewById(R.id.tab_layout);
        Host.tap(subTabs.getTabAt(1).view);
        Fragment showcase = pager.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ImageShowcaseFragment).findFirst().get();
        RecyclerView images = showcase.requireView().findViewById(R.id.images);
        Host.waitUntil(() -> images.getAdapter().getItemCount() == 2);

        Host.tap(row(images, 0));
        ImageRabbitHoleActivity rabbitHole = nextActivity(ImageRabbitHoleActivity.class);
        RecyclerView similar = rabbitHole.findViewById(R.id.images);
        // The header with the chosen image, then the stand-in's other images nearest to its prompt.
        Host.waitUntil(() -> similar.getAdapter().getItemCount() == 2);
        // The extra idle lets the header lay out, so its preview has a measured height when
        // checked.
        Host.idleFor(500);
        View header = row(similar, 0);
        // The header's texts must start with Back and then Pixel, each followed by a newline.
        assertTrue(texts(header).startsWith("Back\nPixel\n"));
        assertTrue(header.findViewById(R.id.image_preview).getHeight() > 0);
        assertEquals(View.VISIBLE, row(similar, 1).findViewById(R.id.image_item).getVisibility());
    }
}
