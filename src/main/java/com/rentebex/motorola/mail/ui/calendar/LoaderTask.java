/*
 * Each queued request receives exactly one of these two calls from the loader thread, depending on
 * whether it is run or skipped.
 */
package com.rentebex.motorola.mail.ui.calendar;

/**
 * A request queued on the CalendarLoader; the loader thread runs the newest one and skips the
 * older ones. The long is the loader's folder row id.
 */
interface LoaderTask {
    void processRequest(CalendarLoader loader, long folderRowId);

    void skipRequest(CalendarLoader loader, long folderRowId);
}
