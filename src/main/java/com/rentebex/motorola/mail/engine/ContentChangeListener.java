/*
 * Callback that receives a changed value with its name and URI.
 */
package com.rentebex.motorola.mail.engine;

import android.net.Uri;

public interface ContentChangeListener {
    void onChanged(String name, Uri uri, Object value);
}
