/*
 * Caches the views of one note list row and the objects reused each time that row is bound, so
 * scrolling does not allocate per row.
 */
package com.rentebex.motorola.mail.ui.notes;

import android.database.CharArrayBuffer;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.rentebex.motorola.mail.ui.common.CategoryColorView;

import java.util.Date;

/**
 * View holder for items in the note list
 */
final class NoteViewHolder {
    public TextView subject;
    public TextView dateView;
    public FrameLayout categoryIconLayout;
    public CategoryColorView categoryIcon;

    /**
     * Reused target for the subject column, so the title can be set from a char array without
     * building a String.
     */
    public CharArrayBuffer subjectBuffer = new CharArrayBuffer(256);
    /**
     * Mutable date reset to each row's last modified time before formatting.
     */
    public Date lastModifiedDate = new Date();
}
