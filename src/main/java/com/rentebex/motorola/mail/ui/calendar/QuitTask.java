/*
 * Neither callback does anything; the object serves only as a queue marker.
 */
package com.rentebex.motorola.mail.ui.calendar;

/**
 * Queue marker that ends the LoaderThread.
 */
class QuitTask implements LoaderTask {
    @Override
    public void processRequest(CalendarLoader loader, long folderRowId) {
    }

    @Override
    public void skipRequest(CalendarLoader loader, long folderRowId) {
    }
}
