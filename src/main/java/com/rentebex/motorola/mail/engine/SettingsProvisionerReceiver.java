/*
 * Cancels the pending settings request of the provisioner given at construction when any broadcast
 * arrives, whatever the intent carries.
 */
package com.rentebex.motorola.mail.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Aborts the Settings request of its SettingsProvisioner when it receives a broadcast.
 */
class SettingsProvisionerReceiver extends BroadcastReceiver {
    final SettingsProvisioner provisioner;

    SettingsProvisionerReceiver(SettingsProvisioner provisioner) {
        this.provisioner = provisioner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // With no request pending, the broadcast is ignored.
        if (provisioner.settingsRequest != null) {
            provisioner.settingsRequest.abort();
        }
    }
}
