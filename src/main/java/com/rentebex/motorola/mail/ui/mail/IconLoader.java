/*
 * Caches decoded bitmaps by resource id for the whole process, decoding each one the first time it
 * is asked for.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;

/**
 * Decodes the list icons once and keeps them by resource id.
 */
final class IconLoader {
    private static final SparseArray<Bitmap> icons = new SparseArray<Bitmap>();

    private IconLoader() {
    }

    /**
     * This is synchronized because the map is static and shared. If a decode fails, null is
     * stored, and get then finds nothing, so the next call decodes again.
     */
    static synchronized Bitmap getIcon(Context context, int resId) {
        Bitmap icon = icons.get(resId);
        if (icon == null) {
            icon = BitmapFactory.decodeResource(context.getResources(), resId);
            icons.put(resId, icon);
        }
        return icon;
    }
}
