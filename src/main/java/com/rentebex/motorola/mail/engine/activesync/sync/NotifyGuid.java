/*
 * String element named NotifyGUID in the AirSync namespace; its only constructor is protected and
 * passes null to StringElement.
 */
package com.rentebex.motorola.mail.engine.activesync.sync;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

public final class NotifyGuid extends StringElement implements AirSyncCommand {
    @Override
    public ElementType getNamespace() {
        return protocol;
    }

    @Override
    public String getName() {
        return "NotifyGUID";
    }

    protected NotifyGuid() {
        super(null);
    }
}
