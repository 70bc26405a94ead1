/*
 * Represents a RightsManagementSupport flag as a boolean element of the rights-management type. It
 * is written out only for protocol versions from RIGHTS_MANAGEMENT on.
 */
package com.rentebex.motorola.mail.engine.rightsmanagement;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.BooleanElement;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

public final class RightsManagementSupport
    extends BooleanElement
    implements RightsManagementTypes {

    @Override
    public final ElementType getType() {
        return type;
    }

    @Override
    public final String getTagName() {
        return "RightsManagementSupport";
    }

    @Override
    public final StringBuffer append(StringBuffer sb, ElementType type, ElementType[] parents, ProtocolVersion version, AppendContext context) {

        // Before RIGHTS_MANAGEMENT the buffer is returned unchanged; `type` is the method
        // parameter here.
        return (version.compareTo(ProtocolVersion.RIGHTS_MANAGEMENT) >= 0) ?
            super.append(sb, type, parents, version, context) : sb;
    }

    /**
     * Since the class is final, this protected constructor is reachable only from within this
     * package, and every instance it makes holds false.
     */
    protected RightsManagementSupport() {

        super(false);
    }
}
