/*
 * Caches one mail row's child views and display state, so a row can be bound again without another
 * view lookup.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.database.CharArrayBuffer;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentebex.motorola.mail.ui.common.CategoryColorView;

/**
 * The views of a mail list row and the buffers its texts are copied through.
 */
class ViewHolder {
    ImageView messageIcon;
    TextView personView;
    TextView subjectView;
    TextView dateView;
    ImageView attachmentIcon;
    ImageView importanceIcon;
    ImageView flagIcon;
    ImageView categoryFlagIcon;
    LinearLayout categoryIconLayout;
    CategoryColorView categoryIcon;
    int paintFlags;
    boolean isRead;
    Bitmap iconBitmap;
    Bitmap importanceBitmap;
    /**
     * Each buffer starts with room for 128 chars and lasts as long as the holder, so every bind
     * can reuse the same array for the person and subject texts.
     */
    final CharArrayBuffer personBuffer = new CharArrayBuffer(128);
    final CharArrayBuffer subjectBuffer = new CharArrayBuffer(128);
}
