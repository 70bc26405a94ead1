/*
 * Maps day and hour indexes to view IDs in the sync schedule layout, with seven day views and one
 * sync-time bar per hour.
 */
package com.rentebex.motorola.mail.ui;

import com.rentebex.motorola.mail.R;

class DayViewIds {
  /** The IDs of the day views, Sunday first */
  private static final int[] DAY_IDS = new int[] {
      R.id.day_sun, 
      R.id.day_mon,
      R.id.day_tue, 
      R.id.day_wed, 
      R.id.day_thu, 
      R.id.day_fri,
      R.id.day_sat
  };

  private static final int[] SYNC_BAR_IDS = new int[] {
      R.id.day_synctime_bar_0, R.id.day_synctime_bar_1, R.id.day_synctime_bar_2,
      R.id.day_synctime_bar_3, R.id.day_synctime_bar_4, R.id.day_synctime_bar_5,
      R.id.day_synctime_bar_6, R.id.day_synctime_bar_7, R.id.day_synctime_bar_8,
      R.id.day_synctime_bar_9, R.id.day_synctime_bar_10,R.id.day_synctime_bar_11,
      R.id.day_synctime_bar_12,R.id.day_synctime_bar_13,R.id.day_synctime_bar_14,
      R.id.day_synctime_bar_15,R.id.day_synctime_bar_16,R.id.day_synctime_bar_17,
      R.id.day_synctime_bar_18,R.id.day_synctime_bar_19,R.id.day_synctime_bar_20,
      R.id.day_synctime_bar_21,R.id.day_synctime_bar_22,R.id.day_synctime_bar_23};

  public static int getDayViewId(int day) {
    // Day is 1-based with Sunday first, so 1 gives day_sun and 7 gives day_sat; values outside 1
    // to 7 throw ArrayIndexOutOfBoundsException.
    return DAY_IDS[day - 1];
  }

  public static int getSyncBarViewId(int hour) {
      // Hour runs from 0 to 23, matching the 24 entries of SYNC_BAR_IDS.
      return SYNC_BAR_IDS[hour];
  }
  
  public static int getSyncBarCount() {
      return SYNC_BAR_IDS.length;
  }
  
}
