/*
 * Holds the data for one contact detail row. The constructor fills the inherited type, title and
 * subtitle plus its own icon and click action, and titleLines stays 1 unless set afterwards.
 */
package com.rentebex.motorola.mail.ui.contacts;

import android.view.View;

/**
 * A detail row of a contact: title (the value), subtitle (its kind), an icon (-1 for none) and
 * the action it starts (null for none). Type -3 marks a separator row.
 */
public class ContactListItem extends ListItem {
    public int iconResId = -1;
    public int titleLines = 1;
    public View.OnClickListener action;

    public ContactListItem(int type, String title, String subtitle, int iconResId, View.OnClickListener action) {
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
        this.iconResId = iconResId;
        this.action = action;
    }
}
