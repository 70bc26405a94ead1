/*
 * Reads a user's mailbox straight from the server, bypassing the app's local store. read runs a
 * full FolderSync to map a display name to a server id, then runs Sync rounds on that folder until
 * the subject is found or the server returns no more adds. find wraps read in the rig's wait,
 * repeating it until the mail appears. connection builds the properties for any test user from
 * EasServer's connection settings.
 */
package com.rentebex.motorola.mail.engine;

import android.content.Context;

import com.rentebex.motorola.mail.engine.activesync.sync.Add;
import com.rentebex.motorola.mail.engine.activesync.sync.CollectionId;
import com.rentebex.motorola.mail.engine.activesync.sync.EmailItem;
import com.rentebex.motorola.mail.engine.activesync.sync.GetChanges;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncClass;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncCollection;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncKeyElement;
import com.rentebex.motorola.mail.engine.client.activesync.foldersync.FolderAdd;
import com.rentebex.motorola.mail.engine.client.activesync.foldersync.FolderChanges;
import com.rentebex.motorola.mail.engine.client.activesync.foldersync.FolderSyncData;
import com.rentebex.motorola.mail.engine.request2.FolderSyncRequest;
import com.rentebex.motorola.mail.engine.request2.SyncRequest;
import com.rentebex.motorola.mail.engine.response.FolderSyncResponse;
import com.rentebex.motorola.mail.engine.response.SyncResponse;

import java.util.Properties;

/** A user's mailbox read straight from the server: a fresh FolderSync and Sync of one folder. */
public final class ServerMailbox {
    private ServerMailbox() {
    }

    public static Properties connection(String user, String password) {
        Properties props = EasServer.connection(password);
        props.setProperty("User", user);
        props.setProperty("EmailAddress", user + "@example.test");
        return props;
    }

    /** The mail with this subject in the user's folder, once it is there (the rig's wait). */
    public static EmailItem find(EngineRig rig, Properties connection, String folder, String subject) throws Exception {
        EmailItem[] found = new EmailItem[1];
        // The one-element array lets the lambda hand read's result out; the wait repeats read
        // until it returns non-null.
        rig.await(() -> (found[0] = read(rig.context, connection, folder, subject)) != null, null);
        return found[0];
    }

    /** The mail with this subject in the user's folder now; null when it is not there. */
    public static EmailItem read(Context context, Properties connection, String folder, String subject) throws Exception {
        String folderId = null;
        // Folder key "0" asks for the full folder list, so each call sees every folder as an add.
        FolderSyncResponse folders = (FolderSyncResponse) new FolderSyncRequest(context, connection,
                new FolderSyncData(FolderChanges.of("0"))).executeDefault();
        for (FolderAdd add : folders.getAdds()) {
            // If several folders share the name, the last one listed wins.
            if (folder.equals(add.displayName)) {
                folderId = add.serverId;
            }
        }
        CollectionId id = CollectionId.create(folderId);
        SyncKeyElement key = SyncKeyElement.of("0");
        // Rounds are capped at 20, so a server that keeps returning adds ends in null instead of
        // an endless loop.
        for (int round = 0; round < 20; round++) {
            // The first round, with key "0", is the initial sync and sends no GetChanges; later
            // rounds send the returned key with GetChanges set.
            boolean initial = "0".equals(key.getValue());
            SyncCollection collection = SyncCollection.createInitial(SyncClass.EMAIL, key, null, id, null, null,
                    initial ? null : GetChanges.create(true), null, null, null);
            SyncResponse response = (SyncResponse) new SyncRequest(context, connection,
                    com.rentebex.motorola.mail.engine.activesync.sync.SyncRequest.create(
                            new SyncCollection[] {collection})).executeDefault();
            key = response.getCollectionResponse(id);
            Add[] adds = response.getAdds(id);
            for (int i = 0; adds != null && i < adds.length; i++) {
                EmailItem email = adds[i].applicationData.email;
                if (subject.equals(email.subject.getValue())) {
                    return email;
                }
            }
            // An empty initial round goes on to the next round. A later round with no adds means
            // the server has nothing more, so the mail is not there. For example: round 0 with no
            // adds continues, round 1 has adds without a match, round 2 has none and returns null.
            if (!initial && (adds == null || adds.length == 0)) {
                return null;
            }
        }
        return null;
    }
}
