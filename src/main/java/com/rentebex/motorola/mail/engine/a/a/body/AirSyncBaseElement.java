/*
 * Marker interface that gives each implementing element the shared AIR_SYNC_BASE namespace
 * constant.
 */
package com.rentebex.motorola.mail.engine.a.a.body;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

interface AirSyncBaseElement {
	static final ElementType NAMESPACE = ElementType.AIR_SYNC_BASE;
}
