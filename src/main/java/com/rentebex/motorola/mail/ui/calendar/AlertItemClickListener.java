/*
 * Handles a tap on one reminder in the alert list. It reads the row's event data, opens the event
 * detail screen, cancels that reminder and closes the alert screen. The alarm is dismissed by the
 * value in column 0, while the alert store entry is removed by the id in column 6.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.rentebex.motorola.mail.providers.query.AlarmScheduler;
import com.rentebex.motorola.mail.providers.query.AlertStore;
import com.rentebex.motorola.mail.provider.EasCalendarsContract;

class AlertItemClickListener implements android.widget.AdapterView.OnItemClickListener
{
  final AlertActivity activity;

  AlertItemClickListener(AlertActivity alertactivity)
  {
    this.activity = alertactivity;
  }

  public void onItemClick(AdapterView parent, View view, int position, long rowId)
  {
    AlertActivity alertActivity = this.activity;
    // The row is found through the tapped view rather than through the position argument.
    Cursor cursor = alertActivity.getCursorForView(view);
    long eventId = cursor.getInt(6);
    long start = cursor.getInt(0);
    long end = cursor.getLong(4);
    long endTime = cursor.getLong(5);
    String id = cursor.getString(11);
    ContentResolver contentResolver = this.activity.getContentResolver();
    Uri uri = ContentUris.withAppendedId(EasCalendarsContract.calendarsUri, eventId);
    Intent intent = new Intent("android.intent.action.VIEW", uri);
    intent.setClass(alertActivity, EventInfoActivity.class);
    // Column 4 becomes the detail screen's beginTime, column 5 its endTime and column 11 its
    // FolderRowId.
    intent.putExtra("beginTime", end); 
    intent.putExtra("endTime", endTime); 
    intent.putExtra("FolderRowId", id);  
    AlarmScheduler.dismiss(contentResolver, start);
    AlertStore.remove(eventId);
    this.activity.startActivity(intent);
    // The alert screen finishes after launching, so it is no longer on the back stack.
    alertActivity.finish();
  }
}
