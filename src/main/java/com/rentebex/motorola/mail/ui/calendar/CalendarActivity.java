/*
 * Shared behaviour of the paged calendar views, which must set viewSwitcher with two DayView pages
 * before the first onResume. A date change from setSelectedTime, refresh or the date picker first
 * prepares the hidden page with the folder and time, then switches to it, so the two pages
 * alternate. Between onResume and onPause the loader runs and a content observer watches the
 * calendars URI and the URIs below it; both stop in onPause. Touches go to a gesture detector
 * first, and the options menu is shared with the other calendar views through MenuHelper.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Time;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.widget.DatePicker;
import android.widget.ProgressBar;
import android.widget.ViewSwitcher;

import com.rentebex.motorola.mail.provider.EasCalendarsContract;
import com.rentebex.motorola.mail.provider.FolderKinds;
import com.rentebex.motorola.mail.ui.common.LockActivity;

/**
 * Base of the paged calendar screens: two DayView pages in a ViewSwitcher, touches passed to the
 * page shown, busy times loaded in the background and reloaded when calendar data changes.
 */
public class CalendarActivity extends LockActivity implements CalendarViewHost, DatePickerDialog.OnDateSetListener {
    ViewSwitcher viewSwitcher;
    ProgressBar progressBar;
    /**
     * -1 stands for all calendars; the value goes to the loader and to each page before it is
     * shown.
     */
    long folderRowId = -1;
    CalendarLoader controller;
    /**
     * The time the current page shows; it survives a pause, so onResume can restore it.
     */
    final Time selectedTime = new Time();
    private GestureDetector gestureDetector;
    private CalendarObserver observer;
    private boolean syncEnabled;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // The first time shown comes from the launching intent.
        selectedTime.set(EventViewLauncher.getBeginTime(getIntent()));
        controller = new CalendarLoader(this, folderRowId);
        gestureDetector = new GestureDetector(this, new CalendarGestureListener(this));
        // Created once here; it is registered in onResume and unregistered in onPause, so no
        // change notices arrive while paused.
        observer = new CalendarObserver(this, new Handler(), false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        controller.start();
        controller.setFolderRowId(folderRowId);
        // true also reports changes to URIs below calendarsUri.
        getContentResolver().registerContentObserver(EasCalendarsContract.calendarsUri, true, observer);
        syncEnabled = FolderKinds.isSyncEnabled(getContentResolver(), 4);
        setTitle(EventViewLauncher.formatTitle(selectedTime));
        DayView view = (DayView) viewSwitcher.getCurrentView();
        // Only the current page is refreshed here; the hidden page gets its time when it is next
        // shown.
        view.setSelectedTime(selectedTime);
    }

    @Override
    protected void onPause() {
        super.onPause();
        getContentResolver().unregisterContentObserver(observer);
        controller.stop();
    }

    /** Loads the busy times of the page shown. */
    void reloadEvents() {
        DayView view = (DayView) viewSwitcher.getCurrentView();
        view.reload();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches the detector consumes stop here; the rest fall through to the default handling.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    public boolean isEditing() {
        return false;
    }

    public boolean isTouchActive() {
        // Reflects only the page now shown, not the hidden one.
        return ((DayView) viewSwitcher.getCurrentView()).touchActive;
    }

    /** Shows the given time on the other page and switches to it. */
    public boolean setSelectedTime(Time time) {
        selectedTime.set(time);
        setTitle(EventViewLauncher.formatTitle(time));
        // The off-screen page is set up before showNext, so it is ready when it appears; after the
        // switch it becomes the current view.
        DayView next = (DayView) viewSwitcher.getNextView();
        next.setFolderRowId(folderRowId);
        next.setSelectedTime(time);
        viewSwitcher.showNext();
        next.requestFocus();
        return true;
    }

    public void refresh() {
        Time now = new Time();
        now.setToNow();
        setSelectedTime(now);
    }

    public long getTimeMillis() {
        return selectedTime.toMillis(true);
    }

    public void showDatePicker() {
        new DatePickerDialog(this, this, selectedTime.year, selectedTime.month, selectedTime.monthDay).show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int monthDay) {
        // Copying selectedTime keeps its hour and minute; only the date is replaced.
        Time time = new Time(selectedTime);
        time.year = year;
        time.month = month;
        time.monthDay = monthDay;
        // normalize(true) recomputes the derived fields, such as the weekday, for the new date
        // while ignoring daylight saving.
        time.normalize(true);
        setSelectedTime(time);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuHelper.createOptionsMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuHelper.prepareOptionsMenu(this, menu, syncEnabled);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (MenuHelper.handleItemSelected(this, item, this, folderRowId)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
