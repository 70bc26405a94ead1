/*
 * Dialog that edits two colours, a background and a text colour, and reports both to a
 * ColorChangeListener when OK is pressed. mode chooses which colour the controls edit, and
 * panelMode chooses between the seek-bar panel and the colour circle. Seek bars, circle and reset
 * all go through setCurrentColor, which stores the colour in the field chosen by mode and repaints
 * the preview with both colours. setCurrentColor and setMode touch the views looked up in
 * onCreate, so they can only run after it.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.ui.calendar.ColorPickerCircleView;

public class ColorPickerDialog extends Dialog implements View.OnClickListener {
    private static final int[] blueGradient = {-10066177, -16776961};
    private static final int[] greenGradient = {-10027162, -16711936};
    private static final int[] redGradient = {-39322, -65536};
    private int backgroundColor;
    private Button cancelButton;
    private ColorPickerCircleView colorCircle;
    private TextView colorPreview;
    /**
     * Colour last passed to setCurrentColor; ColorSeekBarListener reads it to keep the two
     * channels that were not moved.
     */
    int currentColor;
    /**
     * One listener is shared by all three seek bars and tells them apart by identity.
     */
    SeekBar.OnSeekBarChangeListener seekBarListener = new ColorSeekBarListener(this);
    SeekBar blueSeekBar;
    private TextView blueText;
    private LinearLayout circleLayout;
    private ColorChangeListener callback;
    private ImageView conversionIcon;
    SeekBar greenSeekBar;
    private TextView greenText;
    SeekBar redSeekBar;
    private TextView redText;
    private Button okButton;
    private Button resetButton;
    private int textColor;
    /**
     * 0 edits the background colour and 1 the text colour.
     */
    private int mode = 0;
    /**
     * 10 means the seek-bar panel and 20 the circle; onClick toggles between the two.
     */
    private int panelMode = 10;
    private RelativeLayout seekBarLayout;
    private ImageButton pickerButton;

    /**
     * i is the initial background colour and i2 the text colour; neither reaches a view until
     * onCreate.
     */
    public ColorPickerDialog(Context context, int i, int i2, ColorChangeListener colorChangeListener) {
        super(context);
        this.callback = colorChangeListener;
        this.backgroundColor = i;
        this.textColor = i2;
    }

    /**
     * Only stores the pair; the views change on the next setMode or setCurrentColor.
     */
    public void setColors(int i, int i2) {
        this.backgroundColor = i;
        this.textColor = i2;
    }

    @Override // android.app.Dialog
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Feature 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView.
        requestWindowFeature(1);
        setContentView(R.layout.colorpicker_for_webview_view);
        this.okButton = (Button) findViewById(R.id.ColorPicker_OK);
        this.cancelButton = (Button) findViewById(R.id.ColorPicker_Cancel);
        this.resetButton = (Button) findViewById(R.id.ColorPicker_Reset);
        this.conversionIcon = (ImageView) findViewById(R.id.ColorPicker_Conversion);
        this.okButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        this.resetButton.setOnClickListener(this);
        this.conversionIcon.setOnClickListener(this);
        this.circleLayout = (LinearLayout) findViewById(R.id.ColorPicker_Layout_Circle);
        this.seekBarLayout = (RelativeLayout) findViewById(R.id.ColorPicker_layout_Seekbar);
        // Circle and seek bars are bound before setMode because setMode and setCurrentColor write
        // to both. At this point currentColor is still its default 0, which is what initMarkers
        // and the first swatch receive.
        bindColorCircle();
        bindSeekBars();
        // setMode(0) already applies backgroundColor; the next call applies it again.
        setMode(0);
        setCurrentColor(this.backgroundColor);
    }

    private void bindSeekBars() {
        this.redSeekBar = (SeekBar) findViewById(R.id.SeekBar_RED);
        this.greenSeekBar = (SeekBar) findViewById(R.id.SeekBar_GREEN);
        this.blueSeekBar = (SeekBar) findViewById(R.id.SeekBar_BLUE);
        this.redText = (TextView) findViewById(R.id.TextView_RED);
        this.greenText = (TextView) findViewById(R.id.TextView_GREEN);
        this.blueText = (TextView) findViewById(R.id.TextView_BLUE);
        this.redSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.greenSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.blueSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        // Each channel icon gets a top-to-bottom two-stop gradient from the fixed colour arrays.
        findViewById(R.id.Icon_Red).setBackgroundDrawable(createGradient(redGradient));
        findViewById(R.id.Icon_Green).setBackgroundDrawable(createGradient(greenGradient));
        findViewById(R.id.Icon_Blue).setBackgroundDrawable(createGradient(blueGradient));
        this.colorPreview = (TextView) findViewById(R.id.View_Color);
        this.colorPreview.setBackgroundDrawable(createSwatch(this.currentColor));
        this.pickerButton = (ImageButton) findViewById(R.id.change_picker);
        this.pickerButton.setOnClickListener(this);
    }

    private void bindColorCircle() {
        this.colorCircle = (ColorPickerCircleView) findViewById(R.id.ColorPickerCircle);
        this.colorCircle.setColorListener(new ColorCircleListener(this));
        this.colorCircle.initMarkers(this.currentColor);
    }

    /**
     * Filled rectangle (shape 0) with a 4-pixel stroke of colour -1.
     */
    public GradientDrawable createSwatch(int i) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setColor(i);
        gradientDrawable.setStroke(4, -1);
        gradientDrawable.setShape(0);
        return gradientDrawable;
    }

    /**
     * A seek bar whose progress changes calls ColorSeekBarListener, which re-enters this method.
     * The outer call finishes last, so the fields end up holding i.
     */
    final void setCurrentColor(int i) {
        this.redSeekBar.setProgress(Color.red(i));
        this.greenSeekBar.setProgress(Color.green(i));
        this.blueSeekBar.setProgress(Color.blue(i));
        this.redText.setText(Integer.toString(Color.red(i)));
        this.greenText.setText(Integer.toString(Color.green(i)));
        this.blueText.setText(Integer.toString(Color.blue(i)));
        // Only the colour chosen by mode is replaced; any other mode value leaves both unchanged.
        if (this.mode == 0) {
            this.backgroundColor = i;
        } else if (this.mode == 1) {
            this.textColor = i;
        }
        this.currentColor = i;
        // The preview always shows the background colour as fill and the text colour as text,
        // whichever one is being edited.
        this.colorPreview.setBackgroundDrawable(createSwatch(this.backgroundColor));
        this.colorPreview.setTextColor(this.textColor);
        this.colorCircle.setEndMarkerColor(i);
    }

    /**
     * Switches which colour the controls edit and loads that colour into the seek bars and the
     * circle. Values other than 0 and 1 only store the mode.
     */
    private void setMode(int i) {
        this.mode = i;
        switch (i) {
            case 0:
                this.pickerButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.color_picker_selector_for_webview));
                setCurrentColor(this.backgroundColor);
                this.colorCircle.initMarkers(this.backgroundColor);
                return;
            case 1:
                this.pickerButton.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.color_picker_selector_text_for_webview));
                setCurrentColor(this.textColor);
                this.colorCircle.initMarkers(this.textColor);
                return;
            default:
                return;
        }
    }

    /**
     * Visibility 8 is View.GONE and 0 is View.VISIBLE. Opening the circle re-seeds its markers
     * with the colour of the current mode. panelMode is stored for any value, even one that
     * changed nothing.
     */
    private void setPanel(int i) {
        switch (i) {
            case 10:
                this.circleLayout.setVisibility(8);
                this.seekBarLayout.setVisibility(0);
                break;
            case 20:
                this.circleLayout.setVisibility(0);
                this.seekBarLayout.setVisibility(8);
                if (this.mode == 0) {
                    this.colorCircle.initMarkers(this.backgroundColor);
                    break;
                } else if (this.mode == 1) {
                    this.colorCircle.initMarkers(this.textColor);
                    break;
                }
                break;
        }
        this.panelMode = i;
    }

    @Override
    public void onClick(View view) {
        if (view.equals(this.okButton)) {
            // The listener receives both colours even if only one was edited.
            this.callback.onColorChanged(this.backgroundColor, this.textColor);
            dismiss();
        } else if (view.equals(this.cancelButton)) {
            dismiss();
        } else if (view.equals(this.resetButton)) {
            // Reset restores -1 as background and -16777216 as text, returns to background mode
            // and shows the seek-bar panel.
            setColors(-1, -16777216);
            setMode(0);
            setCurrentColor(-1);
            setPanel(10);
        } else if (view.equals(this.pickerButton)) {
            if (this.mode == 0) {
                setMode(1);
            } else if (this.mode == 1) {
                setMode(0);
            }
        } else if (view.equals(this.conversionIcon)) {
            if (this.panelMode == 20) {
                setPanel(10);
            } else if (this.panelMode == 10) {
                setPanel(20);
            }
        }
    }

    /**
     * Static so it needs no dialog instance; the eight radii give every corner a 5-pixel radius on
     * both axes.
     */
    public static Drawable createGradient(int[] iArr) {
        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, iArr);
        gradientDrawable.setCornerRadii(new float[]{5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f, 5.0f});
        return gradientDrawable;
    }
}
