/*
 * Maps the numeric text of a provision Status element to one of four shared constants, for codes 1
 * through 4. Any other code is logged and wrapped in a new instance with a generic description. It
 * uses the same tag and namespace as GlobalStatus, so getName and getNamespace alone cannot tell
 * the two apart.
 */
package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;
import org.kxml2.kdom.Element;

public final class ProvisionStatus extends EnumProperty implements ProvisionElement {
    public static final ProvisionStatus SUCCESS = new ProvisionStatus(1, "Success");
    public static final ProvisionStatus PROTOCOL_ERROR = new ProvisionStatus(2, "Protocol error");
    public static final ProvisionStatus GENERAL_SERVER_ERROR = new ProvisionStatus(3, "General server error");
    public static final ProvisionStatus DEVICE_EXTERNALLY_MANAGED = new ProvisionStatus(4, "The device is externally managed.");

    private ProvisionStatus(int value, String desc) {
        super(value, desc);
    }

    /**
     * "3" gives GENERAL_SERVER_ERROR. "7" prints "Unknown Status: 7" and returns a new object with
     * value 7 and the description "Global error status.". So reference comparison against the
     * constants works only for codes 1 to 4.
     */
    private static ProvisionStatus parseCode(int code) {
        ProvisionStatus result;
        switch (code) {
            case 1:
                result = SUCCESS;
                break;
            case 2:
                result = PROTOCOL_ERROR;
                break;
            case 3:
                result = GENERAL_SERVER_ERROR;
                break;
            case 4:
                result = DEVICE_EXTERNALLY_MANAGED;
                break;
            default:
                System.err.println("Unknown Status: " + code);
                result = new ProvisionStatus(code, "Global error status.");
                break;
        }
        return result;
    }

    /**
     * Package-private and without a catch. Non-numeric text such as "OK" throws
     * NumberFormatException to the caller, and so does a null argument, because Integer.parseInt
     * rejects null.
     */
    static ProvisionStatus parseValue(String value) {
        return parseCode(Integer.parseInt(value));
    }

    public static ProvisionStatus parse(Element dom) {
        // If dom.getChildCount() is not positive, "" is passed, so this throws instead of returning null.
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
