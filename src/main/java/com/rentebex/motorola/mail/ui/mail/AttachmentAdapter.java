/*
 * Supplies a ListView with the rows of the message detail view. Three fixed placeholder items hold
 * positions 0–2, and the attachment items follow from index 3. setHeader stores the fields that
 * the first two rows render, and loadAttachments rebuilds the tail from the attachment provider.
 * updateAttachment refreshes one row's file path and size after a download, and removeAttachment
 * drops rows. getView builds new views on every call instead of reusing convertView, and for
 * position 2 it returns the single body view that the detail view owns.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.ContentUris;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.engine.AttachmentUtils;
import com.rentebex.motorola.mail.ui.ErrorMessages;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The rows of the detail view: 0 the header (subject, sender, date), 1 the recipients, 2 the
 * body, then one row per attachment of the message (name, size, whether it is downloaded).
 */
public class AttachmentAdapter extends BaseAdapter {
    final MailDetailView detailView;
    private final ArrayList<AttachmentItem> items = new ArrayList<AttachmentItem>();
    private String subject;
    private String from;
    private String to;
    private String cc;
    private long date;

    AttachmentAdapter(MailDetailView detailView) {
        this.detailView = detailView;
        // Three placeholder items with id -1 keep the positions of the header, recipients and body
        // rows, so index 3 is always the first attachment and getCount includes them.
        for (int i = 0; i < 3; i++) {
            items.add(new AttachmentItem(-1L, null, 0L, null));
        }
    }

    List<AttachmentItem> getItems() {
        return items;
    }

    void setHeader(String subject, String from, String to, String cc, long date) {
        this.subject = subject;
        this.from = from;
        this.to = to;
        this.cc = cc;
        this.date = date;
        notifyDataSetChanged();
    }

    /**
     * Lists the attachments of the message that are not shown inline.
     */
    void loadAttachments(long messageId) {
        // Trims the list back to the three placeholders so a reload never duplicates attachments;
        // for example, five items need two removals to leave three.
        while (items.size() > 3) {
            items.remove(items.size() - 1);
        }
        // The loop reads the cursor by index 0–4, so the projection must stay in this order: _id,
        // _display_name, _size, _data, is_inline.
        Cursor c = detailView.context.getContentResolver().query(AttachmentUtils.buildFilterUri(messageId),
                new String[] { "_id", "_display_name", "_size", "_data", "is_inline" }, null, null, null);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    // Only rows whose is_inline reads exactly 1 are skipped; any other value adds
                    // the row.
                    if (c.getInt(4) != 1) {
                        items.add(new AttachmentItem(c.getLong(0), c.getString(1), c.getLong(2), c.getString(3)));
                    }
                }
            } finally {
                c.close();
            }
        }
        // Runs even when the query returned null, so the list then shows only the three fixed
        // rows.
        notifyDataSetChanged();
    }

    /**
     * Reads the attachment's stored file again (after a download).
     */
    void updateAttachment(long attachmentId) {
        // Also visits the placeholders, which match only when attachmentId is -1. No
        // notifyDataSetChanged happens here, so the new path and size appear at the next redraw.
        for (AttachmentItem item : items) {
            if (item.id == attachmentId) {
                Cursor c = detailView.context.getContentResolver().query(
                        ContentUris.withAppendedId(AttachmentUtils.CONTENT_URI, attachmentId),
                        new String[] { "_data", "_size" }, null, null, null);
                if (c != null) {
                    try {
                        if (c.moveToFirst()) {
                            item.path = c.getString(0);
                            item.size = c.getLong(1);
                        }
                    } finally {
                        c.close();
                    }
                }
            }
        }
    }

    public void removeAttachment(long attachmentId) {
        // Walks backwards and stops at index 3. Removing an item then never shifts an index that
        // has not been visited, and the placeholders are never removed. Every row with a matching
        // id is dropped.
        for (int i = items.size() - 1; i >= 3; i--) {
            if (items.get(i).id == attachmentId) {
                items.remove(i);
            }
        }
        notifyDataSetChanged();
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        return items.get(position).id;
    }

    @Override
    public int getViewTypeCount() {
        // Four view types: header, recipients, body, and one type shared by all attachment rows.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0, 1 and 2 keep their own types, and every later position maps to 3; for
        // example, position 7 gives type 3.
        return Math.min(position, 3);
    }

    private TextView text(String s) {
        TextView v = new TextView(detailView.context);
        v.setText(s == null ? "" : s);
        // View.setPadding takes raw pixels, not density-independent units.
        v.setPadding(6, 2, 6, 2);
        return v;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        android.content.Context context = detailView.context;
        switch (position) {
            case 0: {
                LinearLayout header = new LinearLayout(context);
                header.setOrientation(LinearLayout.VERTICAL);
                TextView subjectView = text(TextUtils.isEmpty(subject)
                        ? context.getString(R.string.no_title_label) : subject);
                subjectView.setId(R.id.subject);
                header.addView(subjectView);
                TextView fromView = text(context.getString(R.string.message_view_from_label) + " " + (from == null ? "" : from));
                fromView.setId(R.id.from);
                header.addView(fromView);
                Date d = new Date(date);
                TextView dateView = text(ErrorMessages.getDateFormat(context).format(d) + " "
                        + ErrorMessages.getTimeFormat(context).format(d));
                dateView.setId(R.id.date);
                header.addView(dateView);
                return header;
            }
            case 1: {
                LinearLayout recipients = new LinearLayout(context);
                recipients.setOrientation(LinearLayout.VERTICAL);
                recipients.addView(text(context.getString(R.string.message_view_to_label) + " " + (to == null ? "" : to)));
                if (!TextUtils.isEmpty(cc)) {
                    recipients.addView(text(context.getString(R.string.message_view_cc_label) + " " + cc));
                }
                return recipients;
            }
            case 2:
                // A view can have only one parent. The single body view is therefore detached from
                // any other parent before it is returned for this list.
                if (detailView.bodyView.getParent() != null && detailView.bodyView.getParent() != parent) {
                    ((ViewGroup) detailView.bodyView.getParent()).removeView(detailView.bodyView);
                }
                return detailView.bodyView;
            default: {
                // The position is also the index into items, because the placeholders fill indexes
                // 0–2.
                AttachmentItem item = items.get(position);
                String label = (item.name == null ? context.getString(R.string.composer_attachment_unknown) : item.name)
                        + " (" + Formatter.formatFileSize(context, item.size) + ")";
                TextView row = text(label);
                row.setId(R.id.attachment_name);
                // The tag carries the attachment row id, so a click handler can find the
                // attachment without relying on the list position.
                row.setTag(Long.valueOf(item.id));
                // The row is enabled when a local file exists or the detail view allows downloads;
                // a row with neither is shown disabled.
                row.setEnabled(!TextUtils.isEmpty(item.path) || detailView.canDownload);
                return row;
            }
        }
    }
}
