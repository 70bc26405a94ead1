/*
 * Background thread that calls NotificationHelper.waitUntilReady with true and 5 and creates the
 * contacts account from the store only if that call returns true.
 */
package com.rentebex.motorola.mail.engine;

class SyncStartThread extends Thread {
    final SyncEngineService service;

    SyncStartThread(SyncEngineService service, String name)
    {
        super(name);
        this.service = service;
    }

    @Override
    public void run()
    {
        if (NotificationHelper.waitUntilReady(true, 5))
            ContactsAccountHelper.createAccountFromStore(this.service);
    }
}
