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

    public static PingFolder parse(org.b.b.b node) {
        String id = null;
        for (int i = 0; i < node.e(); i++) {
            Object child = node.f(i);
            if (child instanceof String) {
                if (id == null) {
                    id = (String) child;
                }
            } else if (((org.b.b.b) child).c().equals("Id")) {
                org.b.b.b idNode = (org.b.b.b) child;
                id = idNode.e() > 0 ? (String) idNode.f(0) : "";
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
