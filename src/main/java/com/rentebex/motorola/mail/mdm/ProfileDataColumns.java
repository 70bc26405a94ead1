/*
 * Gives the content URI of the profile_data table under the mdmprovider authority; BaseColumns
 * adds the standard _id and _count column names.
 */
package com.rentebex.motorola.mail.mdm;

import android.net.Uri;
import android.provider.BaseColumns;

public final class ProfileDataColumns implements BaseColumns {
    public static final Uri CONTENT_URI = Uri
            .parse("content://com.rentebex.motorola.mail.mdm.mdmprovider/profile_data");
}
