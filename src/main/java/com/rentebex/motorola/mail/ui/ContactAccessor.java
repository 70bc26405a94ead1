/*
 * Picks one platform-specific contact query implementation on first use and caches it in a static
 * field for every later call. Subclasses supply cursor queries over contacts, either filtered or
 * by name, plus an account type and name.
 */
package com.rentebex.motorola.mail.ui;

import android.content.ContentResolver;
import android.database.Cursor;
import android.os.Build;

public abstract class ContactAccessor {
    private static ContactAccessor instance;

	/**
	 * Returns the shared accessor, picked by the platform API level.
	 */
	public static ContactAccessor getInstance() {
	    if (instance == null) {
            // If the SDK string cannot be parsed, the level stays 0 and the low-API implementation
            // is chosen.
            int sdkVersion = 0;
            try {
                sdkVersion = Integer.parseInt(Build.VERSION.SDK);
            } catch (Exception e) {}
            
            String name;
            if (sdkVersion < Build.VERSION_CODES.ECLAIR) {
                name = "com.rentebex.motorola.mail.ui.LowApiContactAccessor";
            } else {
                name = "com.rentebex.motorola.mail.ui.HighApiContactAccessor";
            }
            
            try {
                // Loading by class name keeps both subclasses out of direct references; any lookup
                // or instantiation failure is rethrown as IllegalStateException.
                Class<? extends ContactAccessor> klass = Class.forName(name).asSubclass(ContactAccessor.class);
                instance = klass.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        return instance;
	}

    public abstract Cursor queryContactsFiltered(ContentResolver contentResolver, boolean includeContacts);

    public abstract Cursor queryContactsByName(ContentResolver contentResolver, CharSequence constraint);

	abstract public String getAccountType();

    abstract public String getAccountName();
	
}
