/*
 * Loads the sync schedule from the bundled sync_profiles.xml asset into three linked tables:
 * profiles, their weekdays, and time windows per day, each with a sync method. loadProfiles parses
 * the file and does nothing when its version attribute equals the stored sync_profile_version
 * setting. Otherwise it drops and recreates the tables, inserts every profile, day and window
 * through the three insert helpers, and then saves the new version. The helpers share one static
 * ContentValues and clear it before filling it.
 */
package com.rentebex.motorola.mail.engine;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class SyncProfileLoader {

	private static final String logTag = SyncProfileLoader.class
			.getSimpleName();

	/**
	 * Weekday element names mapped to 1 for Sunday through 7 for Saturday; Thursday's key is
	 * "thur", so an element named "thu" is ignored.
	 */
	private static final HashMap weekdays = new HashMap();
	
	/**
	 * Method attribute values mapped to stored ints; a value other than push, polling or manual
	 * yields null, and unboxing that null in loadProfiles throws.
	 */
	private static final HashMap syncMethods = new HashMap();

	static {
		weekdays.put("sun", 1);
		weekdays.put("mon", 2);
		weekdays.put("tue", 3);
		weekdays.put("wed", 4);
		weekdays.put("thur", 5);
		weekdays.put("fri", 6);
		weekdays.put("sat", 7);
		
		syncMethods.put("push", 1);
        syncMethods.put("polling", 2);
        syncMethods.put("manual", 0);
	}

	/**
	 * Shared by all three insert helpers; clearing it first keeps columns from a previous row out
	 * of the next insert.
	 */
	private static ContentValues values = new ContentValues();

	/**
	 * Each helper returns the new row id, or -1 when SQLiteDatabase.insert fails.
	 */
	static long insertProfile(SQLiteDatabase db, String name,
			String description) {
		values.clear();
		values.put("display_name", name);
		values.put("description", description);
		return db.insert("sync_profiles", null, values);
	}

	static long insertDay(SQLiteDatabase db, long profileId, int weekdayIndex) {
		values.clear();
		values.put("sync_profile_id", profileId);
		values.put("weekday_index", weekdayIndex);
		return db.insert("sync_days", null, values);
	}

	static long insertTime(SQLiteDatabase db, long dayId, int begin, int end, int syncMethod) {
		values.clear();
		values.put("sync_day_id", dayId);
		values.put("begin", begin);
		values.put("end", end);
		values.put("sync_method", syncMethod);
		return db.insert("sync_times", null, values);
	}

	/**
	 * Converts "HH:MM" to minutes since midnight, for example "08:30" gives 8 * 60 + 30 = 510.
	 * Only the length is checked, so the separator can be any character, and non-digit hours or
	 * minutes throw NumberFormatException.
	 */
	static int parseTime(String time) {
		if (time.length() != 5)
			throw new NumberFormatException("Invalid time format:" + time);
		return Integer.valueOf(time.substring(0, 2)) * 60
				+ Integer.valueOf(time.substring(3));
	}

	static void loadProfiles(Context context, SQLiteDatabase db) {

		DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
		DocumentBuilder documentBuilder;
		Document document;

		InputStream xml_profiles = null;
		try {
			xml_profiles = context.getAssets().open("sync_profiles.xml");
		} catch (IOException e1) {
			e1.printStackTrace();
			return;
		}

		try {
			documentBuilder = documentBuilderFactory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
			return;
		}

		try {
			document = documentBuilder.parse(xml_profiles);
		} catch (SAXException e) {
			e.printStackTrace();
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}

		String configFileVersion;

		try {
			// A missing sync_profiles element or version attribute throws here, and the method
			// returns without touching the database.
			configFileVersion = document.getElementsByTagName("sync_profiles")
					.item(0).getAttributes().getNamedItem("version")
					.getNodeValue();
		} catch (Exception e) {
			e.printStackTrace();
			return;
		}

		// null == invalid file;
		if (configFileVersion == null)
			return;

		// The stored version is written only after every row is inserted, so a failed load does
		// not block a later retry.
		if (configFileVersion.equals(EngineSettings.getStringSetting(db,
				"sync_profile_version")))
			return;

		// Starts and commits its own transaction only when the caller has none; inside a caller's
		// transaction, commit and rollback are left to the caller.
		boolean isInTransaction = db.inTransaction();
		if (!isInTransaction)
			db.beginTransaction();
		try {
			// Existing schedule rows are replaced, not merged with the file's contents.
			EngineDatabaseHelper.dropSyncProfileTables(db);
			EngineDatabaseHelper.createSyncProfileTables(db);

			// Finds profile elements anywhere in the document, in document order.
			NodeList profilesNodeList = document.getElementsByTagName("profile");
			for (int p = 0; p < profilesNodeList.getLength(); p++) {
				// find next profile.
				Node profileNode = profilesNodeList.item(p);
				NamedNodeMap profileAttributes = profileNode.getAttributes();
				Node nameNode = profileAttributes.getNamedItem("name");
				Node descriptionNode = profileAttributes
						.getNamedItem("description");
				NodeList dayNodes = profileNode.getChildNodes();
				// do nothing if insertion failed.
				long profileId = insertProfile(db, nameNode.getNodeValue(),
						descriptionNode.getNodeValue());
				// A failed profile insert skips that profile's days, so no orphan day rows are
				// written.
				if (profileId == -1 || dayNodes == null)
					continue;
				for (int d = 0; d < dayNodes.getLength(); d++) {
					// find next day.
					Node dayNode = dayNodes.item(d);
					// Child nodes include whitespace text nodes; matching the node name against
					// the weekday keys skips them along with unknown elements.
					if (!weekdays.containsKey(dayNode.getNodeName()))
						continue;
					long dayId = insertDay(db, profileId,
							(Integer)weekdays.get(dayNode.getNodeName()));
					NodeList timeNodes = dayNode.getChildNodes();
					// do nothing if insertion failed.
					if (dayId == -1 || timeNodes == null)
						continue;
					for (int t = 0; t < timeNodes.getLength(); t++) {
						// find next time.
						Node timeNode = timeNodes.item(t);
						// Only sync elements define time windows; text nodes and other children
						// are ignored.
						if (!"sync".equals(timeNode.getNodeName())) {
							continue;
						}
						NamedNodeMap timeAttributes = timeNode.getAttributes();
						Node begin = timeAttributes.getNamedItem("begin");
						Node end = timeAttributes.getNamedItem("end");
						Node syncMethod = timeAttributes.getNamedItem("method");
						// A missing begin, end or method attribute, or a badly formed time, throws
						// here; in this method's own transaction that rolls back the whole load.
						insertTime(db, dayId, parseTime(begin.getNodeValue()),
								parseTime(end.getNodeValue()),
								(Integer)syncMethods.get(syncMethod.getNodeValue()));
					}
				}
			}
			EngineSettings.setSetting(db, "sync_profile_version",
					configFileVersion);
			if (!isInTransaction)
				db.setTransactionSuccessful();
		} finally {
			// Ends the transaction only if this method began it; without setTransactionSuccessful
			// having run, SQLite rolls the changes back.
			if (!isInTransaction)
				db.endTransaction();
			try {
				xml_profiles.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
}
