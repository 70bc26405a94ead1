/*
 * Writes rows in the email provider's unc_manager table, where each row tracks one download.
 * insertUncRecord creates a row for a mail item with status 1 and returns its id, and
 * updateUncMetadata and updateUncStatus later change that row by _id. clearUncData deletes every
 * row and removes two stored preference keys. Each method skips the provider call when
 * getContentResolver returns null. Optional fields are written only when non-empty or positive, so
 * an update never blanks a value already stored.
 */
package com.rentebex.motorola.mail.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.BaseColumns;
import android.text.TextUtils;

public final class UncDownloadDao implements BaseColumns {
    public static final Uri UNC_MANAGER_URI = Uri.parse("content://" +
            "com.rentebex.motorola.mail.providers.email" + "/unc_manager");

    /**
     * Returns -1 when there is no resolver or insert returns null. Otherwise it returns the id
     * that ContentUris.parseId reads from the last path segment of the returned URI.
     */
    public static long insertUncRecord(final Context context, final long mailItemId,
            final String originalPath, final String displayName) {
        ContentResolver contentResolver = context.getContentResolver();
        long uriId = -1;
        if (contentResolver != null) {
            ContentValues values = new ContentValues();
            values.put("unc_mail_item_id", mailItemId);
            values.put("unc_displayname", displayName);
            values.put("unc_origianl_path", originalPath);
            // New rows always start at download status 1.
            values.put("unc_download_status", 1);
            Uri uri = contentResolver.insert(UNC_MANAGER_URI, values);

            if (uri != null) {
                uriId = ContentUris.parseId(uri);
            }
        }
        return uriId;
    }

    public static void updateUncMetadata(final Context context, final long uncId,
            final int isFolder, final String contentType, final long fileSize,
            final String createTime, final String modifyTime) {
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver != null) {
            ContentValues values = new ContentValues();
            // unc_is_folder is always written, while the other fields below are added only when
            // they carry a value.
            values.put("unc_is_folder", isFolder);
            if (!TextUtils.isEmpty(contentType)) {
                values.put("unc_content_type", contentType);
            }
            // A size of 0 or less leaves any stored size unchanged.
            if (fileSize > 0) {
                values.put("unc_file_size", fileSize);
            }
            if (!TextUtils.isEmpty(createTime)) {
                values.put("unc_server_create_time", createTime);
            }
            if (!TextUtils.isEmpty(modifyTime)) {
                values.put("unc_server_modify_time", modifyTime);
            }
            // The selection is built from the numeric id, for example "_id=5" for uncId 5, so only
            // that row changes.
            contentResolver.update(UNC_MANAGER_URI, values, _ID + "=" + uncId, null);
        }
    }

    public static void updateUncStatus(final Context context, final long uncId,
            final String localPath, final String newDisplayName, final long fileSize,
            final int status, final int errorCode) {
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver != null) {
            ContentValues values = new ContentValues();
            if (!TextUtils.isEmpty(newDisplayName)) {
                values.put("unc_displayname", newDisplayName);
            }
            if (!TextUtils.isEmpty(localPath)) {
                values.put("unc_local_path", localPath);
            }
            if (fileSize > 0) {
                values.put("unc_file_size", fileSize);
            }

            // Only status 2 stamps unc_local_time, using the current wall-clock time in
            // milliseconds.
            if (status == 2) {
                values.put("unc_local_time", System.currentTimeMillis());
            }
            values.put("unc_download_status", status);

            // Only status 3 stores errorCode, and for other statuses the argument is ignored.
            if (status == 3) {
                values.put("unc_download_fail_code", errorCode);
            }
            contentResolver.update(UNC_MANAGER_URI, values, _ID + "=" + uncId, null);
        }
    }

    public static void clearUncData(final Context context) {
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver != null) {
            // A null selection deletes every row in the table.
            contentResolver.delete(UNC_MANAGER_URI, null, null);
        }

        // The preference keys are removed even when there is no resolver.
        SharedPreferences sharePrefs = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor eidtor = sharePrefs.edit();
        eidtor.remove("pref_unc_user_id");
        eidtor.remove("pref_unc_user_password");

        // commit writes the preference changes synchronously before returning, unlike apply.
        eidtor.commit();
    }
}
