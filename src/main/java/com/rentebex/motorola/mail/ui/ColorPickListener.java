/*
 * Applies a picked color to the category at the activity's selected list position, identified by
 * that row's _id.
 */
package com.rentebex.motorola.mail.ui;

import com.rentebex.motorola.mail.ui.calendar.ColorSelectionListener;

class ColorPickListener implements ColorSelectionListener {
  final CategoryColorSettingsActivity activity;

  ColorPickListener(CategoryColorSettingsActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onColorSelected(int color) {
    // The cursor is moved to selectedPosition before reading, which must be a valid row for the
    // _id read to succeed.
    activity.cursor.moveToPosition(activity.selectedPosition);
    long primaryColumn = activity.cursor.getLong(activity.cursor.getColumnIndexOrThrow("_id"));
    activity.updateCategoryColor(primaryColumn, color);
  }
}
