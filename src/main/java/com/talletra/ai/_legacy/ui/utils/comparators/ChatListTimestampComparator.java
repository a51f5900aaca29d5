/*
 * Orders contacts newest first by last_message_timestamp; equal timestamps fall back to ascending
 * id so the order stays deterministic.
 */
package com.talletra.ai._legacy.ui.utils.comparators;

import com.talletra.ai._legacy.dal.ContactObj;

import java.util.Comparator;

public class ChatListTimestampComparator implements Comparator<ContactObj> {

    public int compare(ContactObj o1, ContactObj o2) {
        long diff = o2.last_message_timestamp - o1.last_message_timestamp;
        if (diff == 0)
            return o1.getId() - o2.getId();
        return diff > 0 ? 1 : -1;
    }

}
