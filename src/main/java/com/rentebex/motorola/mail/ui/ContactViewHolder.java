/*
 * Caches one contact row's name text and its status, signed and encrypted icons, along with the
 * ContactActionHost that owns the row.
 */
package com.rentebex.motorola.mail.ui;

import android.widget.ImageView;
import android.widget.TextView;

class ContactViewHolder {
  public TextView nameText;
  public ImageView statusIcon;
  public ImageView signedIcon;
  public ImageView encryptedIcon;
  final ContactActionHost adapter;

  ContactViewHolder(ContactActionHost adapter) {
    this.adapter = adapter;
  }
}
