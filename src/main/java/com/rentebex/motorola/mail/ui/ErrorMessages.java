/*
 * Static helpers shared by the mail screens. They build SQL WHERE fragments for categories, id
 * lists and keyword search, wrap the engine's network, error-text and policy lookups, and shift
 * dates between UTC and local time. Others fill the certificate view, wrap text, format category
 * names and open the mail list. Many methods are one-line aliases of another, so changing the base
 * method changes every alias. No state is kept between calls.
 */
package com.rentebex.motorola.mail.ui;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.rentebex.motorola.mail.provider.FolderKinds;
import com.rentebex.motorola.mail.ui.mail.MainView;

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
        // Null or empty input gives null, not an empty string, so callers must check for null
        // before appending the clause.
        if (TextUtils.isEmpty(category)) {
            return null;
        }
        String value = category.trim();
        // A bare number such as 3 becomes <3>, so it takes the id branch below.
        if (value.matches("\\d+")) {
            value = "<" + value + ">";
        }
        // Only text made entirely of <digits> groups gets here, so each group copied into the
        // quoted literal holds only digits and brackets.
        if (value.matches("(<\\d+>)+")) {
            StringBuilder where = new StringBuilder("(");
            Matcher m = Pattern.compile("<\\d+>").matcher(value);
            boolean first = true;
            // Each id is matched with its brackets, so <3> never matches <13>; <3><5> gives
            // (categories_index LIKE '%<3>%' OR categories_index LIKE '%<5>%').
            while (m.find()) {
                if (!first) {
                    where.append(" OR ");
                }
                where.append("categories_index LIKE '%").append(m.group()).append("%'");
                first = false;
            }
            return where.append(")").toString();
        }
        // Any other text, e.g. Work, is a quoted substring test on the categories names column:
        // categories LIKE '%Work%'.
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
        // Reads only the sync_status column of the stored values for that folder kind.
        ContentValues values = FolderKinds.getFolderValues(resolver, new String[] { "sync_status" }, folderKind);
        // A missing row and a null column both give 0, the same as a stored 0.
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

    /**
     * Alias of getMessage, so both end in the same NotificationHelper lookup.
     */
    public static String getErrorMessage(android.content.Context context, int kind, int code) {
        return getMessage(context, kind, code);
    }

    /**
     * isNetworkConnected and isSearchAvailable both route through here to
     * NotificationHelper.isNetworkAlive.
     */
    public static boolean isNetworkAvailable(android.content.Context context) {
        return com.rentebex.motorola.mail.engine.NotificationHelper.isNetworkAlive(context);
    }

    /**
     * Fills the certificate_view layout from an X509Certificate[] (the last one wins): CN, O and
     * OU of subject and issuer, and the validity dates as month-day-year.
     */
    public static void fillCertificateView(android.view.View v, Object sslInfo) {
        // With no certificate info the views keep their old text; otherwise sslInfo must be an
        // X509Certificate array, or the cast below throws.
        if (sslInfo == null) {
            return;
        }
        // The ids run subject then issuer, each as name, organisation and unit. i / 3 picks the DN
        // and i % 3 the key, so i = 4 reads O= from the issuer into by_organization.
        int[] ids = { com.rentebex.motorola.mail.R.id.to_name, com.rentebex.motorola.mail.R.id.to_organization,
                com.rentebex.motorola.mail.R.id.to_organization_unit, com.rentebex.motorola.mail.R.id.by_name,
                com.rentebex.motorola.mail.R.id.by_organization, com.rentebex.motorola.mail.R.id.by_organization_unit };
        String[] keys = { "CN=", "O=", "OU=" };
        // Formats in the default time zone with a two-digit month first, then a two-digit day and
        // a four-digit year.
        java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("MM-dd-yyyy");
        // only the first certificate of the chain, the server's own, is shown
        java.security.cert.X509Certificate[] chain = (java.security.cert.X509Certificate[]) sslInfo;
        // Copying to min(length, 1) elements keeps at most the first one, so an empty array leaves
        // every view untouched.
        for (java.security.cert.X509Certificate cert : java.util.Arrays.copyOf(chain, Math.min(chain.length, 1))) {
            String[] dns = { cert.getSubjectDN().toString(), cert.getIssuerDN().toString() };
            for (int i = 0; i < 6; i++) {
                // DN parts are split on commas and trimmed; if a key appears twice in one DN, the
                // last matching part is what the view shows.
                for (String part : dns[i / 3].split(",")) {
                    // A prefix test on the trimmed part: OU= does not start with O=, so units
                    // never land in the organisation views.
                    if (part.trim().startsWith(keys[i % 3])) {
                        ((android.widget.TextView) v.findViewById(ids[i])).setText(part.trim().substring(keys[i % 3].length()));
                    }
                }
            }
            ((android.widget.TextView) v.findViewById(com.rentebex.motorola.mail.R.id.issued_on)).setText(format.format(cert.getNotBefore()));
            ((android.widget.TextView) v.findViewById(com.rentebex.motorola.mail.R.id.expires_on)).setText(format.format(cert.getNotAfter()));
        }
    }

    /**
     * Opens the mail list on the folder picked in a folder tree (kind 2, mail; the all-mail box is
     * -100), bringing the running list to the front.
     */
    public static void show(android.app.Activity activity, int kind, long folderRowId) {
        android.content.Intent intent = new android.content.Intent(activity, MainView.class);
        intent.putExtra("FolderKind", kind);
        intent.putExtra("FolderRowId", folderRowId);
        // With CLEAR_TOP and SINGLE_TOP, a MainView already in the task is brought to the top and
        // receives the new extras through onNewIntent instead of a new instance being created.
        intent.addFlags(android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP | android.content.Intent.FLAG_ACTIVITY_SINGLE_TOP);
        activity.startActivity(intent);
    }

    /**
     * Alias of show.
     */
    public static void launch(android.app.Activity activity, int kind, long folderRowId) {
        show(activity, kind, folderRowId);
    }

    /** The user's date format (system setting). */
    public static java.text.DateFormat getDateFormat(android.content.Context context) {
        return android.text.format.DateFormat.getDateFormat(context);
    }

    /** The user's time format (12 or 24 hours, system setting). */
    public static java.text.DateFormat getTimeFormat(android.content.Context context) {
        return android.text.format.DateFormat.getTimeFormat(context);
    }

    /**
     * Stored dates are UTC wall-clock times parsed as local ones; fromUtc turns such a date into
     * the local instant, toUtc the reverse.
     */
    public static java.util.Date fromUtc(java.util.Date date) {
        // getOffset includes daylight saving at that instant, e.g. at UTC+2 a stored 10:00 becomes
        // 12:00.
        return new java.util.Date(date.getTime() + java.util.TimeZone.getDefault().getOffset(date.getTime()));
    }

    public static java.util.Date toUtc(java.util.Date date) {
        // Subtracts the same kind of offset, taken at this date's own instant, so it undoes
        // fromUtc whenever both instants share one offset.
        return new java.util.Date(date.getTime() - java.util.TimeZone.getDefault().getOffset(date.getTime()));
    }

    /**
     * The names of the categories of a categories_index value ("<3><5>"), in category_info order:
     * one per line for the categories column (forStorage), else joined by ", " for a label.
     */
    public static String getCategoryNames(android.content.Context context, String categoriesIndex, boolean forStorage) {
        // Null or empty input gives null, and so does an index that matches no category.
        if (TextUtils.isEmpty(categoriesIndex)) {
            return null;
        }
        StringBuilder names = new StringBuilder();
        android.database.Cursor c = context.getContentResolver().query(
                com.rentebex.motorola.mail.provider.CategoryInfo.categoryInfo,
                new String[] { "_id", "category_name" }, null, null, null);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    // The brackets are part of the test, so category 3 matches <3> but not <13>;
                    // the separator goes in before every name but the first.
                    if (categoriesIndex.contains("<" + c.getLong(0) + ">")) {
                        if (names.length() > 0) {
                            names.append(forStorage ? "\n" : ", ");
                        }
                        names.append(c.getString(1));
                    }
                }
            } finally {
                // Closed in finally, so an exception while reading still releases the cursor.
                c.close();
            }
        }
        return names.length() == 0 ? null : names.toString();
    }

    /**
     * Alias of getCategoryNames.
     */
    public static String formatCategories(android.content.Context context, String categoriesIndex, boolean forStorage) {
        return getCategoryNames(context, categoriesIndex, forStorage);
    }

    /**
     * Whether categories are shown for a folder kind (2 mail, 3 contacts, 4 calendar, 5 tasks,
     * 6 notes), as set in the category settings.
     */
    public static boolean isCategoryEnabled(android.content.Context context, int folderKind) {
        // The array index is the folder kind, and kinds 1 and 2 share the mail key; kind 0 or
        // out-of-range kinds return false before the array is read.
        String[] keys = { null, "pref_category_enable_mail", "pref_category_enable_mail", "pref_category_enable_contacts",
                "pref_category_enable_calendar", "pref_category_enable_tasks", "pref_category_enable_notes" };
        if (folderKind < 1 || folderKind >= keys.length) {
            return false;
        }
        // A preference that was never set counts as disabled.
        return android.preference.PreferenceManager.getDefaultSharedPreferences(context).getBoolean(keys[folderKind], false);
    }

    public static boolean isFeatureEnabled(android.content.Context context, int folderKind) {
        return isCategoryEnabled(context, folderKind);
    }

    public static boolean isNetworkConnected(android.content.Context context) {
        return isNetworkAvailable(context);
    }

    /** The WHERE clause of a list filter (a category), or null for none. */
    public static String filterSelection(String filter) {
        return categoryFilter(filter);
    }

    /** Whether the device can place calls and send SMS. */
    public static boolean isPhoneCapable(android.content.Context context) {
        // A missing TelephonyManager and PHONE_TYPE_NONE both give false.
        android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
                .getSystemService(android.content.Context.TELEPHONY_SERVICE);
        return tm != null && tm.getPhoneType() != android.telephony.TelephonyManager.PHONE_TYPE_NONE;
    }

    /** The WebView initial scale, in percent, for the viewer_scale setting (also in percent). */
    public static float toScale(int percent) {
        // The percent is returned unchanged as a float, e.g. 150 gives 150.0f.
        return percent;
    }

    /** The same as toScale. */
    public static float toWebViewScale(int percent) {
        return toScale(percent);
    }

    /** The row ids of a list of Long, as an array. */
    public static long[] toLongArray(java.util.List<Long> ids) {
        // Copies in list order; a null element throws when it is unboxed.
        long[] result = new long[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.get(i).longValue();
        }
        return result;
    }

    /** The same as toLongArray, for a list of row ids given as Long. */
    @SuppressWarnings("unchecked")
    public static long[] toIdArray(java.util.List ids) {
        // Unchecked cast: a non-Long element throws ClassCastException only when toLongArray
        // reaches it.
        return toLongArray((java.util.List<Long>) ids);
    }

    /**
     * The WHERE clause of the rows with these ids, for example "_id IN (3,7,9)"; "" for none.
     */
    public static String joinIds(long[] ids) {
        // Null and empty both return "", so a caller that joins it with AND must check for that
        // case first.
        if (ids == null || ids.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder("_id IN (");
        for (int i = 0; i < ids.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(ids[i]);
        }
        return sb.append(')').toString();
    }

    /** The same clause as joinIds. */
    public static String buildIdWhereClause(long[] ids) {
        return joinIds(ids);
    }

    /**
     * The clause (starting with nothing, to follow " AND ") of a local mail search: the keyword in
     * the subject, the sender or the recipients.
     */
    public static String buildKeywordFilter(String keyword) {
        // A null keyword becomes an empty one, so the pattern is '%%', which matches every
        // non-null value in those columns.
        String like = DatabaseUtils.sqlEscapeString("%" + (keyword == null ? "" : keyword) + "%");
        return "(subject LIKE " + like + " OR display_from LIKE " + like + " OR from_message LIKE " + like
                + " OR to_message LIKE " + like + " OR cc LIKE " + like + ")";
    }

    /** The last millisecond of the date's day. */
    public static java.util.Date endOfDay(java.util.Date date) {
        // Uses the default time zone and calendar, so the day is the local day of the given
        // instant.
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTime(date);
        c.set(java.util.Calendar.HOUR_OF_DAY, 23);
        c.set(java.util.Calendar.MINUTE, 59);
        c.set(java.util.Calendar.SECOND, 59);
        c.set(java.util.Calendar.MILLISECOND, 999);
        return c.getTime();
    }

    /** The SimpleDateFormat pattern of the user's time format (12 or 24 hours). */
    public static String getDatePattern(android.content.Context context) {
        // Only a pattern is returned, chosen by the system 24-hour setting: HH:mm shows 13:05 and
        // h:mm a shows 1:05 PM.
        return android.text.format.DateFormat.is24HourFormat(context) ? "HH:mm" : "h:mm a";
    }

    /** The mail age limit set by the server's policy (0 for none). */
    public static int getMaxDateLimit(android.content.Context context) {
        // Any runtime failure while reading the policy is reported as 0, the same value as no
        // limit.
        try {
            return com.rentebex.motorola.mail.engine.AccountSettings.getInstance(context)
                    .getIntValue("max_email_age_filter");
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** The mail body size limit set by the server's policy (-1 or 0 for none). */
    public static int getMaxDownloadSize(android.content.Context context) {
        // Failures also map to 0, which callers cannot tell apart from a stored 0.
        try {
            return com.rentebex.motorola.mail.engine.AccountSettings.getInstance(context)
                    .getIntValue("max_email_body_truncation_size");
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** Whether categories (and their colours) are shown for the folder kind. */
    public static boolean isOptionEnabled(android.content.Context context, int folderKind) {
        return isCategoryEnabled(context, folderKind);
    }

    /** Whether the server can be searched now (the network is up). */
    public static boolean isSearchAvailable(android.content.Context context) {
        return isNetworkAvailable(context);
    }

    /** The user has seen the folder: the new mail notification goes away. */
    public static void markFolderViewed(android.app.Activity activity, long folderRowId) {
        android.app.NotificationManager nm = (android.app.NotificationManager) activity
                .getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        if (nm != null) {
            // Cancels only the notification posted with id 1 and no tag.
            nm.cancel(1);
        }
    }

    /**
     * The text with its lines broken at spaces so that none is longer than width (longer words
     * stay whole).
     */
    public static String wrapText(String text, int width) {
        // Within each line, words split on single spaces, and a line break replaces the space
        // before any word that would push the line past width. With width 10, aaa bbb cccc gives
        // aaa bbb, then cccc, because 7 + 1 + 4 = 12 > 10.
        StringBuilder sb = new StringBuilder(text.length() + 16);
        // A limit of -1 keeps trailing empty strings, so trailing newlines and runs of spaces are
        // kept.
        String[] lines = text.split("\n", -1);
        for (int l = 0; l < lines.length; l++) {
            if (l > 0) {
                sb.append('\n');
            }
            int lineLength = 0;
            String[] words = lines[l].split(" ", -1);
            for (int w = 0; w < words.length; w++) {
                if (w > 0) {
                    // The first word of a line never gets a break before it, so a word longer than
                    // width stays whole on a line of its own.
                    if (lineLength + 1 + words[w].length() > width) {
                        sb.append('\n');
                        lineLength = 0;
                    } else {
                        sb.append(' ');
                        lineLength++;
                    }
                }
                sb.append(words[w]);
                lineLength += words[w].length();
            }
        }
        return sb.toString();
    }
}
