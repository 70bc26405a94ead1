/*
 * An updated folder from a FolderSync reply. It reads the same ServerId, ParentId, DisplayName and
 * Type fields as FolderAdd and differs only in its element name.
 */
package com.rentebex.motorola.mail.engine.client.activesync.foldersync;

/**
 * A folder the server changed, with the fields of FolderAdd.
 */
public final class FolderUpdate extends FolderAdd {

    private FolderUpdate(org.kxml2.kdom.Element node) {
        super(node);
    }

    public static FolderUpdate parse(org.kxml2.kdom.Element node) {
        return new FolderUpdate(node);
    }

    @Override
    public String getName() {
        return "Update";
    }
}
