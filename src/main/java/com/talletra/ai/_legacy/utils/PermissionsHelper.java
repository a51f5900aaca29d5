/*
 * Checks runtime permissions and shows an explanatory dialog before asking for them.
 * showPermissionDialog maps a request code to a title and description. It then either triggers the
 * system request with that same code or, when the system prompt cannot be shown, sends the user to
 * app settings. The static areReshowingPermissionRequest flag links successive calls: tapping
 * Enable sets it, and the next showPermissionDialog call clears it and returns, so the explanation
 * is not shown again straight after the system prompt.
 */
package com.talletra.ai._legacy.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.talletra.ai.R;

public class PermissionsHelper {
    /**
     * Request codes are passed to ActivityCompat.requestPermissions and come back in the
     * activity's permission result. The values 15 and 17 are not used, and 13 and 19 have no
     * dialog text below.
     */
    public static final int PERMISSION_REQUEST_PLAY_VIDEO = 1;
    public static final int PERMISSION_REQUEST_OPEN_LOCATION_MESSAGE = 2;
    public static final int PERMISSION_REQUEST_START_MAGIC_WORD_REQUIRING_LOCATION = 3;
    public static final int PERMISSION_REQUEST_MAGIC_WORD_SONG = 4;
    public static final int PERMISSION_REQUEST_MAGIC_WORD_LOCATION = 5;
    public static final int PERMISSION_REQUEST_MAGIC_WORD_DRAW = 6;
    public static final int PERMISSION_REQUEST_CUSTOM_CAMERA = 7;
    public static final int PERMISSION_REQUEST_RECORD_VOICE = 8;
    public static final int PERMISSION_REQUEST_ADD_PHONE_CONTACTS = 9;
    public static final int PERMISSION_REQUEST_ADD_PROFILE_PHOTO = 10;
    public static final int PERMISSION_REQUEST_OPEN_NEARBY = 11;
    public static final int PERMISSION_REQUEST_ADD_LOCATION_TO_EVENT = 12;
    public static final int PERMISSION_REQUEST_CONTACTS_SYNC = 13;
    public static final int PERMISSION_REQUEST_OPEN_GALLERY = 14;
    public static final int PERMISSION_REQUEST_SHOW_NEARBY_USERS = 16;
    public static final int PERMISSION_REQUEST_RECENT_CALLS = 18;
    public static final int PERMISSION_REQUEST_NOTIFICATIONS = 19;

    /**
     * Set when the user taps Enable, and consumed by the next showPermissionDialog call whatever
     * request code that call carries.
     */
    private static boolean areReshowingPermissionRequest;

    /**
     * Returns false for a null context, and true when no permissions are passed, since the loop
     * then finds nothing missing.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (context == null) {
            return false;
        }

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    public static void showPermissionDialog(Activity activity, int requestType, String[] permissions) {
        if (permissions == null || permissions.length == 0) {
            return;
        }

        // The flag is cleared and the call skipped even if this request code differs from the one
        // that set it.
        if (areReshowingPermissionRequest) {
            areReshowingPermissionRequest = false;
            return;
        }

        String title, description;
        // Request codes without a case here, such as PERMISSION_REQUEST_CONTACTS_SYNC and
        // PERMISSION_REQUEST_NOTIFICATIONS, show no dialog.
        switch (requestType) {
            case PERMISSION_REQUEST_PLAY_VIDEO:
            case PERMISSION_REQUEST_MAGIC_WORD_DRAW:
            case PERMISSION_REQUEST_ADD_PROFILE_PHOTO:
            case PERMISSION_REQUEST_OPEN_GALLERY:
                title = activity.getString(R.string.permission_storage);
                description = activity.getString(R.string.permission_storage_description);
                break;
            case PERMISSION_REQUEST_MAGIC_WORD_SONG:
            case PERMISSION_REQUEST_RECORD_VOICE:
                title = activity.getString(R.string.permission_microphone);
                description = activity.getString(R.string.permission_microphone_description);
                break;
            case PERMISSION_REQUEST_OPEN_NEARBY:
            case PERMISSION_REQUEST_ADD_LOCATION_TO_EVENT:
            case PERMISSION_REQUEST_MAGIC_WORD_LOCATION:
            case PERMISSION_REQUEST_OPEN_LOCATION_MESSAGE:
            case PERMISSION_REQUEST_START_MAGIC_WORD_REQUIRING_LOCATION:
            case PERMISSION_REQUEST_SHOW_NEARBY_USERS:
                title = activity.getString(R.string.permission_location);
                description = activity.getString(R.string.permission_location_description);
                break;
            case PERMISSION_REQUEST_ADD_PHONE_CONTACTS:
                title = activity.getString(R.string.permission_contacts);
                description = activity.getString(R.string.permission_contacts_description);
                break;
            case PERMISSION_REQUEST_CUSTOM_CAMERA:
                title = activity.getString(R.string.permission_camera);
                description = activity.getString(R.string.permission_camera_description);
                break;
            case PERMISSION_REQUEST_RECENT_CALLS:
                title = activity.getString(R.string.permission_phone_calls);
                description = activity.getString(R.string.permission_phone_calls_description);
                break;
            default:
                return;
        }

        boolean canShowPermissionRequest = true;
        // The in-app request is offered only if shouldShowRequestPermissionRationale is true for
        // every permission. Android returns false before the first request and after a denial with
        // "don't ask again", so a single such permission switches the dialog to the settings
        // route.
        for (String permission : permissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                canShowPermissionRequest = false;
            }
        }

        // A null listener on the negative button only dismisses the dialog, with no request made.
        AlertDialog.Builder alert = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setNegativeButton(R.string.do_not_enable, null);

        if (canShowPermissionRequest) {
            alert.setMessage(description);
            alert.setPositiveButton(R.string.enable, (dialog, which) -> {
                areReshowingPermissionRequest = true;
                // The request reuses requestType as its code, so the result callback can tell
                // which feature asked.
                ActivityCompat.requestPermissions(activity, permissions, requestType);
            });
        } else {
            // With no system prompt available, the settings guide is appended, and the positive
            // button opens app settings instead of requesting.
            description += " " + activity.getString(R.string.settings_permissions_guide);
            alert.setMessage(description);
            alert.setPositiveButton(R.string.settings, (dialog, which) -> IntentHelper.openAppSettings(activity));
        }
        alert.create().show();
    }
}
