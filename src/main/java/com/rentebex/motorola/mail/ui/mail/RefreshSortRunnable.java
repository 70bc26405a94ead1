package com.rentebex.motorola.mail.ui.mail;

/***
 * Refreshes the list after the sort type was saved.
 */
class RefreshSortRunnable implements Runnable {
    final SaveSortRunnable task;
    RefreshSortRunnable (SaveSortRunnable sst) {
        task = sst;
    }
    @Override
    public void run() {
        // Clears the busy state before refreshing the list with the new sort.
        task.sortCheck.activity.listController.onBusyChanged(false);
        task.sortCheck.activity.listController.refreshList(200, true, "onSorting", false);
    }
}
