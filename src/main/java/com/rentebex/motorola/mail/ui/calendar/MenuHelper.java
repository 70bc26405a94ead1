/*
 * Builds, adjusts and dispatches the shared options menu of the month, agenda and day screens.
 * createOptionsMenu adds every item once, prepareOptionsMenu hides sync and the current screen's
 * own view before each display, and handleItemSelected maps an item id to an action. The host
 * supplies the current time and the refresh and date-picker actions, and the caller passes the
 * folder row id forwarded to new screens and to sync.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.ui.Email;

/**
 * The options menu of the calendar views: new event, today, go to date, the three views,
 * calendars shown, sync and settings.
 */
class MenuHelper {
    /**
     * Item ids must stay distinct and nonzero; prepareOptionsMenu and handleItemSelected look
     * items up by these values.
     */
    static final int MENU_NEW_EVENT = 1;
    static final int MENU_TODAY = 2;
    static final int MENU_GOTO = 3;
    static final int MENU_MONTH = 4;
    static final int MENU_AGENDA = 5;
    static final int MENU_DAY = 6;
    static final int MENU_CALENDARS = 7;
    static final int MENU_SYNC = 8;
    static final int MENU_SETTINGS = 9;

    static void createOptionsMenu(Menu menu) {
        // Every item uses group 0 and order 0, so the menu keeps the order of these add calls.
        menu.add(0, MENU_NEW_EVENT, 0, R.string.event_create).setIcon(android.R.drawable.ic_menu_add);
        menu.add(0, MENU_TODAY, 0, R.string.menu_today);
        menu.add(0, MENU_GOTO, 0, R.string.menu_goto);
        menu.add(0, MENU_MONTH, 0, R.string.menu_month_view);
        menu.add(0, MENU_AGENDA, 0, R.string.menu_agenda_view);
        menu.add(0, MENU_DAY, 0, R.string.menu_day_view);
        menu.add(0, MENU_CALENDARS, 0, R.string.changed_calendar);
        menu.add(0, MENU_SYNC, 0, R.string.menu_sync);
        menu.add(0, MENU_SETTINGS, 0, R.string.menu_preferences);
    }

    /** Sync shows only while calendar sync is on; the current view's entry is hidden. */
    static void prepareOptionsMenu(Activity activity, Menu menu, boolean syncEnabled) {
        menu.findItem(MENU_SYNC).setVisible(syncEnabled);
        // The running activity's class name is compared to viewClassNames entries 0, 1 and 2, the
        // month, agenda and day screens, so the entry for the screen already shown is hidden.
        String name = activity.getClass().getName();
        menu.findItem(MENU_MONTH).setVisible(!name.equals(Email.viewClassNames[0]));
        menu.findItem(MENU_AGENDA).setVisible(!name.equals(Email.viewClassNames[1]));
        menu.findItem(MENU_DAY).setVisible(!name.equals(Email.viewClassNames[2]));
    }

    /**
     * Returns true for every id handled here and false otherwise, so the caller can pass unknown
     * items on to its own handling.
     */
    static boolean handleItemSelected(Activity activity, MenuItem item, CalendarViewHost host, long folderRowId) {
        switch (item.getItemId()) {
            case MENU_NEW_EVENT: {
                // A new event starts at the host's current time and gets a one-hour default,
                // 3,600,000 ms; for example 10:00 gives 10:00 to 11:00.
                long begin = host.getTimeMillis();
                Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setClass(activity, EditEvent.class);
                intent.putExtra("beginTime", begin);
                intent.putExtra("endTime", begin + 3600000L);
                intent.putExtra("FolderRowId", folderRowId);
                activity.startActivity(intent);
                return true;
            }
            // Today has no separate handler; it relies on the host's refresh.
            case MENU_TODAY:
                host.refresh();
                return true;
            case MENU_GOTO:
                host.showDatePicker();
                return true;
            case MENU_MONTH:
                switchView(activity, Email.viewClassNames[0], host, folderRowId);
                return true;
            case MENU_AGENDA:
                switchView(activity, Email.viewClassNames[1], host, folderRowId);
                return true;
            case MENU_DAY:
                switchView(activity, Email.viewClassNames[2], host, folderRowId);
                return true;
            case MENU_CALENDARS: {
                Intent intent = new Intent(activity, SelectCalendarsActivity.class);
                intent.putExtra("beginTime", host.getTimeMillis());
                activity.startActivity(intent);
                return true;
            }
            case MENU_SYNC: {
                // FolderKind 4 is the same kind that SyncReceiver filters on and ModifyAllHandler
                // broadcasts, and RunImmediately is passed as true.
                Intent intent = new Intent("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS");
                intent.putExtra("FolderKind", 4);
                intent.putExtra("FolderRowId", folderRowId);
                intent.putExtra("RunImmediately", true);
                // setPackage makes the service intent explicit to this app's package.
                activity.startService(intent.setPackage(activity.getPackageName()));
                return true;
            }
            case MENU_SETTINGS:
                activity.startActivity(new Intent(activity, CalendarPreferenceActivity.class));
                return true;
        }
        return false;
    }

    /**
     * Opens the chosen view at the host's current time and folder, then finishes the current
     * screen so views replace each other rather than stacking up.
     */
    private static void switchView(Activity activity, String className, CalendarViewHost host, long folderRowId) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClassName(activity, className);
        intent.putExtra("beginTime", host.getTimeMillis());
        intent.putExtra("FolderRowId", folderRowId);
        activity.startActivity(intent);
        activity.finish();
    }
}
