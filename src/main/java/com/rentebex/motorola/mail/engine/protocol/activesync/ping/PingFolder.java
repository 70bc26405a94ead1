package com.rentebex.motorola.mail.engine.protocol.activesync.ping;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

/**
 * One folder of a Ping. A request names it by Id and Class; a reply lists a changed folder by its
 * server id alone, as the text of the element.
 */
public final class PingFolder extends ArrayProperty {

    private final ServerId serverId;

    public PingFolder(ServerId serverId, FolderClass folderClass) {
        this.serverId = serverId;
        addChild(serverId);
        addChild(folderClass);
    }

    public static PingFolder parse(org.kxml2.kdom.Element node) {
        String id = null;
        for (int i = 0; i < node.getChildCount(); i++) {
            Object child = node.getChild(i);
            if (child instanceof String) {
                if (id == null) {
                    id = (String) child;
                }
            } else if (((org.kxml2.kdom.Element) child).getName().equals("Id")) {
                org.kxml2.kdom.Element idNode = (org.kxml2.kdom.Element) child;
                id = idNode.getChildCount() > 0 ? (String) idNode.getChild(0) : "";
            }
        }
        return new PingFolder(new ServerId(id != null ? id : ""), null);
    }

    public String getServerId() {
        return serverId != null ? serverId.getValue() : null;
    }

    @Override
    public ElementType getNamespace() {
        return ElementType.PING;
    }

    @Override
    public String getName() {
        return "Folder";
    }
}
