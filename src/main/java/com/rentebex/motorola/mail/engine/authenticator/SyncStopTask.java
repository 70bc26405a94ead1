/*
 * Runs off the handler's thread so the removeAccount call does not block it, and the binding is
 * released whatever happens.
 */
package com.rentebex.motorola.mail.engine.authenticator;

/**
 * A task that calls the sync controller on a background thread and then unbinds from it.
 */
class SyncStopTask implements Runnable {
    final SyncHandler handler; // The handler from enclosing class


    SyncStopTask(SyncHandler handler) {
        this.handler = handler;
    }


    /**
     * Call the sync controller, then unbind from it.
     */
    @Override public void run() {
        try {
            handler.service.syncController.removeAccount();
        } catch (Exception e) {
            return;
        } finally {
            // Runs even after the catch returns, so a failing removeAccount still unbinds.
            handler.service.unbindSyncController();
        }
    }
}
