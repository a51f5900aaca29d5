/*
 * Checks two rows of the account screen. The JID row puts alice's full JID on the clipboard, and
 * the delete row, once its confirmation dialog is accepted, sends a delete request for her account
 * that the request log must show.
 */
package com.talletra.ai;

import android.content.ClipboardManager;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;

import com.talletra.ai._legacy.ui.activities.settings.AccountInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;

/** Account info copies the user's JID and deletes the account at the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountInfoTest extends SettingsScreens {

    @Test
    public void copiesTheJidAndDeletesTheAccount() throws Exception {
        signInAlice();
        AccountInfoActivity info = open(AccountInfoActivity.class);
        Host.tap(info.findViewById(R.id.my_jid_row));
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        // The clip's first item must be the bare JID built from alice's username and the test
        // domain.
        assertEquals("alice@" + DOMAIN, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        Host.tap(info.findViewById(R.id.delete_my_account_row));
        // The confirmation is taken as the latest dialog shown, right after the delete tap.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        Host.idleFor(300);
        Host.tap(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
        // Passes only once the log holds the delete path with alice as the user; the match is on
        // exact JSON text, so the log's spacing matters.
        Host.waitUntil(() -> Host.apiRequestLog().contains("\"path\": \"/api/v2/user/delete\", \"user\": \"alice\""));
    }

}
