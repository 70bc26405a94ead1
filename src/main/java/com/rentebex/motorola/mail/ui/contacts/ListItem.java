/*
 * Mutable list-row data; id starts at 0 and maxLines at 1.
 */
package com.rentebex.motorola.mail.ui.contacts;

import android.net.Uri;

public class ListItem {
    public int type;
    public long id = 0;
    public String title;
    public String subtitle;
    public int maxLines = 1;
    public Uri iconUri;
}
