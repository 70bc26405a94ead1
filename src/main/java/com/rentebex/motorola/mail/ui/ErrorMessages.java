package com.rentebex.motorola.mail.ui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.rentebex.motorola.mail.provider.FolderKinds;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers of the screens.
 */
public class ErrorMessages {

    /**
     * WHERE clause for a category filter, or null for none. Category ids, plain ("3") or as stored
     * in categories_index ("<3><5>"), match items carrying any of them; other text matches the
     * category names.
     */
    public static String categoryFilter(String category) {
        if (TextUtils.isEmpty(category)) {
            return null;
        }
        String value = category.trim();
        if (value.matches("\\d+")) {
            value = "<" + value + ">";
        }
        if (value.matches("(<\\d+>)+")) {
            StringBuilder where = new StringBuilder("(");
            Matcher m = Pattern.compile("<\\d+>").matcher(value);
            boolean first = true;
            while (m.find()) {
                if (!first) {
                    where.append(" OR ");
                }
                where.append("categories_index LIKE '%").append(m.group()).append("%'");
                first = false;
            }
            return where.append(")").toString();
        }
        return "categories LIKE " + DatabaseUtils.sqlEscapeString("%" + value + "%");
    }

    /**
     * The widget's category selection; the same clause as categoryFilter.
     */
    public static String categoryWhereClause(String category) {
        return categoryFilter(category);
    }

    /**
     * The stored sync status of the folder kind; 0 when none is stored.
     */
    public static int getErrorStatus(ContentResolver resolver, int folderKind) {
        ContentValues values = FolderKinds.getFolderValues(resolver, new String[] { "sync_status" }, folderKind);
        if (values == null || values.getAsInteger("sync_status") == null) {
            return 0;
        }
        return values.getAsInteger("sync_status").intValue();
    }
}
