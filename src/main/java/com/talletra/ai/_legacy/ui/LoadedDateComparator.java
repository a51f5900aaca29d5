/*
 * Orders contacts newest loaded date first. Contacts with no date go after all dated ones, and
 * equal dates are broken by ascending id.
 */
package com.talletra.ai._legacy.ui;

import com.talletra.ai._legacy.dal.ContactObj;

import java.util.Comparator;

public class LoadedDateComparator implements Comparator<ContactObj> {
    @Override
    public int compare(ContactObj a, ContactObj b) {
        if(b.getLoadedDate()==null|| a.getLoadedDate()==null){
            if(a.getLoadedDate()==null && b.getLoadedDate()==null){
                return 0;
            }
            return a.getLoadedDate()==null? 1 : -1;
        }
        long diff= b.getLoadedDate().getTime() - a.getLoadedDate().getTime();

        if(diff==0){
            return (a.getId() - b.getId());
        }else{
            // A positive diff means b is later, so b sorts first. For example, a at 1000 ms and b
            // at 2000 ms gives 1.
            return diff>0? 1 :-1;
        }
    }
}
