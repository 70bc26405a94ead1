/*
 * Identifies the message that a reply or forward refers to, as a compose-mail array element
 * holding up to four id children. The three public constructors allow three shapes: folder plus
 * item id, a long id alone, or folder plus item plus instance id; the unused slots are passed as
 * null to the private constructor. Output is produced only when the protocol version is at least
 * eSync2_5.
 */
package com.rentebex.motorola.mail.engine.commands;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ArrayProperty;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

public final class Source extends ArrayProperty implements CommandConstants {

    public final FolderId folderId;
    public final ItemId itemId;
    public final LongId longId;
    public final InstanceId instanceId;

    /**
     * Every slot is registered through addChild in folder, item, long, instance order, including
     * slots left null by the public constructors.
     */
    private Source(final FolderId folderId, final ItemId itemId, final LongId longId, final InstanceId instanceId) {
        this.folderId = folderId;
        addChild(folderId);
        this.itemId = itemId;
        addChild(itemId);
        this.longId = longId;
        addChild(longId);
        this.instanceId = instanceId;
        addChild(instanceId);
    }

    public Source(final FolderId folderId, final ItemId itemId) {
        this(folderId, itemId, null, null);
    }

    public Source(final LongId longId) {
        this(null, null, longId, null);
    }

    public Source(final FolderId folderId, final ItemId itemId, final InstanceId instanceId) {
        this(folderId, itemId, null, instanceId);
    }

    @Override
    public String getName() {
        return "Source";
    }

    @Override
    public ElementType getCommandType() {
        return composeMailType;
    }

    @Override
    public StringBuffer appendTo(final StringBuffer buf, final ElementType baseType, final ElementType[] specificTypes, final ProtocolVersion currentProtocolVersion, final AppendContext context) {
        if (currentProtocolVersion.compareTo(ProtocolVersion.eSync2_5) >= 0) {
            return super.appendTo(buf, baseType, specificTypes, currentProtocolVersion, context);
        } else {
            return buf;
        }
    }
}
