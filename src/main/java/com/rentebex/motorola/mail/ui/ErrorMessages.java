package com.rentebex.motorola.mail.ui;

import android.database.DatabaseUtils;
import android.text.TextUtils;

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
}
