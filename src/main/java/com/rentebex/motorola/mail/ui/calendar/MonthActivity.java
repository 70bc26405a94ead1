/*
 * Shows one month at a time using a view switcher of two month views, sliding between them when
 * the selected month changes. onCreate takes the time from saved state or the launching intent and
 * the folder from preferences, later overridden by restored state. onResume registers time-change
 * and sync broadcasts and a content observer, checks readiness and the account, refreshes the week
 * start, starts the loader, checks the folder and starts a background load; onPause undoes these
 * registrations and stops the work. Menu handling and the date picker go through helper classes
 * with this activity as host.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.provider.Accounts;
import com.rentebex.motorola.mail.provider.EasCalendarsContract;
import com.rentebex.motorola.mail.provider.FolderKinds;
import com.rentebex.motorola.mail.provider.MailProviderUtils;
import com.rentebex.motorola.mail.paypal.util.PayPalUse;
import com.rentebex.motorola.mail.ui.Email;
import com.rentebex.motorola.mail.ui.common.LockActivity;

import java.util.Calendar;

public class MonthActivity extends LockActivity implements
        Animation.AnimationListener, ViewSwitcher.ViewFactory, CalendarViewHost {

    private long folderRowId;
    private ContentResolver contentResolver;
    /**
     * Value from CalendarPreferenceActivity.getWeekStart; updateDayLabels rotates the header by
     * it, and refreshWeekStart compares against it on each resume.
     */
    private int weekStart;
    /**
     * startLoadTask cancels any previous task and then makes a fresh instance, since an AsyncTask
     * can run only once.
     */
    private LoadTask loadTask = null;
    /**
     * Read on each resume that passes the readiness and account checks, then handed to MenuHelper
     * when the options menu is prepared.
     */
    private boolean syncEnabled = false;
    /**
     * Registered in onResume and unregistered in onPause.
     */
    private BroadcastReceiver syncReceiver = new SyncReceiver(this);

    private ProgressBar progressBar;
    CalendarLoader controller;
    
    /**
     * Registered on the calendars URI, descendants included, in onResume and unregistered in
     * onPause.
     */
    private ContentChangeObserver calendarObserver = new ContentChangeObserver(this, new Handler(), false);
    
    private DatePickerDialog.OnDateSetListener dateSetListener = new DateSetListener(this);

    /** 
     * Common progress show/hide handler, just do it locally for the respective activity. 
     */
    protected void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }
    
    protected void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    // for MonthView
    private ViewSwitcher viewSwitcher;
    private Animation slideDownIn;
    private Animation slideUpIn;
    private Animation slideDownOut;
    private Animation slideUpOut;
    /**
     * makeView reads this, so it must be set before the switcher's factory is installed.
     */
    private Time selectedTime;

    /**
     * The switcher calls this when the factory is set, once for each of its two views, so both
     * start at selectedTime.
     */
    public View makeView() {
        MonthView view = new MonthView(this, this);
        view.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        view.setTime(selectedTime);
        return view;
    }

    public boolean setSelectedTime(Time time) {
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(EventViewLauncher.formatTitle(time));
        MonthView currentView = (MonthView) viewSwitcher.getCurrentView();
        // Editing on the outgoing view is stopped before its time is read and it slides away.
        currentView.stopEditing();
        Time savedTime = currentView.getSelectedTime();
        // Months compare as month + 12 * year: January 2024 gives 24288 and December 2023 gives
        // 24287, so moving to January counts as forward and uses the slide-up pair; only a
        // strictly earlier month slides down, and selectedTime is updated last.
        int savedMonth = savedTime.month + 12 * savedTime.year;
        int newMonth = time.month + 12 * time.year;
        if (newMonth < savedMonth) {
            viewSwitcher.setInAnimation(slideDownIn);
            viewSwitcher.setOutAnimation(slideDownOut);
        } else {
            viewSwitcher.setInAnimation(slideUpIn);
            viewSwitcher.setOutAnimation(slideUpOut);
        }
        MonthView newView = (MonthView) viewSwitcher.getNextView();
        newView.setViewName(currentView.getViewName());
        newView.setTime(time);
        newView.reload();
        newView.refreshHeader();
        viewSwitcher.showNext();
        newView.requestFocus();
        selectedTime = time;
        return true;
    }

    /* Jump to the current time and reload its events */
    public void refresh() {
        // Takes the current wall-clock time as the selection and reloads the current view in place
        // without a slide; unlike goToTime it does not clear the view's events before reloading.
        Time t = new Time();
        t.set(System.currentTimeMillis());
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(EventViewLauncher.formatTitle(t));
        selectedTime = t;
        MonthView view = (MonthView) viewSwitcher.getCurrentView();
        view.setTime(t);
        view.reload();
    }

    /**
     * Read from the page on screen, not from selectedTime.
     */
    public long getTimeMillis() {
        return ((MonthView) viewSwitcher.getCurrentView()).getTimeMillis();
    }

    public boolean isTouchActive() {
        return false;
    }

    // for MonthActivity

    int getWeekStart() {
        return weekStart;
    }

    /**
     * Falls back to the default folder if the selected one no longer exists,
     * then reloads the current view.
     */
    void checkSelectedFolder() {
        MonthView currentView = (MonthView)viewSwitcher.getCurrentView();        
        // A missing folder is replaced in both the field and the loader, so later loads and the
        // saved state use the same id; the current view reloads in either case.
        if (!SelectCalendarsActivity.folderExists(this, folderRowId)) {
            folderRowId = CalendarPreferenceActivity.getDefaultFolderId(this);
            controller.setFolderRowId(folderRowId);
        }
        // Reload 
        currentView.reload();
        return;
    }

    void cancelLoadTask() {
        // Only an unfinished task is cancelled, with interruption allowed; the field is cleared in
        // every case, so a finished task is simply dropped.
        if (loadTask != null && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
            loadTask = null;
        }
        loadTask = null;
    }

    final void startLoadTask() {
        // Cancelling first keeps at most one load task tracked by this activity.
        cancelLoadTask();
        loadTask = new LoadTask(this);
        loadTask.execute();
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        ((MonthView) viewSwitcher.getCurrentView()).onShown();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // The window feature has to be requested before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.month_activity);
        contentResolver = getContentResolver();

        folderRowId = CalendarPreferenceActivity.getSelectedFolderId(this);
        long timeMillis = -1;
        // Saved state restores the time it held; otherwise the launching intent supplies the begin
        // time.
        if (icicle != null) {
            timeMillis = icicle.getLong("beginTime");
        } else {
            timeMillis = EventViewLauncher.getBeginTime(getIntent());
        }
        selectedTime = new Time();
        selectedTime.set(timeMillis);
        // normalize(true) recomputes the fields while ignoring the daylight-saving flag.
        selectedTime.normalize(true);

        // Check the week start day
        weekStart = CalendarPreferenceActivity.getWeekStart(this);

        // weekStart is read just above because updateDayLabels rotates the header by it.
        updateDayLabels();
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(EventViewLauncher.formatTitle(selectedTime));
        controller = new CalendarLoader(this, folderRowId);

        progressBar = (ProgressBar) findViewById(R.id.progress_circular);

        viewSwitcher = (ViewSwitcher) this.findViewById(R.id.switcher);
        // selectedTime is already set at this point, which makeView needs for both pages.
        viewSwitcher.setFactory(this);
        viewSwitcher.getCurrentView().requestFocus();
        slideDownIn = AnimationUtils.loadAnimation(this, R.anim.slide_down_in);
        slideDownOut = AnimationUtils.loadAnimation(this, R.anim.slide_down_out);
        slideUpIn = AnimationUtils.loadAnimation(this, R.anim.slide_up_in);
        slideUpOut = AnimationUtils.loadAnimation(this, R.anim.slide_up_out);
        // Only the in-animations get the listener, so onAnimationEnd runs once per switch.
        slideDownIn.setAnimationListener(this);
        slideUpIn.setAnimationListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isFinishing()) {
            controller.stop();
        }
        // Undoes the registrations made in onResume and cancels any running load; both pages stop
        // editing so neither stays in edit mode while paused.
        contentResolver.unregisterContentObserver(calendarObserver);
        cancelLoadTask();
        unregisterReceiver(syncReceiver);
        ((MonthView) viewSwitcher.getCurrentView()).stopEditing();
        ((MonthView) viewSwitcher.getNextView()).stopEditing();
        controller.stop(); 
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // Register for time changes and sync broadcasts
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_DATE_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        filter.addAction("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS_STARTED");
        filter.addAction("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS_FAILED");
        filter.addAction("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS_DONE");

        // The receiver is registered before the readiness check, so it is active even on the path
        // that finishes at once, and onPause unregisters it either way.
        registerReceiver(syncReceiver, filter);
        
        // If PayPalUse.checkReady fails, the activity closes without registering the content
        // observer or starting a load.
        if (!PayPalUse.checkReady(this)){
            finish();
        } else {
            // Register to receive change events from the calendar data store
            contentResolver.registerContentObserver(EasCalendarsContract.calendarsUri,
                    true, calendarObserver);
            
            if (!Accounts.hasActiveAccount(this.getContentResolver())) {
                MailProviderUtils.startWizard(MonthActivity.this);
                finish();
            } else {
                // Check if our weekStart has changed
                refreshWeekStart(this);
        
                controller.start();
                // Runs after the loader starts: it may switch to the default folder and reloads
                // the current view before this activity's own load task begins.
                checkSelectedFolder();
        
                String startView = Email.viewClassNames[2];
                MonthView currentView = (MonthView) viewSwitcher.getCurrentView();
                MonthView nextView = (MonthView) viewSwitcher.getNextView();

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
                // Both pages take entry 2 of Email.viewClassNames as their name, while the
                // startView preference is set to entry 0; LaunchActivity reads that preference to
                // choose the activity class it opens.
                currentView.setViewName(startView);
                nextView.setViewName(startView);

                String startViewPrev = Email.viewClassNames[0];
                SharedPreferences.Editor edit = prefs.edit();
                edit.putString("startView", startViewPrev);
                edit.commit();
        
                // Start my own query
                startLoadTask();
                // Kept for onPrepareOptionsMenu.
                syncEnabled = FolderKinds.isSyncEnabled(getContentResolver(), 4);
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle icicle) {
        super.onRestoreInstanceState(icicle);
        // Runs after onCreate, so a saved folder id overrides the one read from preferences there;
        // the keys match those written in onSaveInstanceState.
        folderRowId = icicle.getLong("FolderRowId");
    }

    @Override
    protected void onSaveInstanceState(Bundle icicle) {
        super.onSaveInstanceState(icicle);
        // Stored under the key onCreate reads from the saved bundle.
        icicle.putLong("beginTime", selectedTime.toMillis(true));
        icicle.putLong("FolderRowId", folderRowId);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        switch (keyCode) {
            // Back closes the activity directly and is consumed; every other key goes to the base
            // class.
            case KeyEvent.KEYCODE_BACK:
                this.finish();
                handled = true;
                break;             
        }
        if (!handled) {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
            
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuHelper.prepareOptionsMenu(this, menu, syncEnabled);

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuHelper.createOptionsMenu(menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The helper handles the item with this activity as both context and host, and the base
        // class result is returned whatever the helper did.
        MenuHelper.handleItemSelected(this, item, this, folderRowId);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Each call checks the folder and reloads the current view, yet always reports not editing.
     */
    public boolean isEditing() {
        checkSelectedFolder();
        return false;
    }

    /**
     * Refreshes the week start value for the body of the calendar.
     * If the week start value has changed, recreates the body with the
     * new week start.
     */
    private void refreshWeekStart(Context context) {
        int newWeekStart = CalendarPreferenceActivity.getWeekStart(this);
        // An unchanged week start returns early, so the header and view are rebuilt only when the
        // preference differs from the stored value.
        if (newWeekStart == weekStart)
            return;
        weekStart = newWeekStart;
        MonthView view = (MonthView) viewSwitcher.getCurrentView();
        if (view != null) {
            updateDayLabels();
            view.onWeekStartChanged();
        }
    }

    private void updateDayLabels() {
        // DateUtils takes Calendar day numbers 1 to 7 from Sunday and Time.SUNDAY is 0: weekStart
        // 1 gives i 0 and labels Sunday through Saturday, while weekStart 2 gives i 1, so day0
        // gets (1 + 0) % 7 + 1 = 2, Monday, and day6 wraps to (1 + 6) % 7 + 1 = 1, Sunday.
        int i = weekStart - 1 - Time.SUNDAY;
        String dayOfWeek = DateUtils.getDayOfWeekString(
                (i + Time.SUNDAY) % 7 + 1, DateUtils.LENGTH_SHORT);
        TextView day0 = (TextView) findViewById(R.id.day0);
        day0.setText(dayOfWeek);

        dayOfWeek = DateUtils.getDayOfWeekString((i + Time.MONDAY) % 7 + 1,
                DateUtils.LENGTH_SHORT);
        TextView day1 = (TextView) findViewById(R.id.day1);
        day1.setText(dayOfWeek);

        dayOfWeek = DateUtils.getDayOfWeekString(
                (i + Time.TUESDAY) % 7 + 1, DateUtils.LENGTH_SHORT);
        TextView day2 = (TextView) findViewById(R.id.day2);
        day2.setText(dayOfWeek);

        dayOfWeek = DateUtils.getDayOfWeekString(
                (i + Time.WEDNESDAY) % 7 + 1, DateUtils.LENGTH_SHORT);
        TextView day3 = (TextView) findViewById(R.id.day3);
        day3.setText(dayOfWeek);

        dayOfWeek = DateUtils.getDayOfWeekString(
                (i + Time.THURSDAY) % 7 + 1, DateUtils.LENGTH_SHORT);
        TextView day4 = (TextView) findViewById(R.id.day4);
        day4.setText(dayOfWeek);

        dayOfWeek = DateUtils.getDayOfWeekString(
                (i + Time.FRIDAY) % 7 + 1, DateUtils.LENGTH_SHORT);
        TextView day5 = (TextView) findViewById(R.id.day5);
        day5.setText(dayOfWeek);

        dayOfWeek = DateUtils.getDayOfWeekString(
                (i + Time.SATURDAY) % 7 + 1, DateUtils.LENGTH_SHORT);
        TextView day6 = (TextView) findViewById(R.id.day6);
        day6.setText(dayOfWeek);
    }

        @Override
    protected Dialog onCreateDialog(int id, Bundle icicle) {
        // Only id 1 builds a dialog, a date picker set to today's date from the default Calendar
        // rather than to selectedTime; any other id returns null.
        DatePickerDialog dialog = null;
        Calendar calendar = Calendar.getInstance();
        int bYear = calendar.get(Calendar.YEAR);
        int bMonth = calendar.get(Calendar.MONTH);
        int bDay = calendar.get(Calendar.DAY_OF_MONTH);

        switch (id) {
            case 1:
                dialog = new DatePickerDialog(MonthActivity.this,
                        dateSetListener, bYear, bMonth, bDay);
                break;
        }
        return dialog;
    }

    @Override
    public void showDatePicker() {
        // Id 1 is the only id onCreateDialog handles.
        showDialog(1);
    }

    /**
     * Jumps without animation; the current view's events are cleared before it reloads for the new
     * time, which refresh does not do.
     */
    public void goToTime(long timeMillis) {
        Time time = new Time();
        time.set(timeMillis);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(EventViewLauncher.formatTitle(time));
        selectedTime = time;
        MonthView view = (MonthView) viewSwitcher.getCurrentView();
        view.setTime(time);
        view.clearEvents();
        view.reload();
    }
}
