/*
 * Runs a sync for one account folder by building a FolderSync from the context, account id and
 * search key, handing it this handler, and returning what syncFolder returns. processRequest turns
 * each requested string into a Delete element keyed by server id and wraps them in a Commands.
 * handleResponse walks the Delete entries the response holds for the collection, then drops the
 * requested strings. Because of that, a later processRequest call sees null and returns null
 * commands.
 */
package com.rentebex.motorola.mail.engine;

import android.content.Context;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.response.SyncResponse;
import com.rentebex.motorola.mail.engine.activesync.sync.CollectionId;
import com.rentebex.motorola.mail.engine.activesync.sync.Commands;
import com.rentebex.motorola.mail.engine.activesync.sync.Delete;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncStatus;

public final class AttachmentSearch extends RequestHandler
{

    private static final String TAG = AttachmentSearch.class.getSimpleName();
    private final Context context;
    private final int accountId;
    private final String searchKey;
    /**
     * Not final because handleResponse sets it to null once a response arrives, so commands are
     * only produced for the round before that.
     */
    private String[] requestedFields;

    public AttachmentSearch(Context context1, int i, String s, String[] astring)
    {
        context = context1;
        accountId = i;
        searchKey = s;
        requestedFields = astring;
    }

    public int execute()
    {
        FolderSync foldersync = new FolderSync(context, accountId, searchKey, this);
        return foldersync.syncFolder();
    }

    @Override
    public void handleResponse(SyncResponse syncresponse, CollectionId collectionid)
    {
        // getFetches may return null, in which case the walk is skipped but the requested fields
        // are still cleared below.
        Delete adelete[] = syncresponse.getFetches(collectionid);
        if(adelete != null)
        {
            Delete adelete1[] = adelete;
            int i = adelete1.length;
            int j = 0;
            do
            {
                if(j >= i)
                    break;
                Delete delete = adelete1[j];
                if(delete.getStatus() == SyncStatus.success)
                {
                }
                j++;
            } while(true);
        }
        requestedFields = null;
    }

    @Override
    public boolean isSupported()
    {
        return true;
    }

    @Override
    public Commands processRequest(ProtocolVersion protocolversion)
    {
        Object obj = null;
        // A null or empty array yields null instead of an empty Commands.
        if(requestedFields != null && requestedFields.length > 0)
        {
            Delete adelete[] = new Delete[requestedFields.length];
            String as[] = requestedFields;
            int i = as.length;
            int j = 0;
            for(int l = 0; l < i; l++)
            {
                String s1 = as[l];
                // j always equals l here, so the array is filled in the same order as
                // requestedFields; for example, ids "a","b" give Delete entries at 0 and 1.
                int j1 = j + 1;
                adelete[j] = Delete.fromServerId(s1);
                j = j1;
            }

            obj = Commands.fromDeletes(adelete);
        }
        return ((Commands) (obj));
    }

}
