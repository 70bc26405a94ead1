/*
 * Mutable holder for one attendee; the public fields are set directly, with no checks on the
 * address or the type.
 */
package com.rentebex.motorola.mail.ui.calendar;

/**
 * An invited person: address, display name and type (0 or 1 required, 2 optional, 3 resource).
 */
public class Attendee {
    public String email;
    public String name;
    public int type;

    public Attendee(String email, String name, int type) {
        this.email = email;
        this.name = name;
        this.type = type;
    }
}
