/*
 * Maps the numeric text of a Status element to a GlobalStatus. Code 1 returns the shared SUCCESS
 * instance and code 2 returns FAILURE. Any other code is logged and wrapped in a new instance.
 * ProvisionStatus uses the same tag "Status" and the same namespace, so getName and getNamespace
 * alone cannot tell the two apart.
 */
package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;
import org.kxml2.kdom.Element;

public final class GlobalStatus extends EnumProperty implements ProvisionElement {
    public static final GlobalStatus SUCCESS = new GlobalStatus(1, "Success");
    public static final GlobalStatus FAILURE = new GlobalStatus(2, "Failure");

    private GlobalStatus(int value, String desc) {
        super(value, desc);
    }

    /**
     * "2" gives FAILURE. "9" prints "Unknown Status: 9" and gives a fresh object with value 9 and
     * a generic description. So only codes 1 and 2 can be compared by reference against the
     * constants.
     */
    private static GlobalStatus parseCode(int code) {
        GlobalStatus result;
        switch (code) {
            case 1:
                result = SUCCESS;
                break;
            case 2:
                result = FAILURE;
                break;
            default:
                System.err.println("Unknown Status: " + code);
                result = new GlobalStatus(code, "Global error status.");
                break;
        }
        return result;
    }

    /**
     * Unlike the boolean and integer elements here, this does not catch NumberFormatException.
     * Text such as "ok" propagates out of parse to the caller.
     */
    private static GlobalStatus parseValue(String value) {
        return parseCode(Integer.parseInt(value));
    }

    public static GlobalStatus parse(Element dom) {
        // If dom.getChildCount() is not positive, "" reaches Integer.parseInt and throws
        // NumberFormatException.
        return parseValue(dom.getChildCount() > 0 ? (String) dom.getChild(0) : "");
    }

    @Override
    public ElementType getNamespace() {
        return ELEMENT_TYPE;
    }

    @Override
    public String getName() {
        return "Status";
    }
}
