/*
 * Maps the numeric Status of a FolderSync reply to an EnumProperty with a description. parse reads
 * the node text, trims it and hands the number to fromCode. fromCode returns a shared constant for
 * 1, 6, 9, 10 and 11, and otherwise logs the code and builds a fresh instance.
 */
package com.rentebex.motorola.mail.engine.client.activesync.foldersync;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;

/**
 * Status of a FolderSync reply. Known codes map to the shared constants, so they compare with ==;
 * any other code gives a new instance.
 */
public final class FolderSyncStatus extends EnumProperty {

    public static final FolderSyncStatus SUCCESS =
        new FolderSyncStatus(1, "Success.");
    public static final FolderSyncStatus SERVER_ERROR =
        new FolderSyncStatus(6, "An error occurred on the server.");
    public static final FolderSyncStatus INVALID_SYNC_KEY =
        new FolderSyncStatus(9, "Synchronization key mismatch or invalid synchronization key.");
    public static final FolderSyncStatus FORMAT_ERROR =
        new FolderSyncStatus(10, "Incorrectly formatted request.");
    public static final FolderSyncStatus UNKNOWN_ERROR =
        new FolderSyncStatus(11, "An unknown error occurred.");

    /**
     * Private, so the only instances are the constants and those fromCode makes for unknown codes.
     */
    private FolderSyncStatus(int code, String description) {
        super(code, description);
    }

    private static FolderSyncStatus fromCode(int code) {
        switch (code) {
            case 1:
                return SUCCESS;
            case 6:
                return SERVER_ERROR;
            case 9:
                return INVALID_SYNC_KEY;
            case 10:
                return FORMAT_ERROR;
            case 11:
                return UNKNOWN_ERROR;
            // Unknown codes are kept rather than rejected; for example, 12 gives an instance with
            // code 12. Two such instances for the same code are distinct objects, so == does not
            // match them.
            default:
                System.err.println("Unknown Status: " + code);
                return new FolderSyncStatus(code, "Unknown status.");
        }
    }

    public static FolderSyncStatus parse(org.kxml2.kdom.Element node) {
        String value = node.getChildCount() > 0 ? (String) node.getChild(0) : "";
        // Surrounding whitespace such as " 1 " is accepted. Text that is missing or not a number,
        // such as "" from a childless node or "ok", makes parseInt throw NumberFormatException to
        // the caller.
        return fromCode(Integer.parseInt(value.trim()));
    }

    @Override
    public ElementType getNamespace() {
        return ElementType.FOLDER_HIERARCHY;
    }

    @Override
    public String getName() {
        return "Status";
    }
}
