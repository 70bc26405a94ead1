/*
 * Turns each received broadcast into a start of UpdateScreenOnOffService. The boolean extra is
 * true only for the screen-on action, so any other action, screen-off included, sends false.
 */
package com.rentebex.motorola.mail.ui.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rentebex.motorola.mail.engine.UpdateScreenOnOffService;

/**
 * Passes screen on/off to UpdateScreenOnOffService as its screen_state extra.
 */
public class ScreenOnBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, UpdateScreenOnOffService.class);
        service.putExtra("screen_state", Intent.ACTION_SCREEN_ON.equals(intent.getAction()));
        context.startService(service);
    }
}
