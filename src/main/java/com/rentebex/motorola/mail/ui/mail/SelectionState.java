package com.rentebex.motorola.mail.ui.mail;

import java.util.ArrayList;

/**
 * The multi-select (edit) state of the mail list: the checked row ids and the title count.
 */
class SelectionState {
    final MainView mainView;
    /**
     * The row ids checked in edit mode, each once.
     */
    final ArrayList<Long> selectedIds = new ArrayList<Long>();
    /**
     * True while edit mode runs.
     */
    boolean active;
    /**
     * The edit action chosen (the value saved as preference_edit_mode), -1 for none.
     */
    int mode = -1;

    /**
     * The second MainView argument is not used.
     */
    SelectionState(MainView mainView, MainView context) {
        this.mainView = mainView;
    }

    /**
     * Starts edit mode with the count shown in the title.
     */
    void begin() {
        this.active = true;
        updateCount(this.selectedIds.size());
    }

    /**
     * Leaves edit mode; the checked ids are kept until the caller clears them.
     */
    void reset() {
        this.active = false;
        this.mode = -1;
    }

    void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Shows the folder name and the number of checked rows in the title.
     */
    void updateCount(int count) {
        String title = mainView.getFolderTitle();
        if (title != null) {
            mainView.setTitle(mainView.getString(com.rentebex.motorola.mail.R.string.edit_title, title, count));
        }
    }
}
