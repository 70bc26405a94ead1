/*
 * Models an element with no content, tagged RemoveRightsManagementProtection and typed as rights
 * management, written only for protocol versions from RIGHTS_MANAGEMENT on.
 */
package com.rentebex.motorola.mail.engine.rightsmanagement;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EmptyElement;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

public final class RemoveRightsManagement
    extends EmptyElement
    implements RightsManagementTypes {

    @Override
    public final ElementType getType() {
        return type;
    }

    @Override
    public final String getTagName() {
        // The tag differs from the class name, so any lookup by tag must use
        // "RemoveRightsManagementProtection".
        return "RemoveRightsManagementProtection";
    }

    @Override
    public final StringBuffer append(StringBuffer sb, ElementType type, ElementType[] parents, ProtocolVersion version, AppendContext context) {

        // Older protocol versions do not know this element, so nothing is written
        return (version.compareTo(ProtocolVersion.RIGHTS_MANAGEMENT) >= 0) ?
            super.append(sb, type, parents, version, context) : sb;
    }

    /**
     * Being private with no factory here, the constructor allows instances to be made only from
     * inside this class.
     */
    private RemoveRightsManagement() {
    }
}
