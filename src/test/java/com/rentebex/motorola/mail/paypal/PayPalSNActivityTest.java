/*
 * Builds the purchase screen with the paid flag already set, clicks its second button and expects
 * the activity to finish. The flag is static, process-wide state, so tearDown clears it for the
 * tests that follow.
 */
package com.rentebex.motorola.mail.paypal;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.rentebex.motorola.mail.paypal.util.PayPalUseUtil;
import com.rentebex.motorola.mail.ui.PayPalSNActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The purchase screen against the billing stand-in: buying, once paid, closes it. */
@RunWith(RobolectricTestRunner.class)
public class PayPalSNActivityTest {

    @After
    public void tearDown() {
        PayPalUseUtil.setPaid(false);
    }

    private static ViewGroup buttons(PayPalSNActivity screen) {
        // The content frame's first child is taken as the button container; the test clicks the
        // child at index 1 of it.
        return (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void purchaseScreenClosesWhenPaid() {
        PayPalUseUtil.setPaid(true);
        // setup() runs the activity through create, start and resume, so its views exist before
        // the click.
        PayPalSNActivity screen = Robolectric.buildActivity(PayPalSNActivity.class).setup().get();
        buttons(screen).getChildAt(1).performClick();
        assertTrue(screen.isFinishing());
    }
}
