/*
 * Types "d" into the search field in row 0 of the stored chats' list. It then waits until the
 * universal search results show both dave and "Pixel". Finally it checks that erin, whose name
 * holds no d, is not among them.
 */
package com.talletra.ai;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.talletra.ai._legacy.ui.universal_search.UniversalSearchFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/** Universal search from the chat list's search field. */
@RunWith(RobolectricTestRunner.class)
public class UniversalSearchTest extends StoredChats {

    /**
     * Hidden views and their children are left out; every visible TextView adds its text and a
     * line break.
     */
    private static void collectTexts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectTexts(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private String searchResults() {
        StringBuilder texts = new StringBuilder();
        // Texts of every attached UniversalSearchFragment are gathered; with none attached the
        // result is "".
        main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UniversalSearchFragment)
                .forEach(f -> collectTexts(f.requireView(), texts));
        return texts.toString();
    }

    @Test
    public void findsALocalChatAndAIResults() throws Exception {
        ((EditText) row(0).findViewById(R.id.search)).setText("d");
        // The poll waits for both texts, since the local chat and the other result need not show
        // at the same time.
        Host.waitUntil(() -> searchResults().contains("dave") && searchResults().contains("Pixel"));
        assertTrue(!searchResults().contains("erin"));
    }
}
