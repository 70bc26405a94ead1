/*
 * Builds sync commands from the locally stored items of one folder and, once the server replies,
 * marks those rows clean. execute hands this handler to a FolderSync for the folder.
 * processRequest reads each requested server id from the provider that type selects (3 contacts, 4
 * calendar, 5 tasks, 6 notes) and wraps the rows as sync changes in one Commands batch.
 * handleResponse sets sync_dirty to 0 on the rows the reply accepts. itemIds is the state these
 * methods share: handleResponse sets it to null, after which processRequest returns null and
 * execute returns 0.
 */
package com.rentebex.motorola.mail.engine;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.rentebex.motorola.mail.provider.EasCalendarsContract;
import com.rentebex.motorola.mail.provider.EasContacts;
import com.rentebex.motorola.mail.provider.EasNotes;
import com.rentebex.motorola.mail.provider.TasksContract;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.response.SyncResponse;
import com.rentebex.motorola.mail.engine.calendar.Attendee;
import com.rentebex.motorola.mail.engine.calendar.Attendees;
import com.rentebex.motorola.mail.engine.calendar.CalendarRecurrence;
import com.rentebex.motorola.mail.engine.calendar.Categories;
import com.rentebex.motorola.mail.engine.calendar.Category;
import com.rentebex.motorola.mail.engine.calendar.ExceptionEntry;
import com.rentebex.motorola.mail.engine.calendar.Exceptions;
import com.rentebex.motorola.mail.engine.contact.property.CategoriesProperty;
import com.rentebex.motorola.mail.engine.contact.property.CategoryProperty;
import com.rentebex.motorola.mail.engine.field.item.CategoryField;
import com.rentebex.motorola.mail.engine.field.item.CategoryListField;
import com.rentebex.motorola.mail.engine.activesync.sync.ApplicationDataElement;
import com.rentebex.motorola.mail.engine.activesync.sync.Appointment;
import com.rentebex.motorola.mail.engine.activesync.sync.CollectionId;
import com.rentebex.motorola.mail.engine.activesync.sync.Commands;
import com.rentebex.motorola.mail.engine.activesync.sync.Contact;
import com.rentebex.motorola.mail.engine.activesync.sync.StickyNoteProperties;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncChange;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncStatus;
import com.rentebex.motorola.mail.engine.activesync.sync.TaskItem;
import com.rentebex.motorola.mail.engine.a.a.taskproperty.Recurrence;
import com.rentebex.motorola.mail.providers.calendar.AlertStore;

import java.util.Vector;

import junit.framework.Assert;

final class CursorItemLoader extends RequestHandler {
	private static final String TAG = CursorItemLoader.class.getSimpleName();
	private final Context context;
	/**
	 * Folder kind: it picks the reader method in processRequest and, through
	 * MailSyncDatabase.uriForFolderKind, the table updated in handleResponse, so both must agree
	 * on the same numbering.
	 */
	private final int type;
	/**
	 * Server ids of the items to send. It is not final because handleResponse clears it to mark
	 * the work done, and execute and processRequest both test it for null.
	 */
	private String[] itemIds;
	private final String folderId;

	CursorItemLoader(Context context, int type, String folderId, String[] itemIds) {
		this.context = context;
		this.type = type;
		this.itemIds = itemIds;
		this.folderId = folderId;
	}

	/**
	 * Queries the contacts provider for the row matching folderId and serverId and maps its
	 * columns into a Contact. Only the first matching row is used. Returns null when the query
	 * gives no cursor or no row, and the finally block closes the cursor on every path, including
	 * returns and exceptions.
	 */
	private ApplicationDataElement readContact(ContentResolver cr, String serverId) {
		final Cursor cursor = cr.query(EasContacts.contacts, null, "folder_id=? AND item_id=?", new String[] {folderId, serverId}, null);
		if(cursor != null) {
			try {
				if(cursor.moveToFirst()) {
					final String body = cursor.getString(cursor.getColumnIndex("body"));
					final String bodyType = cursor.getString(cursor.getColumnIndex("body_type"));
					Vector<CategoryProperty> items = null;
					CategoriesProperty categories = null;
					// Categories are stored as one newline-separated string, so "Work\nHome"
					// becomes two entries. A null column leaves categories null, while an empty
					// string still yields one empty entry from split.
					String categoryString = cursor.getString(cursor.getColumnIndex("categories"));
					if(categoryString != null) {
						items = new Vector<CategoryProperty>();
						String[] vals = categoryString.split("\n");
						for(String val : vals) {
							items.add(CategoryProperty.of(val));
						}
						categories = CategoriesProperty.of(items.toArray(new CategoryProperty[0]));
					}
					// Arguments are positional and must follow Contact.create's parameter order;
					// the single null slot is passed as no value. body and bodyType are also
					// passed beside the contact to forContacts.
					return ApplicationDataElement.forContacts(Contact.create(cursor.getString(cursor.getColumnIndex("account_name")),
							cursor.getString(cursor.getColumnIndex("anniversary")),
							cursor.getString(cursor.getColumnIndex("assistant_name")),
							cursor.getString(cursor.getColumnIndex("assistant_phone")),
							cursor.getString(cursor.getColumnIndex("birthday")),
							cursor.getString(cursor.getColumnIndex("work_city")),
							cursor.getString(cursor.getColumnIndex("work_country")),
							cursor.getString(cursor.getColumnIndex("work_postal_code")),
							cursor.getString(cursor.getColumnIndex("work_state")),
							cursor.getString(cursor.getColumnIndex("work_street")),
							body,
							cursor.getString(cursor.getColumnIndex("work_fax")),
							cursor.getString(cursor.getColumnIndex("work_phone")),
							cursor.getString(cursor.getColumnIndex("work2_phone")),
							cursor.getString(cursor.getColumnIndex("car_phone")),
							categories,
							null,
							cursor.getString(cursor.getColumnIndex("company_main_phone")),
							cursor.getString(cursor.getColumnIndex("company")),
							cursor.getString(cursor.getColumnIndex("customer_id")),
							cursor.getString(cursor.getColumnIndex("department")),
							cursor.getString(cursor.getColumnIndex("email1")),
							cursor.getString(cursor.getColumnIndex("email2")),
							cursor.getString(cursor.getColumnIndex("email3")),
							cursor.getString(cursor.getColumnIndex("file_as")),
							cursor.getString(cursor.getColumnIndex("first_name")),
							cursor.getString(cursor.getColumnIndex("government_id")),
							cursor.getString(cursor.getColumnIndex("home_city")),
							cursor.getString(cursor.getColumnIndex("home_country")),
							cursor.getString(cursor.getColumnIndex("home_postal_code")),
							cursor.getString(cursor.getColumnIndex("home_state")),
							cursor.getString(cursor.getColumnIndex("home_street")),
							cursor.getString(cursor.getColumnIndex("home_fax")),
							cursor.getString(cursor.getColumnIndex("home_phone")),
							cursor.getString(cursor.getColumnIndex("home2_phone")),
							cursor.getString(cursor.getColumnIndex("im_address")),
							cursor.getString(cursor.getColumnIndex("im_address2")),
							cursor.getString(cursor.getColumnIndex("im_address3")),
							cursor.getString(cursor.getColumnIndex("job_title")),
							cursor.getString(cursor.getColumnIndex("last_name")),
							cursor.getString(cursor.getColumnIndex("manager_name")),
							cursor.getString(cursor.getColumnIndex("middle_name")),
							cursor.getString(cursor.getColumnIndex("mms")),
							cursor.getString(cursor.getColumnIndex("mobile_phone")),
							cursor.getString(cursor.getColumnIndex("nick_name")),
							cursor.getString(cursor.getColumnIndex("office_location")),
							cursor.getString(cursor.getColumnIndex("other_city")),
							cursor.getString(cursor.getColumnIndex("other_country")),
							cursor.getString(cursor.getColumnIndex("other_postal_code")),
							cursor.getString(cursor.getColumnIndex("other_state")),
							cursor.getString(cursor.getColumnIndex("other_street")),
							cursor.getString(cursor.getColumnIndex("pager")),
							cursor.getBlob(cursor.getColumnIndex("picture")),
							cursor.getString(cursor.getColumnIndex("radio_phone")),
							cursor.getString(cursor.getColumnIndex("spouse")),
							cursor.getString(cursor.getColumnIndex("suffix")),
							cursor.getString(cursor.getColumnIndex("title")),
							cursor.getString(cursor.getColumnIndex("web_page")),
							cursor.getString(cursor.getColumnIndex("yomi_company")),
							cursor.getString(cursor.getColumnIndex("yomi_first_name")),
							cursor.getString(cursor.getColumnIndex("yomi_last_name"))),
						body, bodyType);
				}
			}
			finally {
				cursor.close();
			}
		}
		return null;
	}
	
	/**
	 * Same lookup as readContact, but against the calendar provider. It also gathers attendees and
	 * exception entries, keyed by the row's _id, through AlertStore.
	 */
	private ApplicationDataElement readEvent(ContentResolver cr, String serverId) {
		final Cursor cursor = cr.query(EasCalendarsContract.calendarsUri, null, "folder_id=? AND item_id=?", new String[] {folderId, serverId}, null);
		if(cursor != null) {
			try {
				if(cursor.moveToFirst()) {
					Vector<Category> items = null;
					Categories categories = null;
					final String description = cursor.getString(cursor.getColumnIndex("description"));
					final String bodyType = cursor.getString(cursor.getColumnIndex("body_type"));
					String categoryString = cursor.getString(cursor.getColumnIndex("categories"));
					if(categoryString != null) {
						items = new Vector<Category>();
						String[] vals = categoryString.split("\n");
						for(String val : vals) {
							items.add(Category.create(val));
						}
						categories = Categories.of(items.toArray(new Category[0]));
					}
					
					Attendee[] atts = null;
					Attendees attendees = null;
					// Attendees are built only when AlertStore returns at least one entry; a null
					// or empty result leaves attendees null rather than an empty list. Each entry
					// contributes only its name and email.
					ContentValues[] attVals = AlertStore.getAttendees(context, cursor.getLong(cursor.getColumnIndex("_id")));
					if(attVals != null && attVals.length > 0) {
						atts = new Attendee[attVals.length];
						int i = 0;
						for(ContentValues val : attVals) {
							atts[i] = Attendee.create(val.getAsString("name"), val.getAsString("email"));
							++i;
						}
						attendees = Attendees.of(atts);
					}
					
					ExceptionEntry[] exs = null;
					Exceptions exceptions = null;
					// Each exception row becomes one ExceptionEntry built from its string values,
					// with the three null slots passed as no value. A null or empty result leaves
					// exceptions null.
					ContentValues[] exVals = AlertStore.getExceptions(context, cursor.getLong(cursor.getColumnIndex("_id")));
					if(exVals != null && exVals.length > 0) {
						exs = new ExceptionEntry[exVals.length];
						int i = 0;
						for(ContentValues val : exVals) {
							exs[i] = ExceptionEntry.create(val.getAsString("is_deleted"),
									val.getAsString("all_day_event"),
									val.getAsString("body"),
									val.getAsString("body_type"),
									val.getAsString("busy_status"),
									null,
									val.getAsString("dt_stamp"),
									val.getAsString("end_time"),
									val.getAsString("exception_start_time"),
									val.getAsString("location"),
									null,
									val.getAsString("reminder"),
									val.getAsString("start_time"),
									val.getAsString("subject"),
									null);
							++i;
						}
						exceptions = Exceptions.of(exs);
					}

					// The recurrence columns are handed to CalendarRecurrence.create on every
					// call, even for a row with no recurrence data, so that factory decides what
					// all-null strings produce.
					return ApplicationDataElement.forCalendar(Appointment.fromStrings(cursor.getString(cursor.getColumnIndex("allday")),
							attendees,
							description,
							cursor.getString(cursor.getColumnIndex("busy_status")),
							categories,
							cursor.getString(cursor.getColumnIndex("dt_stamp")),
							cursor.getString(cursor.getColumnIndex("dtend")),
							exceptions,
							cursor.getString(cursor.getColumnIndex("eventLocation")),
							cursor.getString(cursor.getColumnIndex("meeting_status")),
							null,
							null,
							CalendarRecurrence.create(cursor.getString(cursor.getColumnIndex("recurrence_type")),
									cursor.getString(cursor.getColumnIndex("recurrence_occurrences")),
									cursor.getString(cursor.getColumnIndex("recurrence_interval")),
									cursor.getString(cursor.getColumnIndex("recurrence_day_of_week")),
									cursor.getString(cursor.getColumnIndex("recurrence_day_of_month")),
									cursor.getString(cursor.getColumnIndex("recurrence_week_of_month")),
									cursor.getString(cursor.getColumnIndex("recurrence_month_of_year")), 
									cursor.getString(cursor.getColumnIndex("recurrence_until"))),
							cursor.getString(cursor.getColumnIndex("reminder")),
							cursor.getString(cursor.getColumnIndex("sensitivity")),
							cursor.getString(cursor.getColumnIndex("dtstart")),
							cursor.getString(cursor.getColumnIndex("title")),
							cursor.getString(cursor.getColumnIndex("timezone")),
							cursor.getString(cursor.getColumnIndex("uid"))), 
					description, bodyType);
				}
			}
			finally {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Reads a note row for folderId and serverId into a sticky note with its body, body type,
	 * subject and newline-split categories. Returns null when no row matches.
	 */
	private ApplicationDataElement readMessage(ContentResolver cr, String serverId) {
		final Cursor cursor = cr.query(EasNotes.notes, null, "folder_id=? AND item_id=?", new String[] {folderId, serverId}, null);
		if(cursor != null) {
			try {				
				if(cursor.moveToFirst()) {
					CategoryListField categories = null;
					final String body = cursor.getString(cursor.getColumnIndex("body"));
					final String bodyType = cursor.getString(cursor.getColumnIndex("body_type"));
					final String categoryString = cursor.getString(cursor.getColumnIndex("categories"));
					if(categoryString != null) {
						Vector<CategoryField> items = new Vector<CategoryField>();;
						String[] vals = categoryString.split("\n");
						for(String val : vals) {
							items.add(CategoryField.of((val)));
						}
						categories = CategoryListField.of(items.toArray(new CategoryField[0]));
					}
					return  ApplicationDataElement.forNotes(StickyNoteProperties.newStickyNote(body, 
							bodyType, 
							cursor.getString(cursor.getColumnIndex("subject")), 
							categories), body, bodyType);
				}
			}
			finally {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Reads a task row for folderId and serverId, including its recurrence columns and rtf blob,
	 * into a TaskItem. Returns null when no row matches.
	 */
	private ApplicationDataElement readTask(ContentResolver cr, String serverId) {
		final Cursor cursor = cr.query(TasksContract.tasksUri, null, "folder_id=? AND item_id=?", new String[] {folderId, serverId}, null);
		if(cursor != null) {
			try {
				if(cursor.moveToFirst()) {
					final String body = cursor.getString(cursor.getColumnIndex("body"));
					final String bodyType = cursor.getString(cursor.getColumnIndex("body_type"));
					// The task-specific Category and Categories types are used here; the newline
					// splitting is the same as in the other readers.
					Vector<com.rentebex.motorola.mail.engine.a.a.taskproperty.Category> items = null;
					com.rentebex.motorola.mail.engine.a.a.taskproperty.Categories categories = null;
					String categoryString = cursor.getString(cursor.getColumnIndex("categories"));
					if(categoryString != null) {
						items = new Vector<com.rentebex.motorola.mail.engine.a.a.taskproperty.Category>();
						String[] vals = categoryString.split("\n");
						for(String val : vals) {
							items.add(com.rentebex.motorola.mail.engine.a.a.taskproperty.Category.parseValue(val));
						}
						categories = com.rentebex.motorola.mail.engine.a.a.taskproperty.Categories.create(items.toArray(new com.rentebex.motorola.mail.engine.a.a.taskproperty.Category[0]));
					}

					return  ApplicationDataElement.forTasks(TaskItem.create(
							body,
							categories,
							cursor.getString(cursor.getColumnIndex("complete")),
							cursor.getString(cursor.getColumnIndex("date_completed")),
							cursor.getString(cursor.getColumnIndex("due_date")),
							cursor.getString(cursor.getColumnIndex("importance")), 
							null,
							Recurrence.create(cursor.getString(cursor.getColumnIndex("recurrence_type")),
									cursor.getString(cursor.getColumnIndex("recurrence_occurrences")),
									cursor.getString(cursor.getColumnIndex("recurrence_interval")),
									cursor.getString(cursor.getColumnIndex("recurrence_day_of_week")),
									cursor.getString(cursor.getColumnIndex("recurrence_day_of_month")),
									cursor.getString(cursor.getColumnIndex("recurrence_week_of_month")),
									cursor.getString(cursor.getColumnIndex("recurrence_month_of_year")),
									cursor.getString(cursor.getColumnIndex("recurrence_start")),
									cursor.getString(cursor.getColumnIndex("recurrence_until")),
									cursor.getString(cursor.getColumnIndex("recurrence_dead_occur")),
									cursor.getString(cursor.getColumnIndex("recurrence_regenerate"))),
							cursor.getString(cursor.getColumnIndex("reminder_set")),
							cursor.getString(cursor.getColumnIndex("reminder_time")),
							cursor.getBlob(cursor.getColumnIndex("rtf")),
							cursor.getString(cursor.getColumnIndex("sensitivity")),
							cursor.getString(cursor.getColumnIndex("start_date")),
							cursor.getString(cursor.getColumnIndex("subject")),
							cursor.getString(cursor.getColumnIndex("utc_due_date")),
							cursor.getString(cursor.getColumnIndex("utc_start_date"))), body, bodyType);			
				}
			}
			finally {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Returns 0 without syncing when itemIds or folderId is null, which includes any call made
	 * after handleResponse has run. Otherwise it returns whatever syncFolder returns, with this
	 * object passed to FolderSync as its handler.
	 */
	public int execute() {
		int ret = 0;
		if(itemIds != null && folderId != null) {
			FolderSync sync = new FolderSync(context, type, folderId, this);
			ret = sync.syncFolder();
		}
		return ret;
	}

	/**
	 * Clears sync_dirty on local rows after the reply. When the response carries per-item statuses
	 * for this collection, only items with status success are cleared, keyed by the server id in
	 * each status; otherwise every requested id is cleared. For example, ids {a, b} with statuses
	 * a=success and b=failure clear only a.
	 */
	@Override
	public void handleResponse(SyncResponse syncResponse,
			CollectionId collectionId) {
		ContentResolver cr = context.getContentResolver();
		ContentValues values = new ContentValues();
		values.put("sync_dirty", 0);
		SyncChange[] changes = syncResponse.getStatuses(collectionId);
		if(changes != null) {
			for(SyncChange change : changes) {
				if(change.getStatus() == SyncStatus.success) {
					String serverId = change.serverId.getValue();
					Uri uri = MailSyncDatabase.uriForFolderKind(type);
					// An unmapped type fails this assertion and throws, stopping the loop before
					// any later rows are updated.
					Assert.assertNotNull(uri);
					cr.update(uri, values, "folder_id=? AND item_id=?", new String[] {folderId, serverId});
				}
			}
		}
		else if(itemIds != null && itemIds.length > 0) {
			for(String sid : itemIds) {
				Uri uri = MailSyncDatabase.uriForFolderKind(type);
				Assert.assertNotNull(uri);
				cr.update(uri, values, "folder_id=? AND item_id=?", new String[] {folderId, sid});
			}
		}
		// This runs even when no row was updated, so the handler is finished after a single
		// response, whatever its contents.
		itemIds = null;//signifies done
	}

	@Override
	public Commands processRequest(ProtocolVersion protocolVersion) {
		Commands commands = null;
		if(itemIds != null && itemIds.length > 0) {
			Vector<SyncChange> changes = new Vector<SyncChange>(itemIds.length);
			ContentResolver cr = context.getContentResolver();
			for(String serverId : itemIds) {
				ApplicationDataElement elem = null;
				switch(type) {
				case 5:
					elem = readTask(cr, serverId);
					break;
				case 6:
					elem = readMessage(cr, serverId);
					break;
				case 4:
					elem = readEvent(cr, serverId);
					break;
				case 3:
					elem = readContact(cr, serverId);
					break;
				default:
					// Assert.fail throws, so an unsupported type aborts the whole request rather
					// than skipping one item.
					Assert.fail("Unsupported...");	
					break;
				}
				// elem is null when no local row matched. Any null change that SyncChange.create
				// returns is dropped, so the batch can hold fewer changes than there are ids.
				SyncChange change = SyncChange.create(serverId, elem);
				if(change != null) {
					changes.add(change);
				}
			}						
			// If every change was dropped, fromChanges receives an empty array rather than null.
			commands = Commands.fromChanges(changes.toArray(new SyncChange[0]));
		}
		return commands;
	}
}
