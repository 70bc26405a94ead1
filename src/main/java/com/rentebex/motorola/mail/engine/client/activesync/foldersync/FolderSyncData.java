/*
 * Models the root of a FolderSync command. The public constructor builds a request holding only
 * the sync key. parse walks a reply root and hands the Status, SyncKey and Changes children to
 * FolderSyncStatus, FolderChanges and FolderList, leaving null any part the reply lacks. Each part
 * is kept as a public field and also added as a child, in the order status, sync key, changes.
 */
package com.rentebex.motorola.mail.engine.client.activesync.foldersync;

import com.rentebex.motorola.mail.engine.protocol.element.AutodiscoverSettings;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

/**
 * Root of a FolderSync command. A request carries the current sync key; a parsed reply carries
 * the status, the new sync key and the folder changes.
 */
public final class FolderSyncData extends AutodiscoverSettings {

    public final FolderSyncStatus status;
    /** The sync key the changes bring the hierarchy to. */
    public final FolderChanges changes;
    public final FolderList folders;

    /**
     * Null parts are passed to addChild as well; in a request, status and folders are both null.
     */
    private FolderSyncData(FolderSyncStatus status, FolderChanges changes, FolderList folders) {
        this.status = status;
        addChild(status);
        this.changes = changes;
        addChild(changes);
        this.folders = folders;
        addChild(folders);
    }

    /**
     * Request form: only the sync key, "0" for the first sync.
     */
    public FolderSyncData(FolderChanges syncKey) {
        // For example, new FolderSyncData(FolderChanges.of("0")) builds a first sync. of(null)
        // gives null, which leaves the sync key null too.
        this(null, syncKey, null);
    }

    /**
     * If a child appears twice, the last one wins; other children are skipped.
     */
    public static FolderSyncData parse(org.kxml2.kdom.Element root) {
        FolderSyncStatus status = null;
        FolderChanges changes = null;
        FolderList folders = null;
        for (int i = 0; i < root.getChildCount(); i++) {
            Object child = root.getChild(i);
            // Non-element children are ignored.
            if (!(child instanceof org.kxml2.kdom.Element)) {
                continue;
            }
            org.kxml2.kdom.Element node = (org.kxml2.kdom.Element) child;
            String name = node.getName();
            if (name.equals("Status")) {
                // A non-numeric status makes FolderSyncStatus.parse throw NumberFormatException,
                // which propagates out of this method.
                status = FolderSyncStatus.parse(node);
            } else if (name.equals("SyncKey")) {
                changes = FolderChanges.parse(node);
            } else if (name.equals("Changes")) {
                folders = FolderList.parse(node);
            }
        }
        // A reply without Changes leaves folders null, so reading folders.adds needs a null check
        // first.
        return new FolderSyncData(status, changes, folders);
    }

    @Override
    public ElementType getNamespace() {
        return ElementType.FOLDER_HIERARCHY;
    }

    @Override
    public String getName() {
        return "FolderSync";
    }
}
