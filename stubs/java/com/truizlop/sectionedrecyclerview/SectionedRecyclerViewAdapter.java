// Stand-in for truizlop's SectionedRecyclerView library (not served by the registries here): a
// RecyclerView adapter laid out as sections, each a header row, its item rows and an optional
// footer row. Subclasses give the counts and the holders; this class maps adapter positions to
// (section, item) and back.
package com.truizlop.sectionedrecyclerview;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public abstract class SectionedRecyclerViewAdapter<H extends RecyclerView.ViewHolder,
        VH extends RecyclerView.ViewHolder, F extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_SECTION_HEADER = -1;
    private static final int TYPE_SECTION_FOOTER = -2;
    private static final int TYPE_ITEM = -3;

    private static final int ROW_HEADER = 0;
    private static final int ROW_ITEM = 1;
    private static final int ROW_FOOTER = 2;

    protected abstract int getSectionCount();

    protected abstract int getItemCountForSection(int section);

    protected abstract boolean hasFooterInSection(int section);

    protected abstract H onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract F onCreateSectionFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindSectionHeaderViewHolder(H holder, int section);

    protected abstract void onBindSectionFooterViewHolder(F holder, int section);

    protected abstract void onBindItemViewHolder(VH holder, int section, int position);

    protected int getSectionHeaderViewType(int section) {
        return TYPE_SECTION_HEADER;
    }

    protected int getSectionFooterViewType(int section) {
        return TYPE_SECTION_FOOTER;
    }

    protected int getSectionItemViewType(int section, int position) {
        return TYPE_ITEM;
    }

    /**
     * Header and footer types are the negative header/footer constants; every other type is an
     * item type.
     */
    private boolean isSectionHeaderViewType(int viewType) {
        return viewType == TYPE_SECTION_HEADER;
    }

    private boolean isSectionFooterViewType(int viewType) {
        return viewType == TYPE_SECTION_FOOTER;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        int sections = getSectionCount();
        for (int s = 0; s < sections; s++) {
            count += 1 + getItemCountForSection(s) + (hasFooterInSection(s) ? 1 : 0);
        }
        return count;
    }

    /** Returns {row kind, section, item index within the section (items only)}. */
    private int[] locate(int position) {
        int start = 0;
        int sections = getSectionCount();
        for (int s = 0; s < sections; s++) {
            if (position == start) {
                return new int[]{ROW_HEADER, s, 0};
            }
            int items = getItemCountForSection(s);
            if (position <= start + items) {
                return new int[]{ROW_ITEM, s, position - start - 1};
            }
            boolean footer = hasFooterInSection(s);
            if (footer && position == start + items + 1) {
                return new int[]{ROW_FOOTER, s, 0};
            }
            start += 1 + items + (footer ? 1 : 0);
        }
        throw new IndexOutOfBoundsException("No row at position " + position);
    }

    @Override
    public int getItemViewType(int position) {
        int[] row = locate(position);
        switch (row[0]) {
            case ROW_HEADER:
                return getSectionHeaderViewType(row[1]);
            case ROW_FOOTER:
                return getSectionFooterViewType(row[1]);
            default:
                return getSectionItemViewType(row[1], row[2]);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isSectionHeaderViewType(viewType)) {
            return onCreateSectionHeaderViewHolder(parent, viewType);
        }
        if (isSectionFooterViewType(viewType)) {
            return onCreateSectionFooterViewHolder(parent, viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] row = locate(position);
        switch (row[0]) {
            case ROW_HEADER:
                onBindSectionHeaderViewHolder((H) holder, row[1]);
                break;
            case ROW_FOOTER:
                onBindSectionFooterViewHolder((F) holder, row[1]);
                break;
            default:
                onBindItemViewHolder((VH) holder, row[1], row[2]);
                break;
        }
    }
}
