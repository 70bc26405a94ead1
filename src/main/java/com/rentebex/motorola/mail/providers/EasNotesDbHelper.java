/*
 * Creates and migrates the notes database. onCreate builds the notes table and then passes the
 * database and table name to MailProviderUtils.createSchema. onUpgrade changes only a version-1
 * database, adding the categories index column and marking it version 2. SQLiteOpenHelper decides
 * which of the two runs from the name, factory and version given to the constructor.
 */
package com.rentebex.motorola.mail.providers;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rentebex.motorola.mail.provider.MailProviderUtils;

public class EasNotesDbHelper extends SQLiteOpenHelper {
	final EasNotesProvider provider;

	public EasNotesDbHelper(EasNotesProvider provider, Context context, String name,
            SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
        this.provider = provider;
    }


    private void createTables(SQLiteDatabase db) {
        // Each note is keyed by an autoincrement _id, and folder_rowid is -1 when no folder row is
        // given. The UNIQUE (folder_id,item_id) pair makes a second insert of the same item id
        // into the same folder fail.
        db.execSQL(new StringBuilder().append("CREATE TABLE ").append("notes").append(" (").append(" _id INTEGER PRIMARY KEY AUTOINCREMENT,").append(" folder_rowid INTEGER NOT NULL DEFAULT -1,").append(" folder_id TEXT NULL,").append(" item_id TEXT,").append(" categories TEXT DEFAULT NULL,").append(" categories_index TEXT DEFAULT NULL,").append(" sync_dirty INTEGER DEFAULT 0,").append(" body TEXT,").append(" body_truncated INTEGER DEFAULT 1,").append(" body_type INTEGER DEFAULT 1,").append(" estimated_size INTEGER,").append(" native_body_type INTEGER DEFAULT 1,").append(" subject TEXT,").append(" last_modified_date INTEGER DEFAULT 0,").append(" message_class TEXT,").append(" FOREIGN KEY (folder_id) REFERENCES folders (folder_id) , UNIQUE (folder_id,item_id)").append(");").toString());
        MailProviderUtils.createSchema(db, 6, "notes");
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	    	
        switch (oldVersion) {
            case 1:
            	MailProviderUtils.addCategoriesIndexColumn(db, "notes");
                db.setVersion(2);
                break;

            default:
                break;
        }
    }
}
