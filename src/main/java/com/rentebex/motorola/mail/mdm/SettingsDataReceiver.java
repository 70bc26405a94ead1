/*
 * Acts on the settings_data_delete and settings_data_change extras of an MDM intent. A delete is
 * only logged. A change reads the JSON string from the first settings_data row and writes every
 * key of that object into the default SharedPreferences in one commit, replacing any stored value
 * under the same key.
 */
package com.rentebex.motorola.mail.mdm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.rentebex.motorola.mail.provider.EventLog;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles MDM settings extras. A change copies the pushed JSON object (preference key to value)
 * into the app's default preferences.
 */
public class SettingsDataReceiver extends AccountException {
    /**
     * Points at the settings_data table of MdmDatabaseHelper through MdmProvider.
     */
    static final Uri CONTENT_URI = Uri
            .parse("content://com.rentebex.motorola.mail.mdm.mdmprovider/settings_data");

    final MdmIntentService service;

    public SettingsDataReceiver(MdmIntentService pService, Context pContext, Intent pIntent) {
        super(pService, pContext, pIntent);

        service = pService;
    }

    private boolean hasSettingsDataDelete() {
        boolean settingsDelete = false;

        if (receivedIntent != null) {
            settingsDelete = receivedIntent.getBooleanExtra("settings_data_delete", false);
            if (settingsDelete) {
                EventLog.logInfo(service, MdmIntentService.TAG, "Mdm Receive SettingsDataDelete : " + settingsDelete);
            }
        }
        return settingsDelete;
    }

    private boolean hasSettingsDataChange() {
        boolean settingsChange = false;

        if (receivedIntent != null) {
            settingsChange = receivedIntent.getBooleanExtra("settings_data_change", false);
            if (settingsChange) {
                EventLog.logInfo(service, MdmIntentService.TAG, "Mdm Receive SettingsDataChange : " + settingsChange);
                // querySettings gives null when there is no row or the query fails, and
                // applySettings then returns without touching preferences.
                applySettings(querySettings());
            }
        }
        return settingsChange;
    }

    /**
     * The JSON string of the first row, or null.
     */
    private String querySettings() {
        String json = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CONTENT_URI, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Only the first row counts; any further rows are ignored.
                json = cursor.getString(cursor.getColumnIndexOrThrow("settings_data_json_string"));
            }
        } catch (Exception e) {
            Log.e(MdmIntentService.TAG, String.valueOf(e.getMessage()));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return json;
    }

    /**
     * Booleans, ints, longs and strings are stored with their own type; other values as text.
     */
    private void applySettings(String json) {
        if (json == null) {
            return;
        }
        try {
            // Text that is not a JSON object throws JSONException before the editor exists, so no
            // preference changes.
            JSONObject settings = new JSONObject(json);
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
            Iterator<String> keys = settings.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // org.json returns a number as Integer when it fits in an int, as Long when it
                // needs more, and as Double when it has a fraction.
                Object value = settings.get(key);
                if (value instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) value);
                } else if (value instanceof Integer) {
                    // For example, {"a":true,"b":5,"c":5000000000,"d":1.5} stores a boolean, the
                    // int 5, the long 5000000000 and the string "1.5".
                    editor.putInt(key, (Integer) value);
                } else if (value instanceof Long) {
                    editor.putLong(key, (Long) value);
                } else {
                    // Doubles, nested objects, arrays and JSON null (JSONObject.NULL, written as
                    // "null") are all stored as text, so a reader must fetch them with getString.
                    editor.putString(key, String.valueOf(value));
                }
            }
            // commit writes all keys together and returns only after they are stored. A value of a
            // new type replaces the old one under the same key.
            editor.commit();
            // The number logged is the count of keys in the object.
            EventLog.logInfo(service, MdmIntentService.TAG, "Mdm settings applied : " + settings.length());
        } catch (JSONException e) {
            EventLog.logError(service, MdmIntentService.TAG, "Mdm settings not JSON : " + e.getMessage());
        }
    }

    @Override
    public boolean hasDelete() {
        return hasSettingsDataDelete();
    }

    @Override
    public boolean hasChange() {
        return hasSettingsDataChange();
    }
}
