package com.rentebex.motorola.mail.engine.activesync.sync;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

/**
 * Interface fields are implicitly public static final. Every implementing command returns this
 * value from getNamespace.
 */
interface AirSyncCommand {
    ElementType protocol = ElementType.AIR_SYNC;

    /** The same namespace, under the name the other half of the package uses. */
    ElementType NAMESPACE = protocol;
}
