package com.talletra.ai._legacy.utils;

import android.database.ContentObserver;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.talletra.ai._legacy.tasks.UpdateFromAndUploadAddressBookTask;
import com.talletra.ai._legacy.ui.utils.BaseProximityActionBarActivity;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Watches the address book (register it for ContactsContract.Contacts.CONTENT_URI) and syncs it
 * with UpdateFromAndUploadAddressBookTask a few seconds after a change. Changes that arrive while
 * a sync is scheduled are covered by it; the task clears updateScheduled when it starts.
 */
public class AddressBookContactsObserver extends ContentObserver {
    private static final long SYNC_DELAY_MILLIS = 5000;

    public static final AtomicBoolean updateScheduled = new AtomicBoolean(false);

    private final Handler handler;
    private final BaseProximityActionBarActivity activity;
    private final UpdateFromAndUploadAddressBookTask.UpdateFromAddressBookCompletionCallback completionCallback;

    public AddressBookContactsObserver(BaseProximityActionBarActivity activity,
                                       UpdateFromAndUploadAddressBookTask.UpdateFromAddressBookCompletionCallback completionCallback) {
        this(new Handler(Looper.getMainLooper()), activity, completionCallback);
    }

    private AddressBookContactsObserver(Handler handler, BaseProximityActionBarActivity activity,
                                        UpdateFromAndUploadAddressBookTask.UpdateFromAddressBookCompletionCallback completionCallback) {
        super(handler);
        this.handler = handler;
        this.activity = activity;
        this.completionCallback = completionCallback;
    }

    @Override
    public void onChange(boolean selfChange) {
        if (updateScheduled.compareAndSet(false, true)) {
            handler.postDelayed(() -> new UpdateFromAndUploadAddressBookTask(activity, completionCallback)
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR), SYNC_DELAY_MILLIS);
        }
    }
}
