package com.rentebex.motorola.mail.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.rentebex.motorola.mail.engine.authenticator.EasSyncManagerService;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The sync engine's jobs, run through SyncStarter, the services and EmailProvider against the server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SyncStatusShadow.class)
public class EngineJobsTest {
    @Test
    public void accountStaysWhenTheSyncManagerChecksIt() throws Exception {
        EngineRig rig = new EngineRig("enginejobs");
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
}
