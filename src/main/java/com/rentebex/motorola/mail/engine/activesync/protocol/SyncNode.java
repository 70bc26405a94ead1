package com.rentebex.motorola.mail.engine.activesync.protocol;

/**
 * Supertype of the item records parsed from a Sync ApplicationData node; ApplicationDataElement
 * hands out its email record under this type.
 */
public abstract class SyncNode {
}
