/*
 * Drives group screens end to end: makeGroupWithBob signs alice in, has her main screen create a
 * room, waits until the local contact store holds it and then joins bob to it. Each test then
 * builds one screen with Robolectric, naming the group by its local contact id, taps through it as
 * a user would, and checks the store, the screen and the packets bob receives. The field room is
 * set only by makeGroupWithBob, so group() and forGroup() work only after it; the last test needs
 * neither.
 */
package com.talletra.ai;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.talletra.ai._legacy.dal.Contact;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.dal.MyInfo;
import com.talletra.ai._legacy.statemanager.ContactsStateManager;
import com.talletra.ai._legacy.ui.activities.EditValueActivity;
import com.talletra.ai._legacy.ui.activities.GroupAndSuperGroupNotificationsActivity;
import com.talletra.ai._legacy.ui.activities.GroupInfoActivity;
import com.talletra.ai._legacy.ui.activities.UsersListActivity;
import com.talletra.ai._legacy.ui.activities.popup.ProfilePopupActivity;
import com.talletra.ai._legacy.ui.utils.XMPPActions;
import com.talletra.ai._legacy.utils.PreferenceUtils;
import com.talletra.ai._legacy.utils.StaticStorage;
import com.talletra.ai.chatview.activity.ChatViewActivity;

import org.jivesoftware.smack.packet.XMLElement;
import org.jivesoftware.smack.packet.XPacket;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A group alice made, with bob as a member, from the screens its chat opens with GROUP_CONTACT_ID. */
@RunWith(RobolectricTestRunner.class)
public class GroupTest extends FriendsTab {

    /**
     * The room's JID as generated for this test; null until makeGroupWithBob runs.
     */
    private String room;

    /**
     * Reads the group afresh from the local store on each call, so checks see what the app wrote
     * later (subject, roles); it gives null until the group is stored, which makeGroupWithBob
     * polls for.
     */
    private ContactObj group() {
        return new Contact(app).getContactByJIDOrPublicToken(room);
    }

    /**
     * Needs the group already stored: with none, group() is null and getId() throws.
     */
    private Intent forGroup(Class<? extends Activity> screen) {
        return new Intent(app, screen).putExtra("GROUP_CONTACT_ID", group().getId());
    }

    /**
     * Creates the room with no invitees and lets bob join on his own, so he is an occupant before
     * any test acts.
     */
    private void makeGroupWithBob() throws Exception {
        signIn("secret");
        connectBob();
        openFriendsTab();
        room = ContactsStateManager.generateGroupJID();
        main.addXMPPAction(new XMPPActions.CreateGroupAction(room, new ArrayList<>(), main));
        // Waits for the create action to put the group into the local store.
        Host.waitUntil(() -> group() != null);
        // A presence to room/bob carrying an empty muc x element is bob's request to join under
        // the nickname bob.
        XPacket join = new XPacket("presence");
        join.addAttr("to", room + "/bob");
        XMLElement muc = new XMLElement("x");
        muc.addAttr("xmlns", "http://jabber.org/protocol/muc");
        join.addElement(muc);
        bob.sendPacket(join);
        // The room echoes an occupant's own presence back from room/bob, which marks the join as
        // done.
        Host.waitUntil(() -> bobReceived.stream().anyMatch(p -> (room + "/bob").equals(p.getFrom())));
    }

    @Test
    public void leavingFromTheDrawerReachesTheRoom() throws Exception {
        makeGroupWithBob();
        // The chat takes the group's id as CONTACT_ID, unlike the info screens, which take
        // GROUP_CONTACT_ID.
        ChatViewActivity chat = Robolectric.buildActivity(ChatViewActivity.class,
                new Intent(app, ChatViewActivity.class).putExtra("CONTACT_ID", group().getId())).setup().get();
        Host.tap(chat.findViewById(R.id.actionbar_contact_info_group));
        DrawerLayout drawer = chat.findViewById(R.id.drawer_layout);
        // Host.tap needs a shown view with a size, so the drawer must be open and a frame drawn
        // before its leave button is tapped.
        Host.waitUntil(() -> ChatFromList.drawnFrame(chat) && drawer.isDrawerOpen(GravityCompat.END));
        Host.tap(chat.findViewById(R.id.groups_drawer_leave));
        Host.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));

        // The room tells its members that alice is no longer one.
        Host.waitUntil(() -> bobReceived.stream().anyMatch(p -> (room + "/alice").equals(p.getFrom())
                && "unavailable".equals(p.getAttr("type")) && p.toString().contains("affiliation='none'")));
    }

    @Test
    public void renameFromGroupInfoReachesTheMembers() throws Exception {
        makeGroupWithBob();
        Activity info = Robolectric.buildActivity(GroupInfoActivity.class, forGroup(GroupInfoActivity.class)).setup().get();
        Host.tap(info.findViewById(R.id.group_info_name_root));
        // The info screen starts the editor for a result; the test builds the editor from that
        // intent and hands its result back with receiveResult, as the system would.
        Intent edit = shadowOf(info).getNextStartedActivityForResult().intent;
        Activity editor = Robolectric.buildActivity(EditValueActivity.class, edit).setup().get();
        ((EditText) editor.findViewById(R.id.value)).setText("Weekend ");
        Host.tap(editor.findViewById(R.id.code_ok));
        shadowOf(info).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());

        assertEquals("Weekend", ((TextView) info.findViewById(R.id.group_info_name)).getText().toString());
        Host.waitUntil(() -> bobReceived.stream().anyMatch(p -> p.toString().contains("<subject>Weekend</subject>")));
        assertEquals("Weekend", group().getSubject());
    }

    @Test
    public void notificationLevelIsKeptByTheServer() throws Exception {
        makeGroupWithBob();
        Activity levels = Robolectric.buildActivity(GroupAndSuperGroupNotificationsActivity.class,
                forGroup(GroupAndSuperGroupNotificationsActivity.class)).setup().get();
        Host.tap(levels.findViewById(R.id.group_notification_mentions));
        assertTrue(levels.findViewById(R.id.group_notification_mentions_checkbox).isShown());

        // Lets work posted by the tap run for a second before the local value is overwritten.
        Host.idleFor(1000);
        // With the local preference set to "all", the reopened screen can show mentions only from
        // a level kept elsewhere; waitUntil leaves time for it to arrive.
        PreferenceUtils.setGroupChatNotification(app, room, "all");
        Activity reopened = Robolectric.buildActivity(GroupAndSuperGroupNotificationsActivity.class,
                forGroup(GroupAndSuperGroupNotificationsActivity.class)).setup().get();
        Host.waitUntil(() -> reopened.findViewById(R.id.group_notification_mentions_checkbox).isShown());
        assertTrue(!reopened.findViewById(R.id.group_notification_all_new_messages_checkbox).isShown());
    }

    @Test
    public void ownerHandsTheChannelToAMemberFromHisProfilePopup() throws Exception {
        makeGroupWithBob();
        Contact contacts = new Contact(app);
        ContactObj channel = group();
        // Turns the group into a public channel in the store, the type the popup's extras below
        // are built for.
        channel.setType(ContactObj.ChatType.PUBLIC_CHANNEL.getValue());
        contacts.updateContactByID(channel);
        ContactObj member = contacts.writeBareJidContact(BOB);
        // What ChatRowAdapter.showProfilePopup passes for a public channel.
        Intent intent = new Intent(app, ProfilePopupActivity.class).putExtra("USER_CONTACT_ID", member.getId())
                .putExtra("GROUP_CONTACT_ID", channel.getId()).putExtra("MY_ROLE_ID", 2).putExtra("USER_IS_MODERATOR_ID", true);
        // On her own profile she gets no owner button, which would demote her.
        ContactObj me = contacts.writeBareJidContact(MyInfo.getMyJID());
        // A copy of the same extras pointed at alice's own contact row.
        Activity own = Robolectric.buildActivity(ProfilePopupActivity.class, new Intent(intent).putExtra("USER_CONTACT_ID", me.getId())).setup().get();
        assertFalse(own.findViewById(R.id.owner).isShown());
        Activity popup = Robolectric.buildActivity(ProfilePopupActivity.class, intent).setup().get();

        Host.tap(popup.findViewById(R.id.owner));
        Host.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE));
        // The popup closes itself once the handoff is confirmed; the roles are read only after
        // that.
        Host.waitUntil(popup::isFinishing);
        // Roles are kept per user in the group's team roles, keyed by the name before the @: bob
        // becomes owner and alice drops to member.
        assertEquals("owner", group().getTeamUserRoles().optString("bob"));
        assertEquals("member", group().getTeamUserRoles().optString("alice"));
        // The room also tells its occupants, bob among them, that bob's affiliation is now owner.
        Host.waitUntil(() -> bobReceived.stream().anyMatch(p -> (room + "/bob").equals(p.getFrom())
                && p.toString().contains("affiliation='owner'")));
    }

    /**
     * Needs no group or connection, only the list kept in StaticStorage under USERS_TO_DISPLAY.
     */
    @Test
    public void aListOfUsersStoredForTheUsersScreenOutlivesARotation() throws Exception {
        signIn("secret");
        ContactObj member = new Contact(app).writeBareJidContact(BOB);
        // What a contacts section's "View all results" footer stores before it starts the screen.
        StaticStorage.setInMemoryObject(StaticStorage.USERS_TO_DISPLAY, new ArrayList<>(List.of(member)));
        ActivityController<UsersListActivity> users = Robolectric.buildActivity(UsersListActivity.class).setup();
        // recreate destroys and rebuilds the activity, as a rotation does; the screen must still
        // not finish afterwards.
        users.recreate();
        assertFalse(users.get().isFinishing());
    }
}
