package com.rentebex.motorola.mail.engine.client.activesync.foldersync;

/**
 * A folder the server changed, with the fields of FolderAdd.
 */
public final class FolderUpdate extends FolderAdd {

    private FolderUpdate(org.b.b.b node) {
        super(node);
    }

    public static FolderUpdate parse(org.b.b.b node) {
        return new FolderUpdate(node);
    }

    @Override
    public String getName() {
        return "Update";
    }
}
