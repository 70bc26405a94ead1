/*
 * Shares the single ElementType constant that each implementing element returns from getType.
 */
package com.rentebex.motorola.mail.engine.rightsmanagement;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

interface RightsManagementTypes {

    ElementType type = ElementType.RIGHTS_MANAGEMENT;
}
