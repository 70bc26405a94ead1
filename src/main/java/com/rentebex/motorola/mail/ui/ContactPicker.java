/*
 * Lists contacts from either the device contacts source or the Exchange contact table, lets the
 * user pick one or several, and returns the choice to the caller as a sorted string list under
 * "email_addr". The ContactsType extra chooses the source: 0 uses ContactAccessor, and any other
 * value queries EasContacts. The filter_email extra decides whether contacts with no e-mail are
 * hidden. An empty intent action gives multiple choice, and single_select or single_select_id
 * gives single choice. finishWithResult reads the checked rows through the adapter and returns
 * formatted addresses, or raw row ids for single_select_id.
 */
package com.rentebex.motorola.mail.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.provider.EasContacts;
import com.rentebex.motorola.mail.ui.common.LockListActivity;

import java.util.ArrayList;
import java.util.Collections;

public class ContactPicker extends LockListActivity {
    public static final String TAG = ContactPicker.class.getSimpleName();

    /**
     * The action strings are built from the package name; the package
     * com.rentebex.motorola.mail.ui gives
     * com.rentebex.motorola.mail.ui.intent.action.single_select.
     */
    private static final String actionPrefix = ContactPicker.class.getPackage().getName() + ".intent.action";
    
    public static final String singleSelectAction = actionPrefix + ".single_select";
    public static final String singleSelectIdAction = actionPrefix + ".single_select_id";
        
    /**
     * For the Exchange query, finishWithResult reads these columns by position: 0 is the id, 1 the
     * display name, and 2 to 4 the three e-mail fields.
     */
    public static final String[] PROJECTION = new String[] { "_id", "file_as", "email1", "email2", "email3" };
    
    /**
     * Needs listView, which is set only in onCreate.
     */
    public boolean isSingleChoice() {
        return listView.getChoiceMode() == ListView.CHOICE_MODE_SINGLE;
    }
    
    private ListAdapter adapter;
    ListView listView; 
    
    ContactAccessor contactSource = null;
    int contactsType;
        
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* When true, only contacts with an e-mail address are listed. */
        boolean flag = true;    
        // The default empty-list text is replaced with empty_contacts whenever an intent is
        // present.
        String empty_string = getString(R.string.empty_contact_picker);      
        String where, orderBy;

        Intent intent = getIntent();
        if(null != intent){
            // With no ContactsType extra the value is 0, which selects the device contacts source.
            contactsType = intent.getIntExtra("ContactsType", 0);
        }
	    
        // With an intent present, filtering defaults to on unless filter_email is given as false.
        if (null != intent) {
               flag = intent.getBooleanExtra("filter_email", true);
               empty_string = getString(R.string.empty_contacts);
        }

        Cursor cursor;
        contactSource = ContactAccessor.getInstance();
        if (contactsType == 0) {
        	setTitle(R.string.google_contacts_picker_title);
        	cursor = contactSource.queryContactsFiltered(getContentResolver(), flag);
        }
        else {
        	setTitle(R.string.exchange_contacts_picker_title);
            	where = null;
            	// A contact passes if any of the three fields has length above zero; in SQL,
            	// LENGTH of NULL is NULL and fails the test, so null fields count as empty.
            	if (flag) {
            		where = "(LENGTH(email1) > 0) OR (LENGTH(email2) > 0) OR (LENGTH(email3) > 0)";
            	}
            	// UPPER makes the order ignore case, so "adams" comes before "Baker".
            	orderBy = "UPPER(file_as) ASC";
        	cursor = getContentResolver().query(EasContacts.contacts, PROJECTION, where, null, orderBy);
        }

        // Notifications go to a dummy URI, so provider changes do not refresh the list.
        cursor.setNotificationUri(getContentResolver(), Uri.parse("content://dummyUri"));
        // The activity manages the cursor through its lifecycle: it is deactivated on stop,
        // requeried on restart and closed on destroy.
        startManagingCursor(cursor);

        listView = getListView();
        
	// Any other non-empty action leaves the list's choice mode as it was.
	String action = getIntent().getAction();
        if (TextUtils.isEmpty(action)) { 
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        }
        else if (singleSelectAction.equals(action)) { 
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        } 
        else if (singleSelectIdAction.equals(action)) { 
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }
        
        adapter = new ContactCursorAdapter(this, this, R.layout.contact_picker_item, cursor);
        setListAdapter(adapter);

        // Empty view
        View emptyV = LayoutInflater.from(ContactPicker.this).inflate(R.layout.empty_contacts, null);
       	if (emptyV != null) {
               	TextView emptyText = (TextView)emptyV.findViewById(R.id.empty_title);
               	if (null != emptyText) {
               		emptyText.setText(empty_string);
               	}
        }

        // The empty view is added over the content; setEmptyView below makes the list show it only
        // while the adapter has no rows.
        addContentView(emptyV, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
         			ViewGroup.LayoutParams.FILL_PARENT));

        listView.setEmptyView(emptyV);
        listView.setOnItemClickListener(new ContactPickerItemClickListener(this));
     }

     @Override protected void onDestroy() {
        super.onDestroy();
     }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports RESULT_CANCELED and finishes before the default key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
     
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * In multiple mode the array can keep entries set to false after a row is unchecked, so each
     * value is tested instead of the size. In single mode a position below zero means nothing is
     * checked.
     */
    boolean hasCheckedItems() {
          if(!isSingleChoice()){
               SparseBooleanArray sp = listView.getCheckedItemPositions();
               int count = sp.size();
               for( int i = 0; i < count; i++)
                   if( sp.valueAt(i) )
                       return true;
                 return false;
          } else {
                int position = listView.getCheckedItemPosition();
               return position >= 0;
          }
    }
        
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        if (!isSingleChoice()) {
            // Group 0 is Menu.NONE, the group both items are added to, so removing it first stops
            // the items from piling up on each prepare and lets Add's enabled state follow the
            // current checks.
            menu.removeGroup(0);
    
            MenuItem addItem = menu.add(Menu.NONE, 1, Menu.NONE, R.string.menu_add)
                    .setIcon(R.drawable.ic_menu_add);
            if(hasCheckedItems())
                addItem.setEnabled(true);
            else
                addItem.setEnabled(false);
            menu.add(Menu.NONE, 2, Menu.NONE, R.string.menu_discard).setIcon(R.drawable.ic_menu_discard);
        }

        return super.onPrepareOptionsMenu(menu);
    }
        
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Id 1 is Add and id 2 is Discard; any other item is still reported as handled.
        switch( item.getItemId() ) {
            case 1: finishWithResult();
                   break;
            case 2: setResult(Activity.RESULT_CANCELED, null);
                   finish();
                   break;
        }
        return true;
    }

    /**
     * Returns null when the e-mail is empty. For name N and e-mail E the result is "N"<E>, and
     * with an empty name it is just <E>.
     */
    private String formatAddress(String displayName, String emailAddress) {
        String address = null;
        if (TextUtils.isEmpty(displayName)) {
            if (!TextUtils.isEmpty(emailAddress))
                address = "<" + emailAddress + ">";
        }
        else if (!TextUtils.isEmpty(emailAddress))
            address = "\"" + displayName + "\"" + "<" + emailAddress + ">";
        return address;
    }

    
    final void finishWithResult() {
        int choice = listView.getChoiceMode();
        ListAdapter adapter = listView.getAdapter();
        ArrayList<String> result = new ArrayList<String> ();
        // The id action is tested first because single_select_id also puts the list in single
        // choice mode.
        if (isSingleSelectIdAction()) {
            int position = listView.getCheckedItemPosition();
            if (position >= 0) {
                Cursor c = (Cursor) adapter.getItem(position);
                String id = c.getString(0);
                if (id != null)
                    result.add(id);
            }
        }
        else if (choice == ListView.CHOICE_MODE_SINGLE) {
            int position = listView.getCheckedItemPosition();
            if (position >= 0) {
                Cursor c = (Cursor) adapter.getItem(position);
                // In this mode only column 2, the first e-mail field, is used; if it is empty, no
                // entry is added.
                String address = formatAddress(c.getString(1), c.getString(2));
                if (address != null)
                    result.add(address);
            }
        } 
        else {
               // Here the e-mail falls back from email1 to email2 to email3, taking the first
               // non-empty one; with email1 empty and email2 set to B, B is used.
               SparseBooleanArray sp = listView.getCheckedItemPositions();
               int count = sp.size();
               Cursor c;
               String displayName;
               String emailAddress;
               for (int i = 0; i < count; i++) {
                   if (sp.valueAt(i)) {
                       // keyAt gives the list position of the checked entry, which the adapter
                       // maps to a cursor row.
                       c = (Cursor) adapter.getItem(sp.keyAt(i));
                       displayName = c.getString(1);
                       emailAddress = c.getString(2);
                       if (TextUtils.isEmpty(emailAddress)) { //If email1 is empty, pick email2
                               emailAddress = c.getString(3);
                       }

                       if (TextUtils.isEmpty(emailAddress)) { //If email2 is empty, pick email3
                               emailAddress = c.getString(4);
                       }

                       String address = formatAddress(displayName, emailAddress);
                       if (address != null)
                           result.add(address);
                   }
               }
        }
	   
        if(result.size() > 0) {
               Intent intent = new Intent();
               // The caller gets the entries in string order, not list order; quoted names sort
               // ahead of bare <E> entries because '"' comes before '<'.
               Collections.sort(result);
               intent.putStringArrayListExtra("email_addr", result);
               setResult(Activity.RESULT_OK, intent);
        }
        else
            setResult(Activity.RESULT_OK, null);

    	finish();
    }
    
    private boolean isSingleSelectIdAction() {
        Intent intentForKeys = getIntent();
        // A null intent gives a null action, and equals on null returns false.
        final String action = intentForKeys != null ? intentForKeys.getAction() : null;
        return singleSelectIdAction.equals(action);
    }
    
    @Override
    public boolean onSearchRequested() {
        return super.onSearchRequested();
    }
}
