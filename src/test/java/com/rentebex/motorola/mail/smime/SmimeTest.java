/*
 * Runs S/MIME end to end on an engine rig. Each test gets a fresh account and a self-signed key
 * pair made by the openssl command and exported as a password-protected PKCS#12 file. install
 * walks from the dashboard through the sync and account screens to the certificate dialog and
 * returns the resulting toast, so it must run before any mail is sent. send queues a mail to the
 * rig user's own address, synced waits for its delivery to the Inbox, and tap opens it in the mail
 * screen; the detail view and the S/MIME viewer are then checked for the verified or decrypted
 * content.
 */
package com.rentebex.motorola.mail.smime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.dashboard.RentebexDashBoard;
import com.rentebex.motorola.mail.engine.AttachmentUtils;
import com.rentebex.motorola.mail.engine.EasServer;
import com.rentebex.motorola.mail.engine.EngineRig;
import com.rentebex.motorola.mail.engine.FolderUris;
import com.rentebex.motorola.mail.engine.SyncControllerService;
import com.rentebex.motorola.mail.engine.SyncStatusShadow;
import com.rentebex.motorola.mail.paypal.util.PayPalUseUtil;
import com.rentebex.motorola.mail.provider.MessagesContract;
import com.rentebex.motorola.mail.ui.EditAccountActivity;
import com.rentebex.motorola.mail.ui.SyncActivity;
import com.rentebex.motorola.mail.ui.mail.MailDetailView;
import com.rentebex.motorola.mail.ui.mail.MainView;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/**
 * S/MIME through the native library "openssl" (stubs/native): the client certificate installed in
 * the account screen, signed and encrypted mail sent to the user's own address, and the delivered
 * mails opened in the mail screen and SMimeViewActivity. Test certificates are made with the openssl command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SyncStatusShadow.class)
public class SmimeTest {
    /**
     * Per-test engine rig; its context, account creation, provider column reads and polling await
     * are used throughout.
     */
    private EngineRig rig;
    /**
     * PKCS#12 bundle of the test key and certificate, protected by the export password set in
     * setUp; install points the certificate dialog at this file.
     */
    private File p12;
    /**
     * The same certificate alone in PEM form; it is saved later as the recipient certificate for
     * the encrypted mail.
     */
    private File certPem;

    @Before
    public void setUp() throws Exception {
        ShadowBuild.setModel("MB860");
        rig = new EngineRig("smime");
        // Screens open as paid. The flag is static, so tearDown resets it.
        PayPalUseUtil.setPaid(true);
        // A fresh temp directory per test holds the key material and also serves as openssl's
        // working directory.
        File dir = Files.createTempDirectory("smime").toFile();
        File key = new File(dir, "key.pem");
        certPem = new File(dir, "cert.pem");
        p12 = new File(dir, "alice.p12");
        // Creates an unencrypted RSA-2048 key and a self-signed certificate valid for 30 days
        // whose subject carries an e-mail address. -nodes leaves the key file without a
        // passphrase, so the export step can read it without a prompt.
        openssl(dir, "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "30", "-subj",
                "/CN=alice/emailAddress=alice@example.test", "-keyout", key.getPath(), "-out", certPem.getPath());
        // Bundles the key and certificate into the PKCS#12 file under the password that the
        // right-password test later supplies.
        openssl(dir, "pkcs12", "-export", "-in", certPem.getPath(), "-inkey", key.getPath(), "-out", p12.getPath(),
                "-passout", "pass:secret");
        // The setup result's what field must be 2 before any test body runs, so no test goes on
        // against a failed account.
        assertEquals(2, rig.createAccount(EasServer.PASSWORD).what);
    }

    @After
    public void tearDown() {
        PayPalUseUtil.setPaid(false);
    }

    private static void openssl(File dir, String... args) throws Exception {
        // Prepends the command name to the arguments. The process runs in dir, so relative paths
        // resolve there.
        String[] cmd = new String[args.length + 1];
        cmd[0] = "openssl";
        System.arraycopy(args, 0, cmd, 1, args.length);
        // stderr is merged into stdout and drained fully before waitFor, so openssl cannot block
        // on a full pipe. A nonzero exit fails the test.
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());
    }

    /** Installs the PKCS#12 file with this password in the account screen's certificate dialog; returns the toast. */
    private String install(String password) throws Exception {
        // Each call starts from a new dashboard, so install can be repeated within one test, as
        // the password test does.
        Activity dashboard = Robolectric.buildActivity(RentebexDashBoard.class).setup().get();
        dashboard.findViewById(R.id.dashboard_settings).performClick();
        SyncActivity sync = Robolectric.buildActivity(SyncActivity.class, shadowOf(dashboard).getNextStartedActivity())
                .setup().get();
        // Menu item 2 of the sync screen starts the account editor; the intent it started is built
        // into EditAccountActivity below.
        shadowOf(sync).clickMenuItem(2);
        EditAccountActivity edit = Robolectric.buildActivity(EditAccountActivity.class,
                shadowOf(sync).getNextStartedActivity()).setup().get();
        edit.findViewById(R.id.client_certificate).performClick();
        // The dialog may appear asynchronously. Polling stops only once it is showing and has the
        // file field, so the setText calls below never hit a missing view.
        rig.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cert_file) != null, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.cert_file)).setText(p12.getPath());
        ((EditText) dialog.findViewById(R.id.cert_password)).setText(password);
        // Earlier toasts are cleared so the wait below sees only the one this install produces.
        ShadowToast.reset();
        dialog.findViewById(R.id.cert_install).performClick();
        rig.await(() -> ShadowToast.getTextOfLatestToast() != null, null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void wrongPasswordIsRefusedAndTheRightOneInstalls() throws Exception {
        // A wrong password must return the failure toast and leave the store empty. The same file
        // with the export password then installs.
        assertEquals(rig.context.getString(R.string.password_fail_cert), install("wrong"));
        assertFalse(CertificateStore.getInstance().hasInstalledCertificates(rig.context));
        assertEquals(rig.context.getString(R.string.success_cert), install("secret"));
        assertTrue(CertificateStore.getInstance().hasInstalledCertificates(rig.context));
    }

    @Test
    public void signedAndEncryptedMailsOpenFromTheMailView() throws Exception {
        assertEquals(rig.context.getString(R.string.success_cert), install("secret"));

        // signed (SMimeType 1), as Composer sends it
        String signedSubject = "Signed " + System.nanoTime();
        // Certificate count 0: a signed mail needs only the installed key, not recipient
        // certificates.
        send(signedSubject, "Signed body text.", 1, 0);
        // encrypted (SMimeType 2): Composer has saved the resolved recipient certificates first
        CertificateStore store = CertificateStore.getInstance();
        // The recipient certificate is saved under the store's prefix with index 0, which matches
        // the count of 1 passed for the encrypted mail.
        assertTrue(store.saveCertificate(rig.context, store.getCertPrefix() + 0, Files.readAllBytes(certPem.toPath())));
        // System.nanoTime makes the subject unique, so the Inbox lookup cannot match a mail left
        // from an earlier run on the same server.
        String encryptedSubject = "Encrypted " + System.nanoTime();
        send(encryptedSubject, "Secret body text.", 2, 1);
        // Both mails are waited for only after both are sent, so their deliveries overlap.
        long signed = synced(signedSubject);
        long encrypted = synced(encryptedSubject);
        // After sync alone the encrypted mail has no stored body; rig.column reports its single
        // value as null.
        assertEquals("[null]", rig.column(MessagesContract.MESSAGES_URI, "body", "_id=" + encrypted).toString());

        // the mail screen fetches each whole when it is opened: the signature is verified (1, not decrypted 8)
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(rig.context, MainView.class.getName()).putExtra("DON_MOVE_WIZARD", true);
        MainView main = Robolectric.buildActivity(MainView.class, launch).setup().get();
        ViewGroup switcher = (ViewGroup) main.findViewById(R.id.switcher);
        // The switcher's first child holds the message list; its second, used below, is the detail
        // view.
        ListView list = (ListView) ((ViewGroup) switcher.getChildAt(0)).getChildAt(0);
        tap(list, signed);
        rig.await(() -> rig.column(MessagesContract.MESSAGES_URI, "smime_flags", "_id=" + signed).contains("9"), null);
        // and, back in the list, the encrypted one is shown decrypted
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // The back key press returns the switcher to the list before the encrypted row is tapped.
        tap(list, encrypted);
        ListView rows = ((MailDetailView) switcher.getChildAt(1)).attachmentList;
        // Row 2 of the detail view's attachment list is rendered as a WebView. The wait ends when
        // its last loaded HTML holds the plaintext.
        rig.await(() -> String.valueOf(shadowOf((WebView) rows.getAdapter().getView(2, null, rows))
                .getLastLoadDataWithBaseURL().data).contains("Secret body text."), null);

        // its smime.p7m part, downloaded and tapped, opens in the S/MIME viewer for the screen's request 4
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // External storage is reported mounted and registered with free blocks, so the attachment
        // download finds a mounted volume with room.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        // Row 3 is clicked twice. The first click starts the download, awaited through a non-null
        // _data column for this message; the second opens the downloaded file.
        rows.performItemClick(null, 3, 0);
        rig.await(() -> !rig.column(AttachmentUtils.CONTENT_URI, "_data", "message_id=" + encrypted
                + " AND _data IS NOT NULL").isEmpty(), null);
        rows.performItemClick(null, 3, 0);
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The viewer must be started for result with request code 4; its intent is then built into
        // SMimeViewActivity.
        assertEquals(4, started.requestCode);
        SMimeViewActivity view = Robolectric.buildActivity(SMimeViewActivity.class, started.intent).setup().get();
        // The wait ends on either an error code or loaded HTML, so a failure also ends it; the
        // assertion below then tells which happened.
        rig.await(() -> view.errorCode != 0 || html(view) != null, null);
        assertTrue("decrypted", html(view).contains("Secret body text."));
        // The viewer's loading dialog must be dismissed once the content is shown.
        assertFalse("loading dialog gone", ShadowDialog.getLatestDialog().isShowing());
    }

    private void send(String subject, String body, int smimeType, int certCount) {
        // Builds the save-mail intent the way the composer fills it, addressed to the rig user's
        // own address so the mail comes back on sync. The queued row returned by queueSave is
        // handed to fetchMessage to send it.
        Intent params = new Intent("com.rentebex.motorola.mail.intent.action.SAVE_NORMAL_MAIL")
                .putExtra("To", EasServer.USER + "@example.test").putExtra("Cc", "").putExtra("Bcc", "")
                .putExtra("Subject", subject).putExtra("Body", body).putExtra("Importance", 1)
                .putExtra("SMimeType", smimeType).putExtra("RecipientCertsCount", certCount);
        SyncControllerService.fetchMessage(rig.context, FolderUris.queueSave(rig.context, params, -1));
    }

    /** The row id of the delivered mail with this subject in the synced Inbox. */
    private long synced(String subject) throws Exception {
        Intent sync = new Intent("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS")
                .putExtra("FolderKind", 2).putExtra("RunImmediately", true);
        // The subquery limits matches to the folder displayed as INBOX, so a mail with the same
        // subject in another folder is never matched.
        String inbox = "subject=? AND folder_id=(SELECT folder_id FROM folders WHERE display_name='INBOX')";
        // The sync intent is given to await together with the Inbox query.
        rig.await(() -> !rig.column(MessagesContract.MESSAGES_URI, "_id", inbox, subject).isEmpty(), sync);
        // The first matching id is returned; the unique subject makes it the only match.
        return Long.parseLong(rig.column(MessagesContract.MESSAGES_URI, "_id", inbox, subject).get(0));
    }

    /** Taps the mail's row in the mail screen's list, once the list shows it. */
    private void tap(ListView list, long id) throws Exception {
        // A one-element array lets the lambda record the found position across polls.
        int[] at = {-1};
        rig.await(() -> {
            // the list loads on the screen's worker thread after a delay: let the clock run
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            for (int i = 0; i < list.getCount(); i++) {
                // Every row is scanned on each poll. The last row with this id wins, and -1 stays
                // until one matches.
                at[0] = list.getItemIdAtPosition(i) == id ? i : at[0];
            }
            return at[0] >= 0;
        }, null);
        // Clicks at the found position with the row id, as a real tap on that row would report
        // them.
        list.performItemClick(null, at[0], id);
    }

    private static String html(SMimeViewActivity view) {
        WebView web = (WebView) view.findViewById(R.id.web_view);
        // Returns null until the viewer has loaded anything, which the test's await relies on.
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? null
                : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }
}
