/*
 * Stores the filter and category picked for the mail widget in the host activity's preferences,
 * then broadcasts a widget update action.
 */
package com.rentebex.motorola.mail.ui;

import android.content.Intent;
import android.content.SharedPreferences;

import com.rentebex.motorola.mail.ui.common.FilterSelectionCallback;

class WidgetFilterListener implements
        FilterSelectionCallback {
    
    final WidgetConfigHost owner;
    
    WidgetFilterListener(WidgetConfigHost owner) {
        this.owner = owner;
    }
    
    @Override
    public void onFilterSelected(int filter, String category) {
        // Save
        SharedPreferences.Editor prefsEdit = owner.activity.preferences.edit();
        prefsEdit.putInt("widget_mail_filter_option", filter);
        prefsEdit.putString("widget_mail_category_option", category);
        // commit writes synchronously, so the values are stored before the update broadcast goes
        // out.
        prefsEdit.commit();
        // Update
        Intent intent = new Intent();
        intent.setAction("com.rentebex.motorola.mail.intent.action.APPWIDGET_UPDATE");
        owner.activity.sendBroadcast(intent);
    }

    /**
     * Cancelling leaves the saved settings untouched.
     */
    @Override
    public void onCancel() {
    }
}
