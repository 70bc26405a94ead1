package com.rentebex.motorola.mail.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * This class implements a click listener for items in the ContactPicker.
 */
class ContactPickerItemClickListener implements AdapterView.OnItemClickListener {
    final ContactPicker picker;
    
    ContactPickerItemClickListener(ContactPicker picker) {
        this.picker = picker;
    }

    /** Gets called when an item in the contact list is clicked. */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // In single choice mode, finish as soon as an item is picked.
        if (picker.listView.getChoiceMode() == ListView.CHOICE_MODE_SINGLE) {
            // In any other choice mode the picker stays open after a click.
            picker.finishWithResult();
        }
    }
}
