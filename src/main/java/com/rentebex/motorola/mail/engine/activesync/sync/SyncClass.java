/*
 * Names the data class of a sync collection as one of six shared string constants. Callers can
 * obtain it from a class name, from a numeric folder type, or from a parsed Class element. When
 * formatting, it leaves itself out of AirSync-level output on 12.1 and later.
 */
package com.rentebex.motorola.mail.engine.activesync.sync;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.provider.FolderKindChecker;

import org.kxml2.kdom.Element;

public final class SyncClass extends StringElement implements AirSyncCommand {

    private SyncClass(String name) {
        super(name);
    }

    public static final SyncClass EMAIL = new SyncClass("Email");
    public static final SyncClass CONTACTS = new SyncClass("Contacts");
    public static final SyncClass CALENDAR = new SyncClass("Calendar");
    public static final SyncClass TASKS = new SyncClass("Tasks");
    public static final SyncClass NOTES = new SyncClass("Notes");
    public static final SyncClass SMS = new SyncClass("SMS");

    /**
     * Matching is exact and case-sensitive: "Email" gives EMAIL, but "email" is logged as invalid
     * and gives null, as does any unlisted name. A null name gives null without logging.
     */
    public static SyncClass fromName(String className) {
        SyncClass result = null;

        if (className != null) {
            if (className.equals("Email"))
                result = EMAIL;
            else if (className.equals("Contacts"))
                result = CONTACTS;
            else if (className.equals("Calendar"))
                result = CALENDAR;
            else if (className.equals("Tasks"))
                result = TASKS;
            else if (className.equals("Notes"))
                result = NOTES;
            else if (className.equals("SMS"))
                result = SMS;
            else
                System.err.println("Invalid Class: " + className);
        }

        return result;
    }

    public static SyncClass fromCode(int type) {

        SyncClass result = null;

        // The folder-type checks run in this order and the first match wins. No branch yields SMS,
        // so only five of the six classes can come from a type code. Unmatched codes are logged
        // and give null.
        if (FolderKindChecker.isMailFolderType(type)) {
            result = SyncClass.EMAIL;
        } else if (FolderKindChecker.isCalendarFolderType(type)) {
            result = SyncClass.CALENDAR;
        } else if (FolderKindChecker.isContactsFolderType(type)) {
            result = SyncClass.CONTACTS;
        } else if (FolderKindChecker.isTasksFolderType(type)) {
            result = SyncClass.TASKS;
        } else if (FolderKindChecker.isNotesFolderType(type)) {
            result = SyncClass.NOTES;
        }else {
                System.err.println("Invalid Class: " + type);
        }

        return result;
    }

    public static SyncClass parse(Element xml) {
        // An empty Class element turns into "", which fromName rejects, so parse returns null for
        // it.
        String asClass = xml.getChildCount() > 0 ? (String)xml.getChild(0) : "";

        return fromName(asClass);
    }

    @Override
    public StringBuffer format(StringBuffer sb, ElementType parentType, ElementType[] parentPath, ProtocolVersion protocolVersion, AppendContext context) {
        // For example, with parent type AIR_SYNC at 12.1 nothing is written. At 12.0, or under any
        // other parent type, the element is written normally.
        if (parentType == ElementType.AIR_SYNC && protocolVersion.compareTo(ProtocolVersion.V12_1) >= 0)
            return sb;
        else
            return super.format(sb, parentType, parentPath, protocolVersion, context);
    }


    @Override
    public ElementType getNamespace() {
        return NAMESPACE;
    }

    @Override
    protected String getName() {
        return "Class";
    }
}
