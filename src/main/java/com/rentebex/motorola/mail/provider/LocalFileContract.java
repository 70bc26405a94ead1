/*
 * Defines only the root content URI of the local-file provider authority.
 */
package com.rentebex.motorola.mail.provider;

import android.net.Uri;

public class LocalFileContract {

    public static final Uri CONTENT_URI = Uri.parse("content://" +
            "com.rentebex.motorola.mail.providers.localfile");

}
