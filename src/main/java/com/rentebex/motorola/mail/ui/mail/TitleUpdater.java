package com.rentebex.motorola.mail.ui.mail;

import com.rentebex.motorola.mail.R;

/**
 * Sets the title from values captured at construction. viewMode 0 and 1 use the same item count
 * format, 2 uses the edit format, and any other mode leaves the title as it is.
 */
class TitleUpdater implements Runnable {
    /**
     * pointer to the parent MainView
     */
    final MainView mainView;

    /**
     * name of the folder to display in the title bar
     */
    final String text;

    /**
     * number of messages to display
     */
    final int count;

    /**
     * Constructor
     */
    TitleUpdater(MainView mainView, String text, int count) {
        this.mainView = mainView;
        this.text = text;
        this.count = count;
    }

    /**
     * Updates the title bar with the folder name and item count, depending
     * on the current view mode
     */
    public void run() {
        if (mainView.viewMode == 0) {
            // Updates the title with the item counts
            mainView.setTitle(mainView.getResources().getString(R.string.item_count_title,
                                                 text, count));
        } else if (mainView.viewMode == 2) {
            // Updates the edit title
            mainView.setTitle(mainView.getString(R.string.edit_title,
                                             text, count));
        } else if (mainView.viewMode == 1) {
            // Updates the title with the item counts
            mainView.setTitle(mainView.getResources().getString(R.string.item_count_title,
                                                text, count));
        }
    }
}
