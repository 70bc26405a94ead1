/*
 * Gives each settings class that implements it one shared namespace constant,
 * ElementType.SETTINGS, which their getNamespace methods return.
 */
package com.rentebex.motorola.mail.engine.activesync.settings;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

interface SettingsElement {
    public static final ElementType namespace = ElementType.SETTINGS;
}
