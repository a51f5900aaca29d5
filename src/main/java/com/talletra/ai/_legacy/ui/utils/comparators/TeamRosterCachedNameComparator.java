/*
 * Sorts team roster contacts by cached in-team name, ignoring case; contacts without that name go
 * after every named contact, and two unnamed contacts compare as equal.
 */
package com.talletra.ai._legacy.ui.utils.comparators;

import com.talletra.ai._legacy.dal.ContactObj;

import java.util.Comparator;

public class TeamRosterCachedNameComparator implements Comparator<ContactObj> {

    public int compare(ContactObj o1, ContactObj o2) {
        if (o1.getCachedNameInTeam() != null) {
            if (o2.getCachedNameInTeam() != null) {
                return o1.getCachedNameInTeam().compareToIgnoreCase(o2.getCachedNameInTeam());
            } else {
              return -1;
            }
        } else if (o2.getCachedNameInTeam() != null) {
            return 1;
        }

        return 0;
    }

}
