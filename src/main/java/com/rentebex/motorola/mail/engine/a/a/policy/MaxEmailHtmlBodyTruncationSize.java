package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;
import org.kxml2.kdom.Element;

/**
 * An ActiveSync element holding the policy:MaxEmailHTMLBodyTruncationSize property.
 */
public final class MaxEmailHtmlBodyTruncationSize extends IntegerElement implements ProvisionElement {
    MaxEmailHtmlBodyTruncationSize(int value) {
        super(value);
    }

    /**
     * Null gives null; non-integer or out-of-range text is logged and gives null. Negative values
     * are kept, since -1 has a meaning.
     */
    private static MaxEmailHtmlBodyTruncationSize parseValue(String s) {
        if (!(s == null)) {
            try {
                return new MaxEmailHtmlBodyTruncationSize(Integer.parseInt(s));
            } catch (NumberFormatException ex) {
                System.err.println("Invalid MaxEmailHTMLBodyTruncationSize: " + s);
            }
        }
        return null;
    }

    /** Create an MaxEmailHtmlBodyTruncationSize encapsulation from the provided parameters.
     *
     * @param params The params; only the first one, if any, is used.
     * @return A new MaxEmailHtmlBodyTruncationSize, or null if the value is not an integer.
     */
    public static MaxEmailHtmlBodyTruncationSize fromParams(Element params) {
        // With no first parameter the empty string fails to parse, so the result is null.
        return parseValue(params.getChildCount() > 0 ? (String) params.getChild(0) : "");
    }

    @Override
    protected String getDescription() {
        final String description;
        // Only -1 and 0 are special; any other value, including other negatives such as -2, gets
        // the byte-size description.
        if (value == -1) {
            description = "no truncation";
        } else if (value == 0) {
            description = "truncate only the header";
        }
        else {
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
        return "MaxEmailHTMLBodyTruncationSize";
    }
}
