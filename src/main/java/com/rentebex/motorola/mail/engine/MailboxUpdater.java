/*
 * Sends locally changed items to the server and marks them clean once the server answers. For
 * operation 2, processRequest has ItemQueries collect the dirty items into change commands and
 * record their keys in pendingKeys. handleResponse then sets sync_dirty to 0 in the folder-kind-2
 * table. It does this for each item the server reports as successful, or for every pending key
 * when the response carries no statuses. pendingKeys is shared between the two calls, so
 * processRequest must run before handleResponse, which empties it afterwards.
 */
package com.rentebex.motorola.mail.engine;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.response.SyncResponse;
import com.rentebex.motorola.mail.engine.activesync.sync.CollectionId;
import com.rentebex.motorola.mail.engine.activesync.sync.Commands;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncChange;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncStatus;

import java.util.ArrayList;

class MailboxUpdater extends RequestHandler
{

    private final String accountKey;
    private final int operation;
    /**
     * Raw list filled by collectDirtyItems; handleResponse casts each entry to String as an item
     * key.
     */
    private final ArrayList pendingKeys;
    private final Context context;

    public MailboxUpdater(Context context1, int i, String s)
    {
        accountKey = s;
        operation = i;
        context = context1;
        pendingKeys = new ArrayList();
    }

    @Override
    public void handleResponse(SyncResponse syncresponse, CollectionId collectionid)
    {
        ContentValues contentvalues;
        ContentResolver contentresolver;
        Uri uri;
        SyncChange asyncchange[];
        contentresolver = context.getContentResolver();
        uri = MailSyncDatabase.uriForFolderKind(2);
        contentvalues = new ContentValues();
        // One ContentValues instance is reused for every update in this call.
        contentvalues.put("sync_dirty", Integer.valueOf(0));
        asyncchange = syncresponse.getStatuses(collectionid);
        if(asyncchange != null)
        {
            int i = asyncchange.length;
            for(int j = 0; j < i; j++)
            {
                SyncChange synchange = asyncchange[j];
                SyncStatus syncstatus = synchange.getStatus();
                if(syncstatus == SyncStatus.success)
                {
                    // Each row is selected by the account key plus the server id the status refers
                    // to.
                    contentresolver.update(uri, contentvalues, MailSyncDatabase.folderAndItemSelection(accountKey, synchange.serverId.getValue()), null);
                } else
                {
                    // Statuses other than success leave the row dirty, so it will be collected
                    // again on the next round.
                    if(syncstatus == SyncStatus.objectNotFound)
                    {
                    }
                    syncstatus.getCode();
                }
            }
        } else
        {
            // Without per-item statuses every pending item is marked clean
            for(Object pendingKey : pendingKeys)
            {
                contentresolver.update(uri, contentvalues, MailSyncDatabase.folderAndItemSelection(accountKey, (String)pendingKey), null);
            }
        }
        // Clearing and trimming drops the keys of this round so they are not marked clean twice
        // and the list's capacity is released.
        pendingKeys.clear();
        pendingKeys.trimToSize();
    }

    @Override
    public Commands processRequest(ProtocolVersion protocolversion)
    {
        ContentResolver contentresolver = context.getContentResolver();
        Object obj = null;
        ArrayList arraylist = new ArrayList();
        int i = operation;
        // Any operation other than 2 sends no commands and returns null.
        switch(i)
        {
        case 2: 
            // Commands are built only when collectDirtyItems returns true; otherwise null is
            // returned even if the list has entries.
            if(ItemQueries.collectDirtyItems(contentresolver, protocolversion, accountKey, arraylist, pendingKeys))
                obj = Commands.fromChanges((SyncChange[])arraylist.toArray(new SyncChange[0]));
            break;
        default:
            break;
        }
        return ((Commands) (obj));
    }
}
