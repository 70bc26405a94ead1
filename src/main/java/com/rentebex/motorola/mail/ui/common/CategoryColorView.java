/*
 * Draws one square per category of an item, each in its stored colour. setCategories parses the
 * index string, looks up each id's category_color with one query per id on the calling thread, and
 * then redraws. onDraw lays the squares out from left to right.
 */
package com.rentebex.motorola.mail.ui.common;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.rentebex.motorola.mail.provider.CategoryInfo;

import java.util.ArrayList;

/**
 * The categories of an item as a row of colour squares. The categories come as stored in
 * categories_index ("&lt;3&gt;&lt;5&gt;"), the colours from category_info.
 */
public class CategoryColorView extends View {
    private final ArrayList<Integer> colors = new ArrayList<Integer>();
    private final Paint paint = new Paint();

    public CategoryColorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCategories(String categories) {
        colors.clear();
        if (!TextUtils.isEmpty(categories)) {
            // For example, "<3><5>" becomes "3>5>", which splits into 3 and 5.
            for (String id : categories.replace("<", "").split(">")) {
                // Non-numeric pieces are skipped, which also keeps them out of the query's
                // selection text.
                if (id.trim().matches("\\d+")) {
                    Cursor c = getContext().getContentResolver().query(CategoryInfo.categoryInfo,
                            new String[] { "category_color" }, "_id = " + id.trim(), null, null);
                    if (c != null) {
                        try {
                            if (c.moveToFirst()) {
                                // An id with no category_info row adds no square, so there can be
                                // fewer squares than ids given.
                                colors.add(Integer.valueOf(c.getInt(0)));
                            }
                        } finally {
                            c.close();
                        }
                    }
                }
            }
        }
        invalidate();
    }

    /** True when the item shows categories, which a tap can then change. */
    public boolean canEditCategories() {
        return !colors.isEmpty();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int size = getHeight();
        for (int i = 0; i < colors.size(); i++) {
            paint.setColor(colors.get(i).intValue());
            // Squares are as wide as the view is high, with a 2-pixel gap. For example, a height
            // of 20 puts the second square at x 20 to 38.
            canvas.drawRect(i * size, 0, i * size + size - 2, size, paint);
        }
    }
}
