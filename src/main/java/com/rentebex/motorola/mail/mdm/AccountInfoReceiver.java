/*
 * Reads the account_delete and account_change booleans from an MDM intent and logs each one that
 * is true. When an account is set up, either one opens MdmPopupDialog so the user can remove that
 * account, and both paths end in the same popup.
 */
package com.rentebex.motorola.mail.mdm;

import android.content.Context;
import android.content.Intent;

import com.rentebex.motorola.mail.engine.AccountSettings;
import com.rentebex.motorola.mail.provider.EventLog;

/**
 * Handles MDM account extras. When the pushed account is deleted or changed while an account is
 * set up, MdmPopupDialog asks the user to remove the current account.
 */
public class AccountInfoReceiver extends AccountException {
    final MdmIntentService service;

    public AccountInfoReceiver(MdmIntentService pService, Context pContext, Intent pIntent) {
        super(pService, pContext, pIntent);

        service = pService;
    }

    private boolean hasAccountDelete() {
        boolean accountDelete = false;

        if (receivedIntent != null) {
            // A missing extra reads as false, so an intent without it neither logs nor shows the
            // popup.
            accountDelete = receivedIntent.getBooleanExtra("account_delete", false);
            if (accountDelete) {
                EventLog.logInfo(service, MdmIntentService.TAG, "Mdm Receive AccountDelete : " + accountDelete);
                showPopup();
            }
        }
        return accountDelete;
    }

    private boolean hasAccountChange() {
        boolean accountChange = false;

        if (receivedIntent != null) {
            accountChange = receivedIntent.getBooleanExtra("account_change", false);
            if (accountChange) {
                EventLog.logInfo(service, MdmIntentService.TAG, "Mdm Receive AccountChange : " + accountChange);
                // Because process calls hasDelete before hasChange, an intent carrying both extras
                // reaches showPopup twice.
                showPopup();
            }
        }
        return accountChange;
    }

    private void showPopup() {
        // With no default account there is nothing to remove, so no popup starts.
        if (AccountSettings.hasDefaultAccount(context)) {
            Intent intent = new Intent(context, MdmPopupDialog.class);
            // The context may be a service rather than an activity, and Android needs
            // FLAG_ACTIVITY_NEW_TASK to start an activity from outside one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    public boolean hasDelete() {
        return hasAccountDelete();
    }

    @Override
    public boolean hasChange() {
        return hasAccountChange();
    }
}
