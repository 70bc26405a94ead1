/*
 * Empty class with no fields or methods.
 */
package com.rentebex.motorola.mail.ui.calendar;

class EmptyMarker {
}
