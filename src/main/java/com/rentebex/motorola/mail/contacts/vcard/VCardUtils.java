/*
 * Turns the current row of a contacts cursor into vCard 3.0 text and derives a file name for it.
 * Both paths share displayName's fallback chain and read every column through get, which tolerates
 * missing columns and NULL values. Values pass through escape, and each property is written only
 * when it has a value, except for N, FN and the closing END line.
 */
package com.rentebex.motorola.mail.contacts.vcard;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Base64;

/**
 * Writes an eas_contacts row as a vCard 3.0 and names its file.
 */
public class VCardUtils {

    /**
     * File name of the contact's vCard ("<display name>.vcf"), or null without a row. A cursor
     * still before its first row is moved to it.
     */
    public static String getDisplayName(Cursor cursor) {
        // A cursor that already sits on some row is left there, and that row is used.
        if (cursor.isBeforeFirst() && !cursor.moveToFirst()) {
            return null;
        }
        // This also catches an empty cursor that is not before its first row, such as one already
        // moved past its end.
        if (cursor.getCount() == 0) {
            return null;
        }
        String name = displayName(cursor);
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        // Each run of path-unsafe characters or whitespace becomes one underscore, so Doe, J. <x>
        // becomes Doe,_J._x_.vcf.
        return name.replaceAll("[\\\\/:*?\"<>|\\s]+", "_") + ".vcf";
    }

    private static String displayName(Cursor cursor) {
        // The fallback order is file_as, then the first, middle and last names joined by single
        // spaces, then company, then email1. The result can still be null.
        String name = get(cursor, "file_as");
        if (TextUtils.isEmpty(name)) {
            StringBuilder s = new StringBuilder();
            appendWord(s, get(cursor, "first_name"));
            appendWord(s, get(cursor, "middle_name"));
            appendWord(s, get(cursor, "last_name"));
            name = s.toString();
        }
        if (TextUtils.isEmpty(name)) {
            name = get(cursor, "company");
        }
        if (TextUtils.isEmpty(name)) {
            name = get(cursor, "email1");
        }
        return name;
    }

    public static String buildVCard(Cursor cursor) {
        StringBuilder v = new StringBuilder();
        v.append("BEGIN:VCARD\r\n");
        v.append("VERSION:3.0\r\n");
        // N is always written, as ;;;; when every part is missing; the title column fills the
        // fourth slot, the name prefix.
        v.append("N:").append(escape(get(cursor, "last_name"))).append(';')
         .append(escape(get(cursor, "first_name"))).append(';')
         .append(escape(get(cursor, "middle_name"))).append(';')
         .append(escape(get(cursor, "title"))).append(';')
         .append(escape(get(cursor, "suffix"))).append("\r\n");
        String name = displayName(cursor);
        // FN is written even when no display name is found, and then it has an empty value.
        v.append("FN:").append(escape(name)).append("\r\n");
        line(v, "NICKNAME", get(cursor, "nick_name"));
        String company = get(cursor, "company");
        String department = get(cursor, "department");
        // ORG appears when either part exists; with only a department it reads ORG:;Sales.
        if (!TextUtils.isEmpty(company) || !TextUtils.isEmpty(department)) {
            v.append("ORG:").append(escape(company));
            if (!TextUtils.isEmpty(department)) {
                v.append(';').append(escape(department));
            }
            v.append("\r\n");
        }
        line(v, "TITLE", get(cursor, "job_title"));
        line(v, "TEL;TYPE=CELL", get(cursor, "mobile_phone"));
        line(v, "TEL;TYPE=HOME", get(cursor, "home_phone"));
        line(v, "TEL;TYPE=HOME", get(cursor, "home2_phone"));
        line(v, "TEL;TYPE=WORK", get(cursor, "work_phone"));
        line(v, "TEL;TYPE=WORK", get(cursor, "work2_phone"));
        line(v, "TEL;TYPE=HOME,FAX", get(cursor, "home_fax"));
        line(v, "TEL;TYPE=WORK,FAX", get(cursor, "work_fax"));
        line(v, "TEL;TYPE=PAGER", get(cursor, "pager"));
        line(v, "TEL;TYPE=CAR", get(cursor, "car_phone"));
        line(v, "EMAIL;TYPE=INTERNET", get(cursor, "email1"));
        line(v, "EMAIL;TYPE=INTERNET", get(cursor, "email2"));
        line(v, "EMAIL;TYPE=INTERNET", get(cursor, "email3"));
        address(v, cursor, "WORK", "work");
        address(v, cursor, "HOME", "home");
        address(v, cursor, "OTHER", "other");
        line(v, "URL", get(cursor, "web_page"));
        String birthday = get(cursor, "birthday");
        // Only the first ten characters of the birthday are kept, and a value shorter than ten
        // characters is left out.
        if (!TextUtils.isEmpty(birthday) && birthday.length() >= 10) {
            v.append("BDAY:").append(birthday.substring(0, 10)).append("\r\n");
        }
        line(v, "NOTE", get(cursor, "body"));
        int pictureIndex = cursor.getColumnIndex("picture");
        if (pictureIndex >= 0 && !cursor.isNull(pictureIndex)) {
            byte[] picture = cursor.getBlob(pictureIndex);
            if (picture != null && picture.length > 0) {
                // The photo is base64 with no line breaks, so it is one unfolded line however long
                // it is.
                v.append("PHOTO;ENCODING=b;TYPE=JPEG:")
                 .append(Base64.encodeToString(picture, Base64.NO_WRAP)).append("\r\n");
            }
        }
        v.append("END:VCARD");
        return v.toString();
    }

    private static void address(StringBuilder v, Cursor cursor, String type, String prefix) {
        String street = get(cursor, prefix + "_street");
        String city = get(cursor, prefix + "_city");
        String state = get(cursor, prefix + "_state");
        String postcode = get(cursor, prefix + "_postal_code");
        String country = get(cursor, prefix + "_country");
        if (TextUtils.isEmpty(street) && TextUtils.isEmpty(city) && TextUtils.isEmpty(state)
                && TextUtils.isEmpty(postcode) && TextUtils.isEmpty(country)) {
            return;
        }
        // The two empty leading fields are the post office box and extended address slots of ADR.
        v.append("ADR;TYPE=").append(type).append(":;;").append(escape(street)).append(';')
         .append(escape(city)).append(';').append(escape(state)).append(';')
         .append(escape(postcode)).append(';').append(escape(country)).append("\r\n");
    }

    private static void line(StringBuilder v, String name, String value) {
        if (!TextUtils.isEmpty(value)) {
            v.append(name).append(':').append(escape(value)).append("\r\n");
        }
    }

    private static void appendWord(StringBuilder s, String word) {
        if (!TextUtils.isEmpty(word)) {
            if (s.length() > 0) {
                s.append(' ');
            }
            s.append(word);
        }
    }

    private static String get(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // A missing column and a NULL value both read as null, so rows that lack some columns
        // still build.
        return (index < 0 || cursor.isNull(index)) ? null : cursor.getString(index);
    }

    private static String escape(String s) {
        if (s == null) {
            return "";
        }
        // Backslashes are escaped first so the backslashes added after them are not doubled. CRLF
        // is replaced before LF so that it becomes a single escape: a;b followed by CRLF and c
        // becomes a\;b\nc.
        return s.replace("\\", "\\\\").replace(";", "\\;").replace(",", "\\,")
                .replace("\r\n", "\\n").replace("\n", "\\n");
    }
}
