/*
 * Exposes only the content URI of the email provider's category info table.
 */
package com.rentebex.motorola.mail.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Category info table.
 */
public final class CategoryInfo implements BaseColumns {
	public static final Uri categoryInfo = Uri.parse("content://" + "com.rentebex.motorola.mail.providers.email" + "/category_info");
}
