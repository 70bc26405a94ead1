/*
 * Starts an address search for the composer's search text and the given folder kind, storing the
 * result in addressSearch, unless the composer is already finishing.
 */
package com.rentebex.motorola.mail.ui.mail;

import com.rentebex.motorola.mail.engine.SyncControllerService;

class SyncStartRunnable implements Runnable {
    final DetailHost host;
    final int folderKind;
    SyncStartRunnable (DetailHost src, int kind) {
        host = src;
        folderKind = kind;
    }
    public void run () {
        // And start search if we're still alive.
        if (!host.composer.isFinishing()) {
            host.composer.addressSearch = SyncControllerService.startSearch (
                    host.composer, host.composer.searchText, folderKind);
        }
    }
}
