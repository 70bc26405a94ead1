/*
 * Declares two content URIs for the Eas attendees table, identical except that serverAttendees
 * adds the query parameter SERVER=1.
 */
package com.rentebex.motorola.mail.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public final class EasAttendees implements BaseColumns {
	public static final Uri attendees =
	    Uri.parse("content://" +
	            "com.rentebex.motorola.mail.providers.eas_calendars" + 
	            "/eas_attendees");
	
	public static final Uri serverAttendees =
	    Uri.parse("content://" +
	            "com.rentebex.motorola.mail.providers.eas_calendars" + 
	            "/eas_attendees?SERVER=1");
}
