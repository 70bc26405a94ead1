/*
 * Dialog for choosing a color, either with red, green and blue seek bars or with a circle picker;
 * a toggle image switches which of the two layouts is visible. updateColor moves the bars,
 * rewrites their numeric labels, updates both preview views and stores currentColor. The seek bar
 * and circle listeners are each handed this dialog. OK reports currentColor to the
 * ColorSelectionListener only when it differs from the starting color, and Cancel just dismisses.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rentebex.motorola.mail.R;

public class ColorPickerDialog extends Dialog implements View.OnClickListener {

    /**
     * Two-color arrays that createGradient turns into top-to-bottom gradients for the red, green
     * and blue channel icons.
     */
    private static final int[] redGradientColors = new int[] {
            0xffff6666, 0xffff0000
    };
    private static final int[] greenGradientColors = new int[] {
            0xff66ff66, 0xff00ff00
    };
    private static final int[] blueGradientColors = new int[] {
            0xff6666ff, 0xff0000ff
    };

    SeekBar redSeekBar;
    SeekBar greenSeekBar;
    SeekBar blueSeekBar;

    private TextView redText;
    private TextView greenText;
    private TextView blueText;

    private Button okButton;
    private Button cancelButton;
    private ColorPickerSeekBarView colorSeekBar;
    private ColorPickerCircleView colorCircle;

    private ColorSelectionListener listener;

    private ImageView toggleButton;
    private LinearLayout circleLayout;
    private RelativeLayout seekBarLayout;
    /**
     * Starts at 0, which matches neither mode, until onCreate sets SEEKBAR_MODE. While it is 0,
     * the toggle button does nothing.
     */
    private int mode = 0;
    /**
     * The color the dialog opened with. OK compares currentColor against it to decide whether to
     * notify the listener.
     */
    private int originalColor;
    int currentColor;
    private final static int SEEKBAR_MODE = 1;
    private final static int CIRCLE_MODE = 2;

    public ColorPickerDialog(Context context, int initialColor,
            ColorSelectionListener listener) {
        super(context);
        this.listener = listener;
        this.originalColor = initialColor;
        this.currentColor = initialColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.colorpicker_view);
        okButton = (Button) findViewById(R.id.ColorPicker_OK);
        cancelButton = (Button) findViewById(R.id.ColorPicker_Cancel);
        toggleButton = (ImageView) findViewById(R.id.ColorPicker_Conversion);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        toggleButton.setOnClickListener(this);
        circleLayout = (LinearLayout) findViewById(R.id.ColorPicker_Layout_Circle);
        seekBarLayout = (RelativeLayout) findViewById(R.id.ColorPicker_layout_Seekbar);
        // Both init methods must run before updateColor, which writes to the seek bars, labels and
        // both preview views they look up.
        initColorCircle();
        initSeekBars();
        updateColor(originalColor);
        // The dialog opens showing the seek bar layout.
        setMode(SEEKBAR_MODE);

    }

    private void initSeekBars() {
        SeekBarColorListener colorListener = new SeekBarColorListener(this);
        redSeekBar = (SeekBar) findViewById(R.id.SeekBar_RED);
        greenSeekBar = (SeekBar) findViewById(R.id.SeekBar_GREEN);
        blueSeekBar = (SeekBar) findViewById(R.id.SeekBar_BLUE);
        redText = (TextView) findViewById(R.id.TextView_RED);
        greenText = (TextView) findViewById(R.id.TextView_GREEN);
        blueText = (TextView) findViewById(R.id.TextView_BLUE);
        redSeekBar.setOnSeekBarChangeListener(colorListener);
        greenSeekBar.setOnSeekBarChangeListener(colorListener);
        blueSeekBar.setOnSeekBarChangeListener(colorListener);
        findViewById(R.id.Icon_Red).setBackgroundDrawable(
                createGradient(redGradientColors));
        findViewById(R.id.Icon_Green).setBackgroundDrawable(
                createGradient(greenGradientColors));
        findViewById(R.id.Icon_Blue).setBackgroundDrawable(
                createGradient(blueGradientColors));
        this.colorSeekBar = (ColorPickerSeekBarView) findViewById(R.id.View_Color);
        // Seeds the seek bar preview with the starting color.
        this.colorSeekBar.initPaints(originalColor);
    }

    private void initColorCircle() {
        this.colorCircle = (ColorPickerCircleView) findViewById(R.id.ColorPickerCircle);
        this.colorCircle.setColorListener(new CircleColorListener(this));
        // Seeds the circle's markers with the starting color.
        this.colorCircle.initMarkers(originalColor);
    }

    /**
     * Splits the packed color into channel values from 0 to 255. A color whose red component is
     * 200 moves the red bar to 200 and shows 200 beside it. Both previews then take the color as
     * their end or right side.
     */
    void updateColor(int color) {
        redSeekBar.setProgress(Color.red(color));
        greenSeekBar.setProgress(Color.green(color));
        blueSeekBar.setProgress(Color.blue(color));
        redText.setText(Integer.toString(Color.red(color)));
        greenText.setText(Integer.toString(Color.green(color)));
        blueText.setText(Integer.toString(Color.blue(color)));
        this.colorCircle.setEndMarkerColor(color);
        this.colorSeekBar.setRightColor(color);
        currentColor = color;
    }

    /**
     * An unknown mode leaves both layouts as they are but is still stored in mode.
     */
    private void setMode(int mode) {
        switch (mode) {
            case SEEKBAR_MODE:
                circleLayout.setVisibility(View.GONE);
                seekBarLayout.setVisibility(View.VISIBLE);
                break;
            case CIRCLE_MODE:
                circleLayout.setVisibility(View.VISIBLE);
                seekBarLayout.setVisibility(View.GONE);
                break;
        }
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        if (view.equals(okButton)) {
            // Pressing OK without changing the color dismisses without calling the listener.
            if (originalColor != currentColor) {
                listener.onColorSelected(currentColor);
            }
            dismiss();
        } else if (view.equals(cancelButton)) {
            dismiss();
        } else if (view.equals(toggleButton)) {
            if (mode == CIRCLE_MODE) {
                setMode(SEEKBAR_MODE);
            } else if (mode == SEEKBAR_MODE) {
                setMode(CIRCLE_MODE);
            }
        }

    }

    /**
     * Builds a top-to-bottom gradient with 5-pixel rounded corners. The eight radii are the x and
     * y values for each of the four corners.
     */
    public static Drawable createGradient(int[] gradientColors) {
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);
        gradientDrawable.setCornerRadii(new float[] {
                5,5,5,5,5,5,5,5
        });

        return gradientDrawable;
    }
}
