/*
 * Binder that keeps a reference to a SyncEngineService.
 */
package com.rentebex.motorola.mail.engine;

import android.os.Binder;

public class SyncEngineBinder extends Binder {

    final SyncEngineService service;

    public SyncEngineBinder(SyncEngineService service) {
        this.service = service;
    }
}
