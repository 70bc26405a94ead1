/*
 * Maps numeric Sync status codes to status elements that carry a message. Codes 1 to 16 resolve to
 * the shared constants below. Any other integer creates a new element with a generic message. Text
 * that is not an integer prints a line to standard error and yields null. fromElement reads the
 * first child's text and hands it to fromString.
 */
package com.rentebex.motorola.mail.engine.activesync.sync;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;

/**
 * Status of a Sync element.
 */

public final class SyncStatus extends EnumProperty implements AirSyncCommand {
	/**
	 * Known statuses are single shared instances returned by fromString, so for codes 1 to 16
	 * every parse returns the same object.
	 */
	public static final SyncStatus success = new SyncStatus(1,"Success.");

	public static final SyncStatus protocolVersionMismatch = new SyncStatus(2,"Protocol version mismatch.");

    public static final SyncStatus invalidSyncKey = new SyncStatus(3,"Invalid synchronization key.");

    public static final SyncStatus protocolError = new SyncStatus(4,"Protocol error.");

    public static final SyncStatus serverError = new SyncStatus(5,"Server error.");

    //Error in client/server conversion.
    public static final SyncStatus conversionError = new SyncStatus(6,"Error in client/server conversion.");

    //Conflict matching the client and server object.
    public static final SyncStatus conflict = new SyncStatus(7,"Conflict matching the client and server object.");

    //Object not found.
    public static final SyncStatus objectNotFound = new SyncStatus(8,"Object not found.");

    //The user account may be out of disk space
    public static final SyncStatus diskFull = new SyncStatus(9,"User account may be out of disk space.");

    //The notification GUID could not be set
    public static final SyncStatus notificationGuidError = new SyncStatus(10,"An error occurred while setting the notification GUID.");

    // The device is not provisioned for notifications.
    public static final SyncStatus notProvisioned = new SyncStatus(11,"The device has not been provisioned for notifications yet.");

    //The folder hierarchy has changed
    public static final SyncStatus folderHierarchyChanged = new SyncStatus(12,"The folder hierarchy has changed.");

    //The client sent an empty sync that is not supported
    public static final SyncStatus emptySyncRequest = new SyncStatus(13,"The client sent an empty Sync request, but the server is unable to process it.");

    //The requested wait-interval is out of range.
    public static final SyncStatus waitIntervalOutOfRange = new SyncStatus(14,"The Sync request was processed successfully but the wait-interval that is specified by the client is outside the range set by the server administrator." +
            "If the wait-interval is too great, the response contains a Limit element that specifies the maximum allowed value." +
            "If the wait-interval is too low, the response contains a Limit element that specifies the minimum allowed value.");

    //Too many folders specified to monitor
    public static final SyncStatus tooManyFolders = new SyncStatus(15,"The Sync request was processed successfully, but specified more folders to monitor for changes than is allowed by the limit configured by the server administrator.The response includes the Limit element, which specifies the maximum number of folders that can be synchronized.");

    /**
     * The constructor is private, so new instances come only from the constants or from the
     * default branch of fromString.
     */
    private SyncStatus(int code, String message){
		super(code, message);
	}

    public static final SyncStatus indeterminate = new SyncStatus(16,"Indeterminate state.");

    @Override
    public ElementType getType() {
		return protocol;
	}

	@Override
	public String getName() {
		return "Status";
	}

    /**
     * When element.getChildCount() is not positive, the empty string is parsed instead, which fails in
     * fromString and yields null.
     */
    public static SyncStatus fromElement(org.kxml2.kdom.Element element){
       // The first child is cast to String, so a first child that is not text throws
       // ClassCastException before parsing.
       String n = element.getChildCount()> 0 ? (String)element.getChild(0) : "";
       return fromString(n);
    }

    public static SyncStatus fromString(String n){
        // A null string skips parsing and returns null without printing anything.
        if (n != null){
            try {
                // Integer.parseInt accepts a leading sign, so "+7" gives conflict and "-1" reaches
                // the default branch.
                int code = Integer.parseInt(n);
                switch (code) {
                    case 1:
                        return success;
                    case 2:
                        return protocolVersionMismatch;
                    case 3:
                        return invalidSyncKey;
                    case 4:
                        return protocolError;
                    case 5:
                        return serverError;
                    case 6:
                        return conversionError;
                    case 7:
                        return conflict;
                    case 8:
                        return objectNotFound;
                    case 9:
                        return diskFull;
                    case 10:
                        return notificationGuidError;
                    case 11:
                        return notProvisioned;
                    case 12:
                        return folderHierarchyChanged;
                    case 13:
                        return emptySyncRequest;
                    case 14:
                        return waitIntervalOutOfRange;
                    case 15:
                        return tooManyFolders;
                    case 16:
                        return indeterminate;
                    default:
                        // An unknown code such as 42 gets a new instance on each call, so two
                        // results for 42 are never the same object, and neither matches any
                        // constant by reference.
                        return new SyncStatus(code, "Global error status.");
                }
            } catch (NumberFormatException ex){
                // Non-numeric input such as "abc", or the empty string from fromElement, ends up
                // here and falls through to return null.
                System.err.println("Invalid Status: " + n);
            }
        }
        return null;
    }
}
