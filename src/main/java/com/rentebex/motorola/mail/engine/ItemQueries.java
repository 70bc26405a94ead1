/*
 * Reads locally stored message state back into sync change elements for upload to the server.
 * collectDirtyItems finds the rows of one folder marked sync_dirty that have a server item id. For
 * each row it calls loadItem, which rebuilds that message's read state, flag and categories from
 * the messages and flags providers. The caller supplies both output lists; serverIds is cleared
 * first but items is only appended to, so the two lists line up entry for entry only if items
 * starts empty.
 */
package com.rentebex.motorola.mail.engine;

import android.content.ContentResolver;
import android.database.Cursor;
import android.text.TextUtils;

import com.rentebex.motorola.mail.provider.MailProviderUtils;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.a.a.calendar.Categories;
import com.rentebex.motorola.mail.engine.a.a.calendar.Category;
import com.rentebex.motorola.mail.engine.a.a.calendar.Flag;
import com.rentebex.motorola.mail.engine.a.a.calendar.ReadState;
import com.rentebex.motorola.mail.engine.activesync.sync.ApplicationDataElement;
import com.rentebex.motorola.mail.engine.activesync.sync.EmailItem;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncChange;

import java.util.ArrayList;
import java.util.Vector;

final class ItemQueries {
    private static final String TAG = ItemQueries.class.getSimpleName();
    
    /**
     * Looks up one message by folder id and server item id and returns its email application data.
     * It returns null when the message cursor is null or has no row, and it uses only the first
     * matching row.
     */
    public static ApplicationDataElement loadItem(
          final ContentResolver resolver, 
          final String collectionId,
          final String itemId,
          final ProtocolVersion protocolVersion) {

      ApplicationDataElement appData = null;
      // The column order here fixes the indexes read below: 0 is _id, 1 is categories, 2 is read.
      Cursor cursor =
            resolver.query(FolderUris.MESSAGES_URI,
                          new String[] {
                              "_id", 
                              "categories",
                              "read",
                              },
                          "folder_id=? AND item_id=?",
                          new String[] {collectionId, itemId}, 
                          null);
      if (cursor != null) {
          try {
              if (cursor.moveToFirst()) {
                 
                  long messageId = cursor.getLong(0);
                  String categoriesText = cursor.getString(1);
                  int readValue = cursor.getInt(2);
                  // Any positive read value counts as read; 0 or a negative value counts as
                  // unread.
                  boolean isRead = readValue > 0 ? true : false;
                  
                  Categories categories = null;
                  // Categories are built only when the protocol version is at least
                  // CATEGORIES_MIN_VERSION. For older versions categories stays null and is passed
                  // on as null.
                  if (protocolVersion.compareTo(ProtocolVersion.CATEGORIES_MIN_VERSION) >= 0) {
                      Vector<Category> items = new Vector<Category>();
                      if (categoriesText != null) {
                          // The stored text holds one category per line, and blank entries are
                          // skipped, so "a\n\nb" yields two categories. Null text still produces a
                          // Categories built from an empty array.
                          String[] tokens = categoriesText.split("\n");
                          for (String str : tokens) {
                              if (!TextUtils.isEmpty(str)) {
                                  items.add(Category.parse(str));
                              }
                          }
                      }
                      categories = Categories.of(items.toArray(new Category[0]));
                  }

                  // Flags are keyed by the local _id read above, not by the server item id.
                  Cursor flagsCursor = resolver.query(FlagsContract.FLAGS_URI,
                          null, "message_id=" + messageId, null, null);
                  if (flagsCursor != null) {
                      try {
                          if (flagsCursor.moveToFirst()) {
                              // Only the first flag row is read. The null projection returns every
                              // column, so each named column is located by getColumnIndex and read
                              // as a string.
                              Flag flag = Flag.create(
                                      flagsCursor.getString(flagsCursor.getColumnIndex("subject")), 
                                      flagsCursor.getString(flagsCursor.getColumnIndex("status")),
                                      flagsCursor.getString(flagsCursor.getColumnIndex("flag_type")),
                                      flagsCursor.getString(flagsCursor.getColumnIndex("date_completed")),
                                      flagsCursor.getString(flagsCursor.getColumnIndex("complete_time")),
                                      flagsCursor.getString(flagsCursor.getColumnIndex("start_date")),
                                      flagsCursor.getString(flagsCursor.getColumnIndex("due_date")),
                                      flagsCursor.getString(flagsCursor.getColumnIndex("utc_start_date")),
                                      flagsCursor.getString(flagsCursor.getColumnIndex("utc_end_date")),
                                      flagsCursor.getString(flagsCursor.getColumnIndex("reminder_set")),
                                      flagsCursor.getString(flagsCursor.getColumnIndex("reminder_time")),
                                      flagsCursor.getString(flagsCursor.getColumnIndex("ordinal_date")),
                                      flagsCursor.getString(flagsCursor.getColumnIndex("sub_ordinal_date")));
                              appData = ApplicationDataElement.forEmail(
                                      EmailItem.create((isRead ? ReadState.READ : ReadState.UNREAD), 
                                              flag, categories),
                                      null, null, null);
                          } else {
                              // A message without a flag row still gets an email element, with an
                              // empty flag rather than a null one.
                              appData = ApplicationDataElement.forEmail(
                                      EmailItem.create((isRead ? ReadState.READ : ReadState.UNREAD),
                                              Flag.createEmpty(), categories),
                                      null, null, null);
                          }
                      } finally {
                          flagsCursor.close();
                      }
                  } else {
                      // A null flags cursor is treated the same as having no flag row.
                      appData = ApplicationDataElement.forEmail(
                              EmailItem.create((isRead ? ReadState.READ : ReadState.UNREAD),
                                      Flag.createEmpty(), categories),
                              null, null, null);
                  }
              }

          } finally {
              // Closing in finally releases the cursor even when category parsing or flag building
              // throws.
              cursor.close();
          }            
      }      
      return appData;
    }

    /**
     * Returns true when at least one dirty item was found and appended, and false when the cursor
     * is null or empty. Each element added to items is a SyncChange pairing the server id with its
     * loadItem result, which can be null if the second lookup finds no row.
     */
    public static boolean collectDirtyItems(
            final ContentResolver resolver, 
            final ProtocolVersion protocolVersion,
            final String collectionId,
            final ArrayList items, 
            final ArrayList serverIds) {

        // Rows without item_id are excluded, so every itemId read below is non-null.
        Cursor cursor = resolver.query(
                MailProviderUtils.getMessageUri(2),
                new String[] {"item_id", "folder_id"},                            
                "item_id IS NOT NULL AND sync_dirty=1 AND folder_id=?",
                new String[] {collectionId},
                null);
      
        // serverIds is cleared before the query result is checked, so a false return always leaves
        // it empty.
        serverIds.clear();        
        if (cursor != null) {
          try {
            if (cursor.moveToFirst()) {
                do {
                  String itemId = cursor.getString(0);
                  
                  // Each dirty item costs two more queries: loadItem reads the message row and
                  // then its flags row.
                  items.add(SyncChange.create(itemId, loadItem(resolver, collectionId, itemId, protocolVersion)));
                  serverIds.add(itemId);
                } while (cursor.moveToNext());

                return true;
            }
          } finally {
            cursor.close();
          }
        }
        return false;
    }    
        
}
