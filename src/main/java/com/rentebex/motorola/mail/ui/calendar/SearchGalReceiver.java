/*
 * Receives search broadcasts for an EventComposer and updates its progress indicator and
 * suggestion drop-down. Each broadcast carries the id of the search field that started the search
 * under ExtraParam. Progress is shown, or results applied, only when that field has focus and its
 * id matches. Nothing happens once the activity is finishing.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

class SearchGalReceiver extends BroadcastReceiver {
    final EventComposer owner;

    SearchGalReceiver(EventComposer attendeeView) {
        this.owner = attendeeView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!owner.activity.isFinishing()) {
            String action = intent.getAction();
            int extra = intent.getIntExtra("ExtraParam", 0);
            if (action.equals("com.rentebex.motorola.mail.intent.action.SEARCH_GAL_STARTED")) {
                if (owner.searchField.isFocused()
                        && owner.searchField.getId() == extra) {
                    owner.searchProgress.setVisibility(View.VISIBLE);
                }
                return;
            } else if (action.equals("com.rentebex.motorola.mail.intent.action.SEARCH_GAL_DONE")) {
                if (owner.searchField.isFocused()
                        && owner.searchField.getId() == extra) {
                    if (!TextUtils.isEmpty(owner.searchField.getText()
                                    .toString())) {
                        owner.performSearch((CharSequence) owner.searchField.getText()
                                .toString());
                        owner.searchField.showDropDown();
                    }
                }
                owner.searchProgress.setVisibility(View.GONE);
                return;
            } else if (action.equals("com.rentebex.motorola.mail.intent.action.SEARCH_GAL_FAILED")) {
                owner.searchProgress.setVisibility(View.GONE);
            }
        }
    }

}
