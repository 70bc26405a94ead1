/*
 * Mutable holder for a start time, an end time and an active flag, with public fields and no
 * behaviour.
 */
package com.rentebex.motorola.mail.providers;

public final class ReminderRecord {
    public long startMillis;
    public long endMillis;
    public boolean active;
}
