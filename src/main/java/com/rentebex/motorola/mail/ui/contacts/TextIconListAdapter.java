/*
 * Contact list adapter whose rows are either separator labels or title, subtitle and icon rows;
 * getView builds every row itself, and bindItem routes the base class's binding through the same
 * bindItemView code.
 */
package com.rentebex.motorola.mail.ui.contacts;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentebex.motorola.mail.R;

import java.util.ArrayList;

final class TextIconListAdapter extends BaseContactAdapter {
    TextIconListAdapter(Context context, ArrayList items) {
        super(context, items, false);
    }

    @Override
    protected View createView(int type, ViewGroup parent) {
        // This adapter's getView inflates rows itself and does not call createView.
        throw new UnsupportedOperationException();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ContactListItem item = (ContactListItem) getItemAt(items, position, false);
        View view;
        // Separator rows are marked with type -3
        if (item.type == -3) {
            // Separator rows are inflated anew on each call and ignore convertView; their text is
            // the item's subtitle.
            TextView tv = (TextView) inflater.inflate(R.layout.list_separator, parent,
                    false);
            tv.setText(item.subtitle);
            view = tv;
        } else {
            TextIconHolder tag;
            // A recycled view is reused with its cached TextIconHolder; new views get one built
            // from text1, text2 and icon1.
            if (convertView != null) {
                view = convertView;
                tag = (TextIconHolder) view.getTag();
            } else {
                view = inflater.inflate(R.layout.list_item_text_icons, parent, false);
                tag = new TextIconHolder();
                tag.titleView = (TextView) view.findViewById(android.R.id.text1);
                tag.subtitleView = (TextView) view.findViewById(android.R.id.text2);
                tag.iconView = (ImageView) view.findViewById(R.id.icon1);
                view.setTag(tag);
            }

            // The holder records the item it currently shows.
            tag.item = item;
            bindItemView(view, item);
        }
        return view;
    }

    @Override
    protected void bindItem(View view, ListItem item) {
        bindItemView(view, (ContactListItem) item);
    }

    protected void bindItemView(View view, ContactListItem item) {
        final Resources resources = context.getResources();
        TextIconHolder tag = (TextIconHolder) view.getTag();

        // Set the title.
        TextView label = tag.titleView;
        // Line limits are set on every bind because recycled views keep the previous row's
        // settings.
        setLineLimit(label, item.titleLines);
        label.setText(item.title);

        // Set the subtitle.
        label = tag.subtitleView;
        // The layout's subtitle view may be absent, in which case only the title and icon are set.
        if (label != null) {
            label.setText(item.subtitle);
            setLineLimit(label, item.maxLines);
        }

        // Set the icon.
        ImageView icon = tag.iconView;
        // An iconResId of -1 means no icon; INVISIBLE keeps the icon's space so the text stays in
        // place.
        if (item.iconResId != -1) {
            icon.setImageDrawable(resources.getDrawable(item.iconResId));
            icon.setVisibility(View.VISIBLE);
        } else {
            icon.setVisibility(View.INVISIBLE);
        }
    }

    // 1 = single line, -1 = unlimited, otherwise the maximum number of lines
    private void setLineLimit(TextView view, int maxLines) {
        if (maxLines == 1) {
            view.setSingleLine(true);
            view.setEllipsize(TextUtils.TruncateAt.END);
        } else if (maxLines == -1) {
            view.setSingleLine(false);
            view.setEllipsize(null);
        } else {
            // For example, 3 gives a wrapping view capped at three lines with no ellipsis.
            view.setSingleLine(false);
            view.setMaxLines(maxLines);
            view.setEllipsize(null);
        }
    }
}
