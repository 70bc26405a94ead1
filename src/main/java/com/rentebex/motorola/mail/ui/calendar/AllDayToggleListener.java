/*
 * Shows the invitation helper's options when any spinner entry other than the first is selected,
 * and hides them for the first entry.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.view.View;
import android.widget.AdapterView;

class AllDayToggleListener 
  implements android.widget.AdapterView.OnItemSelectedListener
{
  final EditEvent editEvent;

  AllDayToggleListener(EditEvent e)
  {
    this.editEvent = e;
  }

  public void onItemSelected(AdapterView parent, View view, int position, long id)
  {
    if (position != 0) {
      editEvent.invitationHelper.showOptions();
    } else {
      editEvent.invitationHelper.hideOptions();
    }
  }

  /**
   * An empty selection leaves the options as they were.
   */
  public void onNothingSelected(AdapterView parent)
  {
  }
}
