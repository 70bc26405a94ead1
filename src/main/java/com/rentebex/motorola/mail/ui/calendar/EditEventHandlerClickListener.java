/*
 * Turns a dialog button press into message 0 on the editor's Handler. The follow-up work then runs
 * on the handler's thread after the click returns.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.content.DialogInterface;
import android.os.Handler;

class EditEventHandlerClickListener
  implements DialogInterface.OnClickListener
{
  final EditEvent editEvent;
  final Handler handler;

  EditEventHandlerClickListener(EditEvent editEvent, Handler handler)
  {
    this.editEvent = editEvent; this.handler = handler;
  }

  @Override
public void onClick(DialogInterface dialog, int which)
  {
    this.handler.sendEmptyMessage(0);
  }
}
