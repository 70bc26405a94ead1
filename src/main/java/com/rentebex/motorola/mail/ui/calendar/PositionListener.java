package com.rentebex.motorola.mail.ui.calendar;

public interface PositionListener
{
  /**
   * Callback that receives a single position value.
   */
  public abstract void onChanged(int position);
}
