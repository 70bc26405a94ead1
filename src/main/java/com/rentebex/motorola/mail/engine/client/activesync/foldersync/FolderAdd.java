/*
 * Holds one added folder read from a FolderSync reply node. Each text field comes from
 * FolderList.textOf, so a missing child leaves the field null and a childless one leaves it empty.
 */
package com.rentebex.motorola.mail.engine.client.activesync.foldersync;

import com.rentebex.motorola.mail.engine.protocol.element.EmptyElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

/**
 * A folder the server added: its server id, parent, display name and folder type (-1 when the
 * reply gives none or not a number).
 */
public class FolderAdd extends EmptyElement {

    public final String serverId;
    public final String parentId;
    public final String displayName;
    public final int type;

    /**
     * Package-private so that FolderUpdate can reuse it; other code goes through parse.
     */
    FolderAdd(org.kxml2.kdom.Element node) {
        serverId = FolderList.textOf(node, "ServerId");
        parentId = FolderList.textOf(node, "ParentId");
        displayName = FolderList.textOf(node, "DisplayName");
        // The default -1 survives when Type is missing, since textOf then gives null and trim
        // throws, or when it is not a number. For example, "12" gives 12 and "x" gives -1.
        int type = -1;
        try {
            type = Integer.parseInt(FolderList.textOf(node, "Type").trim());
        } catch (Exception e) {
        }
        this.type = type;
    }

    public static FolderAdd parse(org.kxml2.kdom.Element node) {
        return new FolderAdd(node);
    }

    @Override
    public String toString() {
        return getName() + ": " + serverId + " (" + parentId + ") " + displayName + " type " + type;
    }

    @Override
    public ElementType getNamespace() {
        // Uses the same FOLDER_HIERARCHY namespace as the other FolderSync elements.
        return ElementType.FOLDER_HIERARCHY;
    }

    @Override
    public String getName() {
        return "Add";
    }
}
