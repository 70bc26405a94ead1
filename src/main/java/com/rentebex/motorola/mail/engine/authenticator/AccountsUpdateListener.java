/*
 * Forwards every framework account-list change to EasSyncManagerService.checkAccount and ignores
 * the account array it receives, so the service can check again that the active engine account
 * still has a framework account.
 */
package com.rentebex.motorola.mail.engine.authenticator;

import android.accounts.Account;
import android.accounts.OnAccountsUpdateListener;

/**
 * Account update listener. Asks {@link EasSyncManagerService} to check the
 * framework account whenever accounts change.
 */
public class AccountsUpdateListener implements OnAccountsUpdateListener {
    /**
     * Set once in the constructor and called on every update with no null check.
     */
    final EasSyncManagerService service; // The enclosing service


    /**
     * Instantiate the listener and provide the service to invoke.
     *
     * @param service       The service that receives this event.
     */
    public AccountsUpdateListener(EasSyncManagerService service) {
        this.service = service;
    }


    // Implementation methods

    /**
     * Have the service check whether the active account has a matching
     * framework account.
     */
    @Override
    public void onAccountsUpdated(Account[] accounts) {
        service.checkAccount();
    }
}
