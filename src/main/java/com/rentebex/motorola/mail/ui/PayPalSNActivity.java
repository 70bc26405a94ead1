/*
 * Builds a message, a buy button and a cancel button in code, giving them PayPalSNFirstListener
 * and PayPalSNSecondListener, each holding this activity.
 */
package com.rentebex.motorola.mail.ui;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.paypal.util.PayPalUse;
import com.rentebex.motorola.mail.ui.common.LockActivity;

/**
 * The purchase screen: the first button asks the billing service to register the purchase,
 * the second leaves. Once the purchase is active the screen closes.
 */
public class PayPalSNActivity extends LockActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView text = new TextView(this);
        text.setText(R.string.purchase_message);
        layout.addView(text);
        Button first = new Button(this);
        first.setText(R.string.purchase_buy);
        first.setOnClickListener(new PayPalSNFirstListener(this));
        layout.addView(first);
        Button second = new Button(this);
        second.setText(android.R.string.cancel);
        second.setOnClickListener(new PayPalSNSecondListener(this));
        layout.addView(second);
        setContentView(layout);
    }

    final void onFirstButtonClick() {
        PayPalUse payPalUse = PayPalUse.getInstance();
        // register is handed the activity. The screen closes right away only if checkReady already
        // reports the purchase as active; otherwise it stays open for another try.
        payPalUse.register(this);
        if (PayPalUse.checkReady(this)) {
            finish();
        }
    }

    /**
     * Leaves without registering anything.
     */
    final void onSecondButtonClick() {
        finish();
    }
}
