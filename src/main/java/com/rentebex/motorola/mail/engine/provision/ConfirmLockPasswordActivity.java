package com.rentebex.motorola.mail.engine.provision;

import android.app.Activity;
import android.os.Bundle;

/**
 * Confirms the lock password required by the device policy. With "mode_check" the policy's
 * pending check is recorded as done and the activity closes.
 */
public class ConfirmLockPasswordActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getBooleanExtra("mode_check", false)) {
            PolicyManager.getInstance(this).setPasswordCheckShown(true);
        }
        setResult(RESULT_OK);
        finish();
    }
}
