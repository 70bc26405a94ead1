package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;
import org.kxml2.kdom.Element;

/**
 * An ActiveSync element holding the policy:MaxEmailBodyTruncationSize property.
 */
public final class MaxEmailBodyTruncationSize extends IntegerElement implements ProvisionElement {
    MaxEmailBodyTruncationSize(int value) {
        super(value);
    }

    /**
     * Null gives null; non-integer or out-of-range text is logged and gives null. Negative values
     * pass through because -1 has a meaning.
     */
    private static MaxEmailBodyTruncationSize parseValue(String s) {
        if (!(s == null)) {
            try {
                return new MaxEmailBodyTruncationSize(Integer.parseInt(s));
            } catch (NumberFormatException ex) {
                System.err.println("Invalid MaxEmailBodyTruncationSize: " + s);
            }
        }
        return null;
    }

    /** Create an MaxEmailBodyTruncationSize encapsulation from the provided parameters.
     *
     * @param params The params; only the first one, if any, is used.
     * @return A new MaxEmailBodyTruncationSize, or null if the value is not an integer.
     */
    public static MaxEmailBodyTruncationSize fromParams(Element params) {
        // With no first parameter the empty string fails to parse and the result is null.
        return parseValue(params.getChildCount()
                > 0 ? (String) params.getChild(0) : "");
    }

    @Override
    protected String getDescription() {
        final String description;
        // Only -1 and 0 are special; every other value, such as 5000 or -2, gets the byte-size
        // description.
        if (value == -1) {
            description = "no truncation";
        } else if (value == 0) {
            description = "truncate only the header";
        } else {
            description = "maximum size, in bytes (the e-mail is truncated to this size)";
        }
        return description;
    }

    @Override
    public ElementType getElementType() {
        return ELEMENT_TYPE;
    }

    @Override
    public String getName() {
        return "MaxEmailBodyTruncationSize";
    }
}
