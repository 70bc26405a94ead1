/*
 * Drives the sync screen's update check against an UpdateServer run for each test. setUp signs an
 * EngineRig in, reports a mounted storage card with free space, points the "update_host" setting
 * at UpdateServer.HOST and only then builds SyncActivity. The test runs the check twice on the
 * same screen: first a published newer version, whose dialog is accepted and whose install intent
 * is checked, then the installed version, which yields a toast. tearDown stops the server and
 * clears the static paid flag, since both outlive a single test.
 */
package com.rentebex.motorola.mail.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.engine.EngineRig;
import com.rentebex.motorola.mail.engine.SyncStatusShadow;
import com.rentebex.motorola.mail.paypal.util.PayPalUseUtil;
import com.rentebex.motorola.mail.ui.SyncActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * The sync screen's update check against the update-server stand-in: a newer package is fetched
 * and its install offered, the installed version is not.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SyncStatusShadow.class)
public class UpdateCheckTaskTest {
    private EngineRig rig;
    private UpdateServer server;
    private SyncActivity sync;

    @Before
    public void setUp() throws Exception {
        rig = EngineRig.signedIn("update");
        server = new UpdateServer();
        // the device has its storage card in, with room for the download
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Blocks registered for the storage path are 100000 in all, with 50000 free and 50000
        // available, so a size check against that path sees room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        // a run points the update host setting at the stand-in
        PreferenceManager.getDefaultSharedPreferences(rig.context).edit().putString("update_host", UpdateServer.HOST)
                .commit();
        // The host setting is committed before the activity is built, so anything the screen reads
        // from creation on already sees the test host.
        sync = Robolectric.buildActivity(SyncActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        // PayPalUseUtil keeps its flag statically, so it is reset here to keep later tests in the
        // same JVM unpaid.
        PayPalUseUtil.setPaid(false);
    }

    @Test
    public void newerPackageIsFetchedAndOfferedSameVersionIsNot() throws Exception {
        // The contents are plain text; only their bytes are compared later, against the file the
        // install intent points at.
        File apk = new File(rig.context.getCacheDir(), "app-1.0.1.apk");
        Files.write(apk.toPath(), "package 1.0.1".getBytes("UTF-8"));
        server.publish("1.0.1", apk);
        // The check's result is awaited below rather than read at once; the wait ends when any
        // alert dialog exists.
        shadowOf(sync).clickMenuItem(5);
        rig.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null, null);
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(sync.getString(R.string.update_downloaded, sync.getString(R.string.app_name)),
                shadowOf(offer).getMessage().toString());
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Work posted by the button click runs only when the main looper idles, so the install
        // intent exists only after this.
        ShadowLooper.idleMainLooper();
        Intent install = shadowOf(sync).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Equal bytes show that the file handed to the installer is what the server published, not
        // merely a file with that name.
        assertArrayEquals(Files.readAllBytes(apk.toPath()),
                Files.readAllBytes(new File(install.getData().getPath()).toPath()));

        // The same bytes are published under the installed version string, so only the version
        // decides that no update is offered.
        server.publish(rig.context.getString(R.string.version), apk);
        // Toasts from the first round are cleared, because the wait below ends on any non-null
        // toast text.
        ShadowToast.reset();
        shadowOf(sync).clickMenuItem(5);
        rig.await(() -> ShadowToast.getTextOfLatestToast() != null, null);
        assertEquals(sync.getString(R.string.no_package_update, sync.getString(R.string.version)),
                ShadowToast.getTextOfLatestToast());
    }
}
