package com.rentebex.motorola.mail.ui.common;

import android.content.Context;

/**
 * The list filter chosen by the user (read state and category), kept in the preferences.
 */
public class FilterDialog {

    /**
     * Forgets the chosen filters, as when the account is removed.
     */
    public static void clear(Context context) {
        context.getSharedPreferences("com.rentebex.motorola.mail", Context.MODE_PRIVATE).edit()
                .remove("widget_mail_filter_option").remove("widget_mail_category_option").commit();
    }
}
