/*
 * Lists the namespaces an element can belong to, each with a code page number and a prefix from
 * which its XML URI is built. Elements compare these constants by identity to choose between bare
 * and prefixed tags and to decide where xmlns declarations go.
 */
package com.rentebex.motorola.mail.engine.protocol.element;

/**
 * The ActiveSync namespaces, each with its WBXML code page. In XML form a namespace is written
 * with its prefix (the namespace name) and the URI {@code prefix + ":"}.
 */
public enum ElementType {
    AIR_SYNC(0, "AirSync"),
    CONTACTS(1, "Contacts"),
    EMAIL(2, "Email"),
    CAL(4, "Calendar"),
    MOVE(5, "Move"),
    FOLDER_HIERARCHY(7, "FolderHierarchy"),
    MEETING_RESPONSE(8, "MeetingResponse"),
    TASKS(9, "Tasks"),
    RESOLVE_RECIPIENTS(10, "ResolveRecipients"),
    VALIDATE_CERT(11, "ValidateCert"),
    CONTACTS2(12, "Contacts2"),
    PING(13, "Ping"),
    PROVISION(14, "Provision"),
    SEARCH(15, "Search"),
    GAL(16, "GAL"),
    AIR_SYNC_BASE(17, "AirSyncBase"),
    SETTINGS(18, "Settings"),
    DOCUMENT_LIBRARY(19, "DocumentLibrary"),
    ITEM_OPERATIONS(20, "ItemOperations"),
    COMPOSE_MAIL(21, "ComposeMail"),
    EMAIL2(22, "Email2"),
    NOTES(23, "Notes"),
    RIGHTS_MANAGEMENT(24, "RightsManagement");

    private final int codePage;
    private final String prefix;

    /**
     * The prefix doubles as the namespace name, so changing it changes both the tag prefix and the
     * URI.
     */
    private ElementType(int codePage, String prefix) {
        this.codePage = codePage;
        this.prefix = prefix;
    }

    /** The WBXML code page; a tag token is page*64+tag. */
    public int getCodePage() {
        return codePage;
    }

    /** The XML prefix, which is also the namespace name. */
    public String getPrefix() {
        return prefix;
    }

    /** The namespace URI, the prefix followed by a colon. */
    public String getUri() {
        // Built on each call. Example: CAL has the prefix "Calendar" and the URI "Calendar:".
        return prefix + ":";
    }
}
