/*
 * Maps the integer text of an AllowSMIMEEncryptionAlgorithmNegotiation policy element onto one of
 * three shared constants for codes 0, 1 and 2, each carrying a description. read takes the first
 * child as text, parse converts it to an int, and fromValue selects the constant. Because the
 * constructor is private, these three are the only instances, and results can be compared by
 * identity.
 */
package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;

import org.kxml2.kdom.Element;

public final class AllowSmimeEncryptionAlgorithmNegotiation extends EnumProperty implements com.rentebex.motorola.mail.engine.a.a.policy.ProvisionElement {

    public static final AllowSmimeEncryptionAlgorithmNegotiation NO_NEGOTIATION = new AllowSmimeEncryptionAlgorithmNegotiation(
            0, "Do not negotiate");

    public static final AllowSmimeEncryptionAlgorithmNegotiation STRONG_NEGOTIATION = new AllowSmimeEncryptionAlgorithmNegotiation(
            1, "negotiate a strong algorithm");

    public static final AllowSmimeEncryptionAlgorithmNegotiation ANY_NEGOTIATION = new AllowSmimeEncryptionAlgorithmNegotiation(
            2, "negotiate any algorithm");

    private AllowSmimeEncryptionAlgorithmNegotiation(int value, String description) {
        super(value, description);
    }

    /**
     * Any value outside 0 to 2 is logged to standard error and gives null. For example 2 yields
     * ANY_NEGOTIATION and 5 yields null.
     */
    private static AllowSmimeEncryptionAlgorithmNegotiation fromValue(int value) {
        AllowSmimeEncryptionAlgorithmNegotiation result;
        switch (value) {
            case 0:
                result = NO_NEGOTIATION;
                break;
            case 1:
                result = STRONG_NEGOTIATION;
                break;
            case 2:
                result = ANY_NEGOTIATION;
                break;
            default:
                System.err.println("Unknown AllowSMIMEEncryption: " + value);
                result = null;
        }
        return result;
    }

    /**
     * Unlike the boolean policy parsers, this does not catch NumberFormatException. Empty or
     * non-numeric text, such as that from an element with no children, therefore throws out to the
     * caller of read.
     */
    static AllowSmimeEncryptionAlgorithmNegotiation parse(String value) {
        return fromValue(Integer.parseInt(value));
    }

    public static AllowSmimeEncryptionAlgorithmNegotiation read(Element reader) {
        String value = reader.getChildCount() > 0 ? (String) reader.getChild(0) : "";
        return parse(value);
    }


    @Override
    public ElementType getNamespace() {
        return com.rentebex.motorola.mail.engine.a.a.policy.ProvisionElement.ELEMENT_TYPE;
    }


    @Override
    public String getName() {
        return "AllowSMIMEEncryptionAlgorithmNegotiation";
    }
}
