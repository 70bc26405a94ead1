package com.rentebex.motorola.mail.engine.protocol.activesync.ping;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;

/**
 * Status of a Ping reply. Known codes map to the shared constants, so they compare with equals or
 * ==; any other code gives a new instance.
 */
public final class PingStatus extends EnumProperty {

    public static final PingStatus HEARTBEAT_EXPIRED =
        new PingStatus(1, "The heartbeat interval expired before any folder changed.");
    public static final PingStatus CHANGES_FOUND =
        new PingStatus(2, "Changes occurred in at least one of the folders.");
    public static final PingStatus FOLDER_NOT_SYNCED =
        new PingStatus(3, "The request omitted required parameters.");
    public static final PingStatus SYNTAX_ERROR =
        new PingStatus(4, "Syntax error in the Ping request.");
    public static final PingStatus TOO_MANY_FOLDERS =
        new PingStatus(6, "Too many folders to monitor.");
    public static final PingStatus FOLDER_SYNC_REQUIRED =
        new PingStatus(7, "The folder hierarchy is out of date.");
    public static final PingStatus SERVER_ERROR =
        new PingStatus(8, "Server error.");
    public static final PingStatus TRANSPORT_ERROR =
        new PingStatus(9, "Transport error, retry later.");

    private PingStatus(int code, String description) {
        super(code, description);
    }

    private static PingStatus fromCode(int code) {
        switch (code) {
            case 1:
                return HEARTBEAT_EXPIRED;
            case 2:
                return CHANGES_FOUND;
            case 3:
                return FOLDER_NOT_SYNCED;
            case 4:
                return SYNTAX_ERROR;
            case 6:
                return TOO_MANY_FOLDERS;
            case 7:
                return FOLDER_SYNC_REQUIRED;
            case 8:
                return SERVER_ERROR;
            case 9:
                return TRANSPORT_ERROR;
            default:
                System.err.println("Unknown Status: " + code);
                return new PingStatus(code, "Unknown status.");
        }
    }

    public static PingStatus parse(org.kxml2.kdom.Element node) {
        String value = node.getChildCount() > 0 ? (String) node.getChild(0) : "";
        return fromCode(Integer.parseInt(value.trim()));
    }

    public int getStatusCode() {
        return getCode();
    }

    @Override
    public ElementType getNamespace() {
        return ElementType.PING;
    }

    @Override
    public String getName() {
        return "Status";
    }
}
