/*
 * Mutable data holder describing one share option, with public fields and no behavior.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.Intent;
import android.net.Uri;

class ShareTarget {
    public String title;

    public String mimeType;

    public Uri uri;

    public Intent intent;

    public int kind;

    public String fileName;
}
