/*
 * Gives every implementing element ElementType.SEARCH as its shared schema constant.
 */
package com.rentebex.motorola.mail.engine.search;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

interface SearchSpec {

  ElementType SEARCH_SCHEMA = ElementType.SEARCH;
}
