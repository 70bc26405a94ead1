/*
 * Decoded transition rule, filled by readRule and read by ruleToMillis.
 */
package com.rentebex.motorola.mail.providers.helper;

class TransitionRule {
    String code;
    int month;
    int dayOfWeek;
    int weekOfMonth;
    int offsetMillis;
    int hourOfDay;
    int minuteOfHour;
}
