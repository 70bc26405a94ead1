/*
 * Draws a bordered box whose inside is split into two equal side-by-side rectangles: a left one
 * colored by initPaints and a right one recolored through setRightColor. Sizes are computed once
 * from the system display density when the class loads, and initPaints must run before the first
 * draw.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

public class ColorPickerSeekBarView extends View {
    /**
     * dpToPx adds 0.5 and the int cast truncates, so the result is rounded: at density 2, 88 dp
     * gives 176.5, stored as 176.
     */
    private static final int viewWidth = (int)dpToPx(88); 
    private static final int viewHeight = (int)dpToPx(44);
    /**
     * The border lines are 6 pixels wide and centered on the view edges, so 3 pixels of each fall
     * inside; subtracting 6 keeps the segments within the border, giving 85 by 82 at density 2.
     */
    private static final int segmentWidth = (viewWidth - 6) / 2;
    private static final int segmentHeight = viewHeight - 6;
    
    private Paint leftPaint;
    private Paint rightPaint;
    
    public ColorPickerSeekBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initPaints(int fillColor) {
        // left segment color
        leftPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        leftPaint.setColor(fillColor);
        leftPaint.setStrokeWidth(6);
        // right segment color
        rightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rightPaint.setColor(fillColor);
        rightPaint.setStrokeWidth(6);
    }
    
    public void setRightColor(int c) {
        rightPaint.setColor(c);
        invalidate();
    }
    
    protected void onDraw(Canvas canvas) {
        RectF r0 = new RectF(0, 0, segmentWidth, segmentHeight);
        
        // draw a line border around the slider
        float[] pts = {0,         0,          viewWidth, 0,
                       0,         0,          0,         viewHeight,
                       0,         viewHeight, viewWidth, viewHeight,
                       viewWidth, 0,          viewWidth, viewHeight};
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(0xFFFFFFFF);
        p.setStrokeWidth(6);                
        canvas.drawLines(pts, p);
        
        // do some translation to set up
        canvas.translate(3, 3);        
        // The earlier translate by 3 steps past the inner half of the border; the next translate
        // shifts by one segment width so the same rectangle r0 lands directly right of the first.
        canvas.drawRect(r0, leftPaint);
        canvas.translate(segmentWidth, 0);        
        canvas.drawRect(r0, rightPaint);
    }
    
    private static float dpToPx(int dp) {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        // Uses the system resources rather than a view context because it runs from static
        // initializers, before any instance exists.
        float px = (dp * metrics.density * 1.0f) + 0.5f;
        return px;
    }
}
