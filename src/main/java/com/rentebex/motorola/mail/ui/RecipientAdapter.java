/*
 * Feeds the recipient autocomplete dropdown. Unless a FilterQueryProvider is set,
 * runQueryOnBackgroundThread builds one cursor from three sources in order: file-as matches,
 * account contacts and GAL search results. Rows are read with the name at column 1, the email at
 * column 2 and a section title at column 3. getItemViewType and newView start a header layout
 * wherever that title differs from the previous row's; bindView fills the name, email and header;
 * and convertToString turns the chosen row into address text. formatSecondaryText and bindView
 * share one reusable buffer, and filterText holds the last query text.
 */
package com.rentebex.motorola.mail.ui;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.engine.MailProviderColumns;
import com.rentebex.motorola.mail.provider.AddressUtils;
import com.rentebex.motorola.mail.provider.EasContactsEmailsContract;

/**
 * The adapter class of AutoCompleteTextView: merges file-as contacts, account contacts and GAL results.
 */
public class RecipientAdapter extends ResourceCursorAdapter {
    public static final String CLASS_NAME = RecipientAdapter.class.getName();

    /**
     * Column positions match DISPLAY_PROJECTION, so the name and email sit at indexes 1 and 2
     * whichever source a row comes from.
     */
    private static final String[] FILE_AS_PROJECTION =
        new String[] {
            "_id",      // 0
            "file_as",  // 1
            "email"     // 2
        };
    
    private static final String[] DISPLAY_PROJECTION =
        new String[] {
            "_id",              // 0
            "display_name",     // 1
            "email_address"     // 2
       };

    private ContentResolver contentResolver;
    
    /**
     * Reused for every row instead of allocating a new one; its contents are only valid until the
     * next formatSecondaryText call.
     */
    private StringBuffer buffer = new StringBuffer(64);
    
    /**
     * Set by queryByFileAs to the latest constraint, and empty when the constraint was null.
     */
    private String filterText;

    LayoutInflater layoutInflater;
    Context context;

    public RecipientAdapter(Context context, boolean autoRequery) {
        super(context, R.layout.recipient_dropdown_item, null, autoRequery);
        contentResolver = context.getContentResolver();
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
    }
    
    public RecipientAdapter(Context context) {
        super(context, R.layout.recipient_dropdown_item, null);
        contentResolver = context.getContentResolver();
        layoutInflater = LayoutInflater.from(context);
        this.context = context;
    }

    /**
     * Formats the name and e-mail of the current row as a single address.
     */
    @Override
    public final String convertToString(final Cursor cursor) 
    {
        String name = cursor.getString(1);
        String email = formatSecondaryText(cursor);
        return AddressUtils.formatAddress(name, email);
    }

    private String formatSecondaryText(Cursor cursor) 
    {
        // Empties the shared buffer first so no text from the previous row remains.
        buffer.delete(0, buffer.length());
        int len = (filterText != null ? filterText.length() : 0);

        String email = cursor.getString(2);
        
        // An empty or null email leaves the buffer empty, so the result is an empty string.
        if (!TextUtils.isEmpty(email)) {
            buffer.append(email);
            if ((email.length() >= len) && 
                    (len != 0) && 
                    email.substring(0, len - 1).equals(filterText))
                return buffer.toString();
        }
        return buffer.toString();
    }


    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) 
    {
        // Note that this runs in a worker thread, not on the main thread,
        // which is where the rest of the app's interaction occurs
       Cursor cursor;
        // A provider set by the caller replaces the three-source merge entirely.
        if (getFilterQueryProvider() != null) {
            cursor = getFilterQueryProvider().runQuery(constraint);
        }
        else {
            Cursor fileAsCursor = queryByFileAs(constraint);
            FileAsCursor faCursor = new FileAsCursor(this, fileAsCursor);
            Cursor accountCursor = queryAccountContacts(constraint);
            AccessorCursor accCursor = new AccessorCursor(this, accountCursor);

            // Merge these together, file-as contacts first.
            MergeCursor mergeCursor = 
                new MergeCursor(new Cursor [] {faCursor, accCursor});
            
            // GAL rows come sorted by display name, ignoring case, and are appended after both
            // contact sources.
            Cursor galCursor = contentResolver.query(MailProviderColumns.SEARCH_GAL_URI,
                    DISPLAY_PROJECTION, null, null, "display_name COLLATE NOCASE ASC");
                    
            GalCursor lastCursor = new GalCursor(this, galCursor);
            cursor =  new MergeCursor(new Cursor [] {mergeCursor, lastCursor});
        }
        
        return cursor;
    }

    private  Cursor queryByFileAs(CharSequence constraint) 
    {
        // A null constraint becomes an empty string; the text is URI-encoded as one path segment,
        // so "jo sm" is appended as jo%20sm.
        String match = constraint == null? "" : constraint.toString();
        filterText = match;
        Cursor cursor;
        Uri lookupUri;
        lookupUri = Uri.withAppendedPath(EasContactsEmailsContract.EMAIL_FILTER_URI,
                Uri.encode(match));
        cursor = contentResolver.query(lookupUri, FILE_AS_PROJECTION, null, null, 
                        "file_as COLLATE NOCASE ASC");
        return cursor;
    }
    
    private Cursor queryAccountContacts(CharSequence constraint) {
        return ContactAccessor.getInstance().queryContactsByName(contentResolver, constraint);
    }


    @Override
    public int getViewTypeCount() {
        // Type 0 is a header row and type 1 a plain row, matching the two layouts newView
        // inflates.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        /* The first one is always the divider */
        boolean isHeader = true;
        
        isHeader  = position == 0;
        
        if (!isHeader) {
            Cursor cursor = getCursor();
            // Moves the shared cursor; isNewSection leaves it back on this position.
            cursor.moveToPosition(position);
            isHeader = isNewSection(cursor, position);
        }
        return isHeader ? 0 : 1;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View ret;
        int position = cursor.getPosition();
        boolean isHeader = true;
        
        isHeader  = position == 0;

        if (!isHeader) {
            isHeader = isNewSection(cursor, position);
        }
        
        if (isHeader) {
            ret = layoutInflater.inflate(
                    R.layout.contact_list_item_with_header, parent, false);
            // The header layout's contacts_item_when_header view gets the click listener; the
            // plain layout has no such view.
            View doneButton = ret.findViewById(R.id.contacts_item_when_header);
            doneButton.setOnClickListener(new HeaderClickListener(this));
        } else {
            ret = layoutInflater.inflate(R.layout.contact_list_item,
                    parent, false);
        }
        
        
        return ret;
    }
    
    
    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        TextView nametv = (TextView) view.findViewById(R.id.contact_item_name);
        TextView emailtv = (TextView) view.findViewById(R.id.contact_item_mail);
        TextView headertv = (TextView) view.findViewById(R.id.contacts_item_when_header);
        
        String name = cursor.getString(1);

        if (!TextUtils.isEmpty(name)) {
            nametv.setText(name);
        } else {
            // Rows without a name show the platform's unknown-name string.
            nametv.setText(context.getText(android.R.string.unknownName));
        }

        String email = formatSecondaryText(cursor);
        // The shared buffer holds the same text formatSecondaryText just returned.
        emailtv.setText(buffer.toString());

        // Only header layouts contain this view, so plain rows skip the column 3 lookup.
        if (headertv != null) {
            String header = cursor.getString(3);
            headertv.setText(header);
        }
    }
    
    /**
     * Reads column 3 at position - 1 and then at position, and reports a new section when the two
     * values differ by !=. The cursor is left on position for the caller.
     */
    private boolean isNewSection(Cursor cursor, int position) {
        String curHeader;
        String preHeader; 
        // get the previous header
        cursor.moveToPosition(position-1);
        preHeader = cursor.getString(3);
        //Get current header
        cursor.moveToPosition(position);
        curHeader = cursor.getString(3);
       
        return (curHeader != preHeader);
    }
}
