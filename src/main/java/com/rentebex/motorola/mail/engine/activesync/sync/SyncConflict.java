/*
 * Models the sync conflict setting as an enumerated property with exactly two shared instances:
 * client wins for 0 and server wins for 1. fromValue maps incoming integers onto those instances,
 * and appendTo makes output depend on the protocol version.
 */
package com.rentebex.motorola.mail.engine.activesync.sync;

import com.rentebex.motorola.mail.engine.protocol.element.AppendContext;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;

public final class SyncConflict extends EnumProperty implements AirSyncCommand
{
    public static final SyncConflict clientWins = new SyncConflict(0, "Client object replaces server object.");
    public static final SyncConflict serverWins = new SyncConflict(1, "Server object replaces client object.");
    
    private SyncConflict(int value, String description)
    {
        super(value, description);
    }
    
    /**
     * Null is checked before the switch because switching on a null Integer throws
     * NullPointerException during unboxing. Results are the shared constants, so they can be
     * compared with ==. Any other value, such as 2, is logged as invalid and yields null.
     */
    public static SyncConflict fromValue(Integer conflictValue)
    {
        SyncConflict syncConflict = null;
        
        if (conflictValue != null)
        {
            switch (conflictValue)
            {
                case 0:
                {
                    syncConflict = clientWins;
                    break;
                }
                case 1:
                {
                    syncConflict = serverWins;
                    break;
                }
                default:
                {
                    System.err.println("Invalid Conflict: " + conflictValue);
                }
            }
        }
        
        return syncConflict;
    }
    
    @Override
    public StringBuffer appendTo(StringBuffer buffer, ElementType component, ElementType[] codePages, ProtocolVersion version, AppendContext context)
    {
        // Only written from protocol version CONFLICT_MINIMUM on
        return version.compareTo(ProtocolVersion.CONFLICT_MINIMUM) >= 0 ? super.appendTo(buffer, component, codePages, version, context) : buffer;
    }
    
    @Override
    public ElementType getNamespace()
    {
        return protocol;
    }
    
    @Override
    public String getName()
    {
        return "Conflict";
    }
}
