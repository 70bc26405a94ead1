/*
 * Builds its screen in code. It reads the row whose _id is the ItemId extra from the GAL search
 * provider, adds one TextView per non-null column in FIELDS order, then the new-contact and close
 * buttons. itemId stays in a field because NewContactDialogListener reads it again through its
 * listener to query the same row.
 */
package com.rentebex.motorola.mail.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.engine.MailProviderColumns;
import com.rentebex.motorola.mail.ui.common.LockActivity;

/**
 * One person of a Global Address List search (extra ItemId, a row of search_gal): the fields
 * found, a button to make a new contact of them and one to close.
 */
public class GalDetailActivity extends LockActivity {
    private static final String[] FIELDS = { "display_name", "email_address", "phone", "mobile_phone",
            "home_phone", "office", "title", "company", "alias" };
    long itemId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // -1 when the extra is missing.
        itemId = getIntent().getLongExtra("ItemId", -1);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        Cursor c = getContentResolver().query(MailProviderColumns.SEARCH_GAL_URI, FIELDS, "_id = " + itemId,
                null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    // Column i of the cursor is FIELDS[i], since FIELDS is also the projection; a
                    // null field gets no line at all.
                    for (int i = 0; i < FIELDS.length; i++) {
                        if (c.getString(i) != null) {
                            TextView text = new TextView(this);
                            text.setText(c.getString(i));
                            layout.addView(text);
                        }
                    }
                }
            } finally {
                // Closed in finally so the cursor is released even if building a view throws.
                c.close();
            }
        }
        Button newContact = new Button(this);
        newContact.setText(R.string.new_contact);
        newContact.setOnClickListener(new GalNewContactListener(this));
        layout.addView(newContact);
        Button close = new Button(this);
        close.setText(R.string.gal_close);
        close.setOnClickListener(new GalCloseListener(this));
        layout.addView(close);
        setContentView(layout);
    }
}
