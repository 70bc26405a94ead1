/*
 * Holds one MiniCertificate value as a string element. parse always builds an instance, using the
 * empty string when the node has no children, and Certificates.parse collects these into its
 * array.
 */
package com.rentebex.motorola.mail.engine.recipient;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

public final class MiniCertificate extends StringElement implements ResolveType {
     
    MiniCertificate(String bits) {
        super(bits);
    }
    
    public static MiniCertificate parse(org.kxml2.kdom.Element args) {
        return new MiniCertificate(args.getChildCount() > 0 ? (String)args.getChild(0) : "");
    }

    @Override
    public ElementType getType() {
        return type;
    }

    @Override
    public String getName() {
        return "MiniCertificate";
    }

}
