package com.rentebex.motorola.mail.engine.recipient;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;

public final class MiniCertificate extends StringElement implements ResolveType {
     
    MiniCertificate(String bits) {
        super(bits);
    }
    
    /**
     * Unlike the of() factories, this never returns null: with no child value the string is empty.
     */
    public static MiniCertificate parse(org.b.b.b args) {
        return new MiniCertificate(args.e() > 0 ? (String)args.f(0) : "");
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
