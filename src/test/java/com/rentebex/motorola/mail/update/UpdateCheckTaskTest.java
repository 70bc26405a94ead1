package com.rentebex.motorola.mail.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.rentebex.motorola.mail.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

/** The update check against the update-server stand-in: a newer version is offered, the installed one is not. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTaskTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private UpdateServer server;
    private String offered;
    private String error;
    private boolean finished;

    @Before
    public void setUp() throws Exception {
        server = new UpdateServer();
        // the device has its storage card in, with room for the download
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void check() throws Exception {
        offered = error = null;
        finished = false;
        UpdateCheckTask task = new UpdateCheckTask(context, new UpdateListener() {
            public void onPrepare() { }
            public void onProgressStart() { }
            public void onError(String message) { error = message; }
            public void onFinish() { finished = true; }
            public void onDownloaded(String imageUrl, String fileName) { offered = imageUrl + " " + fileName; }
            public void onAbort() { }
            public boolean isCancelled() { return false; }
        });
        assertTrue(task.hasValidVersion());
        task.execute(UpdateServer.HOST);
        long end = System.currentTimeMillis() + 30000;
        while (!finished && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertTrue(finished);
    }

    @Test
    public void newerVersionIsOfferedSameVersionIsNot() throws Exception {
        server.setVersion("1.0.1");
        check();
        assertEquals("http://" + UpdateServer.HOST + "/app-1.0.1.apk temp_upgrade_files.apk", offered);

        server.setVersion("1.0.0");
        check();
        assertNull(offered);
        assertEquals(context.getString(R.string.no_package_update, context.getString(R.string.version)), error);
    }
}
