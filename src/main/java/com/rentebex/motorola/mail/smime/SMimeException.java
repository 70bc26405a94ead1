/*
 * Checked exception type with no members of its own.
 */
package com.rentebex.motorola.mail.smime;

public class SMimeException extends Exception{
}
