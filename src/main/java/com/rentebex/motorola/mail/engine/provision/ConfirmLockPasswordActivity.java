/*
 * Reuses the lock password layout with the confirmation field hidden, and checks the single entry
 * with FetchItemsTask.isPassword before returning RESULT_OK.
 */
package com.rentebex.motorola.mail.engine.provision;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rentebex.motorola.mail.R;

/**
 * Asks for the lock password required by the device policy; a wrong one is refused. With
 * "mode_check" the policy's pending check is recorded as done once the right one is entered.
 */
public class ConfirmLockPasswordActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_password);
        ((TextView) findViewById(R.id.lock_password_message)).setText(R.string.lock_password_enter);
        // Only one entry is asked for, so the confirmation field is hidden.
        findViewById(R.id.lock_password_confirm).setVisibility(View.GONE);
        findViewById(R.id.lock_password_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (!new FetchItemsTask(this, false).isPassword(((EditText) findViewById(R.id.lock_password)).getText().toString())) {
            ((TextView) findViewById(R.id.lock_password_message)).setText(R.string.lock_password_wrong);
            return;
        }
        // Without the extra (default false), a correct password only finishes the activity.
        if (getIntent().getBooleanExtra("mode_check", false)) {
            PolicyManager.getInstance(this).setPasswordCheckShown(true);
        }
        setResult(RESULT_OK);
        finish();
    }
}
