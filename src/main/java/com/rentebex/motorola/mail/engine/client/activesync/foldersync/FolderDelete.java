/*
 * Records one folder deletion from a FolderSync reply by its ServerId. The id is null when the
 * Delete node has no ServerId child, and empty when that child has no text.
 */
package com.rentebex.motorola.mail.engine.client.activesync.foldersync;

import com.rentebex.motorola.mail.engine.protocol.element.EmptyElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

/**
 * A folder the server deleted, by its server id.
 */
public final class FolderDelete extends EmptyElement {

    public final String serverId;

    private FolderDelete(String serverId) {
        this.serverId = serverId;
    }

    public static FolderDelete parse(org.kxml2.kdom.Element node) {
        return new FolderDelete(FolderList.textOf(node, "ServerId"));
    }

    @Override
    public String toString() {
        // Text form is the element name and the server id, e.g. "Delete: 5".
        return getName() + ": " + serverId;
    }

    @Override
    public ElementType getNamespace() {
        return ElementType.FOLDER_HIERARCHY;
    }

    @Override
    public String getName() {
        return "Delete";
    }
}
