/*
 * Shares the RESOLVE_RECIPIENTS constant type that the getType methods here return.
 */
package com.rentebex.motorola.mail.engine.recipient;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

interface ResolveType {
	static final ElementType type = ElementType.RESOLVE_RECIPIENTS;
}
