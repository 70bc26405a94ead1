/*
 * Holds the child views of one DetailAdapter row so getView can fill them. Separator rows use
 * infoText, the address row uses the from, to, cc and signature fields, and attachment rows use
 * the remaining fields.
 */
package com.rentebex.motorola.mail.viewer.ui;

import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentebex.motorola.mail.ui.common.AddressView;
import com.rentebex.motorola.mail.ui.common.SignatureIconView;

final class ViewHolder {
    TextView infoText;

    TextView toLabel;

    AddressView toView;

    TextView ccLabel;

    AddressView ccView;

    TextView fromLabel;

    AddressView fromView;

    SignatureIconView signIcon;

    ImageView attachmentIcon;

    TextView attachmentName;

    TextView attachmentSize;

    ImageView attachmentStatus;

    ProgressBar progressBar;
}
