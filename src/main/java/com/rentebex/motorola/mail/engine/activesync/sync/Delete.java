/*
 * Models an AirSync Delete command carrying a server id plus optional status and item class.
 * fromServerId builds one for sending and requires a server id, while parse reads one from a
 * received kxml2 element without validation, so its server id may be null.
 */
package com.rentebex.motorola.mail.engine.activesync.sync;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import org.kxml2.kdom.Element;

// Required: server id
// Optional: status, item class
public final class Delete extends ArrayProperty implements AirSyncCommand {
    public final SyncClass itemClass;
    public final ServerIdElement serverId;
    public final SyncStatus status;

    /**
     * The item class is tracked before the server id, the reverse of the parameter order.
     */
    private Delete(ServerIdElement serverId, SyncStatus status, SyncClass syncClass) {
        this.itemClass = syncClass;
        track(syncClass);

        this.serverId = serverId;
        track(serverId);

        this.status = status;
        track(status);
    }

    /**
     * Returns null and logs to stderr when ServerIdElement.of yields null for the given id; status
     * and class are always null on this path.
     */
    public static Delete fromServerId(String serverId) {
        ServerIdElement deleteId = ServerIdElement.of(serverId);

        if (deleteId != null) {
            return new Delete(deleteId, null, null);
        }

        System.err.println(String.format("Required: ServerId[%s]", serverId));
        return null;
    }

    /**
     * Only ServerId, Status and Class children are read; others are skipped, and a repeated tag
     * keeps the last value seen.
     */
    public static Delete parse(Element childElement) {
        ServerIdElement serverId = null;
        SyncStatus status = null;
        SyncClass syncClass = null;

        for (int idx = 0, loop = childElement.getChildCount(); idx < loop; idx++) {
            Element child = (Element) childElement.getChild(idx);
            String key = child.getName();

            if (key.equals("ServerId")) {
                serverId = ServerIdElement.fromElement(child);
            } else if (key.equals("Status")) {
                status = SyncStatus.fromElement(child);
            } else if (key.equals("Class")) {
                syncClass = SyncClass.parse(child);
            }
        }

        return new Delete(serverId, status, syncClass);
    }

    // The received status, or the default one when none was sent
    public SyncStatus getStatus() {
        return status != null ? status : SyncStatus.success;
    }

    @Override
    public ElementType getNamespace() {
        return protocol;
    }

    @Override
    public String getName() {
        return "Delete";
    }
}
