/*
 * Runs bot creation through the UI against the API. One run creates a public bot, checks what the
 * API stored, then edits and deletes it from My creations. Another opens the avatar screen as
 * editing does and checks the generated image comes back in the result. A third searches image
 * generators for text that matches nothing and checks the spinner ends. Dialogs and bottom sheets
 * are found by type in their fragment managers.
 */
package com.talletra.ai;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talletra.ai.bot_creation.AvatarAndBackgroundSelectionActivity;
import com.talletra.ai.bot_creation.AvatarBottomSheetOptionsFragment;
import com.talletra.ai.bot_creation.BotCreationActivity;
import com.talletra.ai.bot_creation.ImageGeneratorSelectorFragment;
import com.talletra.ai.bot_creation.PublishConfirmationBottomSheetFragment;
import com.talletra.ai.bot_creation.data_items.AvatarGenerateBotResponse;
import com.talletra.ai.bot_creation.data_items.AvatarImageItem;
import com.talletra.ai.bot_creation.data_items.EditBotItem;
import com.talletra.ai.chatview.activity.ChatViewActivity;
import com.talletra.ai.creations.BotCreationsBottomSheetOptions;
import com.talletra.ai.creations.BotCreationsFragment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A bot created with the Create tab, then listed, edited and deleted in My creations; an avatar generated while editing; an image generator search with no match. */
@RunWith(RobolectricTestRunner.class)
public class BotCreationTest extends SignedInMain {

    /**
     * Waits for a fragment of the given type to be attached to that manager, then returns the
     * first one found; the sheets are added asynchronously, so reading them at once could find
     * nothing.
     */
    private static <T extends Fragment> T shown(FragmentManager manager, Class<T> type) throws Exception {
        Host.waitUntil(() -> manager.getFragments().stream().anyMatch(type::isInstance));
        return type.cast(manager.getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    /** The "some fields are empty" question (no avatar was chosen), answered with Continue. */
    private static void continueWithoutAvatar() throws Exception {
        AlertDialog missing = (AlertDialog) ShadowDialog.getLatestDialog();
        Host.tap(missing.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /**
     * Fetches the bot's stored record through the API; after deletion the JSON holds an error key
     * instead of the bot.
     */
    private static JSONObject storedBot(String jid) throws Exception {
        return new JSONObject(api("GET", "/api/v2/sidekick/" + jid, null));
    }

    @Test
    public void imageGeneratorSearchWithoutMatchesEndsItsSpinner() throws Exception {
        // The main screen is started on the character tab, which shows Create and My creations.
        startMain("CHARACTER");
        tapTab("Create");
        BotCreationActivity creation = nextActivity(BotCreationActivity.class);
        Host.waitUntil(() -> creation.findViewById(R.id.image_generator_layout).isShown());
        Host.tap(creation.findViewById(R.id.image_generator_layout));
        View selector = shown(creation.getSupportFragmentManager(), ImageGeneratorSelectorFragment.class).requireView();
        RecyclerView generators = selector.findViewById(R.id.recycler_view);
        // The list has to be filled before searching, so the empty result below comes from the
        // search and not from an unloaded list.
        Host.waitUntil(() -> generators.getAdapter() != null && generators.getAdapter().getItemCount() > 0);

        ((EditText) selector.findViewById(R.id.search_edit_text)).setText("zzzq");
        // Gives the search time to run to its end before the spinner is checked.
        Host.idleFor(1500);
        assertEquals(View.GONE, selector.findViewById(R.id.progress_bar).getVisibility());
    }

    @Test
    public void avatarGeneratedWhileEditingIsReturned() throws Exception {
        startMain("CHARACTER");
        EditBotItem bot = new EditBotItem();
        bot.setUsername("Zed");
        bot.setDescription("A calm gardener");
        // An image item with no fields set, so the bot starts without an avatar and one has to be
        // generated.
        bot.setImageDTO(new AvatarImageItem(null, null, null, false));
        // What BotCreationFragment's avatar journey passes when editing.
        Intent intent = new Intent(app, AvatarAndBackgroundSelectionActivity.class)
                .putExtra(AvatarAndBackgroundSelectionActivity.AVATAR_INFO, bot)
                .putExtra(AvatarAndBackgroundSelectionActivity.EDIT, true)
                .putExtra(AvatarAndBackgroundSelectionActivity.IMAGE_GENERATOR_ID, "pixel@x.chat.example");
        AvatarAndBackgroundSelectionActivity avatar = Robolectric.buildActivity(AvatarAndBackgroundSelectionActivity.class, intent).setup().get();

        // The edit button opens the options sheet, and its generate button starts the avatar
        // request; the idle gives it time to return.
        Host.tap(avatar.findViewById(R.id.btnEdit));
        Host.tap(shown(avatar.getSupportFragmentManager(), AvatarBottomSheetOptionsFragment.class)
                .requireView().findViewById(R.id.btnGenerateAvatar));
        Host.idleFor(2000);
        Host.tap(avatar.findViewById(R.id.btn_done));
        Host.waitUntil(avatar::isFinishing);
        // Done finishes the activity with the generated avatar in the result intent under
        // "avatar_information".
        AvatarGenerateBotResponse generated = shadowOf(avatar).getResultIntent().getParcelableExtra("avatar_information");
        assertTrue(generated.getImageUrl().contains("/img/"));
    }

    @Test
    public void createListEditDelete() throws Exception {
        startMain("CHARACTER");
        tapTab("Create");
        BotCreationActivity creation = nextActivity(BotCreationActivity.class);
        ((EditText) creation.findViewById(R.id.edit_name)).setText("Zed");
        ((EditText) creation.findViewById(R.id.edit_description)).setText("A calm gardener");
        // Public must be chosen before creating, since the stored visibility is checked below.
        Host.tap(creation.findViewById(R.id.publicButton));
        Host.tap(creation.findViewById(R.id.create_character_button));
        // No avatar was picked, so the missing-fields dialog appears and has to be answered before
        // the confirmation sheet shows.
        continueWithoutAvatar();
        // The confirmation sheet is attached to the form fragment's own child manager, not to the
        // activity's.
        Fragment form = creation.getSupportFragmentManager().findFragmentById(R.id.content);
        Host.tap(shown(form.getChildFragmentManager(), PublishConfirmationBottomSheetFragment.class)
                .requireView().findViewById(R.id.btnConfirm));

        // Publishing opens the new bot's chat, whose intent carries its JID; the rest of the test
        // looks the bot up by it.
        String jid = nextActivity(ChatViewActivity.class).getIntent().getStringExtra("CONTACT_JID_OR_PUBLIC_TOKEN");
        JSONObject created = storedBot(jid);
        assertEquals("A calm gardener", created.getString("prompt"));
        assertEquals("public", created.getString("visibility"));
        // The bot keeps the image generator that was selected by default, since this run never
        // changed it.
        assertEquals("pixel@x.chat.example", created.getString("image_generator_jid"));

        tapTab("My creations");
        BotCreationsFragment creations = (BotCreationsFragment) currentPage();
        RecyclerView list = creations.requireView().findViewById(R.id.botItemList);
        // My creations must list exactly the new bot, with its name and prompt as its first two
        // text lines.
        Host.waitUntil(() -> list.getAdapter().getItemCount() == 1);
        assertTrue(texts(row(list, 0)).startsWith("Zed\nA calm gardener\n"));

        Host.tap(row(list, 0).findViewById(R.id.iv_more_options));
        Host.tap(shown(creations.getParentFragmentManager(), BotCreationsBottomSheetOptions.class)
                .requireView().findViewById(R.id.btnEditCharacter));
        // Edit reopens the creation form already filled from the stored bot.
        BotCreationActivity edit = nextActivity(BotCreationActivity.class);
        Host.idleFor(500);
        assertEquals("A calm gardener", ((EditText) edit.findViewById(R.id.edit_description)).getText().toString());
        ((EditText) edit.findViewById(R.id.edit_name)).setText("Zed the gardener");
        Host.tap(edit.findViewById(R.id.create_character_button));
        // Saving without an avatar asks the same question again, and the form then closes.
        continueWithoutAvatar();
        Host.waitUntil(edit::isFinishing);
        // The rename is checked on the stored record, not only on screen.
        assertEquals("Zed the gardener", storedBot(jid).getString("display_name"));
        returnToMain();

        // The list object from before the edit is reused, so returnToMain has to bring back the
        // same fragment.
        Host.tap(row(list, 0).findViewById(R.id.iv_more_options));
        Host.tap(shown(creations.getParentFragmentManager(), BotCreationsBottomSheetOptions.class)
                .requireView().findViewById(R.id.btnDeleteCharacter));
        Host.waitUntil(() -> list.getAdapter().getItemCount() == 0);
        // The stored record is gone after the sheet's delete.
        assertTrue(storedBot(jid).has("error"));
        // Switching the filter to all must not bring the deleted bot back.
        Host.tap(creations.requireView().findViewById(R.id.btn_all));
        Host.idleFor(300);
        assertEquals(0, list.getAdapter().getItemCount());
    }
}
