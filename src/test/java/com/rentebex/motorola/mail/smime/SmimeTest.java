package com.rentebex.motorola.mail.smime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.dashboard.RentebexDashBoard;
import com.rentebex.motorola.mail.engine.EasServer;
import com.rentebex.motorola.mail.engine.EngineRig;
import com.rentebex.motorola.mail.engine.FolderUris;
import com.rentebex.motorola.mail.engine.SyncControllerService;
import com.rentebex.motorola.mail.engine.SyncStatusShadow;
import com.rentebex.motorola.mail.paypal.util.PayPalUseUtil;
import com.rentebex.motorola.mail.provider.MessagesContract;
import com.rentebex.motorola.mail.ui.EditAccountActivity;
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
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

/**
 * S/MIME through the native library "openssl" (stubs/native): the client certificate installed in
 * the account screen, signed and encrypted mail sent to the user's own address, and the delivered
 * mails opened in SMimeViewActivity. Test certificates are made with the openssl command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SyncStatusShadow.class)
public class SmimeTest {
    private EngineRig rig;
    private File p12;
    private File certPem;

    @Before
    public void setUp() throws Exception {
        ShadowBuild.setModel("MB860");
        rig = new EngineRig("smime");
        PayPalUseUtil.setPaid(true);
        File dir = Files.createTempDirectory("smime").toFile();
        File key = new File(dir, "key.pem");
        certPem = new File(dir, "cert.pem");
        p12 = new File(dir, "alice.p12");
        openssl(dir, "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "30", "-subj",
                "/CN=alice/emailAddress=alice@example.test", "-keyout", key.getPath(), "-out", certPem.getPath());
        openssl(dir, "pkcs12", "-export", "-in", certPem.getPath(), "-inkey", key.getPath(), "-out", p12.getPath(),
                "-passout", "pass:secret");
        assertEquals(2, rig.createAccount(EasServer.PASSWORD).what);
    }

    @After
    public void tearDown() {
        PayPalUseUtil.setPaid(false);
    }

    private static void openssl(File dir, String... args) throws Exception {
        String[] cmd = new String[args.length + 1];
        cmd[0] = "openssl";
        System.arraycopy(args, 0, cmd, 1, args.length);
        Process p = new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
        p.getInputStream().readAllBytes();
        assertEquals(0, p.waitFor());
    }

    /** Installs the PKCS#12 file with this password in the account screen's certificate dialog; returns the toast. */
    private String install(String password) throws Exception {
        Activity dashboard = Robolectric.buildActivity(RentebexDashBoard.class).setup().get();
        dashboard.findViewById(R.id.dashboard_settings).performClick();
        SyncActivity sync = Robolectric.buildActivity(SyncActivity.class, shadowOf(dashboard).getNextStartedActivity())
                .setup().get();
        shadowOf(sync).clickMenuItem(2);
        EditAccountActivity edit = Robolectric.buildActivity(EditAccountActivity.class,
                shadowOf(sync).getNextStartedActivity()).setup().get();
        edit.findViewById(R.id.client_certificate).performClick();
        rig.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.cert_file) != null, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.cert_file)).setText(p12.getPath());
        ((EditText) dialog.findViewById(R.id.cert_password)).setText(password);
        ShadowToast.reset();
        dialog.findViewById(R.id.cert_install).performClick();
        rig.await(() -> ShadowToast.getTextOfLatestToast() != null, null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void wrongPasswordIsRefusedAndTheRightOneInstalls() throws Exception {
        assertEquals(rig.context.getString(R.string.password_fail_cert), install("wrong"));
        assertFalse(CertificateStore.getInstance().hasInstalledCertificates(rig.context));
        assertEquals(rig.context.getString(R.string.success_cert), install("secret"));
        assertTrue(CertificateStore.getInstance().hasInstalledCertificates(rig.context));
    }

    @Test
    public void signedAndEncryptedMailsGoOutAndOpen() throws Exception {
        assertEquals(rig.context.getString(R.string.success_cert), install("secret"));

        // signed (SMimeType 1), as Composer sends it
        String signedSubject = "Signed " + System.nanoTime();
        send(signedSubject, "Signed body text.", 1, 0);
        // encrypted (SMimeType 2): Composer has saved the resolved recipient certificates first
        CertificateStore store = CertificateStore.getInstance();
        assertTrue(store.saveCertificate(rig.context, store.getCertPrefix() + 0, Files.readAllBytes(certPem.toPath())));
        String encryptedSubject = "Encrypted " + System.nanoTime();
        send(encryptedSubject, "Secret body text.", 2, 1);

        File signed = delivered(signedSubject);
        assertTrue(new String(Files.readAllBytes(signed.toPath())).contains("multipart/signed"));
        SMimeViewActivity view = open(signed, signedSubject);
        assertTrue("signature verified", view.isSigned);
        assertEquals(View.VISIBLE, view.findViewById(R.id.is_sign).getVisibility());
        assertTrue(html(view).contains("Signed body text."));

        File encrypted = delivered(encryptedSubject);
        String raw = new String(Files.readAllBytes(encrypted.toPath()));
        assertTrue(raw.contains("application/pkcs7-mime") && !raw.contains("Secret body text."));
        view = open(encrypted, encryptedSubject);
        assertFalse(view.isSigned);
        assertTrue("decrypted", html(view).contains("Secret body text."));
    }

    private void send(String subject, String body, int smimeType, int certCount) {
        Intent params = new Intent("com.rentebex.motorola.mail.intent.action.SAVE_NORMAL_MAIL")
                .putExtra("To", EasServer.USER + "@example.test").putExtra("Cc", "").putExtra("Bcc", "")
                .putExtra("Subject", subject).putExtra("Body", body).putExtra("Importance", 1)
                .putExtra("SMimeType", smimeType).putExtra("RecipientCertsCount", certCount);
        SyncControllerService.fetchMessage(rig.context, FolderUris.queueSave(rig.context, params, -1));
    }

    /** A copy of the delivered mail with this subject from the user's maildir, waiting up to 30 s. */
    private File delivered(String subject) throws Exception {
        for (int attempt = 0; attempt < 30; attempt++) {
            for (String sub : new String[] {"new", "cur"}) {
                File[] files = new File("/var/vmail/" + EasServer.USER + "/Maildir/" + sub).listFiles();
                for (int i = 0; files != null && i < files.length; i++) {
                    byte[] mail = Files.readAllBytes(files[i].toPath());
                    if (new String(mail).contains("Subject: " + subject)) {
                        File copy = new File(rig.context.getCacheDir(), subject.replace(' ', '_') + ".eml");
                        Files.write(copy.toPath(), mail);
                        return copy;
                    }
                }
            }
            Thread.sleep(1000);
        }
        throw new AssertionError("not delivered: " + subject);
    }

    /** Opens the delivered file in the viewer for the mail's row in the synced Inbox. */
    private SMimeViewActivity open(File file, String subject) throws Exception {
        Intent sync = new Intent("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS")
                .putExtra("FolderKind", 2).putExtra("RunImmediately", true);
        String inbox = "subject=? AND folder_id=(SELECT folder_id FROM folders WHERE display_name='INBOX')";
        rig.await(() -> !rig.column(MessagesContract.MESSAGES_URI, "_id", inbox, subject).isEmpty(), sync);
        Intent intent = new Intent("com.rentebex.motorola.mail.intent.action.SMIME_VIEW")
                .setClass(rig.context, SMimeViewActivity.class)
                .setDataAndType(Uri.fromFile(file), "application/pkcs7-mime")
                .putExtra("ItemRowId", rig.column(MessagesContract.MESSAGES_URI, "_id", inbox, subject).get(0));
        SMimeViewActivity view = Robolectric.buildActivity(SMimeViewActivity.class, intent).setup().get();
        rig.await(() -> view.isLoaded || view.errorCode != 0, null);
        assertEquals(0, view.errorCode);
        rig.await(() -> html(view) != null, null);
        return view;
    }

    private static String html(SMimeViewActivity view) {
        WebView web = (WebView) view.findViewById(R.id.web_view);
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? null
                : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }
}
