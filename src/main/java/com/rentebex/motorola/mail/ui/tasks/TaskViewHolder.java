/*
 * Caches a task row's child views plus per-row data so that binding can reuse them.
 */
package com.rentebex.motorola.mail.ui.tasks;

import android.database.CharArrayBuffer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.rentebex.motorola.mail.ui.common.CategoryColorView;

import java.util.Date;

/**
 * Row views of a task, with the buffers reused on each bind.
 */
class TaskViewHolder {
    public ImageView statusIcon;
    public TextView subject;
    public TextView date;
    public ImageView importanceIcon;
    public ImageView reminderIcon;
    public CategoryColorView categoryView;
    public FrameLayout categoryLayout;
    /** The due date of the bound task, or null when it has none. */
    public Date dueDate;
    /**
     * Starts with room for 128 chars and lasts as long as the holder, so each bind can copy the
     * subject into the same array.
     */
    public CharArrayBuffer subjectBuffer = new CharArrayBuffer(128);
}
