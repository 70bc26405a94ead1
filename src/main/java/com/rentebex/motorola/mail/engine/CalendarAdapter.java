/*
 * A receiver that ignores the intent's content and, on any broadcast it receives, aborts its
 * setup's current connection if one is set.
 */
package com.rentebex.motorola.mail.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Aborts the autodiscover connection of its AccountSetup when it receives a broadcast.
 */
class CalendarAdapter extends BroadcastReceiver {
    final AccountSetup setup;

    CalendarAdapter(AccountSetup setup) {
        this.setup = setup;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (setup.connection != null) {
            setup.connection.abort();
        }
    }
}
