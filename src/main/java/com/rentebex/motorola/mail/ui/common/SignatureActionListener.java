/*
 * One-method callback that SignatureIconView calls when its mark is tapped.
 */
package com.rentebex.motorola.mail.ui.common;

/**
 * Told when the signature mark of a message is tapped.
 */
public interface SignatureActionListener {

    void onSignatureClick();
}
