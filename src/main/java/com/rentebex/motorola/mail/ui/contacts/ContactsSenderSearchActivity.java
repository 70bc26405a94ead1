/*
 * onCreate shows the name, or the address when the name is empty, then runs findNumbers to collect
 * the phone numbers and set known. It hands itself to SenderSearchAdapter, which can read
 * getNumbers and call performAction. The add-contact button is shown only when no contact has the
 * address.
 */
package com.rentebex.motorola.mail.ui.contacts;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.provider.EasContacts;
import com.rentebex.motorola.mail.ui.common.LockActivity;

import java.util.ArrayList;

/**
 * The person behind a mail address ("name", "email" extras): the phone numbers of the Exchange
 * contacts with that address, each with call and SMS buttons, and buttons to write a mail or to
 * add the address as a new contact.
 */
public class ContactsSenderSearchActivity extends LockActivity implements View.OnClickListener {
    /**
     * Distinct non-empty numbers in first-seen order across all matching contacts; getNumbers
     * returns this list itself.
     */
    private final ArrayList<String> numbers = new ArrayList<String>();
    int layoutResource = R.layout.sender_search_item;
    private String name;
    private String email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.contacts_sender_search_activity);
        name = getIntent().getStringExtra("name");
        email = getIntent().getStringExtra("email");
        ((TextView) findViewById(R.id.name)).setText(TextUtils.isEmpty(name) ? email : name);
        ((TextView) findViewById(R.id.email_address)).setText(email);
        findNumbers();
        ListView list = (ListView) findViewById(android.R.id.list);
        list.setEmptyView(findViewById(android.R.id.empty));
        list.setAdapter(new SenderSearchAdapter(this, this, layoutResource));
        findViewById(R.id.send_email).setOnClickListener(this);
        View add = findViewById(R.id.add_contact);
        add.setOnClickListener(this);
        // known is set by findNumbers above, so this line depends on that call coming first. With
        // an empty address known stays false and the button is shown.
        add.setVisibility(known ? View.GONE : View.VISIBLE);
    }

    /** Whether a contact has the address. */
    private boolean known;

    private void findNumbers() {
        if (TextUtils.isEmpty(email)) {
            return;
        }
        // The address is bound three times, once for each email column, and every phone column of
        // each matching row is read.
        Cursor c = getContentResolver().query(EasContacts.CONTENT_URI, ContactsViewActivity.PHONE_COLUMNS,
                "email1=? OR email2=? OR email3=?", new String[] { email, email, email }, null);
        if (c == null) {
            return;
        }
        try {
            while (c.moveToNext()) {
                known = true;
                for (int i = 0; i < c.getColumnCount(); i++) {
                    String number = c.getString(i);
                    // Duplicates across contacts or columns are dropped, so the same mobile number
                    // stored in two contacts appears once.
                    if (!TextUtils.isEmpty(number) && !numbers.contains(number)) {
                        numbers.add(number);
                    }
                }
            }
        } finally {
            c.close();
        }
    }

    /** The phone numbers of the address's contacts. */
    public ArrayList<String> getNumbers() {
        return numbers;
    }

    /** Calls the number (action 0) or writes it an SMS (action 1). */
    public void performAction(String number, int action) {
        // Any action other than 1 places a call. ACTION_CALL dials without a confirmation screen
        // and needs the CALL_PHONE permission.
        if (action == 1) {
            startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + number)));
        } else {
            startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.send_email) {
            startActivity(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", email, null)));
        } else {
            // Add contact: the quick edit screen gets the address and the whole display name as
            // FirstName, and this screen closes.
            Intent intent = new Intent(this, ContactsSimpleEditActivity.class);
            intent.putExtra("EmailAddress", email);
            intent.putExtra("FirstName", name);
            startActivity(intent);
            finish();
        }
    }
}
