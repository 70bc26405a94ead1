/*
 * Reads the integer value of a MinDevicePasswordComplexCharacters policy element into an integer
 * element in the provision namespace.
 */
package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;

import org.kxml2.kdom.Element;

public final class MinDevicePasswordComplexCharacters extends IntegerElement implements com.rentebex.motorola.mail.engine.a.a.policy.ProvisionElement {

    /**
     * Unlike the other policy classes, this constructor is package-private, so code in this
     * package can create an instance without going through parse.
     */
    MinDevicePasswordComplexCharacters(int value) {
        super(value);
    }

    /**
     * parse is private, so read is the only way in from XML. Any int is kept as given, for example
     * "3" becomes 3, while null or unparsable text returns null, the latter after logging.
     */
    private static MinDevicePasswordComplexCharacters parse(String value) {
        if (value != null) {
            try {
                return new MinDevicePasswordComplexCharacters(Integer.parseInt(value));
            } catch (NumberFormatException e) {
                System.err.println("Invalid MinDevicePasswordComplexCharacters: " + value);
            }
        }
        return null;
    }

    public static MinDevicePasswordComplexCharacters read(Element reader) {
        String value = reader.getChildCount() > 0 ? (String) reader.getChild(0) : "";
        return parse(value);
    }


    @Override
    public ElementType getNamespace() {
        return com.rentebex.motorola.mail.engine.a.a.policy.ProvisionElement.ELEMENT_TYPE;
    }


    @Override
    public String getName() {
        return "MinDevicePasswordComplexCharacters";
    }
}
