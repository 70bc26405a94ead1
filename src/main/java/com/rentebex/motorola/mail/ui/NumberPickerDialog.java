/*
 * Dialog for choosing a whole number, with a text field, up and down buttons, and OK and Cancel.
 * The arrows step the value and wrap between minValue and maxValue, which are 0 and 60 unless
 * changed. OK passes the typed value to the listener and closes the dialog only when the value
 * lies in that range. A NumberTextWatcher watches every edit of the field.
 */
package com.rentebex.motorola.mail.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.rentebex.motorola.mail.R;

public class NumberPickerDialog extends Dialog implements View.OnClickListener {
    EditText editText;
    private ImageButton upButton;
    private ImageButton downButton;
    private Button okButton;
    private Button cancelButton;
    private NumberSelectListener listener;
    int maxValue = 60;
    private int minValue = 0;
    
    public NumberPickerDialog(Context context, int value) {
        super(context);
        setTitle(R.string.lock_prefers_lock_time_dlg_title);
        setContentView(R.layout.number_picker_pref);
        editText = (EditText) findViewById(R.id.numbers);
        editText.addTextChangedListener(new NumberTextWatcher(this));
        upButton = (ImageButton) findViewById(R.id.number_up);
        downButton = (ImageButton) findViewById(R.id.number_down);
        okButton = (Button) findViewById(R.id.number_ok);
        cancelButton = (Button) findViewById(R.id.number_cancel);
        upButton.setOnClickListener(this);
        downButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        // Zero or negative starting values show as 0.
        if (value > 0) {
            editText.setText(Integer.toString(value));
        } else {
            editText.setText(Integer.toString(0));
        }
        // Places the cursor after the last digit.
        editText.setSelection(editText.getText().toString().length());
    }


    public void setListener(NumberSelectListener listener) {
        this.listener = listener;
    }
    
    public void setMinValue(int value) {
        // Negative bounds are ignored, keeping the previous value; setMaxValue does the same.
        if (value >= 0) {
            minValue = value;
        }
    }
    
    public void setMaxValue(int maxValue) {
        if (maxValue >= 0) {
            this.maxValue = maxValue;
        }
    }
    
    @Override
    public void onClick(View v) {
        if (v.equals(okButton)) {
            if (editText != null && editText.getText().toString().length() > 0) {
                int value = Integer.parseInt(editText.getText().toString());
                // An out-of-range value leaves the dialog open without notifying the listener, and
                // an empty field likewise does nothing.
                if (value >= minValue && value <= maxValue) {
                    if (this.listener != null) {
                        this.listener.onNumberSelected(value);
                    }
                    dismiss();
                }                
            }
        } else if (v.equals(cancelButton)) {
            dismiss();
        } else {
            if (editText != null) {
                int value = 0;
                if (editText.getText().toString().length() > 0) {
                    value = Integer.parseInt(editText.getText().toString());
                    if (v.equals(upButton)) {
                        value++;
                        // Stepping wraps around: with the defaults, up from 60 gives 61, which
                        // exceeds the maximum, so the field shows 0; down from 0 gives -1, so the
                        // field shows 60.
                        if (value > maxValue) {
                            value = minValue;
                        }
                    } else if (v.equals(downButton)) {
                        value--;
                        if (value < minValue) { 
                            value = maxValue;
                        }
                    }
                } else {
                    // With an empty field, up starts at the minimum and down starts at the
                    // maximum.
                    if (v.equals(upButton)) {
                        value = minValue;
                    } else if (v.equals(downButton)) {
                        value = maxValue;
                    }
                }
                editText.setText(Integer.toString(value));
                // Selection moves to the end of the new text.
                editText.setSelection(Integer.toString(value).length());
            }
        }
    }

}
