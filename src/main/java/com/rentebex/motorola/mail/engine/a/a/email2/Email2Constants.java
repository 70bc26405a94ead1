/*
 * Lets implementing email2 element classes refer to ElementType.EMAIL2 simply as email2.
 */
package com.rentebex.motorola.mail.engine.a.a.email2;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

interface Email2Constants {
    final ElementType email2 = ElementType.EMAIL2;
}
