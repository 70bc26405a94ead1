package com.rentebex.motorola.mail.mdm;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Provider URI for the MDM per-kind sync on/off row. _ID comes from BaseColumns.
 */
public final class SyncDataColumns implements BaseColumns {
    public static final Uri CONTENT_URI = Uri
            .parse("content://com.rentebex.motorola.mail.mdm.mdmprovider/sync_data");
}
