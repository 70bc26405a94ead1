/*
 * Represents a Change entry carrying a server id, application data, an optional status and an
 * optional class. create builds one and insists on both the server id and the data, while parse
 * accepts whatever the XML holds. getStatus fills in success when no status is present.
 */
package com.rentebex.motorola.mail.engine.activesync.sync;

import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import org.kxml2.kdom.Element;

public final class SyncChange extends ArrayProperty implements AirSyncCommand {

	public final ServerIdElement serverId;
	public final ApplicationDataElement applicationData;
    public final SyncStatus status;
    public final SyncClass classType;

    public static SyncChange create(String serverId, ApplicationDataElement applicationData) {
        // Both the converted server id and the data must be non-null. Otherwise the pair is logged
        // to standard error and null is returned; for example, a null applicationData gives null
        // whatever the id.
        ServerIdElement serverId1 = ServerIdElement.of(serverId);
        if (serverId1 != null && applicationData != null) {
            return new SyncChange(serverId1, applicationData, null, null);
        }
        System.err.println(String.format("Required: ServerId[%s], ApplicationData[%s]", serverId, applicationData));
        return null;
    }

    private SyncChange(ServerIdElement serverId, ApplicationDataElement applicationData, SyncStatus status, SyncClass classType) {
        // Children are added as class, server id, data, then status, and that sequence holds
        // regardless of the order in the input XML.
        this.classType = classType; addChild(classType);
        this.serverId = serverId;   addChild(serverId);
        this.applicationData = applicationData;
        addChild(applicationData);
        this.status = status;    addChild(status);
    }

    public static SyncChange parse(Element xml) {
        ServerIdElement serverId         = null;
        ApplicationDataElement   applicationData = null;
        SyncStatus     status            = null;
        SyncClass      classType         = null;

        // Unrecognised children are ignored and repeated ones overwrite earlier values. Unlike
        // create, parse does not reject a missing ServerId or ApplicationData; the field simply
        // stays null.
        int count = xml.getChildCount();
        for (int i = 0; i < count; i++) {
            Element child = (Element)xml.getChild(i);

            String childName = child.getName();
            if (       childName.equals("ServerId")) {
                serverId = ServerIdElement.fromElement(child);
            } else if (childName.equals("ApplicationData")) {
                applicationData = ApplicationDataElement.fromElement(child);
            } else if (childName.equals("Status")) {
                status = SyncStatus.fromElement(child);
            } else if (childName.equals("Class")) {
                classType = SyncClass.parse(child);
            }

        }

        return new SyncChange(serverId, applicationData, status, classType);
    }

    public SyncStatus getStatus() {
        // A Change without a Status child counts as success.
        return status != null ? status : SyncStatus.success;
    }
    @Override
    public ElementType getNamespace() { return NAMESPACE; }
    @Override
    public String getName() { return "Change"; }
}
