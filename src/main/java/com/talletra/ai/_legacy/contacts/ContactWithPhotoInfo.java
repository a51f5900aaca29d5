/*
 * An address-book phone number paired with the URI of its contact's photo; the number is kept by
 * ContactInfo, the URI here.
 */
package com.talletra.ai._legacy.contacts;

/**
 * An address-book number whose contact has a photo.
 */
public class ContactWithPhotoInfo extends ContactInfo {
    private final String contactPhotoUri;

    public ContactWithPhotoInfo(String contactNumber, String contactPhotoUri) {
        super(contactNumber);
        this.contactPhotoUri = contactPhotoUri;
    }

    public String getContactPhotoUri() {
        return contactPhotoUri;
    }
}
