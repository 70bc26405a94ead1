/*
 * Builds or reads the top-level Sync command, which holds the collection list plus optional
 * status, limit, wait, window size, heartbeat interval and partial parts as children. create
 * converts caller strings and refuses to build without collections, while parse reads only the
 * Collections, Status, Limit and Wait children of a received element. getNamespaces lists the
 * additional namespaces the command may use.
 */
package com.rentebex.motorola.mail.engine.activesync.sync;

import com.rentebex.motorola.mail.engine.protocol.element.AutodiscoverSettings;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import org.kxml2.kdom.Element;

public final class SyncRequest extends AutodiscoverSettings implements AirSyncCommand
{
    public final Collections2 collections;
    public final SyncStatus status;
    public final Limit limit;
    public final Wait wait;
    public final HeartbeatInterval type;
    public final WindowSize changeOption;
    public final Partial options;
    
    /**
     * Stores each part in its field and passes it to addChild in the order collections, status,
     * limit, wait, type, changeOption, options, which differs from the parameter order; any of
     * these parts may be null.
     */
    private SyncRequest(Collections2 collections, SyncStatus status, Limit limit, Partial options, Wait wait, WindowSize changeOption, HeartbeatInterval type)
    {
        this.collections = collections;
        addChild(collections);
        this.status = status;
        addChild(status);
        this.limit = limit;
        addChild(limit);
        this.wait = wait;
        addChild(wait);
        this.type = type;
        addChild(type);
        this.changeOption = changeOption;
        addChild(changeOption);
        this.options = options;
        addChild(options);
    }
    
    private SyncRequest(Collections2 collections, SyncStatus status, Limit limit, Wait wait)
    {
        this(collections, status, limit, null, wait, null, null);
    }
    
    public static SyncRequest create(SyncCollection[] collections)
    {
        return SyncRequest.create(collections, null, null, null, null);
    }
    
    /**
     * The options string serves only as a presence flag: any non-null value, even an empty string,
     * makes Partial.create receive true. Every part is converted before the collections check, so
     * their logging happens even when null is returned. On this path status and limit are always
     * null.
     */
    public static SyncRequest create(SyncCollection[] collections, String options, String wait, String changeOption, String type)
    {
        Collections2 collections2 = Collections2.create(collections);
        Partial partial = Partial.create(options != null);
        Wait wait2 = Wait.parse(wait);
        WindowSize windowSize = WindowSize.parse(changeOption);
        HeartbeatInterval heartbeatInterval = HeartbeatInterval.parse(type);
        SyncRequest syncRequest;
        
        if (collections2 != null)
        {
            syncRequest = new SyncRequest(collections2, null, null, partial, wait2, windowSize, heartbeatInterval);
        }
        else
        {
            // This branch runs only when collections2 is null, so the message always shows
            // Collections[null].
            syncRequest = null;
            System.err.println(String.format("Required: Collections[%s]", new Object[] { collections2 }));
        }
        
        return syncRequest;
    }
    
    /**
     * Unrecognized children are skipped and a repeated name keeps its last value. Partial,
     * WindowSize and HeartbeatInterval parts are never read here and stay null, and no child is
     * required.
     */
    public static SyncRequest parse(Element n)
    {
        Wait wait = null;
        Limit limit = null;
        SyncStatus status = null;
        Collections2 collections = null;
        
        for (int i = 0, syncSize = n.getChildCount(); i < syncSize; ++i)
        {
            Element syncChild = (Element) n.getChild(i);
            String syncNodeName = syncChild.getName();
            
            if (syncNodeName.equals("Collections"))
            {
                collections = Collections2.parse(syncChild);
            }
            else if (syncNodeName.equals("Status"))
            {
                status = SyncStatus.fromElement(syncChild);
            }
            else if (syncNodeName.equals("Limit"))
            {
                limit = Limit.parse(syncChild);
            }
            else if (syncNodeName.equals("Wait"))
            {
                wait = Wait.parse(syncChild);
            }
        }
        
        return new SyncRequest(collections, status, limit, wait);
    }
    
    @Override
    public ElementType getNamespace()
    {
        return protocol;
    }
    
    @Override
    public ElementType[] getNamespaces()
    {
        return new ElementType[] { ElementType.AIR_SYNC_BASE, ElementType.CONTACTS, ElementType.CONTACTS2, ElementType.CAL, ElementType.EMAIL, ElementType.TASKS,
                ElementType.NOTES, ElementType.RIGHTS_MANAGEMENT };
    }
    
    @Override
    public String getName()
    {
        return "Sync";
    }
}
