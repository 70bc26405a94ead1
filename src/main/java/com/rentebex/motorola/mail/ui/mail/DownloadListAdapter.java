/*
 * Holds a list of DownloadItem copied from a cursor, plus the set of expanded group positions that
 * the activity keeps up to date through setGroupExpanded. Each group has exactly one child, and
 * the group and its child resolve to the same item and id. Views are reused through convertView
 * and filled again from the item on every call. Clicks on the expand and delete buttons go to the
 * shared listener, which reads the Integer tag to find the group.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.rentebex.motorola.mail.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The UNC download list: one group per download, whose single child shows its details and a
 * delete button. The expand and delete views carry their group position as tag and report
 * clicks to the listener.
 */
class DownloadListAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final View.OnClickListener listener;
    private final LayoutInflater inflater;
    private final List<DownloadItem> items = new ArrayList<DownloadItem>();
    /**
     * Keys are group positions, not item ids, which is why removeDownloadItem clears them all once
     * positions shift.
     */
    private final Set<Integer> expanded = new HashSet<Integer>();

    DownloadListAdapter(Context context, View.OnClickListener listener, Cursor cursor) {
        this.context = context;
        this.listener = listener;
        this.inflater = LayoutInflater.from(context);
        if (cursor != null) {
            setDownloadCursor(cursor);
        }
    }

    /**
     * Replaces the items with the rows of the cursor; the cursor is not kept.
     */
    void setDownloadCursor(Cursor cursor) {
        // Every row is copied up front, so the adapter never needs the cursor again; moveToFirst
        // starts from the top whatever the cursor's position, and a cursor with no rows leaves the
        // list empty.
        items.clear();
        if (cursor.moveToFirst()) {
            do {
                items.add(new DownloadItem(cursor));
            } while (cursor.moveToNext());
        }
        notifyDataSetChanged();
    }

    DownloadItem getDownloadItem(int position) {
        return items.get(position);
    }

    void setGroupExpanded(int position, boolean isExpanded) {
        if (isExpanded) {
            expanded.add(position);
        } else {
            // With a Set, the int is boxed and removed as a value; a position that is not in the
            // set is ignored.
            expanded.remove(position);
        }
    }

    void removeDownloadItem(long id) {
        // Only the first item with the id is removed, and notifyDataSetChanged runs even when no
        // item matched.
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).id == id) {
                items.remove(i);
                expanded.clear();
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return items.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return items.get(groupPosition).id;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return items.get(groupPosition).id;
    }

    @Override
    public boolean hasStableIds() {
        // Returning true holds because the ids come from the download rows, not from positions.
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
        // A recycled view gets its text, tag, selected state and listener set again, so nothing
        // from a previous row remains.
        View v = convertView != null ? convertView
                : inflater.inflate(R.layout.unc_download_group_item, parent, false);
        DownloadItem item = items.get(groupPosition);
        ((TextView) v.findViewById(R.id.unc_name)).setText(item.displayName);
        String status;
        // Status 1 and 2 have fixed labels; any other value, including 3, shows the
        // unc_status_failed text with failCode formatted into it.
        if (item.downloadStatus == 1) {
            status = context.getString(R.string.unc_status_downloading);
        } else if (item.downloadStatus == 2) {
            status = context.getString(R.string.unc_status_done);
        } else {
            status = context.getString(R.string.unc_status_failed, item.failCode);
        }
        ((TextView) v.findViewById(R.id.unc_status)).setText(status);
        View expand = v.findViewById(R.id.unc_expand);
        expand.setTag(Integer.valueOf(groupPosition));
        // The button's selected state follows the expanded set rather than the isExpanded
        // argument.
        expand.setSelected(expanded.contains(groupPosition));
        expand.setOnClickListener(listener);
        return v;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
            View convertView, ViewGroup parent) {
        View v = convertView != null ? convertView
                : inflater.inflate(R.layout.unc_download_child_item, parent, false);
        DownloadItem item = items.get(groupPosition);
        StringBuilder sb = new StringBuilder();
        sb.append(context.getString(R.string.unc_detail_path, item.originalPath));
        // The size line appears only for a positive size, so 0 or an unknown size is left out.
        if (item.fileSize > 0) {
            sb.append('\n').append(context.getString(R.string.unc_detail_size,
                    Formatter.formatFileSize(context, item.fileSize)));
        }
        if (!TextUtils.isEmpty(item.serverModifyTime)) {
            sb.append('\n').append(context.getString(R.string.unc_detail_modified, item.serverModifyTime));
        }
        // The local path line appears only for completed downloads (status 2) that have a path.
        if (item.downloadStatus == 2 && !TextUtils.isEmpty(item.localPath)) {
            sb.append('\n').append(context.getString(R.string.unc_detail_local_path, item.localPath));
        }
        ((TextView) v.findViewById(R.id.unc_detail_text)).setText(sb.toString());
        View delete = v.findViewById(R.id.unc_detail_delete);
        // Carries the group position for the delete handler, in the same way as the expand
        // button's tag.
        delete.setTag(Integer.valueOf(groupPosition));
        delete.setOnClickListener(listener);
        return v;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable, so the list does not handle taps on the child row; only the
        // delete button's own listener reacts.
        return false;
    }
}
