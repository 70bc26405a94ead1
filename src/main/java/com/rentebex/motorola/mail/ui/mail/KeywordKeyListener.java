/*
 * Runs the same search as the search button when Enter or the D-pad center key is released in the
 * keyword field.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

/**
 * Enter in the keyword field starts the search, like the search button.
 */
class KeywordKeyListener implements View.OnKeyListener {
    final SearchController owner;
    final EditText keywordView;

    KeywordKeyListener(SearchController owner, EditText keywordView) {
        this.owner = owner;
        this.keywordView = keywordView;
    }

    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the key-up starts a search, so one press searches once, and the key-down returns
        // false and still reaches the field.
        if ((keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER)
                && event.getAction() == KeyEvent.ACTION_UP) {
            // A new SearchButtonListener is built for each press, so the key and the button share
            // one search routine.
            new SearchButtonListener(owner, keywordView).onClick(v);
            return true;
        }
        return false;
    }
}
