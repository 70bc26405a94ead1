/*
 * Builds a Global Address List search screen in code. It has a single-line field, a search button
 * and a list bound to the search_gal rows sorted by display_name. Search progress arrives as
 * broadcasts handled by GalSearchReceiver, which drives the numbered dialogs. The activity owns
 * the list cursor and closes it in onDestroy, and cancelPending records that the cancelling dialog
 * was shown.
 */
package com.rentebex.motorola.mail.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.engine.ContactSearchTask;
import com.rentebex.motorola.mail.engine.MailProviderColumns;
import com.rentebex.motorola.mail.ui.common.LockActivity;

/**
 * Global Address List search: a query field, a search button and the list of the people found
 * (rows of search_gal). A row opens GalDetailActivity, or is returned as keySelectItem when
 * picking (mode_gal 0). Dialogs: 0 = searching (cancelable), 1 = search failed, 2 = cancelling.
 */
public class Gal extends LockActivity {
    EditText searchField;
    Button searchButton;
    ContactSearchTask searchRequest;
    /**
     * Set whenever dialog 2 is created or prepared; nothing in this class clears it.
     */
    boolean cancelPending;

    /**
     * Built with this activity, so the receiver can reach its fields and dialogs.
     */
    private final GalSearchReceiver receiver = new GalSearchReceiver(this);
    private Cursor cursor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.gal_title);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        searchField = new EditText(this);
        searchField.setSingleLine(true);
        layout.addView(searchField);
        searchButton = new Button(this);
        searchButton.setText(R.string.gal_search);
        searchButton.setOnClickListener(new GalSearchClickListener(this));
        layout.addView(searchButton);
        ListView list = new ListView(this);
        // Kept in a field as well as given to the adapter, so onDestroy can close it.
        cursor = getContentResolver().query(MailProviderColumns.SEARCH_GAL_URI,
                new String[] { "_id", "display_name", "email_address" }, null, null, "display_name");
        // The cursor adapter needs the _id column; the from names map to text1 and text2 by
        // position.
        list.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, cursor,
                new String[] { "display_name", "email_address" }, new int[] { android.R.id.text1, android.R.id.text2 }));
        // picking a recipient (mode_gal 0) returns the row as "name"<address> instead of opening it
        list.setOnItemClickListener(getIntent().getIntExtra("mode_gal", 1) != 0 ? new GalItemClickListener(this)
                : new AdapterView.OnItemClickListener() {
                    // Used only when mode_gal is 0; the extra defaults to 1, so callers that omit
                    // it get GalItemClickListener.
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // getItemAtPosition returns the adapter's cursor moved to that row, so
                        // columns 1 and 2 are display_name and email_address.
                        Cursor row = (Cursor) parent.getItemAtPosition(position);
                        // a row with no name gives the address alone
                        setResult(RESULT_OK, new Intent().putExtra("keySelectItem",
                                (TextUtils.isEmpty(row.getString(1)) ? "" : "\"" + row.getString(1) + "\"") + "<" + row.getString(2) + ">"));
                        // setResult is called before finish, so the caller receives the picked
                        // recipient.
                        finish();
                    }
                });
        layout.addView(list);
        setContentView(layout);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.rentebex.motorola.mail.intent.action.SEARCH_GAL_STARTED");
        filter.addAction("com.rentebex.motorola.mail.intent.action.SEARCH_GAL_DONE");
        filter.addAction("com.rentebex.motorola.mail.intent.action.SEARCH_GAL_FAILED");
        // Unregistered only in onDestroy, so broadcasts are handled even while the screen is in
        // the background.
        registerReceiver(receiver, filter);
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(receiver);
        if (cursor != null) {
            cursor.close();
        }
        super.onDestroy();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Managed dialogs are created once per id and then reused; onPrepareDialog runs before
        // every showing.
        switch (id) {
            case 0: {
                ProgressDialog dialog = new ProgressDialog(this);
                dialog.setMessage(getString(R.string.gal_searching));
                // Back cancels the search dialog, which runs GalCancelListener.
                dialog.setCancelable(true);
                dialog.setOnCancelListener(new GalCancelListener(this));
                return dialog;
            }
            case 1:
                // The OK button of the failure alert is handled by GalDialogCancelListener.
                return new AlertDialog.Builder(this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setMessage(R.string.gal_search_failed)
                        .setPositiveButton(android.R.string.ok, new GalDialogCancelListener(this))
                        .create();
            case 2: {
                // Set here for the first showing; onPrepareDialog repeats it, because creation
                // happens only once.
                cancelPending = true;
                ProgressDialog dialog = new ProgressDialog(this);
                dialog.setMessage(getString(R.string.gal_cancelling));
                // Cannot be cancelled, so the screen waits until this dialog is dismissed
                // elsewhere.
                dialog.setCancelable(false);
                return dialog;
            }
        }
        // Any other id is left to LockActivity.
        return super.onCreateDialog(id);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == 2) {
            cancelPending = true;
        }
    }
}
