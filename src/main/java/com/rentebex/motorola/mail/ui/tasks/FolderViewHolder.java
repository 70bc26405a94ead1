/*
 * Caches a task folder row's child views so they need not be found again on each bind.
 */
package com.rentebex.motorola.mail.ui.tasks;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Row views of a task folder: icon, name and the mark of the current folder.
 */
class FolderViewHolder {
    public ImageView folderIcon;
    public ImageView syncIcon;
    public TextView folderText;
}
