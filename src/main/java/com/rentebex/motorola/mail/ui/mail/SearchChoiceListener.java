/*
 * Maps the tapped index to a search mode, where any index other than 1 means local. It resets the
 * date range and switches the main view before dismissing the dialog.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.DialogInterface;

/**
 * The local/online choice of the search: 0 searches the rows on the device, 1 the server.
 */
class SearchChoiceListener implements DialogInterface.OnClickListener {
    final MainView mainView;

    SearchChoiceListener(MainView mainView) {
        this.mainView = mainView;
    }

    public void onClick(DialogInterface dialog, int which) {
        mainView.viewState.setSearchMode(which == 1 ? 1 : 0);
        mainView.viewState.initDateRange();
        mainView.switchView2(3, -1);
        dialog.dismiss();
    }
}
