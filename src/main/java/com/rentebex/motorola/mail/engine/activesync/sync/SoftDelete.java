/*
 * Models a SoftDelete entry, holding a server id and an optional status. parse reads both from
 * XML, and getStatus supplies a default when the status is missing.
 */
package com.rentebex.motorola.mail.engine.activesync.sync;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import org.kxml2.kdom.Element;

public final class SoftDelete extends ArrayProperty implements AirSyncCommand {
    public final ServerIdElement serverId;
    public final SyncStatus status;

    private SoftDelete(ServerIdElement serverId, SyncStatus status) {
        // Children are registered in server id, then status order, whatever order they had in the
        // input.
        this.serverId = serverId; addChild(serverId);
        this.status   = status;   addChild(status);
    }

    public static SoftDelete parse(Element xml) {
        ServerIdElement serverId = null;
        SyncStatus      status = null;

        // Unknown children are ignored. If ServerId or Status repeats, the last occurrence wins,
        // and a missing one stays null.
        int count = xml.getChildCount();
        for (int i = 0; i < count; i++) {
            Element child = (Element)xml.getChild(i);
            
            String childName = child.getName();
            if (       childName.equals("ServerId")) {
                serverId = ServerIdElement.fromElement(child);
            } else if (childName.equals("Status")) {
                status = SyncStatus.fromElement(child);
            }
 
        }

        return new SoftDelete(serverId, status);
    }

    public SyncStatus getStatus() {
        // An absent Status is reported as SyncStatus.success.
        return status != null ? status : SyncStatus.success;
    }

    @Override
    public ElementType getNamespace() { return NAMESPACE; }
    @Override
    public String getName() { return "SoftDelete"; }
}
