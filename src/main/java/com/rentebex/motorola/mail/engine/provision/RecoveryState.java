/*
 * Holds one public mutable flag that starts false and marks a pending password recovery.
 */
package com.rentebex.motorola.mail.engine.provision;

/**
 * Password recovery state of the device policy.
 */
public class RecoveryState {
    public boolean recoveryPending;
}
