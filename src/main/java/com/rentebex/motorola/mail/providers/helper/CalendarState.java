/*
 * Plain holder with no logic; CalendarStateStore fills it and hands out copies.
 */
package com.rentebex.motorola.mail.providers.helper;

/**
 * What has been expanded: the zone the instances were computed in, the instance range in
 * milliseconds and the busy-bits range in Julian days. Zero ends mean nothing is expanded.
 */
public class CalendarState {
    public String timeZoneId;
    public int firstDay;
    public int lastDay;
    public long startMillis;
    public long endMillis;
}
