/*
 * Flattens sectioned data into one flat ListView list in which each section takes a header row
 * followed by its data rows. Subclasses override the section count, the row counts, the per-row
 * view and the header view. Each flat-position method walks the sections and advances a running
 * index j by rows + 1. For example, sections of 2 and 3 rows put headers at positions 0 and 3 and
 * give a count of 7. Position 5 then maps to section 1, row 1. Headers have view type 0 and are
 * disabled.
 */
package com.example.ufos.plfa.others;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class SectionsListAdapter extends BaseAdapter {

    public int getNumberOfSections() {
        return 0;
    }

    public int getNumberOfRowsInSection(int section) {
        return 0;
    }

    public View getView(int section, int row, View convertView, ViewGroup parent) {
        return null;
    }

    public View getHeaderViewForSection(int section, View convertView, ViewGroup parent) {
        return null;
    }

    public Object getItem(int section, int position) {
        return null;
    }

    public Object getHeader(int section) {
        return null;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only header positions have type 0, so headers cannot be clicked and data rows can.
        return getItemViewType(position) != 0;
    }

    @Override
    public int getCount() {
        int total = 0;
        // Each section adds one slot for its header; zero sections give 0, which makes isEmpty
        // true.
        for (int i = 0; i < getNumberOfSections(); i++) total += getNumberOfRowsInSection(i) + 1;
        return total;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the flat position, so hasStableIds holds only while the section layout
        // stays unchanged.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == 0) {
            // j is the flat position of section i's header; only an exact match yields a header
            // view.
            for (int i = 0, j = 0; i < getNumberOfSections(); j += getNumberOfRowsInSection(i) + 1, i++) if (position == j) return getHeaderViewForSection(i, convertView, parent);
        } else {
            // Rows of section i sit strictly between its header j and the next header j + rows +
            // 1, and row index is position - j - 1.
            for (int i = 0, j = 0; i < getNumberOfSections(); j += getNumberOfRowsInSection(i) + 1, i++)
                if (position > j && position < j + getNumberOfRowsInSection(i) + 1) return getView(i, position - j - 1, convertView, parent);
        }
        // Reached for positions past the last row, which getItemViewType reports as type 1.
        return null;
    }

    @Override
    public int getItemViewType(int position) {
        int i, j;
        // Scans header positions; any position that is not a header, including one out of range,
        // is treated as a data row.
        for (i = 0, j = 0; i < getNumberOfSections(); j += getNumberOfRowsInSection(i) + 1, i++)
            if (position == j) return 0;
        return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }

}
