/*
 * Wraps a SyncControllerService so that a caller holding this Binder reaches the instance through
 * getService.
 */
package com.rentebex.motorola.mail.engine;

import android.os.Binder;

public class SyncControllerBinder extends Binder {

    final SyncControllerService service;

    public SyncControllerBinder(SyncControllerService service) {
        this.service = service;
    }

    public SyncControllerService getService() {
        return service;
    }
}
