/*
 * Handles the OK button of the lock password screen. The two entries must match, then the password
 * goes through FetchItemsTask.checkPassword, and only an accepted one is stored with setPassword
 * before the activity returns RESULT_OK.
 */
package com.rentebex.motorola.mail.engine.provision;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rentebex.motorola.mail.R;

/**
 * Sets up the lock password the server's security policy requires (account setup error -17): asks
 * for the password and its confirmation, refuses one that breaks the stored policy or whose
 * confirmation differs, keeps it where the policy check reads it and returns OK, so the setup goes
 * on.
 */
public class ChooseLockPasswordActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_password);
        ((TextView) findViewById(R.id.lock_password_message)).setText(R.string.lock_password_choose);
        findViewById(R.id.lock_password_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        FetchItemsTask policy = new FetchItemsTask(this, false);
        String password = ((EditText) findViewById(R.id.lock_password)).getText().toString();
        String confirmation = ((EditText) findViewById(R.id.lock_password_confirm)).getText().toString();
        // The mismatch test runs first, so checkPassword only sees a confirmed entry. It returns 0
        // to accept, or a string resource that becomes the message, and the screen stays open for
        // another try.
        int refused = password.equals(confirmation) ? policy.checkPassword(password) : R.string.lock_password_mismatch;
        if (refused != 0) {
            ((TextView) findViewById(R.id.lock_password_message)).setText(refused);
            return;
        }
        policy.setPassword(password);
        setResult(RESULT_OK);
        finish();
    }
}
