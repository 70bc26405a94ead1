/*
 * Launches the attendee search screen chosen in a source dialog. Choice 0 opens the global address
 * list with request code 5, choice 1 the tree-style contact picker and any other choice the flat
 * contact picker, both pickers with request code 0. A screen starts only while the view that
 * opened the dialog is still the owner's selected source.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.content.DialogInterface;
import android.content.Intent;

import com.rentebex.motorola.mail.ui.ContactPicker;
import com.rentebex.motorola.mail.ui.Gal;
import com.rentebex.motorola.mail.ui.treeview.ContactPickerTreeView;

class AttendeeSourceClickListener implements DialogInterface.OnClickListener
{
    final SearchSourceButtonListener state;

    AttendeeSourceClickListener(SearchSourceButtonListener s)
    {
        this.state = s;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        if (which == 0)
        {
            Intent intent = new Intent(state.owner.activity, Gal.class);
            intent.putExtra("mode_gal", 0);
            // If the selected source changed while the dialog was open, the choice is dropped
            // without notice.
            if (state.view.equals(state.owner.selectedSource))
            {
                state.owner.activity.startActivityForResult(intent, 5);
            }
        }
        else if (which == 1)
        {
            // The two contact pickers differ only in class and ContactsType. They share request
            // code 0, so one result path receives either.
            Intent it = new Intent(state.owner.activity, ContactPickerTreeView.class).putExtra("ContactsType",
                                                                                              1);
            if (state.view.equals(state.owner.selectedSource))
            {
                state.owner.activity.startActivityForResult(it, 0);
            }
        }
        else
        {
            Intent it = new Intent(state.owner.activity, ContactPicker.class).putExtra("ContactsType",
                                                                                       0);
            if (state.view.equals(state.owner.selectedSource))
            {
                state.owner.activity.startActivityForResult(it, 0);
            }
        }
    }
}
