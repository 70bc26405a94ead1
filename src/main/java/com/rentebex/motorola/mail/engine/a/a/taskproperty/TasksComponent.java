/*
 * Gives every implementing task property the shared TASKS component constant.
 */
package com.rentebex.motorola.mail.engine.a.a.taskproperty;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

interface TasksComponent {
    public static final ElementType component = ElementType.TASKS;
}
