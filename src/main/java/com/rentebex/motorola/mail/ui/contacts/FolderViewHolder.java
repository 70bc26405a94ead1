/*
 * Holds the views of one contacts-folder row so they are looked up once and reused.
 */
package com.rentebex.motorola.mail.ui.contacts;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row views of a contacts folder: icon, name and the mark of the current folder.
 */
class FolderViewHolder {
    public ImageView iconView;
    public ImageView syncIconView;
    public TextView textView;
}
