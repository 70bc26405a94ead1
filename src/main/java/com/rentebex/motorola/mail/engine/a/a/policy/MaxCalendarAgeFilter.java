/*
 * Maps the numeric policy:MaxCalendarAgeFilter code to one of five shared constants. fromParams
 * takes the first child's text, parseValue turns it into an int, and fromCode picks the matching
 * constant. Codes 1 to 3 have no constant here, so they yield null like any other unlisted code.
 */
package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;
import org.kxml2.kdom.Element;

/**
 * An ActiveSync element holding the policy:MaxCalendarAgeFilter property.
 */
public final class MaxCalendarAgeFilter extends EnumProperty implements ProvisionElement {
    private MaxCalendarAgeFilter(int n, String desc) {
        super(n, desc);
    }
    /**
     * Each constant pairs its wire code with a readable description. The codes jump from 0 to 4,
     * and fromCode must list the same codes.
     */
    public static final MaxCalendarAgeFilter allDays = new
            MaxCalendarAgeFilter(0, "all days");
    public static final MaxCalendarAgeFilter twoWeeks = new
            MaxCalendarAgeFilter(4, "2 weeks");
    public static final MaxCalendarAgeFilter oneMonth = new
            MaxCalendarAgeFilter(5, "1 month");
    public static final MaxCalendarAgeFilter threeMonths = new
            MaxCalendarAgeFilter(6, "3 months");
    public static final MaxCalendarAgeFilter sixMonths = new
            MaxCalendarAgeFilter(7, "6 months");

    private static MaxCalendarAgeFilter fromCode(int n) {
        MaxCalendarAgeFilter result;
        switch (n) {
            case 0:
                result = allDays;
                break;
            case 4:
                result = twoWeeks;
                break;
            case 5:
                result = oneMonth;
                break;
            case 6:
                result = threeMonths;
                break;
            case 7:
                result = sixMonths;
                break;
            // An unlisted code, such as 2 or 8, prints a message to standard error and returns
            // null rather than throwing.
            default:
                System.err.println("Unknown MaxCalnendarAgeFilter: " + n);
                result = null;
                break;
        }
        return result;
    }

    /**
     * No NumberFormatException is caught here. The empty string from a childless element, or any
     * non-numeric text, therefore propagates out of fromParams.
     */
    static MaxCalendarAgeFilter parseValue(String s) {
        return fromCode(Integer.parseInt(s));
    }

    public static MaxCalendarAgeFilter fromParams(Element params) {
        return parseValue(params.getChildCount() > 0 ? (String) params.getChild(0) : "");
    }

    @Override
    public ElementType getElementType() {
        return ELEMENT_TYPE;
    }

    @Override
    public String getName() {
        return "MaxCalendarAgeFilter";
    }
}
