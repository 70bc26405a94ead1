/*
 * Models an AirSync Fetch command with a server id, status and application data. fromServerId
 * builds one holding only a server id, while parse also reads status and application data from a
 * received kxml2 element and checks no required field.
 */
package com.rentebex.motorola.mail.engine.activesync.sync;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.a.a.body.Type;

import org.kxml2.kdom.Element;

// Required: server id
// Optional: status, application data
public final class Fetch extends ArrayProperty implements AirSyncCommand {
    public final ServerIdElement serverId;
    public final SyncStatus status;
    public final ApplicationDataElement applicationData;

    private Fetch(ServerIdElement serverId,
            SyncStatus status,
            ApplicationDataElement applicationData) {
        this.serverId = serverId;
        track(serverId);

        this.status = status;
        track(status);

        this.applicationData = applicationData;
        track(applicationData);
    }

    /**
     * Logs to stderr and returns null when ServerIdElement.of yields null; status and application
     * data are always null on this path.
     */
    public static Fetch fromServerId(String serverId) {
        ServerIdElement serverIdElement = ServerIdElement.of(serverId);

        if (serverIdElement != null) {
            return new Fetch(serverIdElement, null, null);
        }

        System.err.println(String.format("Required: ServerId[%s]", serverId));
        return null;
    }

    /**
     * Unlike Delete.parse, a Class child is not read here and is skipped with any other unknown
     * tag; a repeated tag keeps its last value.
     */
    public static Fetch parse(Element childElement) {
        ServerIdElement serverId = null;
        ApplicationDataElement app = null;
        SyncStatus status = null;

        for (int idx = 0, loop = childElement.getChildCount(); idx < loop; idx++) {
            Element child = (Element) childElement.getChild(idx);
            String key = child.getName();

            if (key.equals("ServerId")) {
                serverId = ServerIdElement.fromElement(child);
            } else if (key.equals("ApplicationData")) {
                app = ApplicationDataElement.fromElement(child);
            } else if (key.equals("Status")) {
                status = SyncStatus.fromElement(child);
            }
        }

        return new Fetch(serverId, status, app);
    }

    // The received status, or the default one when none was sent
    public SyncStatus getStatus() {
        return status != null ? status : SyncStatus.success;
    }

    /**
     * Falls back to PLAIN_TEXT when there is no application data or it has no range; for example,
     * a Fetch from fromServerId always reports PLAIN_TEXT, while a parsed one reports its range's
     * type.
     */
    public Type getBodyType() {
        if (applicationData == null || applicationData.range == null) {
            return Type.PLAIN_TEXT;
        }

        return applicationData.range.type;
    }

    @Override
    public ElementType getNamespace() {
        return protocol;
    }

    @Override
    public String getName() {
        return "Fetch";
    }
}
