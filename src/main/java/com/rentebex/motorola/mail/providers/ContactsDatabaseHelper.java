/*
 * Creates and upgrades the SQLite database behind EasContactsProvider. onCreate builds the
 * eas_contacts table, one row per synced contact with name, phone, address, email and body fields.
 * It adds a view that flattens the three email columns into one list, then calls
 * MailProviderUtils.createSchema with version 3 and the table name. onUpgrade changes an existing
 * file according to the version it was left at, raising versions 1 to 3 to 4.
 */
package com.rentebex.motorola.mail.providers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rentebex.motorola.mail.provider.MailProviderUtils;

class ContactsDatabaseHelper extends SQLiteOpenHelper {
	final EasContactsProvider provider;

	public ContactsDatabaseHelper(EasContactsProvider provider, Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		this.provider = provider;
	}

    /**
     * The (folder_id,item_id) pair is unique, so storing the same server item twice in one folder
     * is a constraint conflict rather than a duplicate row; NULLs count as distinct in SQLite, so
     * rows without an item_id are not limited by it.
     */
    private void createSchema(SQLiteDatabase db){    	
        StringBuilder s = new StringBuilder();
        
        s.append("CREATE TABLE eas_contacts ( ");
        s.append("_id INTEGER PRIMARY KEY AUTOINCREMENT, ");
        s.append("folder_rowid INTEGER NOT NULL DEFAULT -1, ");
        s.append("folder_id TEXT NULL, ");
        s.append("item_id TEXT NULL, ");

        s.append("categories TEXT DEFAULT NULL, ");
        
        s.append("categories_index TEXT DEFAULT NULL, ");
        s.append("sync_dirty INTEGER NOT NULL DEFAULT 0, ");
        
        s.append("first_name TEXT, ");
        s.append("middle_name TEXT, ");
        s.append("last_name TEXT, ");
        s.append("file_as TEXT, ");
        
        s.append("company TEXT, ");
        s.append("department TEXT, ");
        s.append("job_title TEXT, ");
        s.append("picture BLOB, ");
        
        s.append("birthday TEXT, ");
        s.append("anniversary TEXT, ");
        s.append("assistant_name TEXT, ");
        s.append("assistant_phone TEXT, ");
        
        s.append("spouse TEXT, ");
        s.append("suffix TEXT, ");
        s.append("title TEXT, ");
        s.append("web_page TEXT, ");
        
        s.append("yomi_company TEXT, ");
        s.append("yomi_first_name TEXT, ");
        s.append("yomi_last_name TEXT, ");
        
        s.append("work_phone TEXT, ");
        s.append("work2_phone TEXT, ");
        s.append("work_fax TEXT, ");
        s.append("home_phone TEXT, ");
        s.append("home2_phone TEXT, ");
        s.append("home_fax TEXT, ");
        
        s.append("mobile_phone TEXT, ");
        s.append("car_phone TEXT, ");
        s.append("radio_phone TEXT, ");
        s.append("pager TEXT, ");
        
        s.append("email1 TEXT, ");
        s.append("email2 TEXT, ");
        s.append("email3 TEXT, ");
        s.append("office_location TEXT, ");
        
        s.append("work_street TEXT, ");
        s.append("work_city TEXT, ");
        s.append("work_state TEXT, ");
        s.append("work_postal_code TEXT, ");
        s.append("work_country TEXT, ");
        
        s.append("home_street TEXT, ");
        s.append("home_city TEXT, ");
        s.append("home_state TEXT, ");
        s.append("home_postal_code TEXT, ");
        s.append("home_country TEXT, ");
        
        s.append("other_street TEXT, ");
        s.append("other_city TEXT, ");
        s.append("other_state TEXT, ");
        s.append("other_postal_code TEXT, ");
        s.append("other_country TEXT, ");
        
        s.append("body_type INTEGER DEFAULT 1, ");
        s.append("estimated_size INTEGER DEFAULT -1, ");
        s.append("body_truncated INTEGER DEFAULT 1, ");
        s.append("body TEXT, ");
        s.append("native_body_type INTEGER DEFAULT 1, ");
        
        s.append("account_name TEXT, ");
        s.append("company_main_phone TEXT, ");
        s.append("customer_id TEXT, ");
        s.append("government_id TEXT, ");
        s.append("im_address TEXT, ");
        s.append("im_address2 TEXT, ");
        s.append("im_address3 TEXT, ");
        s.append("manager_name TEXT, ");
        s.append("mms TEXT, ");
        s.append("nick_name TEXT, ");
        
        
        s.append("FOREIGN KEY (folder_id) REFERENCES folders (folder_id) ");
        s.append(", UNIQUE (folder_id,item_id)");  
        s.append(");");
        
        db.execSQL(s.toString());

        // UNION rather than UNION ALL drops duplicate rows. A contact with the same address in
        // email1 and email2 yields one row, while one with three distinct addresses yields three
        // rows sharing its _id and file_as, so _id does not identify a row of the view; null
        // emails yield no row.
        final String queryView_Contacts = "CREATE VIEW eas_contacts_emails AS " +
        		"select _id, file_as, email1 as email from eas_contacts where email1 is not NULL " +
        		"union select _id, file_as, email2 as email from eas_contacts where email2 is not NULL " +
        		"union select _id, file_as, email3 as email from eas_contacts where email3 is not NULL";

        db.execSQL( queryView_Contacts );
        
        // Runs only after both the table and the view exist, with version 3 and the table name.
        MailProviderUtils.createSchema(db, 3, "eas_contacts");       
    }

	@Override
	public void onCreate(SQLiteDatabase db) {
		createSchema(db);	
	}
	
    /**
     * Version 1 gets the attempt-date and categories_index columns and stops. Version 2 falls
     * through into case 3, getting the rebuilt delete trigger and then categories_index, and
     * version 3 gets categories_index only. Other versions change nothing, and each path that
     * changes something sets version 4 directly, regardless of newVersion.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        switch (oldVersion) {
            case 1:
            	MailProviderUtils.addAttemptDateColumn(db);
            	MailProviderUtils.addCategoriesIndexColumn( db, "eas_contacts");
                db.setVersion(4);
                break;
            case 2:
                MailProviderUtils.recreateCommandsDeleteItemTrigger(db, "eas_contacts");
                db.setVersion(4);
            case 3:
            	MailProviderUtils.addCategoriesIndexColumn(db, "eas_contacts");
                db.setVersion(4);
            default:
                // Upgrade is complete...
                break;
        }
    }	
}
