/*
 * Walks the first-run flow as a user would and prints each screen's visible text to standard
 * output instead of asserting, so a person reads the result. The single test moves in order
 * through these steps: the licence dialog, the account form, the manual server form, and a wait
 * for the setup to settle. An optional lock-password screen may follow, and then the dashboard.
 * Each click moves the Welcome screen on to the form the next lines fill, so the steps cannot be
 * reordered. Three print overloads share one output format: an activity prints a header with its
 * title and then its view tree, and a dialog prints its header, title and message.
 */
package com.rentebex.motorola.mail.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.dashboard.RentebexDashBoard;
import com.rentebex.motorola.mail.engine.EasServer;
import com.rentebex.motorola.mail.engine.EngineRig;
import com.rentebex.motorola.mail.engine.SyncStatusShadow;
import com.rentebex.motorola.mail.engine.provision.ChooseLockPasswordActivity;
import com.rentebex.motorola.mail.paypal.util.PayPalUseUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: opens the launcher Activity (ui.Welcome) under Robolectric, enters what a user would
 * (e-mail, user id, password and server from the system properties start.email, start.user,
 * start.password, start.server, and a lock password from start.lockpassword when the server's
 * policy asks for one) and prints the texts of each screen it reaches. Run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SyncStatusShadow.class)
public class Start {

    @Test
    public void start() throws Exception {
        // a try begins behind the checks: a listed device model and a paid user
        ShadowBuild.setModel("MB860");
        PayPalUseUtil.setPaid(true);
        EngineRig rig = new EngineRig("start");
        Welcome welcome = Robolectric.buildActivity(Welcome.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        // The latest dialog right after launch is taken to be the licence dialog, so no other
        // dialog may open first.
        AlertDialog eula = (AlertDialog) ShadowDialog.getLatestDialog();
        print("Licence agreement", eula);
        eula.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs what the positive click posted before the Next button is pressed.
        ShadowLooper.idleMainLooper();
        welcome.findViewById(R.id.NextButton).performClick();
        print("Add account", welcome);
        ((EditText) welcome.findViewById(R.id.address_edittext)).setText(System.getProperty("start.email", EasServer.EMAIL));
        ((EditText) welcome.findViewById(R.id.userID_editview)).setText(System.getProperty("start.user", EasServer.USER));
        ((EditText) welcome.findViewById(R.id.password_edittext)).setText(System.getProperty("start.password", EasServer.PASSWORD));
        // the services the start asked for run while the user types, as they would on a device
        rig.runStartedServices();
        // The address, user id and password set above fall back to EasServer's constants when
        // their system properties are unset. The manual button then opens the server form.
        welcome.findViewById(R.id.manual).performClick();
        ((EditText) welcome.findViewById(R.id.detail_server_edittext)).setText(System.getProperty("start.server", EasServer.HOST));
        ((CheckBox) welcome.findViewById(R.id.use_ssl)).setChecked(Boolean.getBoolean("start.ssl"));
        // SSL stays off unless start.ssl is "true", because Boolean.getBoolean gives false for a
        // missing property.
        print("Account details", welcome);
        welcome.findViewById(R.id.next).performClick();
        // The wait ends on the first of three outcomes: Welcome finishes, Welcome asks for an
        // activity for a result, or some other dialog replaces the progress dialog.
        rig.await(() -> welcome.isFinishing() || Shadows.shadowOf(welcome).peekNextStartedActivityForResult() != null
                || !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog), null);
        ShadowActivity.IntentForResult asked = Shadows.shadowOf(welcome).peekNextStartedActivityForResult();
        // Only a request aimed at ChooseLockPasswordActivity is handled here. Any other request
        // falls through to the finish check below.
        if (asked != null && ChooseLockPasswordActivity.class.getName().equals(asked.intent.getComponent().getClassName())) {
            // Taking the request off the queue keeps it from being seen again later.
            Shadows.shadowOf(welcome).getNextStartedActivityForResult();
            // the server's security policy asks for a lock password (start.lockpassword), entered twice
            Activity lock = Robolectric.buildActivity(ChooseLockPasswordActivity.class, asked.intent).setup().get();
            ((EditText) lock.findViewById(R.id.lock_password)).setText(System.getProperty("start.lockpassword", ""));
            ((EditText) lock.findViewById(R.id.lock_password_confirm)).setText(System.getProperty("start.lockpassword", ""));
            lock.findViewById(R.id.lock_password_ok).performClick();
            print("Lock password", lock);
            // A lock screen that stays open did not accept the password. Its texts are already
            // printed, so the run ends there.
            if (!lock.isFinishing()) {
                return;
            }
            // as after a user's typing, the failed setup's clean-up (a second later) is over
            Thread.sleep(1500);
            // Handing RESULT_OK back to Welcome lets the setup go on as if the user had come back
            // from the lock screen.
            Shadows.shadowOf(welcome).receiveResult(asked.intent, Activity.RESULT_OK, null);
            // The && binds tighter than the ||, so the wait ends when Welcome finishes or when a
            // showing dialog is not a progress dialog.
            rig.await(() -> welcome.isFinishing() || ShadowDialog.getLatestDialog().isShowing()
                    && !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog), null);
        }
        // Welcome still open at this point means setup stopped on a dialog. Its title and message
        // are printed in place of the dashboard.
        if (!welcome.isFinishing()) {
            print("Setup stopped", ShadowDialog.getLatestDialog());
            return;
        }
        // The dashboard is built from the exact intent Welcome started, so it sees whatever extras
        // the setup put there.
        Intent next = Shadows.shadowOf(welcome).getNextStartedActivity();
        print("Dashboard", Robolectric.buildActivity(RentebexDashBoard.class, next).setup().get());
    }

    private static void print(String screen, Activity activity) {
        System.out.println("== " + screen + " (" + activity.getTitle() + ")");
        print(activity.getWindow().getDecorView());
    }

    private static void print(String screen, Dialog dialog) {
        System.out.println("== " + screen);
        if (dialog instanceof AlertDialog) {
            System.out.println(Shadows.shadowOf((AlertDialog) dialog).getTitle());
            System.out.println(Shadows.shadowOf((AlertDialog) dialog).getMessage());
        }
    }

    private static void print(View view) {
        // A view that is not VISIBLE is skipped along with its whole subtree, so a visible child
        // inside a gone parent never prints.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Edit fields and buttons are TextViews too, so entered values and labels print. Empty
        // texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        // Children are walked depth-first in layout order, so the output follows the screen's
        // nesting.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
