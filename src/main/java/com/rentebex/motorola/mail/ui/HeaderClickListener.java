/*
 * Click listener attached to each header row's header view, holding the adapter that created it.
 */
package com.rentebex.motorola.mail.ui;

import android.view.View;

class HeaderClickListener implements View.OnClickListener {
    final RecipientAdapter adapter;

    HeaderClickListener(RecipientAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {

    }

}
