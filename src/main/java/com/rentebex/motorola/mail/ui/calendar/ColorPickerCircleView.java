/*
 * Draws a fixed-size ring painted with a sweep gradient and, inside it, a disc split into a left
 * half in the marker color and a right half in the currently picked color. Touch moves and lifts
 * on the ring turn the touch angle into a position along the same color table that feeds the
 * gradient. A color is interpolated at that position, the right half is repainted and the color is
 * reported to the listener. initMarkers must run before the first draw, and setColorListener
 * before the first touch outside the center disc.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorPickerCircleView extends View {
    
    /**
     * The first and last entries are equal, so the sweep has no seam where the angle wraps from
     * the end back to the start, and colorAt gives the same color on both sides of that point.
     */
    private final int[] gradientColors = new int[] {0xFFFF0000, 0xFFFF00FF, 0xFF0000FF, 0xFF00FFFF, 0xFF00FF00, 0xFFFFFF00, 0xFFFF0000};
        
    /**
     * Sizes are raw pixels, not density-scaled; the radius equals half the side, so the ring's
     * outer edge touches the view bounds.
     */
    private static final int screenWidth = 172;
    private static final int screenHeight = 172;
    private static final int centerX = screenWidth / 2;
    private static final int centerY = screenHeight / 2;
    private static final int radius = 86;
    
    private Paint startMarkerPaint;
    private Paint endMarkerPaint;
    private Paint ringPaint;
    private PositionListener colorListener;
    
    public ColorPickerCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        SweepGradient mGradient;
        
        // The gradient is centered at the origin because onDraw translates the canvas to the view
        // center before drawing.
        mGradient  = new SweepGradient(0, 0, gradientColors, null);
        ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ringPaint.setShader(mGradient);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(32);       
    }
    
    public void initMarkers(int stroke){
        // markers for sel arc
        startMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        startMarkerPaint.setColor(stroke);
        startMarkerPaint.setStrokeWidth(5);
    
        endMarkerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        endMarkerPaint.setColor(stroke);
        endMarkerPaint.setStrokeWidth(5);       
    }
    
    public void setColorListener(PositionListener posActiv){
        colorListener = posActiv;
    }
    
    public void setEndMarkerColor(int dotPaintColor){
        endMarkerPaint.setColor(dotPaintColor);
        invalidate();
    }
    
    protected void onDraw(Canvas canvas) {
        canvas.translate(centerX, centerY);
                
        // adjust for the size of the rectangle, 
        // which is half the ring stroke width on each side of the circle        
        float adj = radius - (ringPaint.getStrokeWidth() *0.5f); 

        // With stroke 32 and radius 86, adj is 70, so the stroke spans 54 to 86 from the center
        // and the ring fits exactly inside the 172-pixel view.
        RectF oval = new RectF(-adj, -adj, adj, adj);
        
        // color wheel
        canvas.drawOval(oval, ringPaint);

        // selected arc (will be semicircle)
        RectF oval2 = new RectF ( -30, -30, 30, 30);
        // Both paints keep the default fill style, so each 180-degree arc without the center
        // closes along its chord into a half disc of radius 30: from 90 degrees, straight down,
        // the positive sweep covers the left half and the -180 sweep covers the right half.
        canvas.drawArc(oval2, 90, 180, false, startMarkerPaint);
        canvas.drawArc(oval2, 90, -180, false, endMarkerPaint);

    }
    
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, so a parent layout cannot resize this view.
        setMeasuredDimension(screenWidth, screenHeight);
    }
    
    private int interpolate(int s, int e, float p) {
        // Rounds the scaled difference, e.g. s 0, e 255, p 0.5 gives 0 + round(127.5) = 128.
        return s + Math.round(p * (e - s)); 
    }
    
    private int colorAt(final int[] colors, final float position) {
        if (position <= 0)
            return colors[0];
        if (position >= 1)
            return colors[colors.length - 1];
        // Scales position onto the gaps between entries: with 7 entries, position 0.25 gives s
        // 1.5, so i is 1 and the color lies halfway between entries 1 and 2, channel by channel;
        // the clamps above keep i + 1 in range.
        float s = position * (colors.length - 1);
        final int i = (int)s;
        s -= i;
        return Color.argb(
                interpolate(Color.alpha(colors[i]), Color.alpha(colors[i + 1]), s),
                interpolate(Color.red(colors[i]),   Color.red(colors[i + 1]),   s),
                interpolate(Color.green(colors[i]), Color.green(colors[i + 1]), s),
                interpolate(Color.blue(colors[i]),  Color.blue(colors[i + 1]),  s));
    }
    
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX() - centerX;
        float y = event.getY() - centerY;
        // Touches within 30 pixels of the center land on the split disc and leave the color
        // unchanged.
        boolean inCenter = Math.sqrt(x * x + y * y) <= 30;

        // ACTION_DOWN falls to default, so a tap without movement changes the color only when the
        // finger lifts; returning true for every action, DOWN included, is what lets the view
        // receive the later MOVE and UP events of the gesture.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                if (!inCenter) {
                    // atan2 measures from the positive x axis toward positive y, which points down
                    // on screen, so a touch straight right gives unit 0 and straight below gives
                    // 0.25, the same way the sweep gradient lays the table around the ring.
                    float angle = (float)Math.atan2(y, x);
                    // need to turn angle [-PI ... PI] into unit [0....1]
                    float unit = angle / 6.283185f;
                    if (unit < 0) {
                        unit += 1;
                    }
                    endMarkerPaint.setColor(colorAt(gradientColors, unit));
                    colorListener.onChanged(endMarkerPaint.getColor());
                    invalidate();
                }
                break;
            default:
                break;
        }
        // don't bubble up
        return true;
    }
}
