/*
 * Holds the element type shared by the compose-mail command elements in this package.
 */
package com.rentebex.motorola.mail.engine.commands;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

interface CommandConstants {

    static final ElementType composeMailType = ElementType.COMPOSE_MAIL;
}
