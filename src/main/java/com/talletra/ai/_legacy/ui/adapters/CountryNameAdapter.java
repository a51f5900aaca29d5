/*
 * Lists country names for a set of region codes, sorted by display name, with each shown beside
 * its dialing code. Two name lists are kept. mCountryNames is sorted and filtered and backs the
 * rows. mUnsortedCountryNames stays index-aligned with mRegionCodes, so a name maps back to its
 * region and calling code by position. setFilter rebuilds both lists and the adapter's contents
 * from the region codes, keeping only names that start with the filter text, ignoring case.
 */
package com.talletra.ai._legacy.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talletra.ai.R;
import com.talletra.ai._legacy.utils.AndroidUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class CountryNameAdapter extends ArrayAdapter<String> {
    private String filter;
    private List<String> mCountryNames;
    private List<String> mRegionCodes;
    /**
     * Same order as mRegionCodes: entry i is the display name of mRegionCodes.get(i). All
     * name-to-region lookups depend on this alignment.
     */
    private ArrayList<String> mUnsortedCountryNames;
    private LayoutInflater inflater;

    public class CountryItem {
        public TextView countryCodeText;
        public TextView countryNameText;

        private CountryItem() {
        }
    }

    private List<String> getCountryNames(List<String> list) {
        ArrayList arrayList = new ArrayList();
        for (String locale : list) {
            // The Locale has an empty language and the region code, so the name is in the default
            // locale's language: "FR" gives "France" under English.
            arrayList.add(new Locale("", locale).getDisplayCountry());
        }
        // The copy is taken before sorting so that it keeps the region-code order.
        this.mUnsortedCountryNames = (ArrayList) arrayList.clone();
        Collections.sort(arrayList);
        return arrayList;
    }

    public CountryNameAdapter(Context context, int textViewResourceId, List<String> regionCodes) {
        super(context, textViewResourceId);
        super.clear();
        this.mRegionCodes = regionCodes;
        // The filter field is still null here, so the first build keeps every country.
        initCountyNames(this.filter);
        this.inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCountryCodeForCountryName(String countryName) {
        // Expects a name present in the list. An unknown name gives index -1, and get(-1) throws.
        // If two regions share a display name, indexOf picks the first.
        int index = this.mUnsortedCountryNames.indexOf(countryName);
        return AndroidUtil.phoneNumberUtil.getCountryCodeForRegion(this.mRegionCodes.get(index));
    }

    public String getCountryNameForRegionCode(String regionCode) {
        int index = this.mRegionCodes.indexOf(regionCode);
        // Falls back to the localized unknown-country string when the region code is not in the
        // list.
        return index == -1 ? getContext().getString(R.string.unknown_country) : this.mUnsortedCountryNames.get(index);
    }

    public String getCountryNameFromPosition(int pos) {
        return this.mCountryNames.get(pos);
    }

    public String getRegionCodeForCountryName(String countryName) {
        int index = this.mUnsortedCountryNames.indexOf(countryName);
        // Names not in the list fall back to the literal code "ZZ" instead of throwing.
        return index == -1 ? "ZZ" : this.mRegionCodes.get(index);
    }

    @Override
    public View getView(int pos, View newView, ViewGroup parent) {
        CountryItem record;
        View out = newView;
        // A new row caches its two text views in a CountryItem stored as the tag. Recycled rows
        // reuse that tag instead of calling findViewById again.
        if (newView == null) {
            record = new CountryItem();
            out = this.inflater.inflate(R.layout.country_row, parent, false);
            record.countryNameText = out.findViewById(R.id.countryName);
            record.countryCodeText = out.findViewById(R.id.countryCode);
            out.setTag(record);
        } else {
            record = (CountryItem) out.getTag();
        }
        String countryNameText = (String) this.mCountryNames.get(pos);
        record.countryNameText.setText(countryNameText);
        // For example, a row for region "DE" gets calling code 49 and shows "+49". The code is
        // looked up on every bind.
        String countryCode = "+" + Integer.toString(getCountryCodeForCountryName(countryNameText));
        record.countryCodeText.setText(countryCode);
        // The first and last rows get rounded top and bottom drawables. A single-row list matches
        // pos 0 first and gets the top drawable. Other rows get a plain background of -1, opaque
        // white as a color int.
        if (pos == 0) {
            out.setBackgroundDrawable(out.getResources().getDrawable(R.drawable.common_row_top_item));
        } else if (pos == this.mCountryNames.size() - 1) {
            out.setBackgroundDrawable(out.getResources().getDrawable(R.drawable.common_row_bottom_item));
        } else {
            out.setBackgroundColor(-1);
        }
        return out;
    }

    public void initCountyNames(String filter) {
        super.clear();
        this.mCountryNames = getCountryNames(this.mRegionCodes);
        Iterator<String> iter = this.mCountryNames.iterator();
        while (iter.hasNext()) {
            String setStr = iter.next();
            // A null or empty filter keeps every name. Otherwise the match is a prefix test in
            // lower case using the default locale, so "un" keeps "United Kingdom" but drops
            // "Tunisia".
            if (filter != null && filter.length() > 0 && !setStr.toLowerCase().startsWith(filter.toLowerCase())) {
                iter.remove();
            }
        }
        // The adapter's contents were cleared at the start, so this refills them with only the
        // filtered, sorted names.
        super.addAll(this.mCountryNames);
        notifyDataSetChanged();
    }

    public void setFilter(String filter) {
        this.filter = filter;
        initCountyNames(filter);
    }
}
