/*
 * Classifies integer folder type codes into groups. The mail, contacts, calendar, tasks, notes and
 * journal groups do not overlap and together cover every value from 1 to 17. The syncable check
 * cuts across these groups. A value outside 1 to 17 fails every check.
 * MailProviderUtils.toFolderKind chains these checks to turn a type into a folder kind number.
 */
package com.rentebex.motorola.mail.provider;

public final class FolderKindChecker {

    public static boolean isInboxType(int folderType) {
        // Type 1 also passes isMailFolderType, so one type can satisfy both this check and the
        // mail check.
        return (folderType == 1);
    }

    public static boolean isMailFolderType(int folderType) {
        switch (folderType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 12:
                return true;
        }
        return false;
    }

    public static boolean isContactsFolderType(int folderType) {
        switch (folderType) {
            case 9:
            case 14:
                return true;
        }
        return false;
    }

    /**
     * Leaves out 3, 6, 11 and 16: drafts, outbox and both journal types are never syncable.
     */
    public static boolean isSyncableFolderType(int folderType) {
        // Example: type 7 (tasks) returns true and type 6 (mail) returns false, so syncability
        // cuts across the kind groups instead of following them.
        switch (folderType) {
            case 1:
            case 2:
            case 4:
            case 5:
            case 7:
            case 8:
            case 9:
            case 10:
            case 12:
            case 13:
            case 14:
            case 15:
            case 17:
                return true;
        }
        return false;
    }

    public static boolean isCalendarFolderType(int folderType) {
        switch (folderType) {
            case 8:
            case 13:
                return true;
        }
        return false;
    }

    public static boolean isTasksFolderType(int folderType) {
        switch (folderType) {
            case 7:
            case 15:
                return true;
        }
        return false;
    }

    public static boolean isNotesFolderType(int folderType) {
        switch (folderType) {
            case 10:
            case 17:
                return true;
        }
        return false;
    }

    public static boolean isJournalFolderType(int folderType) {
        switch (folderType) {
            case 11:
            case 16:
                return true;
        }
        return false;
    }

}
