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
import com.rentebex.motorola.mail.paypal.util.PayPalUseUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: opens the launcher Activity (ui.Welcome) under Robolectric, enters what a user would
 * (e-mail, password and server from the system properties start.email, start.password,
 * start.server) and prints the texts of each screen it reaches. Run it as the README says.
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
        AlertDialog eula = (AlertDialog) ShadowDialog.getLatestDialog();
        print("Licence agreement", eula);
        eula.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        welcome.findViewById(R.id.NextButton).performClick();
        print("Add account", welcome);
        ((EditText) welcome.findViewById(R.id.address_edittext)).setText(System.getProperty("start.email", EasServer.EMAIL));
        ((EditText) welcome.findViewById(R.id.userID_editview)).setText(System.getProperty("start.user", EasServer.USER));
        ((EditText) welcome.findViewById(R.id.password_edittext)).setText(System.getProperty("start.password", EasServer.PASSWORD));
        welcome.findViewById(R.id.manual).performClick();
        ((EditText) welcome.findViewById(R.id.detail_server_edittext)).setText(System.getProperty("start.server", EasServer.HOST));
        ((CheckBox) welcome.findViewById(R.id.use_ssl)).setChecked(Boolean.getBoolean("start.ssl"));
        print("Account details", welcome);
        welcome.findViewById(R.id.next).performClick();
        rig.await(() -> welcome.isFinishing() || !(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog), null);
        if (!welcome.isFinishing()) {
            print("Setup stopped", ShadowDialog.getLatestDialog());
            return;
        }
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
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
