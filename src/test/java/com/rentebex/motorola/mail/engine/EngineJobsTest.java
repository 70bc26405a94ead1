package com.rentebex.motorola.mail.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Message;

import com.rentebex.motorola.mail.engine.authenticator.EasSyncManagerService;
import com.rentebex.motorola.mail.provider.FoldersContract;
import com.rentebex.motorola.mail.provider.MessagesContract;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The sync engine's jobs, run through SyncStarter, the services and EmailProvider against the server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SyncStatusShadow.class)
public class EngineJobsTest {
    private EngineRig rig;

    @Before
    public void setUp() {
        rig = new EngineRig("enginejobs");
    }

    @Test
    public void accountIsCreatedAndFoldersSynced() throws Exception {
        Message created = rig.createAccount(EasServer.PASSWORD);
        assertEquals("created, code " + created.arg1, 2, created.what);
        assertTrue(AccountSettings.hasDefaultAccount(rig.context));
        assertEquals(EasServer.EMAIL, AccountSettings.getInstance(rig.context).getStringValue("email_address"));
        List<String> folders = rig.column(FoldersContract.FOLDERS_URI, "display_name", null);
        assertTrue(folders.toString(), folders.containsAll(Arrays.asList("INBOX", "Sent", "Trash", "Drafts")));
    }

    @Test
    public void accountStaysWhenTheSyncManagerChecksIt() throws Exception {
        assertEquals(2, rig.createAccount(EasServer.PASSWORD).what);
        // as after a new start of the process: the sync manager looks for the system's account
        EngineRig again = new EngineRig("enginejobs");
        again.start(new Intent(rig.context, EasSyncManagerService.class));
        long end = System.currentTimeMillis() + 5000;
        again.await(() -> {
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            return System.currentTimeMillis() > end;
        }, null);
        assertTrue(AccountSettings.hasDefaultAccount(rig.context));
    }

    @Test
    public void wrongPasswordIsRefused() throws Exception {
        Message refused = rig.createAccount("wrong");
        assertEquals(-1, refused.what);
        assertEquals(401, refused.arg1);
        assertFalse(AccountSettings.hasDefaultAccount(rig.context));
    }

    @Test
    public void mailIsSyncedIntoTheStore() throws Exception {
        assertEquals(2, rig.createAccount(EasServer.PASSWORD).what);
        final String subject = "Engine " + System.nanoTime();
        EasServer.deliver(subject, "Lunch at noon?");
        Intent sync = new Intent("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS")
                .putExtra("FolderKind", 2).putExtra("RunImmediately", true);
        rig.await(() -> !rig.column(MessagesContract.MESSAGES_URI, "subject", "subject=?", subject).isEmpty(), sync);
        assertTrue(rig.column(MessagesContract.MESSAGES_URI, "from_message", "subject=?", subject).get(0)
                .contains("bob@example.test"));
        assertTrue(rig.column(MessagesContract.MESSAGES_URI, "body", "subject=?", subject).get(0)
                .contains("Lunch at noon?"));
    }

    @Test
    public void removedAccountLeavesTheStore() throws Exception {
        assertEquals(2, rig.createAccount(EasServer.PASSWORD).what);
        rig.start(new Intent("com.rentebex.motorola.mail.intent.action.REMOVE_ACCOUNT"));
        rig.await(() -> !AccountSettings.hasDefaultAccount(rig.context), null);
        assertTrue(rig.column(FoldersContract.FOLDERS_URI, "display_name", null).isEmpty());
    }
}
