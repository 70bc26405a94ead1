/*
 * Maps the integer text of a RequireSignedSMIMEAlgorithm policy element onto one of two shared
 * constants, code 0 or code 1. read takes the first child as text, parse converts it, and
 * fromValue selects the constant. The private constructor keeps these two as the only instances.
 */
package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;

import org.kxml2.kdom.Element;

public final class RequireSignedSmimeAlgorithm extends EnumProperty implements com.rentebex.motorola.mail.engine.a.a.policy.ProvisionElement {

    public static final RequireSignedSmimeAlgorithm SHA_ALGORITHM = new RequireSignedSmimeAlgorithm(0, "SHA algorithm");

    public static final RequireSignedSmimeAlgorithm MD5_ALGORITHM = new RequireSignedSmimeAlgorithm(1, "MD5 algorithm");

    private RequireSignedSmimeAlgorithm(int value, String description) {
        super(value, description);
    }

    /**
     * Codes other than 0 and 1 are logged and give null. For example 1 yields MD5_ALGORITHM and 2
     * yields null.
     */
    private static RequireSignedSmimeAlgorithm fromValue(int value) {
        RequireSignedSmimeAlgorithm result;
        switch (value) {
            case 0:
                result = SHA_ALGORITHM;
                break;
            case 1:
                result = MD5_ALGORITHM;
                break;
            default:
                System.err.println("Unknown RequireSignedSMIMEAlgorithm: " + value);
                result = null;
        }
        return result;
    }

    /**
     * NumberFormatException is not caught, so empty or non-numeric text throws to the caller of
     * read instead of giving null.
     */
    static RequireSignedSmimeAlgorithm parse(String value) {
        return fromValue(Integer.parseInt(value));
    }

    public static RequireSignedSmimeAlgorithm read(Element reader) {
        String value = reader.getChildCount() > 0 ? (String) reader.getChild(0) : "";
        return parse(value);
    }


    @Override
    public ElementType getNamespace() {
        return com.rentebex.motorola.mail.engine.a.a.policy.ProvisionElement.ELEMENT_TYPE;
    }


    @Override
    public String getName() {
        return "RequireSignedSMIMEAlgorithm";
    }
}
