/*
 * Sends a server id as the search Value text exactly as given, through DateValue's string
 * constructor, so no date formatting applies.
 */
package com.rentebex.motorola.mail.engine.search;

/**
 * "Value" operand holding a server id (or link id), compared with EqualTo.
 */
public final class ServerIdValue
    extends DateValue
{
    public ServerIdValue(final String serverId)
    {
        super(serverId);
    }
}
