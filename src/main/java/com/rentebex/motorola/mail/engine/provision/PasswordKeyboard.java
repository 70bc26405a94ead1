/*
 * A single static field, starting at 0, shared process-wide with no synchronization.
 */
package com.rentebex.motorola.mail.engine.provision;

/**
 * Shared layout value of the password keyboard: the vertical shift of the space key's hit area.
 */
class PasswordKeyboard {
    static int spaceKeyOffset = 0;
}
