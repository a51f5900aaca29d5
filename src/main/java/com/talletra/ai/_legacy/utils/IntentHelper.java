/*
 * Static helpers that build Android intents to share invites and text, open web pages, mail, app
 * settings and the store page, share a video file and pick an image. Most hand the intent to the
 * given Activity or Context, often through a chooser. One helper sends an SMS directly through
 * SmsManager with no screen shown. Invite text includes the user's username when their contact and
 * username are known.
 */
package com.talletra.ai._legacy.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.talletra.ai.R;
import com.talletra.ai._legacy.dal.ContactObj;
import com.talletra.ai._legacy.dal.MyInfo;
import com.talletra.ai._legacy.dal.SimpleContactObj;
import com.talletra.ai._legacy.ui.utils.BaseProximityInterface;
import com.talletra.ai.chatview.activity.ChatViewActivity;
import com.talletra.ai.utils.analytics.AnalyticsUtils;

import java.io.File;
import java.util.ArrayList;

public class IntentHelper {

    public static final String INVITE_DOWNLOAD_LINK_DEFAULT = "acme.example/dl";

    /**
     * Both values must be non-empty or nothing is sent; no sent or delivery intents are supplied,
     * so the result is not reported.
     */
    public static void sendSMSAutomaticallyFromMessagingApp(String phone, String body) {
        // Allow sending SMS messages in the background
        if (!TextUtils.isEmpty(body) && !TextUtils.isEmpty(phone)) {
            try {
                SmsManager smgr = SmsManager.getDefault();
                // divideMessage splits a long body into SMS-sized parts: more than one part goes
                // as a multipart message, exactly one as a plain text, and zero sends nothing.
                ArrayList<String> parts = smgr.divideMessage(body);
                if (parts.size() > 1) {
                    smgr.sendMultipartTextMessage(phone, null, parts, null, null);
                } else if (parts.size() == 1) {
                    smgr.sendTextMessage(phone, null, parts.get(0), null, null);
                }
            } catch (Exception e) {
                // Any failure, such as a denied SMS permission, is only printed.
                e.printStackTrace();
            }
        }
    }

    public static void sendInviteBySharingTextToApp(final Activity activity) {

        // Tracked before the contact check, so a press counts even when no share sheet appears.
        AnalyticsUtils.track("Share Button Pressed");

        final ContactObj info = MyInfo.getMyContact(activity);

        if (info == null)
            return;

        final Intent fIntent = new Intent(android.content.Intent.ACTION_SEND);
        fIntent.setType("text/plain");
        fIntent.putExtra(Intent.EXTRA_SUBJECT,
                activity.getString(R.string.share_look_subject,
                        info.getFirstName()));
        // Without a username the generic invite body is used.
        if (info.getUsername() != null) {
            fIntent.putExtra(Intent.EXTRA_TEXT,
                    activity.getString(R.string.invite_to_look_body_with_username, info.getUsername()));
        } else {
            fIntent.putExtra(Intent.EXTRA_TEXT,
                    activity.getString(R.string.invite_to_look_body));
        }
        activity.startActivity(Intent.createChooser(fIntent, activity.getResources().getString(R.string.share_with)));
    }

    public static void sendInviteByOpeningInSMSMessagingApp(final Activity activity, SimpleContactObj fContact) {

        String smsInvite = fContact.getPhoneNumber();
        // The smsto: URI addresses the message to the contact's number, and the sms_body extra
        // below pre-fills the text.
        Intent message = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("smsto:" + smsInvite));

        ContactObj myContact = MyInfo.getMyContact(activity);
        // A missing contact or username falls back to the generic invite body.
        if (myContact != null && myContact.getUsername() != null) {
            message.putExtra("sms_body",
                    activity.getResources()
                            .getString(R.string.invite_to_look_body_with_username, myContact.getUsername()));
        } else {
            message.putExtra("sms_body",
                    activity.getResources()
                            .getString(R.string.invite_to_look_body));
        }
        activity.startActivity(message);
    }

    public static void shareInviteLink(BaseProximityInterface activity, ContactObj contact) {
        // Resolves the contact's group invite URL through the activity's contacts state manager.
        shareInviteLink(activity, contact, contact.getGroupInviteUrl(activity.getContactsStateManager()));
    }

    public static void shareInviteLink(BaseProximityInterface activity, ContactObj contact, String groupInviteUrl) {
        // One-to-one chats have no invite link, so nothing is shared or tracked.
        if (contact.isSoloChat())
            return;

        // Casts to Context, so the BaseProximityInterface passed in must be a Context; the label
        // and URL are separated by a newline.
        shareText(((Context) activity), ((Context) activity).getResources().getString(R.string.group_invite_link) + "\n" + groupInviteUrl);
        AnalyticsUtils.track("Tried Share Group Link");
    }

    public static void shareInviteLinkSmall(BaseProximityInterface activity, ContactObj contact, String groupInviteUrl) {
        if (contact.isSoloChat())
            return;

        // Same as shareInviteLink but shares the bare URL with no label.
        shareText(((Context) activity), groupInviteUrl);
        AnalyticsUtils.track("Tried Share Group Link");
    }


    public static void shareText(Context context, String text) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        sendIntent.setType("text/plain");
        context.startActivity(Intent.createChooser(sendIntent, context.getResources().getText(R.string.share)));
    }

    public static void openUrl(Activity activity, String url) {
        // Throws ActivityNotFoundException if no app can view the URL; it is not caught here.
        Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(urlIntent);
    }

    public static void openYoutube(ChatViewActivity activity, String id) {
        // The id is appended unencoded as the v query parameter.
        String url = "https://www.youtube.com/watch?v=" + id;
        Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(urlIntent);
    }

    public static void openAILogsUrl(Activity activity, String id) {
        // The id becomes the q query parameter of the log search.
        String url = "https://logs.betterstack.com/team/TEAM_ID/tail?rf=now-2d&s=SOURCE_ID&q=" + id;
        Intent urlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        activity.startActivity(urlIntent);
    }

    public static void openAppSettings(Context context) {
        // The package: URI opens this app's own details screen in system settings.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.parse("package:" + context.getPackageName()));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        // NEW_TASK is needed when context is not an Activity; the other two flags keep the
        // settings screen out of the back stack and recents.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    public static void openMailForSupportTeam(Activity activity) {
        // Opens the mail composer addressed to the support team.
        openMail(activity, "support@acme.example");
    }

    public static void openMail(Activity activity, String emailId) {
        Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + emailId));
        mailIntent.putExtra(Intent.EXTRA_SUBJECT, "Hello Acme");
        // The mailto: URI limits the chooser to mail apps; the subject is pre-filled and the
        // chooser title is empty.
        activity.startActivity(Intent.createChooser(mailIntent, ""));
    }

    public static void openGPlayForReview(Activity activity) {
        final String appPackageName = activity.getPackageName(); // getPackageName() from Context or Activity object
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            // When no app handles the market: scheme, the same store page opens in a browser.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }

    public static void shareVideo(Context context, String filePath) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        // The authority must match a FileProvider declared for this package, and getUriForFile
        // throws IllegalArgumentException for files outside its configured paths.
        sendIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(filePath)));
        // Lets the receiving app read the content URI without storage permission.
        sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        sendIntent.setType("video/mp4");
        context.startActivity(Intent.createChooser(sendIntent, context.getResources().getText(R.string.share)));
    }

    public static void pickExternalImage(Activity activity, int requestCode) {

        String imageMimeType = "image/*";

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(imageMimeType);

        //This will open the gallery
        Intent selectImageIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        // Set a type
        selectImageIntent.setType(imageMimeType);

        // chooser for content pickers, with the gallery offered as an extra option
        Intent openInChooser = Intent.createChooser(intent, "Select Image");

        Intent[] intentArray = new Intent[1];
        intentArray[0] = selectImageIntent;

        // The gallery picker is offered next to the content pickers in one chooser; the result
        // comes back to the activity under requestCode.
        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

        activity.startActivityForResult(openInChooser, requestCode);

    }
}
