/*
 * Provides one lazily created, process-wide ContactAccessor whose concrete class is chosen by the
 * platform API level and loaded by name through reflection, so callers use importContacts without
 * knowing which implementation runs.
 */
package com.rentebex.motorola.mail.ui.contacts;

import android.content.Context;
import android.os.Build;

public abstract class ContactAccessor {
    private static ContactAccessor sInstance;

    public abstract boolean importContacts(Context context, String accountId, ContactImportCallback callback);

    public static ContactAccessor getInstance() {
        if (sInstance == null) {

            int sdkVersion = 0;
            try {
                sdkVersion = Integer.parseInt(Build.VERSION.SDK);
            } catch (Exception e) {
                // ignore
            }

            // Levels below 5 load the old accessor: "4" gives GoogleOldContactAccessor, while "5"
            // or higher gives GoogleNewContactAccessor; an unparsable SDK string leaves the level
            // at 0 and so also picks the old one.
            String className = sdkVersion < 5 ?
                    "com.rentebex.motorola.mail.ui.contacts.GoogleOldContactAccessor"
                    : "com.rentebex.motorola.mail.ui.contacts.GoogleNewContactAccessor";

            Class<? extends ContactAccessor> cls;
            try {
                cls = Class.forName(className).asSubclass(ContactAccessor.class);
                sInstance = cls.newInstance();
            } catch (Exception e) {
                // Reflection failures, such as a missing class or no usable no-argument
                // constructor, become IllegalStateException and leave sInstance null.
                throw new IllegalStateException(e);
            }
        }
        return sInstance;
    }
}
