package com.rentebex.motorola.mail.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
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
import com.rentebex.motorola.mail.paypal.util.PayPalUseUtil;
import com.rentebex.motorola.mail.provider.FoldersContract;
import com.rentebex.motorola.mail.provider.MessagesContract;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The account screens: the setup form's errors and SSL, and the account's edit, resync and removal. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SyncStatusShadow.class)
public class AccountScreensTest {
    private EngineRig rig;

    @Before
    public void setUp() {
        ShadowBuild.setModel("MB860");
        rig = new EngineRig("welcome2");
        PayPalUseUtil.setPaid(true);
        Welcome.accountMode = 1;
        Welcome.emailAddress = Welcome.userId = Welcome.deviceType = null;
    }

    @After
    public void tearDown() {
        PayPalUseUtil.setPaid(false);
    }

    private static AlertDialog latestAlert() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String message(AlertDialog dialog) {
        return shadowOf(dialog).getMessage().toString();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Welcome past the EULA, on the first form with the e-mail, user id and password filled in. */
    private Welcome firstForm(String email) {
        Welcome welcome = Robolectric.buildActivity(Welcome.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        click((AlertDialog) ShadowAlertDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        welcome.findViewById(R.id.NextButton).performClick();
        ((EditText) welcome.findViewById(R.id.address_edittext)).setText(email);
        ((EditText) welcome.findViewById(R.id.userID_editview)).setText(EasServer.USER);
        ((EditText) welcome.findViewById(R.id.password_edittext)).setText(EasServer.PASSWORD);
        return welcome;
    }

    /** The account's sync screen, opened as the dashboard's settings button opens it. */
    private SyncActivity openSyncActivity() throws Exception {
        assertEquals(2, rig.createAccount(EasServer.PASSWORD).what);
        Activity dashboard = Robolectric.buildActivity(RentebexDashBoard.class).setup().get();
        dashboard.findViewById(R.id.dashboard_settings).performClick();
        return Robolectric.buildActivity(SyncActivity.class, shadowOf(dashboard).getNextStartedActivity())
                .setup().get();
    }

    private EditAccountActivity openEditAccount(SyncActivity sync) {
        shadowOf(sync).clickMenuItem(2);
        Intent edit = shadowOf(sync).getNextStartedActivity();
        return Robolectric.buildActivity(EditAccountActivity.class, edit).setup().get();
    }

    @Test
    public void emptyEmailShowsTheErrorAndCreatesNothing() {
        Welcome welcome = firstForm("");
        welcome.findViewById(R.id.manual).performClick();
        assertEquals(welcome.getString(R.string.alert_check_email_addr), message(latestAlert()));
        assertTrue(welcome.findViewById(R.id.address_edittext) != null);
        assertFalse(AccountSettings.hasDefaultAccount(welcome));
    }

    @Test
    public void sslAgainstSelfSignedCertificateAfterWarning() throws Exception {
        Welcome welcome = firstForm(EasServer.EMAIL);
        welcome.findViewById(R.id.manual).performClick();
        ((EditText) welcome.findViewById(R.id.detail_server_edittext)).setText(EasServer.HOST);
        ((CheckBox) welcome.findViewById(R.id.use_ssl)).setChecked(true);
        welcome.findViewById(R.id.next).performClick();
        rig.await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog), null);
        AlertDialog warning = latestAlert();
        assertEquals(welcome.getString(R.string.security_warning), shadowOf(warning).getTitle().toString());
        // view the certificate: the server's self-signed one
        click(warning, AlertDialog.BUTTON_NEUTRAL);
        AlertDialog certificate = latestAlert();
        assertEquals(welcome.getString(R.string.ssl_certificate), shadowOf(certificate).getTitle().toString());
        assertEquals("mail.example.test",
                ((TextView) certificate.findViewById(R.id.to_name)).getText().toString().trim());
        // OK leads back to the warning, continue trusts the certificate and goes on
        click(certificate, AlertDialog.BUTTON_POSITIVE);
        click(latestAlert(), AlertDialog.BUTTON_POSITIVE);
        rig.await(() -> welcome.isFinishing(), null);
        assertEquals(RentebexDashBoard.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, AccountSettings.getInstance(welcome).getIntValue("use_ssl"));
    }

    @Test
    public void editAccountVerifiesTheChangedPassword() throws Exception {
        EditAccountActivity edit = openEditAccount(openSyncActivity());
        EditText password = (EditText) edit.findViewById(R.id.edit_account_password);
        assertEquals(EasServer.PASSWORD, password.getText().toString());
        // a wrong password is refused by the server and the screen stays
        password.setText("wrong");
        edit.findViewById(R.id.edit_account_save).performClick();
        rig.await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog), null);
        assertFalse(edit.isFinishing());
        assertEquals(edit.getString(R.string.error_authentication), message(latestAlert()));
        // the right one is verified again and saved
        password.setText(EasServer.PASSWORD);
        edit.findViewById(R.id.edit_account_save).performClick();
        rig.await(() -> edit.isFinishing(), null);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertTrue(AccountSettings.hasDefaultAccount(edit));
    }

    @Test
    public void fullResyncDownloadsTheMailAgain() throws Exception {
        SyncActivity sync = openSyncActivity();
        final String subject = "Resync " + System.nanoTime();
        EasServer.deliver(subject, "After the resync");
        rig.await(() -> !rig.column(MessagesContract.MESSAGES_URI, "subject", "subject=?", subject).isEmpty(),
                new Intent("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS").putExtra("FolderKind", 2));
        shadowOf(sync).clickMenuItem(3);
        AlertDialog confirm = latestAlert();
        assertEquals(sync.getString(R.string.full_resync_confirm), message(confirm));
        click(confirm, AlertDialog.BUTTON_POSITIVE);
        rig.await(() -> sync.getString(R.string.resync_done).equals(ShadowToast.getTextOfLatestToast()), null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        rig.await(() -> !rig.column(MessagesContract.MESSAGES_URI, "subject", "subject=?", subject).isEmpty(), null);
        assertTrue(rig.column(FoldersContract.FOLDERS_URI, "display_name", null).contains("INBOX"));
        // the folder list's sync state is kept, not left at its start
        assertFalse(rig.column(Uri.parse("content://com.rentebex.motorola.mail.providers.email/sync_master"),
                "sync_key", null).contains("0"));
    }

    @Test
    public void removedAccountLeavesTheStore() throws Exception {
        EditAccountActivity edit = openEditAccount(openSyncActivity());
        assertTrue(rig.column(FoldersContract.FOLDERS_URI, "display_name", null).contains("INBOX"));
        edit.findViewById(R.id.edit_account_remove).performClick();
        rig.await(() -> edit.isFinishing(), null);
        assertFalse(AccountSettings.hasDefaultAccount(edit));
        assertTrue(rig.column(FoldersContract.FOLDERS_URI, "display_name", null).isEmpty());
    }
}
