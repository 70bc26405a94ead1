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

    /**
     * The text of an engine result code, for a dialog. The kind argument is not used.
     */
    public static String getMessage(android.content.Context context, int kind, int code) {
        return com.rentebex.motorola.mail.engine.NotificationHelper.getErrorMessage(context, code);
    }

    public static String getErrorMessage(android.content.Context context, int kind, int code) {
        return getMessage(context, kind, code);
    }

    public static boolean isNetworkAvailable(android.content.Context context) {
        return com.rentebex.motorola.mail.engine.NotificationHelper.isNetworkAlive(context);
    }

    /**
     * Fills the certificate_view layout from an X509Certificate[] (the last one wins): CN, O and
     * OU of subject and issuer, and the validity dates as month-day-year.
     */
    public static void fillCertificateView(android.view.View v, Object sslInfo) {
        if (sslInfo == null) {
            return;
        }
        int[] ids = { com.rentebex.motorola.mail.R.id.to_name, com.rentebex.motorola.mail.R.id.to_organization,
                com.rentebex.motorola.mail.R.id.to_organization_unit, com.rentebex.motorola.mail.R.id.by_name,
                com.rentebex.motorola.mail.R.id.by_organization, com.rentebex.motorola.mail.R.id.by_organization_unit };
        String[] keys = { "CN=", "O=", "OU=" };
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("MM-dd-yyyy");
        for (java.security.cert.X509Certificate cert : (java.security.cert.X509Certificate[]) sslInfo) {
            String[] dns = { cert.getSubjectDN().toString(), cert.getIssuerDN().toString() };
            for (int i = 0; i < 6; i++) {
                for (String part : dns[i / 3].split(",")) {
                    if (part.trim().startsWith(keys[i % 3])) {
                        ((android.widget.TextView) v.findViewById(ids[i])).setText(part.trim().substring(keys[i % 3].length()));
                    }
                }
            }
            ((android.widget.TextView) v.findViewById(com.rentebex.motorola.mail.R.id.issued_on)).setText(format.format(cert.getNotBefore()));
            ((android.widget.TextView) v.findViewById(com.rentebex.motorola.mail.R.id.expires_on)).setText(format.format(cert.getNotAfter()));
        }
    }
}
