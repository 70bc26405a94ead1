/*
 * Clears the password through the handler's manager and then sends message 102, from a finally
 * block, so the handler is told even when clearing throws.
 */
package com.rentebex.motorola.mail.engine.provision;

class ProvisionRunnable implements Runnable {
    final ProvisionHandler handler;
    
    ProvisionRunnable(ProvisionHandler pHandler) {
        handler = pHandler;
    }

    @Override
    public void run() {
        try {
            handler.manager.sdkSettings.clearPassword();
        } finally {
            handler.sendEmptyMessage(102);
        }
    }
}
