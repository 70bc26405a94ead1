/*
 * Lists the server commands the engine can issue, pairing each with a numeric code and a command
 * name string; only the name is exposed, through getName.
 */
package com.rentebex.motorola.mail.engine.request2;

/**
 * Enumeration of Exchange ActiveSync server commands.
 * 
 */
public enum CommandType {
    OPTIONS(-4, "Options"),
    ACTIVATE(-3, "Activate"),
    AUTODISCOVER(-2, "Autodiscover"),
    NOTIFY(-1, "Notify"),
    SYNC(0, "Sync"),
    SEND_MAIL(1, "SendMail"),
    SMART_FORWARD(2, "SmartForward"),
    SMART_REPLY(3, "SmartReply"),
    GET_ATTACHMENT(4, "GetAttachment"),
    GET_HIERARCHY(5, "GetHierarchy"),
    CREATE_COLLECTION(6, "CreateCollection"),
    DELETE_COLLECTION(7, "DeleteCollection"),
    MOVE_COLLECTION(8, "MoveCollection"),
    FOLDER_SYNC(9, "FolderSync"),
    FOLDER_CREATE(10, "FolderCreate"),
    FOLDER_DELETE(11, "FolderDelete"),
    FOLDER_UPDATE(12, "FolderUpdate"),
    MOVE_ITEMS(13, "MoveItems"),
    GET_ITEM_ESTIMATE(14, "GetItemEstimate"),
    MEETING_RESPONSE(15, "MeetingResponse"),
    SEARCH(16, "Search"),
    SETTINGS(17, "Settings"),
    PING(18, "Ping"),
    ITEM_OPERATIONS(19, "ItemOperations"),
    PROVISION(20, "Provision"),
    RESOLVE_RECIPIENTS(21, "ResolveRecipients"),
    VALIDATE_CERT(22, "ValidateCert");

    /**
     * The exact string returned by getName; for example, FOLDER_SYNC gives "FolderSync".
     */
    private final String name;
    @SuppressWarnings("unused")
    private final byte code;

    /**
     * Creates command type instance.
     * 
     * @param code
     *            Command code.
     * @param value
     *            Command name.
     */
    CommandType(int code, String value) {
        // Codes span -4 to 22, all within byte range, so the cast keeps each value unchanged.
        this.code = (byte) code;
        this.name = value;
    }

    /**
     * @return Command name.
     */
    public String getName() {
        return this.name;
    }
}
