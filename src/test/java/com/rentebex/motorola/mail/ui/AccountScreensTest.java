/*
 * Exercises the account setup and management screens against an engine rig and a local policy
 * front started once for the class. The Welcome helpers build the screen, accept its first dialog
 * and fill the first and detail forms, leaving Next to the caller. lockPasswordAsked and enter
 * drive the lock password screens that the front's policy demands. setUpWithPolicy chains these
 * into a full setup that ends on the dashboard, while openSyncActivity and openEditAccount reach
 * the account editor from the dashboard. Welcome's static fields and the process-wide policy state
 * are reset around every test, so no account mode or policy carries over.
 */
package com.rentebex.motorola.mail.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.dashboard.RentebexDashBoard;
import com.rentebex.motorola.mail.engine.AccountSettings;
import com.rentebex.motorola.mail.engine.EasServer;
import com.rentebex.motorola.mail.engine.EngineRig;
import com.rentebex.motorola.mail.engine.SyncStatusShadow;
import com.rentebex.motorola.mail.engine.provision.ChooseLockPasswordActivity;
import com.rentebex.motorola.mail.engine.provision.ConfirmLockPasswordActivity;
import com.rentebex.motorola.mail.engine.provision.PolicyManager;
import com.rentebex.motorola.mail.front.PolicyFront;
import com.rentebex.motorola.mail.paypal.util.PayPalUseUtil;
import com.rentebex.motorola.mail.provider.FoldersContract;
import com.rentebex.motorola.mail.provider.MessagesContract;
import com.rentebex.motorola.mail.ui.mail.MainView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The account screens: the setup form's errors and SSL, the security policy of the front on this
 * machine (stubs/, PolicyFront) with its lock password, recovery and values, the client certificate
 * on the connection, and the account's edit, resync and removal.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SyncStatusShadow.class)
public class AccountScreensTest {
    /** The lock password the tests choose; it meets the front's policy. */
    private static final String LOCK = "Abcdef12";
    /**
     * Shared by all tests: it is started once in startFront and never stopped here, so its port
     * stays valid for the whole class.
     */
    private static PolicyFront front;
    /**
     * host:port of the front, typed into the server field. The front is built with the plain
     * server's address behind it.
     */
    private static String frontHost;
    private EngineRig rig;

    @BeforeClass
    public static void startFront() throws Exception {
        // An insertion-ordered map keeps the policy settings in the order written below.
        Map<String, String> policy = new LinkedHashMap<String, String>();
        // Each space-separated name=value pair is split at its first '='. For example,
        // MinDevicePasswordLength=6 gives the key MinDevicePasswordLength and the value 6.
        for (String setting : ("DevicePasswordEnabled=1 AlphanumericDevicePasswordRequired=1 MinDevicePasswordLength=6 "
                + "MinDevicePasswordComplexCharacters=3 AllowSimpleDevicePassword=0 DevicePasswordExpiration=30 "
                + "MaxDevicePasswordFailedAttempts=8 DevicePasswordHistory=5 PasswordRecoveryEnabled=1 "
                + "RequireStorageCardEncryption=1").split(" ")) {
            policy.put(setting.substring(0, setting.indexOf('=')), setting.substring(setting.indexOf('=') + 1));
        }
        front = new PolicyFront(policy, "http://" + EasServer.HOST);
        // Port 0 lets the front pick a free port; listen returns the one chosen, which forms
        // frontHost.
        frontHost = "localhost:" + front.listen(0);
    }

    @Before
    public void setUp() {
        ShadowBuild.setModel("MB860");
        rig = new EngineRig("welcome2");
        PayPalUseUtil.setPaid(true);
        // Welcome keeps its mode and entered identity in static fields, which outlive an activity
        // within the process, so they are reset before each test.
        Welcome.accountMode = 1;
        Welcome.emailAddress = Welcome.userId = Welcome.deviceType = null;
    }

    @After
    public void tearDown() {
        PayPalUseUtil.setPaid(false);
        // the policy state is held process-wide; the next test starts without it
        PolicyManager.getInstance(rig.context).reset();
    }

    /**
     * Casts the latest dialog of any kind, so it is called only where an AlertDialog is expected;
     * any other dialog makes the cast fail.
     */
    private static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling the main looper runs the work the click posted, such as a dismissal or the next
        // dialog, before the caller inspects dialogs.
        ShadowLooper.idleMainLooper();
    }

    /** Welcome past the EULA, on the first form with the e-mail, user id and password filled in. */
    private Welcome firstForm(String email) {
        Welcome welcome = Robolectric.buildActivity(Welcome.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // The first dialog on start is accepted with its positive button before the form can be
        // used.
        click((AlertDialog) ShadowAlertDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        // Next moves on to the form whose fields are filled below.
        welcome.findViewById(R.id.NextButton).performClick();
        ((EditText) welcome.findViewById(R.id.address_edittext)).setText(email);
        ((EditText) welcome.findViewById(R.id.userID_editview)).setText(EasServer.USER);
        ((EditText) welcome.findViewById(R.id.password_edittext)).setText(EasServer.PASSWORD);
        return welcome;
    }

    /**
     * Welcome's second form, filled in for the server; Next is not pressed yet. The services the
     * start asked for have run, as they would while the user types.
     */
    private Welcome detailForm(String server, boolean ssl) throws Exception {
        Welcome welcome = firstForm(EasServer.EMAIL);
        // The services must have run before manual setup is pressed; otherwise their work could
        // still be pending when Next is clicked.
        rig.runStartedServices();
        welcome.findViewById(R.id.manual).performClick();
        ((EditText) welcome.findViewById(R.id.detail_server_edittext)).setText(server);
        ((CheckBox) welcome.findViewById(R.id.use_ssl)).setChecked(ssl);
        return welcome;
    }

    /**
     * The lock password screen that setup opened on the policy's -17. The user takes a while over it:
     * the failed setup's clean-up, a second later, is over when Welcome hears back.
     */
    private ShadowActivity.IntentForResult lockPasswordAsked(Welcome welcome) throws Exception {
        // peek leaves the request queued, so the get below can still take it after the pause.
        rig.await(() -> shadowOf(welcome).peekNextStartedActivityForResult() != null, null);
        // The 1.5-second pause outlasts the one-second clean-up described above.
        Thread.sleep(1500);
        return shadowOf(welcome).getNextStartedActivityForResult();
    }

    /** Enters a lock password and its confirmation and presses OK; returns the screen's message. */
    private static String enter(Activity lock, String password, String confirmation) {
        ((EditText) lock.findViewById(R.id.lock_password)).setText(password);
        ((EditText) lock.findViewById(R.id.lock_password_confirm)).setText(confirmation);
        lock.findViewById(R.id.lock_password_ok).performClick();
        // Returns whatever the message view shows after OK, whether an error or not.
        return ((TextView) lock.findViewById(R.id.lock_password_message)).getText().toString();
    }

    /** Sets up through the policy front as the user would, with the lock password LOCK; ends on the dashboard. */
    private void setUpWithPolicy() throws Exception {
        Welcome welcome = detailForm(frontHost, false);
        welcome.findViewById(R.id.next).performClick();
        ShadowActivity.IntentForResult asked = lockPasswordAsked(welcome);
        Activity lock = Robolectric.buildActivity(ChooseLockPasswordActivity.class, asked.intent).setup().get();
        enter(lock, LOCK, LOCK);
        // OK with a password the policy accepts must set RESULT_OK. That result is fed back to
        // Welcome with the original request intent, and Welcome then finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        shadowOf(welcome).receiveResult(asked.intent, shadowOf(lock).getResultCode(), null);
        rig.await(() -> welcome.isFinishing(), null);
    }

    /** The account's sync screen, opened as the dashboard's settings button opens it. */
    private SyncActivity openSyncActivity() throws Exception {
        // Creates the account directly through the rig, without the Welcome screens; creation must
        // report 2.
        assertEquals(2, rig.createAccount(EasServer.PASSWORD).what);
        Activity dashboard = Robolectric.buildActivity(RentebexDashBoard.class).setup().get();
        dashboard.findViewById(R.id.dashboard_settings).performClick();
        // The intent the dashboard's settings button started is built into the sync screen, so it
        // carries whatever the dashboard put on it.
        return Robolectric.buildActivity(SyncActivity.class, shadowOf(dashboard).getNextStartedActivity())
                .setup().get();
    }

    private EditAccountActivity openEditAccount(SyncActivity sync) {
        // Menu item 2 starts EditAccountActivity; its intent is taken from the sync screen's
        // shadow.
        shadowOf(sync).clickMenuItem(2);
        Intent edit = shadowOf(sync).getNextStartedActivity();
        return Robolectric.buildActivity(EditAccountActivity.class, edit).setup().get();
    }

    @Test
    public void emptyEmailShowsTheErrorAndCreatesNothing() {
        Welcome welcome = firstForm("");
        // Pressing manual setup with an empty address raises the alert instead of advancing. The
        // address field is still present and no default account exists.
        welcome.findViewById(R.id.manual).performClick();
        assertEquals(welcome.getString(R.string.alert_check_email_addr), message(latestAlert()));
        assertTrue(welcome.findViewById(R.id.address_edittext) != null);
        assertFalse(AccountSettings.hasDefaultAccount(welcome));
    }

    @Test
    public void letterTypedBeforeThePeriodOfTheServerAddressIsNotCompleted() {
        Welcome welcome = firstForm("a@corp.example");
        welcome.findViewById(R.id.manual).performClick();
        EditText server = (EditText) welcome.findViewById(R.id.detail_server_edittext);
        // with the cursor before the period (0 after setText, then 2) the domain is not completed
        server.setText("mail.co");
        server.setSelection(2);
        server.getText().insert(2, "x");
        // Only the inserted letter is added: mail.co with x at index 2 gives maxil.co, with no
        // domain appended.
        assertEquals("maxil.co", server.getText().toString());
    }

    @Test
    public void sslAgainstSelfSignedCertificateAfterWarning() throws Exception {
        // SSL is on and the host is the plain server, whose certificate is self-signed, so Next
        // leads to the security warning.
        Welcome welcome = detailForm(EasServer.HOST, true);
        welcome.findViewById(R.id.next).performClick();
        // Waits until the progress dialog has been replaced by the next dialog, whatever it is.
        rig.await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog), null);
        AlertDialog warning = latestAlert();
        assertEquals(welcome.getString(R.string.security_warning), shadowOf(warning).getTitle().toString());
        // view the certificate: the server's self-signed one
        click(warning, AlertDialog.BUTTON_NEUTRAL);
        AlertDialog certificate = latestAlert();
        assertEquals(welcome.getString(R.string.ssl_certificate), shadowOf(certificate).getTitle().toString());
        // The certificate dialog's subject name is compared after trimming its padding.
        assertEquals("mail.example.test",
                ((TextView) certificate.findViewById(R.id.to_name)).getText().toString().trim());
        // OK leads back to the warning, continue trusts the certificate and goes on
        click(certificate, AlertDialog.BUTTON_POSITIVE);
        click(latestAlert(), AlertDialog.BUTTON_POSITIVE);
        rig.await(() -> welcome.isFinishing(), null);
        assertEquals(RentebexDashBoard.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        // The SSL choice is stored as 1 in the account settings.
        assertEquals(1, AccountSettings.getInstance(welcome).getIntValue("use_ssl"));
    }

    @Test
    public void lockPasswordIsChosenAndSetupEndsOnTheDashboard() throws Exception {
        // Through the front, setup cannot finish until a lock password exists, so Welcome asks for
        // one.
        Welcome welcome = detailForm(frontHost, false);
        welcome.findViewById(R.id.next).performClick();
        ShadowActivity.IntentForResult asked = lockPasswordAsked(welcome);
        Activity lock = Robolectric.buildActivity(ChooseLockPasswordActivity.class, asked.intent).setup().get();
        // the policy: at least 6 characters, letters and digits, 3 kinds of characters
        assertEquals(lock.getString(R.string.lock_password_too_short), enter(lock, "Abc12", "Abc12"));
        assertEquals(lock.getString(R.string.lock_password_alphanumeric), enter(lock, "Abcdefgh", "Abcdefgh"));
        assertEquals(lock.getString(R.string.lock_password_complex), enter(lock, "abcdef12", "abcdef12"));
        assertEquals(lock.getString(R.string.lock_password_mismatch), enter(lock, LOCK, LOCK + "3"));
        // After four refusals the screen is still open.
        assertFalse(lock.isFinishing());
        enter(lock, LOCK, LOCK);
        assertEquals(Activity.RESULT_OK, shadowOf(lock).getResultCode());
        // Welcome provisions again, now with a password the policy accepts
        shadowOf(welcome).receiveResult(asked.intent, Activity.RESULT_OK, null);
        // Welcome must finish and start the dashboard once the password is accepted.
        rig.await(() -> welcome.isFinishing(), null);
        assertEquals(RentebexDashBoard.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void lockScreensAskForTheLockPasswordAgainWhenTheScreenComesOn() throws Exception {
        setUpWithPolicy();
        Activity dashboard = Robolectric.buildActivity(RentebexDashBoard.class).setup().get();
        // Opening mail from the dashboard must first start the confirm-password screen.
        dashboard.findViewById(R.id.dashboard_mail).performClick();
        Activity mail = Robolectric.buildActivity(MainView.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
        Intent asked = shadowOf(mail).getNextStartedActivity();
        assertEquals(ConfirmLockPasswordActivity.class.getName(), asked.getComponent().getClassName());
        Activity lock = Robolectric.buildActivity(ConfirmLockPasswordActivity.class, asked).setup().get();
        // Abcdef13 differs from LOCK only in its last digit. Only the password matters on this
        // screen, so the confirmation is passed as null.
        assertEquals(lock.getString(R.string.lock_password_wrong), enter(lock, "Abcdef13", null));
        assertFalse(lock.isFinishing());
        enter(lock, LOCK, null);
        assertTrue(lock.isFinishing());
        // screen on: the lock asks again
        rig.context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        rig.await(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            return next != null && ConfirmLockPasswordActivity.class.getName().equals(next.getComponent().getClassName());
        }, null);
    }

    @Test
    public void recoveryPasswordGoesToTheServer() throws Exception {
        setUpWithPolicy();
        // SOGo answers the Settings DevicePassword request with a bare status, which the app takes as -6
        rig.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(sent ->
                "com.rentebex.motorola.mail.intent.action.SEND_RECOVERY_FAIL".equals(sent.getAction())
                        && sent.getIntExtra("StatusCode", 0) == -6), null);
    }

    @Test
    public void policyValuesAreStoredUnderTheirSettings() throws Exception {
        // Creates the account through the rig with only the host switched to the front. The
        // result's arg1 must be the policy's -17.
        Properties account = EasServer.account(EasServer.PASSWORD);
        account.setProperty("host", frontHost);
        assertEquals(-17, rig.createAccount(account).arg1);
        // Each policy value from startFront must be stored in this preference file:
        // AllowSimpleDevicePassword=0 as false, expiration 30, 8 failed attempts, 3 complex
        // characters, recovery on and history 5.
        SharedPreferences stored = rig.context.getSharedPreferences("provision_password", 0);
        // Every default is chosen unlike the expected value, so a missing key fails its assertion.
        assertFalse(stored.getBoolean("allow_simple", true));
        assertEquals(30, stored.getInt("expiration", 0));
        assertEquals(8, stored.getInt("max_failed", 0));
        assertEquals(3, stored.getInt("min_complex", 0));
        assertTrue(stored.getBoolean("recovery", false));
        assertEquals(5, stored.getInt("history", 0));
        // Storage-card encryption is stored in a separate preference file.
        assertTrue(rig.context.getSharedPreferences("provision_encryption", 0).getBoolean("storage", false));
    }

    @Test
    public void clientCertificateIsPresentedToAServerThatAsksForOne() throws Exception {
        // one certificate for both ends: a front whose policy needs no password presents it over https and
        // asks the client for it
        File dir = Files.createTempDirectory("front").toFile();
        // -nodes leaves the key unencrypted so the PKCS#12 export reads it without a prompt. The
        // paths are relative to dir.
        openssl(dir, "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-days", "30", "-subj", "/CN=alice",
                "-keyout", "key.pem", "-out", "cert.pem");
        openssl(dir, "pkcs12", "-export", "-in", "cert.pem", "-inkey", "key.pem", "-out", "alice.p12", "-passout", "pass:secret");
        // A front whose policy turns the device password off listens with TLS on a free port,
        // given the bundle, its password and the PEM certificate. The returned port goes into the
        // server field.
        int port = new PolicyFront(Collections.singletonMap("DevicePasswordEnabled", "0"), "http://" + EasServer.HOST).listenTls(0, new File(dir, "alice.p12").getPath(), "secret", new File(dir, "cert.pem").getPath());
        Welcome welcome = detailForm("localhost:" + port, true);
        ((CheckBox) welcome.findViewById(R.id.use_client_certificate)).setChecked(true);
        welcome.findViewById(R.id.client_certificate).performClick();
        rig.await(() -> latestAlert() != null && latestAlert().findViewById(R.id.cert_file) != null, null);
        AlertDialog install = latestAlert();
        ((EditText) install.findViewById(R.id.cert_file)).setText(new File(dir, "alice.p12").getPath());
        ((EditText) install.findViewById(R.id.cert_password)).setText("secret");
        install.findViewById(R.id.cert_install).performClick();
        // The install must show the success toast before Next is pressed.
        rig.await(() -> welcome.getString(R.string.success_cert).equals(ShadowToast.getTextOfLatestToast()), null);
        welcome.findViewById(R.id.next).performClick();
        // the front's certificate is self-signed: the user trusts it, and the setup goes on
        rig.await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog), null);
        // The positive button continues past the warning about the front's self-signed
        // certificate.
        click(latestAlert(), AlertDialog.BUTTON_POSITIVE);
        rig.await(() -> welcome.isFinishing(), null);
        // The client-certificate choice is stored as 1.
        assertEquals(1, AccountSettings.getInstance(welcome).getIntValue("use_client_cert"));
    }

    private static void openssl(File dir, String... args) throws Exception {
        List<String> command = new ArrayList<String>(Arrays.asList("openssl"));
        command.addAll(Arrays.asList(args));
        // Output is merged and discarded, so openssl never blocks on a full pipe; a nonzero exit
        // fails the test.
        assertEquals(0, new ProcessBuilder(command).directory(dir).redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start().waitFor());
    }

    @Test
    public void editAccountVerifiesTheChangedPassword() throws Exception {
        EditAccountActivity edit = openEditAccount(openSyncActivity());
        EditText password = (EditText) edit.findViewById(R.id.edit_account_password);
        // The editor opens with the saved password filled in.
        assertEquals(EasServer.PASSWORD, password.getText().toString());
        // a wrong password is refused by the server and the screen stays
        password.setText("wrong");
        edit.findViewById(R.id.edit_account_save).performClick();
        // Verification runs behind a progress dialog; the wait ends once another dialog replaces
        // it.
        rig.await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog), null);
        assertFalse(edit.isFinishing());
        assertEquals(edit.getString(R.string.error_authentication), message(latestAlert()));
        // the right one is verified again and saved
        password.setText(EasServer.PASSWORD);
        edit.findViewById(R.id.edit_account_save).performClick();
        // With the right password, verification passes and the editor finishes with RESULT_OK.
        rig.await(() -> edit.isFinishing(), null);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertTrue(AccountSettings.hasDefaultAccount(edit));
    }

    @Test
    public void fullResyncDownloadsTheMailAgain() throws Exception {
        SyncActivity sync = openSyncActivity();
        final String subject = "Resync " + System.nanoTime();
        // A mail with a unique subject is put on the server, and the Inbox sync intent given to
        // await fetches it.
        EasServer.deliver(subject, "After the resync");
        rig.await(() -> !rig.column(MessagesContract.MESSAGES_URI, "subject", "subject=?", subject).isEmpty(),
                new Intent("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS").putExtra("FolderKind", 2));
        // Menu item 3 asks for a full resync through a confirmation dialog.
        shadowOf(sync).clickMenuItem(3);
        AlertDialog confirm = latestAlert();
        assertEquals(sync.getString(R.string.full_resync_confirm), message(confirm));
        click(confirm, AlertDialog.BUTTON_POSITIVE);
        // The resync is done when its toast shows, and its progress dialog must be gone by then.
        rig.await(() -> sync.getString(R.string.resync_done).equals(ShadowToast.getTextOfLatestToast()), null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The mail must be found again after the resync, with INBOX among the folders.
        rig.await(() -> !rig.column(MessagesContract.MESSAGES_URI, "subject", "subject=?", subject).isEmpty(), null);
        assertTrue(rig.column(FoldersContract.FOLDERS_URI, "display_name", null).contains("INBOX"));
        // the folder list's sync state is kept, not left at its start
        assertFalse(rig.column(Uri.parse("content://com.rentebex.motorola.mail.providers.email/sync_master"),
                "sync_key", null).contains("0"));
    }

    @Test
    public void removedAccountLeavesTheStore() throws Exception {
        EditAccountActivity edit = openEditAccount(openSyncActivity());
        // INBOX exists before removal, so the empty folder list afterwards shows the removal
        // cleared the account's folders.
        assertTrue(rig.column(FoldersContract.FOLDERS_URI, "display_name", null).contains("INBOX"));
        edit.findViewById(R.id.edit_account_remove).performClick();
        rig.await(() -> edit.isFinishing(), null);
        assertFalse(AccountSettings.hasDefaultAccount(edit));
        assertTrue(rig.column(FoldersContract.FOLDERS_URI, "display_name", null).isEmpty());
    }
}
