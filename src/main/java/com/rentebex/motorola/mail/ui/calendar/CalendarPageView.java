/*
 * Lets other code ask a calendar page which folder it shows.
 */
package com.rentebex.motorola.mail.ui.calendar;

/**
 * A page of a calendar screen's ViewSwitcher; it shows one calendar folder.
 */
interface CalendarPageView {
    long getFolderRowId();
}
