/*
 * Makes ContentResolver's sync status listener calls succeed under Robolectric without any sync
 * manager. Registering returns a new handle and keeps nothing, and removing does nothing. As a
 * result, no listener is ever called back.
 */
package com.rentebex.motorola.mail.engine;

import android.content.ContentResolver;
import android.content.SyncStatusObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;

/**
 * Robolectric has no system sync manager behind ContentResolver's sync status listeners: this
 * shadow accepts the listener, as the system would, and never reports a change.
 */
@Implements(ContentResolver.class)
public class SyncStatusShadow extends ShadowContentResolver {

    @Implementation
    protected static Object addStatusChangeListener(int mask, SyncStatusObserver callback) {
        // The callback is not stored, so it can never fire; the new object is just a handle the
        // caller can pass back to removeStatusChangeListener.
        return new Object();
    }

    @Implementation
    protected static void removeStatusChangeListener(Object handle) {
    }
}
