/*
 * Cached views of one row plus the ContactListItem it is bound to, so a reused row can be filled
 * again.
 */
package com.rentebex.motorola.mail.ui.contacts;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row views of a title/subtitle/icon row, and the item the row shows.
 */
class TextIconHolder {
    public TextView titleView;
    public TextView subtitleView;
    public ImageView iconView;
    public ContactListItem item;
}
