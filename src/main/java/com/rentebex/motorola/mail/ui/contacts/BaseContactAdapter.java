/*
 * Adapter over a list of ListItem objects in which a position is the list index itself. Subclasses
 * supply createView and bindItem; getView reuses a recycled view or asks createView for a new one,
 * then binds it. Two view types are reported, 1 for separators (type -3) and 0 for all else, so a
 * recycled view always matches the kind of row it is bound to.
 */
package com.rentebex.motorola.mail.ui.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of ListItem rows; subclasses make and bind the row views. Separator rows (type -3) are
 * not enabled when separators are marked so.
 */
abstract class BaseContactAdapter extends BaseAdapter {
    protected final Context context;
    protected final LayoutInflater inflater;
    protected final ArrayList items;
    private final boolean separatorsEnabled;

    BaseContactAdapter(Context context, ArrayList items, boolean separatorsEnabled) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
        this.separatorsEnabled = separatorsEnabled;
    }

    /** The item at a position; with skipSeparators, separator rows are not counted. */
    protected ListItem getItemAt(List list, int position, boolean skipSeparators) {
        if (!skipSeparators) {
            return (ListItem) list.get(position);
        }
        // Counts only non-separator rows, because the decrement runs only after the type test
        // passes. For [separator, A, separator, B] and position 1, A brings the count to 0 and B
        // is returned. A position past the last such row gives null.
        for (Object o : list) {
            ListItem item = (ListItem) o;
            if (item.type != -3 && position-- == 0) {
                return item;
            }
        }
        return null;
    }

    protected abstract View createView(int type, ViewGroup parent);

    protected abstract void bindItem(View view, ListItem item);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return getItemAt(items, position, false).id;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItemAt(items, position, false).type == -3 ? 1 : 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // With separatorsEnabled every row can be clicked; otherwise only rows that are not
        // separators can.
        return separatorsEnabled || getItemAt(items, position, false).type != -3;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItem item = getItemAt(items, position, false);
        View view = convertView != null ? convertView : createView(item.type, parent);
        bindItem(view, item);
        return view;
    }
}
