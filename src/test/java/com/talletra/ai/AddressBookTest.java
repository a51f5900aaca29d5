/*
 * Runs the address-book flow against a fake contacts provider. Bob registers with a phone number
 * that matches one address-book row. Granting contacts access from the friends tab must sync that
 * match under its address-book name and open Add friends. Its invite picker must then text only
 * the unmatched number, which the server log shows.
 */
package com.talletra.ai;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.talletra.ai._legacy.ui.activities.AddFriendsActivity;
import com.talletra.ai._legacy.ui.activities.ContactSelectionActivity;

import org.jivesoftware.smack.packet.XMLElement;
import org.jivesoftware.smack.packet.XPacket;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * After the contacts grant that Add friends asks for, the address book syncs: bob's number
 * matches and he shows under his address-book name, Add friends opens, and its Invite friends texts
 * an unmatched number through the server.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest extends FriendsTab {

    /** The phone's address book: bob's number and one of nobody on the app. */
    public static class AddressBook extends ContentProvider {
        /**
         * Returns the same two rows for any query, filled by position into the caller's
         * projection, so the app has to ask for exactly three columns: number, display name and
         * account type, in that order.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor rows = new MatrixCursor(projection);
            rows.addRow(new Object[]{"+1 555 0100", "Bobby Tables", "com.google"});
            rows.addRow(new Object[]{"+1 555 0199", "Zed Zulu", "com.google"});
            return rows;
        }

        /**
         * The provider answers queries only; every write is ignored and reports nothing changed.
         */
        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void grantSyncsTheAddressBookThenAddFriendsInvitesByServerSms() throws Exception {
        // Registers the fake provider under the contacts authority, so the app's contact queries
        // reach it instead of an empty store.
        Robolectric.setupContentProvider(AddressBook.class, ContactsContract.AUTHORITY);
        signIn("secret");
        connectBob();
        // An in-band registration for bob that carries a phone field; its digits match the first
        // address-book row, which is what makes him a found contact.
        XPacket register = new XPacket("iq");
        register.addAttr("type", "set");
        XMLElement query = new XMLElement("query");
        query.addAttr("xmlns", "jabber:iq:register");
        for (String[] field : new String[][]{{"username", "bob"}, {"password", "secret"}, {"phone", "+15550100"}}) {
            XMLElement element = new XMLElement(field[0]);
            element.setBody(field[1]);
            query.addElement(element);
        }
        register.addElement(query);
        bob.sendPacket(register);

        openFriendsTab();
        Host.tap(row(1));
        // Tapping the row asks for contacts access with request code 9, which the manual result
        // below has to repeat.
        assertEquals(9, shadowOf(main).getLastRequestedPermission().requestCode);
        String[] contacts = {Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS};
        // The permissions are granted first and the result is then delivered by hand, so the
        // activity sees a grant that the shadow also reports.
        shadowOf(app).grantPermissions(contacts);
        main.onRequestPermissionsResult(9, contacts, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        Intent opened = Host.nextStartedActivity(10_000);
        assertEquals(AddFriendsActivity.class.getName(), opened.getComponent().getClassName());
        // The matched contact is listed under the address-book name, not his account name.
        Host.waitUntil(() -> rowTitles().contains("Bobby Tables"));

        Activity addFriends = Robolectric.buildActivity(AddFriendsActivity.class, opened).setup().get();
        Host.tap(addFriends.findViewById(R.id.invite_friends_row));
        Intent invite = Host.nextStartedActivity(2000);
        assertEquals(ContactSelectionActivity.class.getName(), invite.getComponent().getClassName());
        Activity picker = Robolectric.buildActivity(ContactSelectionActivity.class, invite).setup().get();
        Host.idleFor(500);
        // One Invite button on the row.
        assertFalse(picker.findViewById(R.id.user_right_button).isShown());
        // Inviting from the picker sends the SMS through the server rather than from the device.
        Host.tap(picker.findViewById(R.id.user_add));
        // Only the unmatched number is invited; the matched one must not appear in the log at all.
        Host.waitUntil(() -> serverLog().contains("sms invite to +1.5550199 (Zed) from alice"));
        assertFalse(serverLog().contains("sms invite to +1.5550100"));
    }

    /**
     * Reads the server log from disk; any read failure gives an empty string, so a wait keeps
     * polling until the file exists instead of throwing.
     */
    private static String serverLog() {
        try {
            return new String(Files.readAllBytes(Paths.get("target/server-443.log")));
        } catch (Exception e) {
            return "";
        }
    }
}
