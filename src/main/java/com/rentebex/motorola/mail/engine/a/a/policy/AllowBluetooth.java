package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;
import org.kxml2.kdom.Element;

/**
 * An ActiveSync element holding the policy:AllowBluetooth property.
 */
public final class AllowBluetooth extends EnumProperty implements ProvisionElement {
    private AllowBluetooth(int n, String desc) {
        super(n, desc);
    }

    /**
     * Codes 0 to 2 are the only values fromCode accepts.
     */
    public static final AllowBluetooth disableBluetooth = new AllowBluetooth(0,
            "disable Bluetooth");
    public static final AllowBluetooth handsFreeOnly = new AllowBluetooth(1,
            "disable Bluetooth, but allow hands-free profile");
    public static final AllowBluetooth allowBluetooth = new AllowBluetooth(2,
            "allow Bluetooth");

    /**
     * Unknown codes, such as 3 or -1, are logged and give null rather than a new instance.
     */
    private static AllowBluetooth fromCode(int code) {
        AllowBluetooth result;
        switch (code) {
            case 0:
                result = disableBluetooth;
                break;
            case 1:
                result = handsFreeOnly;
                break;
            case 2:
                result = allowBluetooth;
                break;
            default:
                System.err.println("Unknown AllowBluetooth: " + code);
                result = null;
                break;
        }
        return result;
    }

    /**
     * Non-numeric text is not caught, so NumberFormatException propagates to the caller.
     */
    static AllowBluetooth parseValue(String s) {
        return fromCode(Integer.parseInt(s));
    }

    /** Create an AllowBluetooth encapsulation from the provided parameters.
     *
     * @param params The params; only the first one, if any, is used.
     * @return The matching AllowBluetooth, or null if the code is unknown.
     */
    public static AllowBluetooth fromParams(Element params) {
        // With no first parameter the empty string is parsed and throws NumberFormatException
        // rather than returning null.
        return parseValue(params.getChildCount() > 0 ? (String) params.getChild(0) : "");
    }

    @Override
    public ElementType getElementType() {
        return ELEMENT_TYPE;
    }

    @Override
    public String getName() {
        return "AllowBluetooth";
    }
}
