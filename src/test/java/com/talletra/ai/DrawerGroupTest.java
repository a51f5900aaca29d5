package com.talletra.ai;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.ui.activities.ContactSelectionActivity;
import com.talletra.ai.chatview.activity.ChatViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** J19: the drawer's "Create a group with" picks members, makes the group, invites them, and opens it named after them. */
@RunWith(RobolectricTestRunner.class)
public class DrawerGroupTest extends ChatFromList {

    @Test
    public void theDrawerMakesAGroupThatInvitesItsMembers() throws Exception {
        ContactObj bobContact = friendBob(System.currentTimeMillis());
        signIn("secret");
        connectBob();
        ChatViewActivity chat = openFromChatList("Bob");

        Host.tap(chat.findViewById(R.id.actionbar_contact_info_group));
        DrawerLayout drawer = chat.findViewById(R.id.drawer_layout);
        Host.waitUntil(() -> drawnFrame(chat) && drawer.isDrawerOpen(GravityCompat.END));
        Host.tap(chat.findViewById(R.id.solo_add_user_button));
        ShadowActivity.IntentForResult picker = shadowOf(chat).getNextStartedActivityForResult();
        assertEquals(ContactSelectionActivity.class.getName(), picker.intent.getComponent().getClassName());
        Intent picked = new Intent().putIntegerArrayListExtra("contact_ids", new ArrayList<>(Collections.singletonList(bobContact.getId())));
        shadowOf(chat).receiveResult(picker.intent, Activity.RESULT_OK, picked);

        bobReceivedWith("<invite");
        Intent opened = Host.nextStartedActivity(5000);
        ChatViewActivity group = Robolectric.buildActivity(ChatViewActivity.class, opened).setup().get();
        Host.waitUntil(() -> "Bob".equals(((TextView) group.findViewById(R.id.actionbar_contact_info_title)).getText().toString()));
    }
}
