/*
 * Exposes only the content URI of the email provider's sync profiles table.
 */
package com.rentebex.motorola.mail.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * SyncProfiles table.
 */
public class SyncProfiles implements BaseColumns {
    
    public static final Uri syncProfiles = Uri.parse("content://" + "com.rentebex.motorola.mail.providers.email" + "/sync_profiles");
}
