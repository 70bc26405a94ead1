/*
 * A checked exception type with no added fields, message or constructors.
 */
package com.rentebex.motorola.mail.engine.wbxml;

public class WbxmlException extends Exception {
}
