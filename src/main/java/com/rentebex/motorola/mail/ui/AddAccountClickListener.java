/*
 * On click, switches the Welcome screen to the add-account layout. It sets the shared account mode
 * to 1 and rebinds the views.
 */
package com.rentebex.motorola.mail.ui;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.rentebex.motorola.mail.R;

class AddAccountClickListener implements View.OnClickListener
{
  final Welcome welcome;

  AddAccountClickListener(Welcome welcome) {
    this.welcome = welcome;
  }

  @Override
  public void onClick(View v) {

    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(welcome);
    prefs.getInt("license_status", -3);

    Welcome.accountMode = 1;

    welcome.setTitle(R.string.account_label);
    welcome.setContentView(R.layout.add_account);
    // Called after setContentView so the binding sees the add_account views rather than those of
    // the replaced layout.
    welcome.bindViews();
  }
}
