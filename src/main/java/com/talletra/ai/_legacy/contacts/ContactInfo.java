package com.talletra.ai._legacy.contacts;

/**
 * One phone number of the phone's address book.
 */
public class ContactInfo {
    private final String contactNumber;

    public ContactInfo(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getContactNumber() {
        return contactNumber;
    }
}
