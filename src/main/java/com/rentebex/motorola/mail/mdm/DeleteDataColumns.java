/*
 * Names the MdmProvider address of the delete_data table that MdmDatabaseHelper creates.
 */
package com.rentebex.motorola.mail.mdm;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Provider URI for the MDM per-kind delete row. _ID comes from BaseColumns.
 */
public final class DeleteDataColumns implements BaseColumns {
    /**
     * Queries through this URI reach the delete_data table behind MdmProvider.
     */
    public static final Uri CONTENT_URI = Uri
            .parse("content://com.rentebex.motorola.mail.mdm.mdmprovider/delete_data");
}
