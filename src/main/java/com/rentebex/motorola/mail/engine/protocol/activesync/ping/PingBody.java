package com.rentebex.motorola.mail.engine.protocol.activesync.ping;

import com.rentebex.motorola.mail.engine.protocol.element.AutodiscoverSettings;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

/**
 * A parsed Ping reply: the status, the changed folders (status 2) and the heartbeat the server
 * accepts (status 5). Parts the reply does not carry stay null.
 */
public final class PingBody extends AutodiscoverSettings {

    public final PingStatus status;
    public final PingFolderList folders;
    public final HeartbeatInterval heartbeat;

    private PingBody(PingStatus status, PingFolderList folders, HeartbeatInterval heartbeat) {
        this.status = status;
        addChild(status);
        this.folders = folders;
        addChild(folders);
        this.heartbeat = heartbeat;
        addChild(heartbeat);
    }

    /**
     * If a child appears twice, the last one wins; other children are skipped.
     */
    public static PingBody parse(org.kxml2.kdom.Element root) {
        PingStatus status = null;
        PingFolderList folders = null;
        HeartbeatInterval heartbeat = null;
        for (int i = 0; i < root.getChildCount(); i++) {
            Object child = root.getChild(i);
            if (!(child instanceof org.kxml2.kdom.Element)) {
                continue;
            }
            org.kxml2.kdom.Element node = (org.kxml2.kdom.Element) child;
            String name = node.getName();
            if (name.equals("Status")) {
                status = PingStatus.parse(node);
            } else if (name.equals("Folders")) {
                folders = PingFolderList.parse(node);
            } else if (name.equals("HeartbeatInterval")) {
                heartbeat = HeartbeatInterval.parse(node);
            }
        }
        return new PingBody(status, folders, heartbeat);
    }

    @Override
    public ElementType getNamespace() {
        return ElementType.PING;
    }

    @Override
    public String getName() {
        return "Ping";
    }
}
