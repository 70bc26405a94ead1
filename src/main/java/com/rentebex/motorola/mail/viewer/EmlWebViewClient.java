/*
 * WebViewClient for the message viewer. It sends tapped links to other apps through a chooser and,
 * when each page finishes, closes the activity's progress dialog and reapplies the viewer colours.
 */
package com.rentebex.motorola.mail.viewer;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class EmlWebViewClient extends WebViewClient
{
  final EmlViewActivity activity;

  EmlWebViewClient(EmlViewActivity activity)
  {
    this.activity = activity;
  }

  /**
   * Returns false when no activity can handle the Intent, so the caller can fall back.
   */
  public boolean startChooser(Context context, Intent intent) {
    try {
      context.startActivity(Intent.createChooser(intent, null));
      return true;
    } catch (ActivityNotFoundException e) {
    }
    return false;
  }

  /**
   * A URL that Uri.parse rejects returns false and is loaded by the WebView itself. Otherwise a
   * BROWSABLE VIEW Intent is offered through a chooser and, if that starts, the WebView does not
   * navigate.
   */
  public boolean shouldOverrideUrlLoading(WebView view, String url) {
    Uri uri;
    try {
      uri = Uri.parse(url);
    } catch (IllegalArgumentException e) {
      return false;
    }

    Intent intent = new Intent("android.intent.action.VIEW", uri);

    intent.addCategory("android.intent.category.BROWSABLE");
    if (startChooser(this.activity, intent)) {
      return true;
    }
    return super.shouldOverrideUrlLoading(view, url);
  }

  public void onPageStarted(WebView view, String url, Bitmap favicon) {
    super.onPageStarted(view, url, favicon);
  }

  public void onPageFinished(WebView view, String url) {
    // The progress dialog is dismissed first, and the colours are reapplied after the base
    // handling because the script needs the finished page.
    this.activity.dismissProgress();
    super.onPageFinished(view, url);
    this.activity.applyWebColors();
  }
}
