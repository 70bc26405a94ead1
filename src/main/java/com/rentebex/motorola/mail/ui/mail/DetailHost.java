/*
 * A Handler on which the composer schedules the address search for one field. Handling the message
 * shows that field's progress indicator and then queues a SyncStartRunnable for the same arg1 on
 * this same handler.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * The composer's delayed address list search (message 100, arg1 = 0/1/2 for To/Cc/Bcc): shows
 * the field's progress and starts the search.
 */
class DetailHost extends Handler {
    final Composer composer;

    DetailHost(Composer composer) {
        this.composer = composer;
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive after the composer has begun finishing are dropped, so nothing
        // starts on a closing screen.
        if (msg.what == 100 && !composer.isFinishing()) {
            if (msg.arg1 == 1) {
                composer.ccProgress.setVisibility(View.VISIBLE);
            } else if (msg.arg1 == 2) {
                composer.bccProgress.setVisibility(View.VISIBLE);
            } else {
                // Any arg1 other than 1 or 2 is treated as the To field.
                composer.toProgress.setVisibility(View.VISIBLE);
            }
            // The search runnable is posted to this handler's queue rather than run inline, so it
            // runs only after this message has returned.
            post(new SyncStartRunnable(this, msg.arg1));
        }
    }
}
