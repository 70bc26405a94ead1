/*
 * Backs a two-row list with the start and end of the sync window, each row being one Button that
 * shows its time as HH:MM. A click records in isStartTime which row was hit and opens a 24-hour
 * TimePickerDialog preset to that row's time, built with a TimeSetListener that gets this adapter.
 * Both times are kept as minutes since midnight, and the two check methods compare against the
 * same 24 * 60 bound.
 */
package com.rentebex.motorola.mail.ui;

import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

/**
 * The daily sync time window: two rows, its start and its end (minutes of the day, the end at
 * most 24:00). A row's button opens a time picker; TimeSetListener takes the time.
 */
class GalAdapter extends BaseAdapter implements View.OnClickListener {
    final Context context;
    /**
     * Set by onClick from the clicked button's id; true means the open picker edits the start,
     * false the end.
     */
    boolean isStartTime;
    TimePickerDialog timeDialog;
    private int startTime = 0;
    /**
     * The defaults cover the whole day, 00:00 to 24:00.
     */
    private int endTime = 24 * 60;

    GalAdapter(Context context) {
        this.context = context;
    }

    int getStartTime() {
        return startTime;
    }

    void setStartTime(int minutes) {
        startTime = minutes;
    }

    int getEndTime() {
        return endTime;
    }

    void setEndTime(int minutes) {
        endTime = minutes;
    }

    /** A start must leave at least a minute before midnight. */
    boolean isTimeValid(int minutes) {
        return minutes >= 0 && minutes < 24 * 60;
    }

    /** An end must come after the start. */
    boolean isEndTimeValid(int minutes) {
        // Example: with the start at 480 (08:00), 480 is rejected and 1440 (24:00) is accepted.
        return minutes > startTime && minutes <= 24 * 60;
    }

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Object getItem(int position) {
        return Integer.valueOf(position == 0 ? startTime : endTime);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ButtonHolder holder;
        if (convertView == null) {
            holder = new ButtonHolder(this);
            holder.primaryButton = new Button(context);
            holder.primaryButton.setOnClickListener(this);
            holder.primaryButton.setTag(holder);
            convertView = holder.primaryButton;
        } else {
            holder = (ButtonHolder) convertView.getTag();
        }
        int minutes = position == 0 ? startTime : endTime;
        // An end of 1440 is shown as 24:00, since the hours are not wrapped here.
        holder.primaryButton.setText(String.format("%02d:%02d", minutes / 60, minutes % 60));
        // The row position goes into the button id so onClick can tell the rows apart; a recycled
        // button takes the id of its new row.
        holder.primaryButton.setId(position);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        isStartTime = v.getId() == 0;
        int minutes = isStartTime ? startTime : endTime;
        // Hours wrap modulo 24 because the picker has no 24:00, so an end of 1440 opens as 00:00.
        timeDialog = new TimePickerDialog(context, new TimeSetListener(this), minutes / 60 % 24, minutes % 60, true);
        timeDialog.show();
    }
}
