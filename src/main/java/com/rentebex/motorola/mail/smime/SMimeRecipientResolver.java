/*
 * Has no fields and no methods; the private constructor keeps it from being instantiated.
 */
package com.rentebex.motorola.mail.smime;

/**
 * Names the recipient resolution of an S/MIME send in the log (RecipientResolveDialog.TAG).
 */
public final class SMimeRecipientResolver {
    private SMimeRecipientResolver() {
    }
}
