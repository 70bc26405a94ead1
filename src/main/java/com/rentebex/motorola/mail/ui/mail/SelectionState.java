/*
 * Helper owned by MainView that tracks edit mode. begin shows an action button, created on first
 * use and labelled for mode, and updates the title count. reset hides the button and clears mode.
 * A click on the button passes the checked ids to MainView's move, mark-read or delete method.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.ui.ErrorMessages;

import java.util.ArrayList;

/**
 * The multi-select (edit) state of the mail list: the checked row ids, the title count and the
 * button that applies the chosen edit action (0 delete, 1 move, 2 mark read) to them.
 */
class SelectionState implements View.OnClickListener {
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
    private Button actionButton;

    /**
     * The second MainView argument is not used.
     */
    SelectionState(MainView mainView, MainView context) {
        this.mainView = mainView;
    }

    /**
     * Starts edit mode: the action button shows and the title counts the checked rows.
     */
    void begin() {
        this.active = true;
        // The button is created and added to the content once, on the first begin, and later calls
        // reuse it.
        if (actionButton == null) {
            actionButton = new Button(mainView);
            actionButton.setOnClickListener(this);
            // The button is placed at the bottom right, over the existing content.
            mainView.addContentView(actionButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
        }
        // Any mode other than 1 or 2 labels the button delete, which is also what onClick does in
        // that case.
        actionButton.setText(mode == 1 ? R.string.menu_move : mode == 2 ? R.string.menu_mark_read : R.string.menu_delete);
        actionButton.setVisibility(View.VISIBLE);
        updateCount(this.selectedIds.size());
    }

    /**
     * Leaves edit mode; the checked ids are kept until the caller clears them.
     */
    void reset() {
        this.active = false;
        this.mode = -1;
        if (actionButton != null) {
            actionButton.setVisibility(View.GONE);
        }
    }

    void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Shows the folder name and the number of checked rows in the title.
     */
    void updateCount(int count) {
        String title = mainView.getFolderTitle();
        // Without a folder title, the title is left unchanged.
        if (title != null) {
            mainView.setTitle(mainView.getString(R.string.edit_title, title, count));
        }
    }

    /**
     * The action button: applies the edit action to the checked rows.
     */
    public void onClick(View v) {
        if (selectedIds.isEmpty()) {
            return;
        }
        if (mode == 1) {
            // Move passes the ids as a long array together with the current folder row id.
            mainView.startMoveActivity(ErrorMessages.toLongArray(selectedIds), mainView.currentFolderRowId);
        } else if (mode == 2) {
            mainView.markSelectedRead(true);
        } else {
            mainView.deleteSelectedItems();
        }
    }
}
