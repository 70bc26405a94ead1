package com.rentebex.motorola.mail.ui.calendar;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Per-row view holder for a calendar folder item: icon, label and sync indicator.
 */
public class FolderItemHolder {
    public ImageView icon;

    public TextView text;

    public ImageView syncIcon;
}
