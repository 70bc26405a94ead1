/*
 * Receiver registered by the composer. Both address list outcomes hide all three spinners, and on
 * success the last search text is filtered again so the new results appear. Resolve broadcasts go
 * to the composer's handlers, the done and failed ones only while resolving is still true.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

/**
 * The composer's broadcasts: the address list search (its results join the suggestions) and
 * the resolving of the recipients' certificates.
 */
class SearchReceiver extends BroadcastReceiver {
    final Composer composer;

    SearchReceiver(Composer composer) {
        this.composer = composer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.rentebex.motorola.mail.intent.action.SEARCH_GAL_DONE".equals(action)
                || "com.rentebex.motorola.mail.intent.action.SEARCH_GAL_FAILED".equals(action)) {
            composer.toProgress.setVisibility(View.GONE);
            composer.ccProgress.setVisibility(View.GONE);
            composer.bccProgress.setVisibility(View.GONE);
            // A failed search leaves the suggestions as they were.
            if ("com.rentebex.motorola.mail.intent.action.SEARCH_GAL_DONE".equals(action)
                    && composer.searchText != null) {
                composer.filterRecipients(composer.searchText);
            }
        } else if ("com.rentebex.motorola.mail.intent.action.RESOLVE_RECIPIENTS_STARTED".equals(action)) {
            composer.onResolveStarted();
        } else if ("com.rentebex.motorola.mail.intent.action.RESOLVE_RECIPIENTS_DONE".equals(action)) {
            // ResolveCancelListener clears resolving on cancel, so a late result runs neither the
            // done nor the failed handler.
            if (composer.resolving) {
                composer.onResolveDone();
            }
        } else if ("com.rentebex.motorola.mail.intent.action.RESOLVE_RECIPIENTS_FAILED".equals(action)) {
            if (composer.resolving) {
                composer.onResolveFailed();
            }
        }
    }
}
