/*
 * Reads the phone's address book through the ContactsContract provider and returns its entries as
 * ContactInfo objects, without keeping any state between calls.
 */
package com.talletra.ai._legacy.contacts;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import java.util.ArrayList;

/**
 * Reads the phone's address book (needs READ_CONTACTS).
 */
public class PhoneContactsManager {
    private final Context context;

    public PhoneContactsManager(Context context) {
        this.context = context;
    }

    /**
     * Up to max phone numbers whose contact has a photo, each as a ContactWithPhotoInfo.
     */
    public ArrayList<ContactInfo> getAllPhoneContactsWithPhotos(int max) {
        ArrayList<ContactInfo> result = new ArrayList<>();
        // Only the number and photo URI columns are read; the loop reads them by position, 0 for
        // the number and 1 for the URI, so this order must match.
        String[] projection = {ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.CommonDataKinds.Phone.PHOTO_URI};
        // The provider filters out rows without a photo URI, so only contacts with a photo come
        // back; try-with-resources closes the cursor even when reading throws.
        try (Cursor c = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection,
                ContactsContract.CommonDataKinds.Phone.PHOTO_URI + " IS NOT NULL", null, null)) {
            // The size check stops reading once max entries are collected, so max 0 or below gives
            // an empty list; a null cursor also gives an empty list.
            while (c != null && c.moveToNext() && result.size() < max) {
                result.add(new ContactWithPhotoInfo(c.getString(0), c.getString(1)));
            }
        }
        return result;
    }
}
