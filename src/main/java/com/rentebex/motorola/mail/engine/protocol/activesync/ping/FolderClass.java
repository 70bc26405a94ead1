package com.rentebex.motorola.mail.engine.protocol.activesync.ping;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import com.rentebex.motorola.mail.provider.FolderKindChecker;

/**
 * Content class of a watched folder.
 */
public final class FolderClass extends StringElement {

    public static final FolderClass EMAIL = new FolderClass("Email");
    public static final FolderClass CALENDAR = new FolderClass("Calendar");
    public static final FolderClass CONTACTS = new FolderClass("Contacts");
    public static final FolderClass TASKS = new FolderClass("Tasks");
    public static final FolderClass NOTES = new FolderClass("Notes");

    private FolderClass(String name) {
        super(name);
    }

    /**
     * Maps a server folder type the same way the Sync Class does; a type of no known class is
     * logged and gives null.
     */
    public static FolderClass fromType(int type) {
        if (FolderKindChecker.isMailFolderType(type)) {
            return EMAIL;
        } else if (FolderKindChecker.isCalendarFolderType(type)) {
            return CALENDAR;
        } else if (FolderKindChecker.isContactsFolderType(type)) {
            return CONTACTS;
        } else if (FolderKindChecker.isTasksFolderType(type)) {
            return TASKS;
        } else if (FolderKindChecker.isNotesFolderType(type)) {
            return NOTES;
        }
        System.err.println("Invalid Class: " + type);
        return null;
    }

    @Override
    public ElementType getNamespace() {
        return ElementType.PING;
    }

    @Override
    public String getName() {
        return "Class";
    }
}
