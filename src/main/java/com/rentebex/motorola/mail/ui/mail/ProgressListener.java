package com.rentebex.motorola.mail.ui.mail;

import com.rentebex.motorola.mail.ui.common.FilterSelectionCallback;

/**
 * Callback handler that stores the filter index and query in the
 * {@link MainView} and posts an update task
 */
class ProgressListener implements FilterSelectionCallback {
    /**
     * points to the containing MainView
     */
    final MainView mainView;

    /**
     * Constructor
     *
     * @param mainView the containing {@link MainView}
     */
    ProgressListener(MainView mainView) {
        // Callback from the filter UI; it keeps no state of its own.
        this.mainView = mainView;
    }

    /**
     * Receives the filter state and query text
     *
     * @param index the current index of the filter state
     * @param query the current text of the filter query
     */
    public void onStatus(int index, String query) {
        // Update the indexes and query
        mainView.filterIndex = index;
        // Both fields are written before the task is posted, so the task sees the new index and
        // query. The task runs on the thread that owns workerHandler, not in this callback.
        mainView.searchQuery = query;

        // Async processing of the results
        mainView.workerHandler.post(new ProgressUpdateTask(this));
    }

    /**
     * Not used
     */
    public void onIdle() {
    }
}
