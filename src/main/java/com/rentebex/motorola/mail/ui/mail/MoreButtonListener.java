/*
 * Advances the online search by one page of 25. With endIndex 24, startIndex becomes 25 and
 * endIndex becomes 49; the bar is then hidden and the search is run again.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.view.View;

/**
 * "More" under online search results: asks the server for the next 25 results.
 */
class MoreButtonListener implements View.OnClickListener {
    final SearchController owner;

    MoreButtonListener(SearchController owner) {
        this.owner = owner;
    }

    public void onClick(View v) {
        owner.startIndex = owner.endIndex + 1;
        owner.endIndex = owner.startIndex + 24;
        owner.hideMoreBar();
        owner.startOnlineSearch(false);
    }
}
