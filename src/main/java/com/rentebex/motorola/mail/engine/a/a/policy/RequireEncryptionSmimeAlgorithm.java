/*
 * Maps the integer text of a RequireEncryptionSMIMEAlgorithm policy element onto one of five
 * shared constants for codes 0 to 4. read takes the first child as text, parse converts it to an
 * int, and fromValue picks the matching constant. The private constructor keeps these five as the
 * only instances, so results can be compared by identity.
 */
package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;

import org.kxml2.kdom.Element;

public final class RequireEncryptionSmimeAlgorithm extends EnumProperty implements com.rentebex.motorola.mail.engine.a.a.policy.ProvisionElement {
    public static final RequireEncryptionSmimeAlgorithm TRIPLE_DES = new RequireEncryptionSmimeAlgorithm(0,
            "3DES algorithm");

    public static final RequireEncryptionSmimeAlgorithm DES = new RequireEncryptionSmimeAlgorithm(1, "DES algorithm");

    /**
     * Codes 2, 3 and 4 each have their own constant, with an empty description.
     */
    public static final RequireEncryptionSmimeAlgorithm ALGORITHM_2 = new RequireEncryptionSmimeAlgorithm(2, "");

    public static final RequireEncryptionSmimeAlgorithm ALGORITHM_3 = new RequireEncryptionSmimeAlgorithm(3, "");

    public static final RequireEncryptionSmimeAlgorithm ALGORITHM_4 = new RequireEncryptionSmimeAlgorithm(4, "");

    private RequireEncryptionSmimeAlgorithm(int value, String description) {
        super(value, description);
    }

    /**
     * For example 3 yields ALGORITHM_3, while a code outside 0 to 4, such as 7, is logged to
     * standard error and yields null.
     */
    private static RequireEncryptionSmimeAlgorithm fromValue(int value) {
        RequireEncryptionSmimeAlgorithm result;
        switch (value) {
            case 0:
                result = TRIPLE_DES;
                break;
            case 1:
                result = DES;
                break;
            case 2:
                result = ALGORITHM_2;
                break;
            case 3:
                result = ALGORITHM_3;
                break;
            case 4:
                result = ALGORITHM_4;
                break;
            default:
                System.err.println("Unknown RequireEncryptionSMIMEAlgorithm: " + value);
                result = null;
        }
        return result;
    }

    /**
     * NumberFormatException is not caught here. Empty text from a childless element, or any
     * non-numeric text, therefore propagates out of read rather than producing null.
     */
    static RequireEncryptionSmimeAlgorithm parse(String value) {
        return fromValue(Integer.parseInt(value));
    }

    public static RequireEncryptionSmimeAlgorithm read(Element reader) {
        String value = reader.getChildCount() > 0 ? (String) reader.getChild(0) : "";
        return parse(value);
    }


    @Override
    public ElementType getNamespace() {
        return com.rentebex.motorola.mail.engine.a.a.policy.ProvisionElement.ELEMENT_TYPE;
    }


    @Override
    public String getName() {
        return "RequireEncryptionSMIMEAlgorithm";
    }
}
