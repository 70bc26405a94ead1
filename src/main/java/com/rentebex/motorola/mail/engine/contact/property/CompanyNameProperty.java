/*
 * Wraps a contact's company name as a string element tagged "CompanyName". The private constructor
 * means instances come only from the factories, and a null string yields null.
 */
package com.rentebex.motorola.mail.engine.contact.property;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import org.kxml2.kdom.Element;

public final class CompanyNameProperty extends StringElement
        implements ContactProperty {
    private CompanyNameProperty(String value_) {
        super(value_);
    }

    public static CompanyNameProperty of(final String value_) {
        return value_ != null ? new CompanyNameProperty(value_) : null;
    }

    /**
     * With getChildCount() at zero the value falls back to an empty string, so the result is non-null.
     */
    public static CompanyNameProperty fromNode(final Element node) {
        // The first child must be text for the String cast to succeed, or a ClassCastException is
        // thrown; any children after it are not read.
        return of(node.getChildCount() > 0 ? (String) node.getChild(0) : "");
    }

    @Override
    public ElementType getCategory() {
        return category;
    }

    @Override
    public String getTagName() {
        return "CompanyName";
    }
}
