/*
 * WebView client for SMimeViewActivity. It sends each parsable link out through a chooser instead
 * of loading it in the view, and falls back to the default handling when no activity can take it.
 * Once a page finishes, it hides the activity's progress and applies its colors.
 */
package com.rentebex.motorola.mail.smime;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class SMimeWebViewClient extends WebViewClient {
    final SMimeViewActivity activity;

    SMimeWebViewClient(SMimeViewActivity activity) {
        super();
        this.activity = activity;
    }

    public boolean launchExternalIntent(Context context, Intent intent) {
        boolean succeeded;
        try {
            // The intent is wrapped in a chooser; ActivityNotFoundException turns into false.
            context.startActivity(Intent.createChooser(intent, null));
            succeeded = true;
        } catch (ActivityNotFoundException e) {
            succeeded = false;
        }
        return succeeded;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean overridden = false;
        Uri uri;
        try {
            uri = Uri.parse(url);
        } catch (IllegalArgumentException e) {
            return overridden;
        }

        Intent externalIntent = new Intent(Intent.ACTION_VIEW, uri);
        externalIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        if (launchExternalIntent(activity, externalIntent)) {
            // The external activity was launched.  Assume the intent
            // has been dealt with.
            overridden = true;
        } else {
            // Falls back to the base class result when nothing could be launched.
            overridden = super.shouldOverrideUrlLoading(view, url);
        }
        return overridden;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Progress is hidden before the base handler runs, and colors are applied after it.
        activity.dismissProgress();
        super.onPageFinished(view, url);
        activity.applyWebViewColors();
    }
}
