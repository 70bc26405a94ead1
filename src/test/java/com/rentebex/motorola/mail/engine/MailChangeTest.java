package com.rentebex.motorola.mail.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.rentebex.motorola.mail.engine.activesync.sync.EmailItem;
import com.rentebex.motorola.mail.provider.FoldersContract;
import com.rentebex.motorola.mail.provider.MailProviderUtils;
import com.rentebex.motorola.mail.provider.MessagesContract;
import com.rentebex.motorola.mail.ui.mail.MessageFlags;

import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Read state, flags, moves and deletes made on the list screen reach the server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SyncStatusShadow.class)
public class MailChangeTest {
    private EngineRig rig;
    private final Intent sync = new Intent("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS")
            .putExtra("FolderKind", 2).putExtra("RunImmediately", true);
    private final Properties alice = ServerMailbox.connection(EasServer.USER, EasServer.PASSWORD);

    @Before
    public void setUp() throws Exception {
        rig = new EngineRig("mailchange");
        assertEquals(2, rig.createAccount(EasServer.PASSWORD).what);
    }

    /** Delivers a mail from bob and syncs the Inbox until it is in the store; returns its row id. */
    private long syncedMail(String subject) throws Exception {
        EasServer.deliver(subject, "Status report");
        rig.await(() -> !rig.column(MessagesContract.MESSAGES_URI, "_id", "subject=?", subject).isEmpty(), sync);
        return Long.parseLong(rig.column(MessagesContract.MESSAGES_URI, "_id", "subject=?", subject).get(0));
    }

    private void awaitUploaded(long id) throws Exception {
        rig.await(() -> "0".equals(rig.column(MessagesContract.MESSAGES_URI, "sync_dirty", "_id=" + id).get(0)), sync);
    }

    @Test
    public void readStateAndFlagReachTheServer() throws Exception {
        String subject = "Change " + System.nanoTime();
        long id = syncedMail(subject);

        // as MainView.markItemRead does with the default preferences
        SyncControllerService.markReadDirty(rig.context, new long[] {id}, true);
        awaitUploaded(id);
        assertEquals(1, ServerMailbox.find(rig.context, alice, "INBOX", subject).read.getIntValue());

        SyncControllerService.markReadDirty(rig.context, new long[] {id}, false);
        Cursor message = rig.context.getContentResolver().query(MessagesContract.MESSAGES_URI, null, "_id=" + id, null, null);
        message.moveToFirst();
        MessageFlags.setFlag(Robolectric.buildActivity(Activity.class).get(), message);
        message.close();
        awaitUploaded(id);
        EmailItem onServer = ServerMailbox.find(rig.context, alice, "INBOX", subject);
        assertEquals(0, onServer.read.getIntValue());
        assertEquals(2, onServer.flag.flagStatus.getCode());
    }

    @Test
    public void movedAndDeletedMailLeaveTheInbox() throws Exception {
        String moved = "Move " + System.nanoTime();
        String deleted = "Delete " + System.nanoTime();
        long movedId = syncedMail(moved);
        long deletedId = syncedMail(deleted);

        // MainView.moveItems and MainView.deleteItems
        long junk = Long.parseLong(rig.column(FoldersContract.FOLDERS_URI, "_id", "display_name=?", "Junk").get(0));
        SyncControllerService.fetchItems(rig.context, new long[] {movedId}, junk);
        rig.context.getContentResolver().delete(MessagesContract.MESSAGES_URI, "_id=" + deletedId, null);
        rig.await(() -> rig.column(MailProviderUtils.getCommandUri(2), "_id", null).isEmpty(), sync);

        assertNotNull("moved to Junk", ServerMailbox.find(rig.context, alice, "Junk", moved));
        assertNotNull("deleted to Trash", ServerMailbox.find(rig.context, alice, "Trash", deleted));
        assertNull(ServerMailbox.read(rig.context, alice, "INBOX", moved));
        assertNull(ServerMailbox.read(rig.context, alice, "INBOX", deleted));
    }
}
