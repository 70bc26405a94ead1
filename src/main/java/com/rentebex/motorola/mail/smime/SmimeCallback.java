/*
 * Turns the three buttons of the S/MIME recipient dialog into send, S/MIME send or cancel
 * commands. Each default on* method passes the same mode to its cmd* counterpart, so an
 * implementer writes only the three cmd* methods and the dialog calls only the on* ones.
 */
package com.rentebex.motorola.mail.smime;

/**
 * The host of RecipientResolveDialog, told which button was pressed, with the dialog's mode. The
 * dialog's names (onSendNormally, onNextStep, onCancelSend) chain to the host's commands.
 */
public interface SmimeCallback {

    /** Send the mail without S/MIME. */
    void cmdSendNormalMail(int mode);

    /** Go on with the S/MIME send. */
    void cmdSendSMimeMail(int mode);

    /** Drop the send. */
    void cmdSMimeMailCancel(int mode);

    default void onSendNormally(int mode) {
        cmdSendNormalMail(mode);
    }

    default void onNextStep(int mode) {
        cmdSendSMimeMail(mode);
    }

    default void onCancelSend(int mode) {
        cmdSMimeMailCancel(mode);
    }
}
