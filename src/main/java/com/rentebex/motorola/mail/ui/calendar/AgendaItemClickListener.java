/*
 * Opens the event detail screen for a tapped agenda row. It passes the event's start, end and
 * folder to that screen and records the start as the agenda's selected time.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.rentebex.motorola.mail.provider.EasCalendarsContract;

class AgendaItemClickListener implements AdapterView.OnItemClickListener {
    final AgendaActivity.AgendaListView listView;

    AgendaItemClickListener(AgendaActivity.AgendaListView agendalistview) {
        this.listView = agendalistview;
    }

    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // Rows whose id is -1 do not stand for an event, so taps on them are ignored.
        if(id == -1L) {
            return;
        } else {
            // The adapter translates the list position into a cursor row, since the two can
            // differ. Reading columns before this move would return another row's data.
            listView.cursor.moveToPosition(listView.adapter.getCursorPosition(position));
            long eventCalId = listView.cursor.getLong(7);
            Uri uri = ContentUris.withAppendedId(EasCalendarsContract.calendarsUri, eventCalId);
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.setClass(listView.activity, EventInfoActivity.class);
            long beginTime = listView.cursor.getLong(5);
            intent.putExtra("beginTime", beginTime);
            intent.putExtra("endTime", listView.cursor.getLong(6));
            intent.putExtra("FolderRowId", listView.activity.folderRowId);
            // Stored before launching so the agenda keeps this event's start as its selected time.
            listView.activity.selectedTime.set(beginTime);
            listView.activity.startActivity(intent);
            return;
        }
    }

}
