/*
 * Keeps the until checkbox and button in step with the repeat spinner. The button is enabled only
 * while a repeating choice is selected and the checkbox is checked.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.view.View;
import android.widget.AdapterView;

/**
 * The until controls apply only to a repeating choice; "does not repeat" (position 0) clears
 * and disables them.
 */
class RepeatSelectListener implements AdapterView.OnItemSelectedListener {
    final EditEvent editEvent;

    RepeatSelectListener(EditEvent editEvent) {
        this.editEvent = editEvent;
    }

    @Override
    public void onItemSelected(AdapterView parent, View view, int position, long id) {
        boolean repeats = position != 0;
        editEvent.untilCheckBox.setEnabled(repeats);
        if (!repeats) {
            // Unchecking on "does not repeat" means the checkbox is found clear if a repeating
            // choice is picked again.
            editEvent.untilCheckBox.setChecked(false);
        }
        // Reads the checkbox after the line above, so a non-repeating choice always disables the
        // button.
        editEvent.untilButton.setEnabled(repeats && editEvent.untilCheckBox.isChecked());
    }

    @Override
    public void onNothingSelected(AdapterView parent) {
    }
}
