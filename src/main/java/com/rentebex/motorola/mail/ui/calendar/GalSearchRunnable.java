/*
 * When run, starts a SyncControllerService search for the owner's account, tagged with the search
 * field's view id, and stores the returned id in owner.searchId.
 */
package com.rentebex.motorola.mail.ui.calendar;

import com.rentebex.motorola.mail.engine.SyncControllerService;

class GalSearchRunnable implements Runnable {
    final EventComposer owner;

    GalSearchRunnable(EventComposer owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.searchId = SyncControllerService.startSearch(owner.activity,
                owner.accountName, owner.searchField.getId());
    }
}
