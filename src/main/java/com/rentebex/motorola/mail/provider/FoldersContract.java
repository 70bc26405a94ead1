/*
 * Defines content URIs for the email provider's folders table, plus root, filter, favorite and all
 * sub-paths, each built by appending one segment to /folders. The provider serving this authority
 * decides which rows each sub-path returns.
 */
package com.rentebex.motorola.mail.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class FoldersContract implements BaseColumns {

    /**
     * MailProviderUtils.getFolderUri returns this URI for kinds 1 and 2, so the folder queries
     * there run against it.
     */
    public static final Uri FOLDERS_URI = Uri.parse("content://" +
            "com.rentebex.motorola.mail.providers.email" + "/folders");

    public static final Uri ROOT_FOLDERS_URI = Uri.parse("content://" +
            "com.rentebex.motorola.mail.providers.email" + "/folders" + "/" +
            "root");

    public static final Uri FILTER_FOLDERS_URI = Uri.parse("content://" +
            "com.rentebex.motorola.mail.providers.email" + "/folders" + "/" +
            "filter");

    public static final Uri FAVORITE_FOLDERS_URI = Uri.parse("content://" +
            "com.rentebex.motorola.mail.providers.email" + "/folders" + "/" +
            "favorite");

    public static final Uri ALL_FOLDERS_URI = Uri.parse("content://" +
            "com.rentebex.motorola.mail.providers.email" + "/folders" + "/" +
            "all");

}
