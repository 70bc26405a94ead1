/*
 * Wraps a FolderSync SyncKey as a string element. It is built from plain text through of, for a
 * request, or from a reply node through parse.
 */
package com.rentebex.motorola.mail.engine.client.activesync.foldersync;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

/**
 * The folder hierarchy sync key: sent with a request, and returned with the changes that lead to
 * the next one.
 */
public final class FolderChanges extends StringElement {

    /**
     * Private, so of is the only path to an instance and a null key never becomes one.
     */
    private FolderChanges(String syncKey) {
        super(syncKey);
    }

    /**
     * Null gives null.
     */
    public static FolderChanges of(String syncKey) {
        // parse never passes null here: a childless SyncKey node gives an instance with an empty
        // key.
        return syncKey != null ? new FolderChanges(syncKey) : null;
    }

    public static FolderChanges parse(org.kxml2.kdom.Element node) {
        return of(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
    }

    @Override
    public ElementType getNamespace() {
        return ElementType.FOLDER_HIERARCHY;
    }

    @Override
    public String getName() {
        return "SyncKey";
    }
}
