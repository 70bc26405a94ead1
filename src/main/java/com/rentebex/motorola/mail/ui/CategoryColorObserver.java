/*
 * Refreshes the category color list on each change to the observed content, including changes this
 * process makes itself. It does so only while the activity's cursor is open.
 */
package com.rentebex.motorola.mail.ui;

import android.database.ContentObserver;
import android.os.Handler;

class CategoryColorObserver extends ContentObserver {

  final CategoryColorSettingsActivity activity;

  CategoryColorObserver(CategoryColorSettingsActivity activity, Handler handler) {
    super(handler);
    this.activity = activity;
  }

  @Override
  public boolean deliverSelfNotifications() {
    return true;
  }

  @Override
  public void onChange(boolean selfUpdate) {
    // A null or closed cursor leaves nothing to refresh, so the change is ignored.
    if ((activity.cursor != null) && (!activity.cursor.isClosed()))
      activity.refreshList();
  }
}
