package com.talletra.ai;

import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.talletra.ai._legacy.dal.Contact;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai.chatview.activity.ChatViewActivity;
import com.talletra.ai.explore.ExploreFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Explore tab's bots from the stand-in, a category chosen, and a bot opened as an AI bot chat, which greets. */
@RunWith(RobolectricTestRunner.class)
public class ExploreTest extends SignedInMain {

    @Test
    public void categoryAndBotChat() throws Exception {
        startMain("CHARACTER");
        tapTab("AI characters");
        ExploreFragment explore = (ExploreFragment) currentPage();
        RecyclerView bots = explore.requireView().findViewById(R.id.botsRecyclerView);
        // Characters only: the image bot of the "For you" category stays out.
        Host.waitUntil(() -> bots.getAdapter().getItemCount() == 2);
        assertEquals("Aria\nA friendly travel companion\n", texts(row(bots, 0)).replaceFirst("^\\d+\n", ""));

        Host.tap(main.findViewById(R.id.custom_icon_text));
        DialogFragment sheet = (DialogFragment) explore.getChildFragmentManager().findFragmentByTag("category_selector");
        RecyclerView categories = sheet.requireDialog().findViewById(R.id.recyclerView);
        Host.waitUntil(() -> categories.getAdapter().getItemCount() > 0);
        View helpers = row(categories, 1);
        assertEquals("Helpers\n", texts(helpers));
        Host.tap(helpers);
        Host.waitUntil(() -> bots.getAdapter().getItemCount() == 1);

        Host.tap(row(bots, 0));
        ChatViewActivity chat = nextActivity(ChatViewActivity.class);
        assertEquals("max@x.chat.example", chat.getIntent().getStringExtra("CONTACT_JID_OR_PUBLIC_TOKEN"));
        ContactObj max = new Contact(app).getContactByJIDOrPublicToken("max@x.chat.example");
        assertEquals("Max", max.getDisplayableName());
        assertTrue(max.isAIBot());
        // A new bot chat asks for the greeting, which the bot sends.
        Host.waitUntil(() -> ChatFromList.viewWithText(ChatFromList.laidOut(chat.findViewById(R.id.chatViewMessageList)),
                "Hello, Max here. What are we cooking?") != null);
    }
}
