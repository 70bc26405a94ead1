/*
 * Turns a Status element's text into a code with a display description; code 1 reuses one shared
 * constant.
 */
package com.rentebex.motorola.mail.engine.protocol.elements.certificates;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;

/**
 * Status of a ValidateCert reply or of one certificate in it. Code 1 maps to SUCCESS, so it
 * compares with ==; any other code gives a new instance.
 */
public final class CertStatus extends EnumProperty {

    public static final CertStatus SUCCESS = new CertStatus(1, "Success.");

    private CertStatus(int code, String description) {
        super(code, description);
    }

    public static CertStatus parse(org.kxml2.kdom.Element node) {
        // The first child is taken as the text; with no children, the empty string reaches
        // parseInt, which throws NumberFormatException, as it does for any non-numeric text.
        String value = node.getChildCount() > 0 ? (String) node.getChild(0) : "";
        int code = Integer.parseInt(value.trim());
        // Two failures with the same code are different instances, so failure codes are compared
        // with getCode. Example: "  3 " trims to 3 and gives a new status described as "Validation
        // failed.".
        return code == 1 ? SUCCESS : new CertStatus(code, "Validation failed.");
    }

    @Override
    public ElementType getNamespace() {
        return ElementType.VALIDATE_CERT;
    }

    @Override
    public String getName() {
        return "Status";
    }
}
