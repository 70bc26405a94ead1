/*
 * A plain Binder that carries only a reference to EasSyncManagerService for clients that bind to
 * it.
 */
package com.rentebex.motorola.mail.engine.authenticator;

import android.os.Binder;

/**
 * The Binder returned to clients of {@link EasSyncManagerService}.
 */
public class SyncBinder extends Binder {
    final EasSyncManagerService service; // The enclosing service

    public SyncBinder(EasSyncManagerService service) {
        super();
        this.service = service;
    }
}
