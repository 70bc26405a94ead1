package com.rentebex.motorola.mail.engine.provision;

import android.app.Activity;
import android.os.Bundle;

/**
 * Sets up the lock password the server's security policy requires (account setup error -17):
 * the password use is turned on for the policy and the activity returns OK, so the setup goes
 * on.
 */
public class ChooseLockPasswordActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new ProvisionManager(this, false).setPasswordUse(true);
        setResult(RESULT_OK);
        finish();
    }
}
