/*
 * Holds a date pattern with milliseconds and a literal Z suffix.
 */
package com.rentebex.motorola.mail.ui;

public class DateConstants {
    public static String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
}
