/*
 * List screen base that asks ProvisionManager for the lock password on every resume, and gives
 * subclasses a lookup of a folder's display name by row id.
 */
package com.rentebex.motorola.mail.ui.common;

import android.app.ListActivity;
import android.database.Cursor;
import android.net.Uri;

import com.rentebex.motorola.mail.engine.provision.ProvisionManager;

/**
 * Base of the app's screens: each time the screen comes to the front, the device lock password
 * is asked for when the security policy requires it.
 */
public abstract class LockListActivity extends ListActivity {

    @Override
    protected void onResume() {
        super.onResume();
        new ProvisionManager(this, false).promptLockPassword();
    }

    /** The display name of folder id in the folders table at uri, or the allTitle string if it is not there. */
    protected final String getFolderName(Uri uri, long id, int allTitle) {
        // The id is bound as a query argument and only display_name is read. The finally block
        // closes the cursor even when the name is returned from inside the try. A null cursor or
        // no matching row falls through to the allTitle string.
        Cursor c = getContentResolver().query(uri, new String[] { "display_name" }, "_id=?",
                new String[] { String.valueOf(id) }, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    return c.getString(0);
                }
            } finally {
                c.close();
            }
        }
        return getString(allTitle);
    }
}
