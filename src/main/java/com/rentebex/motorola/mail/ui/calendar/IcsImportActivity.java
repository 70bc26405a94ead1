/*
 * Activity that only runs the base creation and adds nothing of its own.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.app.Activity;
import android.os.Bundle;

public class IcsImportActivity extends Activity  {
    @Override
    protected void onCreate(Bundle bun) {
        super.onCreate(bun);
    }
}
