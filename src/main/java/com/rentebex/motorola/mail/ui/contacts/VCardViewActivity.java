/*
 * Reads the vCard file named by the file_name extra, unfolds its lines, and parses them into two
 * outputs built side by side. values holds ContentValues keyed by EasContacts columns, and items
 * holds the preview rows. onCreate runs readLines and then parse before showing anything, and a
 * read failure shows a toast and finishes. The add button inserts a copy of values into the folder
 * returned by ContactsEditDetailActivity.findDefaultFolder, and either button closes the screen.
 */
package com.rentebex.motorola.mail.ui.contacts;

import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.provider.EasContacts;
import com.rentebex.motorola.mail.ui.common.LockActivity;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Shows a vCard file (the "file_name" extra, an attachment) and adds it to the Exchange contacts:
 * name, organisation, title, phone numbers, email addresses, address and note.
 */
public class VCardViewActivity extends LockActivity implements View.OnClickListener {
    /**
     * Keys are the EasContacts column names, the same ones ContactsViewActivity reads.
     */
    private final ContentValues values = new ContentValues();
    private final ArrayList<ContactListItem> items = new ArrayList<ContactListItem>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vcard_view_activity);
        String fileName = getIntent().getStringExtra("file_name");
        try {
            parse(readLines(fileName));
        } catch (IOException e) {
            Toast.makeText(this, R.string.vcard_read_error, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        String name = values.getAsString("file_as");
        ((TextView) findViewById(R.id.name)).setText(TextUtils.isEmpty(name) ? getString(R.string.no_title_label) : name);
        ((ListView) findViewById(android.R.id.list)).setAdapter(new TextIconListAdapter(this, items));
        findViewById(R.id.add_contact).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);
    }

    /** The unfolded lines of the card (continuation lines start with a space or tab). */
    private static ArrayList<String> readLines(String fileName) throws IOException {
        ArrayList<String> lines = new ArrayList<String>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileName), "UTF-8"));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                // A folded line loses its single leading space or tab and is appended to the
                // previous line, so "NOTE:ab" followed by " cd" becomes "NOTE:abcd". A
                // continuation line at the very start of the file is kept as a line of its own.
                if ((line.startsWith(" ") || line.startsWith("\t")) && !lines.isEmpty()) {
                    lines.set(lines.size() - 1, lines.get(lines.size() - 1) + line.substring(1));
                } else {
                    lines.add(line);
                }
            }
        } finally {
            reader.close();
        }
        return lines;
    }

    private void parse(ArrayList<String> lines) {
        int emails = 0;
        for (String line : lines) {
            // Lines without a colon are skipped. The split is at the first colon, so values may
            // themselves contain colons.
            int colon = line.indexOf(':');
            if (colon < 0) {
                continue;
            }
            String[] head = line.substring(0, colon).split(";");
            // The property name is upper-cased and loses any group prefix before a dot, so
            // "item1.TEL" becomes "TEL".
            String name = head[0].toUpperCase();
            int dot = name.indexOf('.');
            if (dot >= 0) {
                name = name.substring(dot + 1);
            }
            // The whole header, parameters included, is upper-cased and tested with contains. For
            // example, "TEL;TYPE=HOME,FAX" selects home_fax.
            String params = line.substring(0, colon).toUpperCase();
            String value = unescape(line.substring(colon + 1));
            if (name.equals("FN")) {
                values.put("file_as", value);
            } else if (name.equals("N")) {
                // N, ORG and ADR split the raw value on ';' with limit -1 so empty trailing fields
                // are kept, and each part is unescaped afterwards. Unescaping first would turn an
                // escaped \; into a field separator.
                String[] parts = line.substring(colon + 1).split(";", -1);
                // The N fields are family name, given name and additional names, in that order.
                values.put("last_name", part(parts, 0));
                values.put("first_name", part(parts, 1));
                values.put("middle_name", part(parts, 2));
            } else if (name.equals("ORG")) {
                values.put("company", part(line.substring(colon + 1).split(";", -1), 0));
                items.add(new ContactListItem(4, values.getAsString("company"), getString(R.string.company), -1, null));
            } else if (name.equals("TITLE")) {
                values.put("job_title", value);
            } else if (name.equals("TEL")) {
                // CELL takes precedence over everything. FAX picks home_fax when HOME is present,
                // else work_fax. Any other TEL is home_phone with HOME and work_phone otherwise,
                // so TYPE=WORK,VOICE gives work_phone.
                String column = params.contains("CELL") ? "mobile_phone" : params.contains("FAX")
                        ? (params.contains("HOME") ? "home_fax" : "work_fax")
                        : params.contains("HOME") ? "home_phone" : "work_phone";
                // Only the first number for each column is kept. Later numbers of the same kind
                // are neither stored nor shown.
                if (!values.containsKey(column)) {
                    values.put(column, value);
                    items.add(new ContactListItem(1, value, column.replace('_', ' '), R.drawable.ic_contact_call, null));
                }
            } else if (name.equals("EMAIL") && emails < 3) {
                values.put("email" + (++emails), value);
                items.add(new ContactListItem(3, value, "email", R.drawable.ic_contact_email, null));
            } else if (name.equals("ADR")) {
                String[] parts = line.substring(colon + 1).split(";", -1);
                // A second address of the same kind overwrites these values but still adds another
                // preview row.
                String prefix = params.contains("HOME") ? "home_" : "work_";
                // Parts 2 to 6 are street, locality, region, postal code and country in the
                // standard vCard ADR order. Parts 0 and 1 are not stored.
                values.put(prefix + "street", part(parts, 2));
                values.put(prefix + "city", part(parts, 3));
                values.put(prefix + "state", part(parts, 4));
                values.put(prefix + "postal_code", part(parts, 5));
                values.put(prefix + "country", part(parts, 6));
                // The preview shows the unescaped value with ';' replaced by spaces, and its label
                // is "home" or "work".
                ContactListItem item = new ContactListItem(4, value.replace(';', ' ').trim(), prefix.replace('_', ' ')
                        .trim(), -1, null);
                item.titleLines = -1;
                items.add(item);
            } else if (name.equals("NOTE")) {
                values.put("body", value);
            }
        }
        // With no FN line, the display name is built from the N parts through
        // FileAsUtils.formatDisplayName.
        if (!values.containsKey("file_as")) {
            values.put("file_as", FileAsUtils.formatDisplayName(0, values.getAsString("first_name"),
                    values.getAsString("middle_name"), values.getAsString("last_name"), null));
        }
    }

    private static String part(String[] parts, int i) {
        // Returns null for a missing part, so "N:Doe" leaves first_name and middle_name null.
        return i < parts.length ? unescape(parts[i]) : null;
    }

    private static String unescape(String s) {
        // Turns the escapes \n and \N into a newline, and \, \; and \\ into the plain character.
        return s.replace("\\n", "\n").replace("\\N", "\n").replace("\\,", ",").replace("\\;", ";").replace("\\\\", "\\");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.add_contact) {
            // A copy of values is handed to insertContact, so the parsed values themselves are not
            // passed on.
            EasContacts.insertContact(getContentResolver(), new ContentValues(values),
                    ContactsEditDetailActivity.findDefaultFolder(this));
            Toast.makeText(this, R.string.contact_created_toast, Toast.LENGTH_LONG).show();
        }
        // Any other click, such as cancel, only finishes the screen.
        finish();
    }
}
