/*
 * Orders contacts alphabetically by displayable name without regard to case, so "alice" and "Bob"
 * sort as alice, then Bob.
 */
package com.talletra.ai._legacy.ui.utils.comparators;

import com.talletra.ai._legacy.dal.SimpleContactObj;

import java.util.Comparator;

public class ContactDisplayNameComparator implements Comparator<SimpleContactObj> {
    @Override
    public int compare(SimpleContactObj o1, SimpleContactObj o2) {
        String lhs = o1.getDisplayableName();
        String rhs = o2.getDisplayableName();
        return lhs.compareToIgnoreCase(rhs);
    }
}
