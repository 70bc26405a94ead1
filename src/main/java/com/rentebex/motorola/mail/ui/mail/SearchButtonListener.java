/*
 * Trims the typed text. An empty keyword opens MainView dialog 5 and stops. Otherwise the soft
 * keyboard is hidden, the keyword is stored on the controller and the search begins.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * The search button of the search bar: starts the search for the typed keyword; an empty
 * keyword is refused with the input-fault dialog.
 */
class SearchButtonListener implements View.OnClickListener {
    final SearchController owner;
    final EditText keywordView;

    SearchButtonListener(SearchController owner, EditText keywordView) {
        this.owner = owner;
        this.keywordView = keywordView;
    }

    public void onClick(View v) {
        // Because of the trim, a keyword of only spaces counts as empty.
        String keyword = keywordView.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            owner.mainView.showDialogFor(5);
            return;
        }
        InputMethodManager imm = (InputMethodManager) owner.mainView
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, and then the keyboard is left as it is.
        if (imm != null) {
            imm.hideSoftInputFromWindow(keywordView.getWindowToken(), 0);
        }
        owner.keyword = keyword;
        owner.startSearch();
    }
}
