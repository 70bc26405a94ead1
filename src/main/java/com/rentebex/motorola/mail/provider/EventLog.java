/*
 * Writes error, warning and info entries into the email provider's event log table, and writes
 * diagnostic text into a caller's StringBuffer. Each log call inserts one row holding a one-letter
 * type (E, W or I), the tag, the message and the current time in milliseconds; the Context
 * overloads only fetch the ContentResolver and delegate. dumpEventLog reads every row back newest
 * first, and dumpServerInfo appends details taken from AccountSettings.
 */
package com.rentebex.motorola.mail.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.rentebex.motorola.mail.engine.AccountNotFoundException;
import com.rentebex.motorola.mail.engine.AccountSettings;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Event log table.
 */
public final class EventLog implements BaseColumns {
    public static final Uri eventLog = Uri.parse("content://" + "com.rentebex.motorola.mail.providers.email" + "/eventlog");
    
    public static void logError(ContentResolver contentResolver, String tag, String msg) {
        ContentValues values = new ContentValues();
        values.put("type",    "E");
        // A null tag or message is stored as the text (empty), so these helpers never write null
        // into those columns.
        values.put("tag",     tag == null ? "(empty)" : tag);
        values.put("msg",     msg == null ? "(empty)" : msg);
        // Stored as epoch milliseconds; dumpEventLog sorts on this column and turns it back into a
        // Date.
        values.put("date",    System.currentTimeMillis ());
        contentResolver.insert(EventLog.eventLog, values);
    }

    public static void logWarning(ContentResolver contentResolver, String tag, String msg) {
        ContentValues values = new ContentValues();
        values.put("type",    "W");
        values.put("tag",     tag == null ? "(empty)" : tag);
        values.put("msg",     msg == null ? "(empty)" : msg);
        values.put("date",    System.currentTimeMillis ());
        contentResolver.insert(EventLog.eventLog, values);
    }

    public static void logInfo(ContentResolver contentResolver, String tag, String msg) {
        ContentValues values = new ContentValues();
        values.put("type",    "I");
        values.put("tag",     tag == null ? "(empty)" : tag);
        values.put("msg",     msg == null ? "(empty)" : msg);
        values.put("date",    System.currentTimeMillis ());
        contentResolver.insert(EventLog.eventLog, values);
    }

    public static void logError(Context context, String tag, String msg) {
        ContentResolver contentResolver = context.getContentResolver();
        logError(contentResolver, tag, msg);
    }

    public static void logWarning(Context context, String tag, String msg) {
        ContentResolver contentResolver = context.getContentResolver();
        logWarning(contentResolver, tag, msg);
    }

    public static void logInfo(Context context, String tag, String msg) {
        ContentResolver contentResolver = context.getContentResolver();
        logInfo(contentResolver, tag, msg);
    }

    public static void dumpEventLog(Context context, StringBuffer sb) {
        ContentResolver resolver = context.getContentResolver();
        // A null projection returns all columns, so each one is located by name below; date DESC
        // puts the newest entry first.
        Cursor cursor = resolver.query(EventLog.eventLog, null, null, null, "date DESC");
        sb.append("--- Acme Event log ---\n");
        
        // Shows month, day and time down to milliseconds with no year, using the default time zone
        // and locale.
        SimpleDateFormat displayFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
        
        // With no cursor, only the header line is written.
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        long date       = cursor.getLong(cursor.getColumnIndex("date"));
                        String type     = cursor.getString(cursor.getColumnIndex("type"));
                        String tag      = cursor.getString(cursor.getColumnIndex("tag"));
                        String msg      = cursor.getString(cursor.getColumnIndex("msg"));
                        
                        Date d = new Date (date);
                        
                        // Each row becomes one line of the form date|type|tag|msg.
                        sb.append (displayFormat.format (d));
                        sb.append ('|');
                        sb.append (type);
                        sb.append ('|');
                        sb.append (tag);
                        sb.append ('|');
                        sb.append (msg);
                        sb.append ('\n');
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
    }        

    public static void dumpServerInfo(Context context, StringBuffer sb) {
        try{
            // Any exception from the settings lookup, including AccountNotFoundException, is
            // printed and swallowed, so the buffer may receive nothing at all.
            AccountSettings accountSettings = AccountSettings.getInstance(context);
            if(accountSettings != null){
                ProtocolVersion version = accountSettings.getProtocolVersion();
                // The Server Address line is filled from the email_address setting, and unknown is
                // used when that setting is null or empty.
                String exchange_server = accountSettings.getStringValue("email_address");
                if(TextUtils.isEmpty(exchange_server))
                    exchange_server = "unknown";
                try{
                    sb.append("Server Address : " + exchange_server + "\n");
                }catch(NullPointerException pe){
                     sb.append("Server Address exception");
                }
                try{
                    // A missing ProtocolVersion prints 0.0 instead of failing.
                    sb.append("ProtocolVersion : " + ((version!=null) ? version.doubleValue() : 0.0) + "\n");
                }catch(NullPointerException pe){
                    sb.append("Server Address exception");
                }
            }
        }catch(AccountNotFoundException anfe){
            anfe.printStackTrace();
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
