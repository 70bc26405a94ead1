/*
 * Hides the soft keyboard for the focused field and drops its focus before the content picker
 * opens, so the keyboard is not left over the chooser.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Picks an attachment while a text field has the focus: the keyboard is closed first, then the
 * chooser for the type opens (result request code 4).
 */
class InsertTextRunnable implements Runnable {
    final Composer composer;
    final View focused;
    final String mimeType;

    InsertTextRunnable(Composer composer, View focused, String mimeType) {
        this.composer = composer;
        this.focused = focused;
        this.mimeType = mimeType;
    }

    public void run() {
        InputMethodManager imm = (InputMethodManager) composer.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding the keyboard needs the focused view's window token, and the step is skipped
            // when there is no input method service.
            imm.hideSoftInputFromWindow(focused.getWindowToken(), 0);
        }
        focused.clearFocus();
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // CATEGORY_OPENABLE limits the picker to content that can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeType);
        // A null title gives the chooser the system's default title.
        composer.startActivityForResult(Intent.createChooser(intent, null), 4);
    }
}
