/*
 * Builds the edit form at run time from COLUMNS, one label and one EditText per column, so
 * COLUMNS, the label array and edits share one index. onCreate reads the row ids from the intent
 * and fills the form from the stored row through loadContact. applyExtras then overwrites that, so
 * values handed over by the quick edit win over stored ones. Saving reads every field back through
 * the same index, derives file_as, picture and the category columns, and then updates the row or
 * inserts a new one.
 */
package com.rentebex.motorola.mail.ui.contacts;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.provider.EasContacts;
import com.rentebex.motorola.mail.provider.EasContactsFolders;
import com.rentebex.motorola.mail.ui.ErrorMessages;
import com.rentebex.motorola.mail.ui.common.LockActivity;

/**
 * All the fields of an Exchange contact, after the quick edit screen ("More info"). The row
 * (ItemRowId, -1 for a new contact in FolderRowId) is read first; the quick edit's unsaved
 * values (names, one phone and one email with their type labels, photo, categories, file-as)
 * are laid over it. Save writes the contact; the provider queues it for the server.
 */
public class ContactsEditDetailActivity extends LockActivity implements View.OnClickListener {
    /** The columns shown, in order; their labels are R.array.contact_detail_labels. */
    static final String[] COLUMNS = { "first_name", "middle_name", "last_name", "suffix", "title", "company",
            "department", "job_title", "office_location", "mobile_phone", "home_phone", "home2_phone", "work_phone",
            "work2_phone", "home_fax", "work_fax", "car_phone", "radio_phone", "company_main_phone", "pager",
            "assistant_phone", "email1", "email2", "email3", "web_page", "work_street", "work_city", "work_state",
            "work_postal_code", "work_country", "home_street", "home_city", "home_state", "home_postal_code",
            "home_country", "other_street", "other_city", "other_state", "other_postal_code", "other_country",
            "birthday", "spouse", "assistant_name", "body" };

    /**
     * An id of -1 means a new contact, which selects the new-contact title and makes saveContact
     * insert rather than update.
     */
    private long itemRowId = -1;
    /**
     * Folder for a new contact; when it is -1, saveContact falls back to findDefaultFolder.
     */
    private long folderRowId = -1;
    /**
     * Filled in onCreate, so index i always holds the field for COLUMNS[i].
     */
    private final EditText[] edits = new EditText[COLUMNS.length];
    /**
     * Comes from the row or from the PhotoData extra. Null and an empty array both count as no
     * photo in the empty-contact check.
     */
    private byte[] photo;
    private String categoriesIndex;
    private String fileAsLabel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_edit_detail_activity);
        LinearLayout fields = (LinearLayout) findViewById(R.id.fields);
        // Indexed by the same i as COLUMNS, so the array needs at least as many entries.
        String[] labels = getResources().getStringArray(R.array.contact_detail_labels);
        for (int i = 0; i < COLUMNS.length; i++) {
            TextView label = new TextView(this);
            label.setText(labels[i]);
            fields.addView(label);
            edits[i] = new EditText(this);
            // Columns ending in phone or fax, such as mobile_phone and home_fax, get a phone
            // keypad, as does pager. email1 to email3 get an email keyboard, and every other
            // column keeps the default text input.
            if (COLUMNS[i].endsWith("phone") || COLUMNS[i].endsWith("fax") || COLUMNS[i].equals("pager")) {
                edits[i].setInputType(InputType.TYPE_CLASS_PHONE);
            } else if (COLUMNS[i].startsWith("email")) {
                edits[i].setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_CLASS_TEXT);
            }
            fields.addView(edits[i]);
        }
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);

        Intent intent = getIntent();
        itemRowId = intent.getLongExtra("ItemRowId", -1);
        folderRowId = intent.getLongExtra("FolderRowId", -1);
        setTitle(itemRowId == -1 ? R.string.menu_new_contact : R.string.menu_edit);
        // loadContact must run before applyExtras. In the other order the stored row would
        // overwrite the quick edit's unsaved values.
        loadContact();
        applyExtras(intent);
    }

    private int indexOf(String column) {
        for (int i = 0; i < COLUMNS.length; i++) {
            if (COLUMNS[i].equals(column)) {
                return i;
            }
        }
        return -1;
    }

    private void loadContact() {
        if (itemRowId == -1) {
            return;
        }
        Cursor c = getContentResolver().query(ContentUris.withAppendedId(EasContacts.CONTENT_URI, itemRowId), null,
                null, null, null);
        if (c == null) {
            return;
        }
        try {
            if (c.moveToFirst()) {
                for (int i = 0; i < COLUMNS.length; i++) {
                    // getColumnIndexOrThrow throws IllegalArgumentException when the row lacks a
                    // listed column. A null value leaves its field empty.
                    edits[i].setText(c.getString(c.getColumnIndexOrThrow(COLUMNS[i])));
                }
                photo = c.getBlob(c.getColumnIndexOrThrow("picture"));
                categoriesIndex = c.getString(c.getColumnIndexOrThrow("categories_index"));
            }
        } finally {
            c.close();
        }
    }

    /** Lays the quick edit's values over the row. */
    private void applyExtras(Intent intent) {
        // The names are replaced only when FirstName is present. When it is, middle and last are
        // also set, so a missing MiddleName or LastName extra blanks that field.
        if (intent.hasExtra("FirstName")) {
            edits[indexOf("first_name")].setText(intent.getStringExtra("FirstName"));
            edits[indexOf("middle_name")].setText(intent.getStringExtra("MiddleName"));
            edits[indexOf("last_name")].setText(intent.getStringExtra("LastName"));
        }
        // Read on every call, so with no FileAs extra fileAsLabel is null and saving uses file-as
        // index 0.
        fileAsLabel = intent.getStringExtra("FileAs");
        String[] phoneTypes = getResources().getStringArray(R.array.phone_type);
        String phoneType = intent.getStringExtra("PhoneType");
        // The label is matched against R.array.phone_type, and its position picks the column. If
        // PhoneType equals phone_type[2], the number goes into the field for
        // ContactsViewActivity.PHONE_COLUMNS[2].
        for (int i = 0; phoneType != null && i < phoneTypes.length; i++) {
            if (phoneTypes[i].equals(phoneType)) {
                edits[indexOf(ContactsViewActivity.PHONE_COLUMNS[i])].setText(intent.getStringExtra("PhoneNumber"));
            }
        }
        String[] emailTypes = getResources().getStringArray(R.array.email_type);
        String emailType = intent.getStringExtra("EmailType");
        for (int i = 0; emailType != null && i < ContactsViewActivity.EMAIL_COLUMNS.length; i++) {
            if (emailTypes[i].equals(emailType)) {
                edits[indexOf(ContactsViewActivity.EMAIL_COLUMNS[i])].setText(intent.getStringExtra("EmailAddress"));
            }
        }
        // Photo and categories change only when their extras exist; otherwise the values loaded
        // from the row stay.
        if (intent.hasExtra("PhotoData")) {
            photo = intent.getByteArrayExtra("PhotoData");
        }
        if (intent.hasExtra("CategoryIndex")) {
            categoriesIndex = intent.getStringExtra("CategoryIndex");
        }
    }

    @Override
    public void onClick(View v) {
        // The only other view registered in onCreate is cancel, which closes the screen without
        // writing.
        if (v.getId() == R.id.save) {
            if (saveContact()) {
                finish();
            } else {
                Toast.makeText(this, R.string.please_input_information_message, Toast.LENGTH_LONG).show();
            }
        } else {
            finish();
        }
    }

    /** Writes the contact; false when every field is empty. */
    final boolean saveContact() {
        ContentValues values = new ContentValues();
        boolean empty = true;
        // Every column is written, empty strings included, so clearing a field blanks that value
        // on update.
        for (int i = 0; i < COLUMNS.length; i++) {
            String value = edits[i].getText().toString();
            values.put(COLUMNS[i], value);
            empty &= TextUtils.isEmpty(value);
        }
        // A contact with every text field empty still saves when its photo is non-empty.
        if (empty && (photo == null || photo.length == 0)) {
            return false;
        }
        String first = values.getAsString("first_name");
        String middle = values.getAsString("middle_name");
        String last = values.getAsString("last_name");
        int fileAsIndex = TextUtils.isEmpty(fileAsLabel) ? 0 : FileAsUtils.getFileAsIndexFromArray(this, fileAsLabel);
        String fileAs = FileAsUtils.formatDisplayName(fileAsIndex, first, middle, last, null);
        if (TextUtils.isEmpty(fileAs)) {
            fileAs = !TextUtils.isEmpty(values.getAsString("company")) ? values.getAsString("company")
                    : values.getAsString("email1");
        }
        values.put("file_as", fileAs == null ? "" : fileAs);
        // A missing photo is stored as an empty byte array, never as null.
        values.put("picture", photo == null ? new byte[0] : photo);
        values.put("categories_index", categoriesIndex);
        values.put("categories", ErrorMessages.getCategoryNames(this, categoriesIndex, true));
        if (itemRowId != -1) {
            getContentResolver().update(ContentUris.withAppendedId(EasContacts.CONTENT_URI, itemRowId), values,
                    null, null);
            Toast.makeText(this, R.string.contact_saved_toast, Toast.LENGTH_LONG).show();
        } else {
            // The new contact goes to folderRowId, or to the default folder when that is -1.
            // findDefaultFolder itself returns -1 when no folder has type 9, and that value is
            // passed on unchanged.
            EasContacts.insertContact(getContentResolver(), values,
                    folderRowId != -1 ? folderRowId : findDefaultFolder(this));
            Toast.makeText(this, R.string.contact_created_toast, Toast.LENGTH_LONG).show();
        }
        return true;
    }

    /** The default contacts folder (type 9). */
    static long findDefaultFolder(android.content.Context context) {
        Cursor c = context.getContentResolver().query(EasContactsFolders.CONTENT_URI, new String[] { "_id" },
                "folder_type=9", null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    return c.getLong(0);
                }
            } finally {
                c.close();
            }
        }
        return -1;
    }
}
