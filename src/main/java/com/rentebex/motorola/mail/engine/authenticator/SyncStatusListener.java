/*
 * Receives framework sync-settings changes through the observer registered in
 * EasSyncManagerService.onCreate and pushes the contacts setting into the engine each time.
 */
package com.rentebex.motorola.mail.engine.authenticator;

import android.content.SyncStatusObserver;

/**
 * SyncStatusObserver used to listen to changes in the sync framework settings.
 */
public class SyncStatusListener implements SyncStatusObserver {
    final EasSyncManagerService service; // The enclosing service


    /**
     * Instantiate the listener and provide the service to invoke.
     *
     * @param service       The service that receives this event.
     */
    public SyncStatusListener(EasSyncManagerService service) {
        super();
        this.service = service;
    }


    /**
     * This callback is invoked whenever the framework sync settings change.
     * Update the sync engine's contacts setting to match Android's settings.
     */
    @Override
    public void onStatusChanged(int which) {
        // The which mask is ignored, so every settings change reads the framework value again; the
        // service writes only when the value differs.
        service.updateContactsSyncSetting();
    }
}
