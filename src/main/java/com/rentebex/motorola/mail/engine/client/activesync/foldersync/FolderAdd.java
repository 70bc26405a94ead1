package com.rentebex.motorola.mail.engine.client.activesync.foldersync;

import com.rentebex.motorola.mail.engine.protocol.element.EmptyElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

/**
 * A folder the server added: its server id, parent, display name and folder type (-1 when the
 * reply gives none or not a number).
 */
public final class FolderAdd extends EmptyElement {

    public final String serverId;
    public final String parentId;
    public final String displayName;
    public final int type;

    private FolderAdd(String serverId, String parentId, String displayName, int type) {
        this.serverId = serverId;
        this.parentId = parentId;
        this.displayName = displayName;
        this.type = type;
    }

    public static FolderAdd parse(org.b.b.b node) {
        int type = -1;
        try {
            type = Integer.parseInt(FolderList.textOf(node, "Type").trim());
        } catch (Exception e) {
        }
        return new FolderAdd(FolderList.textOf(node, "ServerId"), FolderList.textOf(node, "ParentId"),
                FolderList.textOf(node, "DisplayName"), type);
    }

    @Override
    public String toString() {
        return getName() + ": " + serverId + " (" + parentId + ") " + displayName + " type " + type;
    }

    @Override
    public ElementType getNamespace() {
        return ElementType.FOLDER_HIERARCHY;
    }

    @Override
    public String getName() {
        return "Add";
    }
}
