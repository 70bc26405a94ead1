/*
 * Exposes the password history table URI and clears the table: the delete passes no selection, so
 * it removes every row, and nothing happens when the context yields no resolver.
 */
package com.rentebex.motorola.mail.provider;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Password history table.
 */
public final class PasswordHistory implements BaseColumns {
    public static final Uri passwordHistory = Uri.parse("content://" + "com.rentebex.motorola.mail.providers.email" + "/password_history");
    
    public static void clearPasswordHistory(Context context) {
        ContentResolver resolver = context.getContentResolver();
        if (resolver != null) {
            resolver.delete(passwordHistory, null, null);
        }
    }
}
