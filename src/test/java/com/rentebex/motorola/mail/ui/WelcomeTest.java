/*
 * Tests the Welcome launcher activity's gates, its setup flow and the dashboard it opens into.
 * setUp sets the device model and the paid flag so that launches get past both checks. It also
 * resets Welcome's static form values, which would otherwise carry over between tests in one
 * process. launch builds Welcome the way the launcher does. enterAccount chains the licence
 * dialog, the account form and the manual server form, so tests differ only in the password and in
 * what they await. The last test skips the setup screens and makes the account through the rig
 * directly.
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
import android.widget.EditText;
import android.widget.TextView;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.dashboard.RentebexDashBoard;
import com.rentebex.motorola.mail.engine.AccountSettings;
import com.rentebex.motorola.mail.engine.EasServer;
import com.rentebex.motorola.mail.engine.EngineRig;
import com.rentebex.motorola.mail.engine.SyncStatusShadow;
import com.rentebex.motorola.mail.paypal.util.PayPalUseUtil;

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

/** The start: ui.Welcome, as the launcher opens it, through setup into the dashboard. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SyncStatusShadow.class)
public class WelcomeTest {
    private EngineRig rig;

    @Before
    public void setUp() {
        // the device is one the build is for, and the user has paid: the tries begin behind both checks
        ShadowBuild.setModel("MB860");
        rig = new EngineRig("welcome");
        PayPalUseUtil.setPaid(true);
        // the setup forms start empty, as in a new process
        Welcome.accountMode = 1;
        Welcome.emailAddress = Welcome.userId = Welcome.deviceType = null;
    }

    @After
    public void tearDown() {
        PayPalUseUtil.setPaid(false);
    }

    private Welcome launch() {
        return Robolectric.buildActivity(Welcome.class, new Intent(Intent.ACTION_MAIN)).setup().get();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling after the click runs the dialog's handler, which may finish the activity or
        // switch screens, before the caller checks anything.
        ShadowLooper.idleMainLooper();
    }

    /** Accepts the EULA and fills the forms as a user would; returns the screen after the detail form is sent. */
    private Welcome enterAccount(String email, String password) throws Exception {
        Welcome welcome = launch();
        // The latest dialog right after launch is taken to be the licence dialog.
        click((AlertDialog) ShadowAlertDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        welcome.findViewById(R.id.NextButton).performClick();
        ((EditText) welcome.findViewById(R.id.address_edittext)).setText(email);
        ((EditText) welcome.findViewById(R.id.userID_editview)).setText(EasServer.USER);
        ((EditText) welcome.findViewById(R.id.password_edittext)).setText(password);
        // the services the start asked for run while the user types, as they would on a device
        rig.runStartedServices();
        welcome.findViewById(R.id.manual).performClick();
        ((EditText) welcome.findViewById(R.id.detail_server_edittext)).setText(EasServer.HOST);
        ((android.widget.CheckBox) welcome.findViewById(R.id.use_ssl)).setChecked(false);
        welcome.findViewById(R.id.next).performClick();
        // Idling only runs what the click has already posted. The setup's outcome can arrive
        // later, which is why callers still await.
        ShadowLooper.idleMainLooper();
        return welcome;
    }

    @Test
    public void unpaidUserIsTurnedAway() {
        PayPalUseUtil.setPaid(false);
        // An unpaid launch must already be finishing once setup() returns.
        assertTrue(launch().isFinishing());
    }

    @Test
    public void declinedEulaClosesTheApp() {
        Welcome welcome = launch();
        // Refusing the licence must finish Welcome itself, not just close the dialog.
        click((AlertDialog) ShadowAlertDialog.getLatestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void newAccountOpensTheDashboard() throws Exception {
        Welcome welcome = enterAccount(EasServer.EMAIL, EasServer.PASSWORD);
        // Once Welcome finishes, its next started intent must name the dashboard. Building the
        // dashboard from that intent must show the address entered.
        rig.await(() -> welcome.isFinishing(), null);
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(RentebexDashBoard.class.getName(), next.getComponent().getClassName());
        Activity dashboard = Robolectric.buildActivity(RentebexDashBoard.class, next).setup().get();
        assertEquals(EasServer.EMAIL, ((TextView) dashboard.findViewById(R.id.dashboard_account)).getText().toString());
    }

    @Test
    public void wrongPasswordShowsTheErrorAndCreatesNothing() throws Exception {
        Welcome welcome = enterAccount(EasServer.EMAIL, "wrong");
        // The wait ends as soon as the progress dialog is replaced. The new dialog must carry the
        // authentication error, and no default account may exist.
        rig.await(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog), null);
        assertEquals(welcome.getString(R.string.error_authentication),
                shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
        assertFalse(AccountSettings.hasDefaultAccount(welcome));
    }

    @Test
    public void dashboardOpensEachArea() throws Exception {
        // The account is made through the rig, not the screens. The test goes on only if the
        // returned what is 2.
        assertEquals(2, rig.createAccount(EasServer.PASSWORD).what);
        Activity dashboard = Robolectric.buildActivity(RentebexDashBoard.class).setup().get();
        // The two arrays are matched by index: the i-th button must start the i-th screen, named
        // relative to the app's package.
        int[] buttons = {R.id.dashboard_mail, R.id.dashboard_calendar, R.id.dashboard_contacts, R.id.dashboard_tasks,
                R.id.dashboard_notes, R.id.dashboard_settings};
        String[] screens = {"ui.mail.MainView", "ui.calendar.LaunchActivity", "ui.contacts.ContactsListActivity",
                "ui.tasks.TasksListActivity", "ui.notes.NotesListActivity", "ui.SyncActivity"};
        for (int i = 0; i < buttons.length; i++) {
            dashboard.findViewById(buttons[i]).performClick();
            Intent opened = shadowOf(dashboard).getNextStartedActivity();
            assertEquals("com.rentebex.motorola.mail." + screens[i], opened.getComponent().getClassName());
            // Each screen is also built through setup(), so a screen that fails on opening fails
            // the test, not only a wrong intent.
            Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class),
                    opened).setup();
        }
    }
}
