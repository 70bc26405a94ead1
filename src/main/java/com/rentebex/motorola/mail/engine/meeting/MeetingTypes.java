/*
 * Holds the element type that the meeting classes return from getElementType.
 */
package com.rentebex.motorola.mail.engine.meeting;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

interface MeetingTypes {
    public static ElementType meetingType = ElementType.MEETING_RESPONSE;
}
