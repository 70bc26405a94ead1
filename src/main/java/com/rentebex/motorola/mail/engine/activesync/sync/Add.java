/*
 * Models an AirSync Add command with server id, item class, client id, application data and
 * status. It is built either for sending, through create, or from a received kxml2 element,
 * through parse. Both paths end in the private constructor, which stores each part and passes it
 * to track. create requires a client id and application data, while parse checks nothing, so any
 * field of a parsed Add may be null.
 */
package com.rentebex.motorola.mail.engine.activesync.sync;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import org.kxml2.kdom.Element;

// Required: client id, application data
// Optional: item class
public final class Add extends ArrayProperty implements AirSyncCommand {
    public final ServerIdElement serverId;
    public final SyncClass itemClass;
    public final ClientId clientId;
    public final ApplicationDataElement applicationData;
    public final SyncStatus status;

    /**
     * The item class is tracked second, right after the server id, even though it is the last
     * parameter.
     */
    private Add(ServerIdElement serverId,
            ClientId clientId,
            ApplicationDataElement applicationData,
            SyncStatus status,
            SyncClass syncClass) {
        this.serverId = serverId;
        track(serverId);

        this.itemClass = syncClass;
        track(syncClass);

        this.clientId = clientId;
        track(clientId);

        this.applicationData = applicationData;
        track(applicationData);

        this.status = status;
        track(status);
    }

    /**
     * Passes a null class name, so the item class is whatever SyncClass.fromName returns for null.
     */
    public static Add fromClientId(String clientId, ApplicationDataElement applicationData) {
        return create(null, clientId, applicationData);
    }

    public static Add create(String newClass,
            String clientId,
            ApplicationDataElement applicationData) {
        SyncClass newItemClass = SyncClass.fromName(newClass);
        ClientId newClientId = ClientId.create(clientId);

        // Both the client id wrapper and the application data must be non-null; server id and
        // status are always null on this path.
        if (newClientId != null && applicationData != null) {
            return new Add(null, newClientId, applicationData, null, newItemClass);
        }

        System.err.println(String
                .format("Required: ClientId[%s], ApplicationData[%s]", clientId, applicationData));
        return null;
    }

    /**
     * A missing child leaves its field null, a repeated child overwrites the earlier one, and
     * names other than the five below are skipped.
     */
    public static Add parse(Element childElement) {
        ServerIdElement serverId = null;
        SyncClass syncClass = null;
        ClientId clientId = null;
        ApplicationDataElement applicationData = null;
        SyncStatus status = null;

        for (int idx = 0, loop = childElement.getChildCount(); idx < loop; idx++) {
            Element child = (Element) childElement.getChild(idx);
            String key = child.getName();

            if (key.equals("ServerId")) {
                serverId = ServerIdElement.fromElement(child);
            } else if (key.equals("ClientId")) {
                clientId = ClientId.parse(child);
            } else if (key.equals("ApplicationData")) {
                applicationData = ApplicationDataElement.fromElement(child);
            } else if (key.equals("Status")) {
                status = SyncStatus.fromElement(child);
            } else if (key.equals("Class")) {
                syncClass = SyncClass.parse(child);
            }
        }

        return new Add(serverId, clientId, applicationData, status, syncClass);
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
        return "Add";
    }
}
