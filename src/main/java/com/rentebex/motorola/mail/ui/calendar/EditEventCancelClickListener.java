/*
 * Dialog button handler with an empty body, so a press runs no editor action of its own.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.content.DialogInterface;

class EditEventCancelClickListener implements DialogInterface.OnClickListener
{
  final EditEvent editEvent;

  EditEventCancelClickListener(EditEvent e)
  {
    this.editEvent = e;
  }

  public void onClick(DialogInterface dialog, int which)
  {
  }
}
