/*
 * Bob sends alice a message whose body is followed by two suggested prompts. The test opens the
 * chat from the list and waits for the "Tell me a joke" prompt to show. It taps that prompt, then
 * checks that bob receives it as a message body and that the prompt list is gone.
 */
package com.talletra.ai;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talletra.ai.chatview.activity.ChatViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** A prompt a reply suggests shows above the input; a tap sends it and the suggestions go. */
@RunWith(RobolectricTestRunner.class)
public class SuggestedPromptTest extends ChatFromList {

    @Test
    public void aSuggestedPromptIsSentWithATap() throws Exception {
        friendBob(0);
        signIn("secret");
        connectBob();
        bobSends("message", "alice@" + DOMAIN, "<body>What next?</body>"
                + "<suggestedprompts><prompt>Tell me a joke</prompt><prompt>Draw a cat</prompt></suggestedprompts>");

        ChatViewActivity chat = openFromChatList("Bob");
        RecyclerView prompts = laidOut(chat.findViewById(R.id.chatbar_prompts));
        // The prompts arrive after the chat opens, so the list is laid out again on every check.
        Host.waitUntil(() -> viewWithText(laidOut(prompts), "Tell me a joke") != null);
        View prompt = viewWithText(prompts, "Tell me a joke");
        while (prompt.getParent() != prompts) prompt = (View) prompt.getParent();
        // The tap goes to the list's direct child, the row that holds the text, found by climbing
        // from the text view.
        Host.tap(prompt);

        bobReceivedWith("<body>Tell me a joke</body>");
        assertEquals(View.GONE, prompts.getVisibility());
    }
}
