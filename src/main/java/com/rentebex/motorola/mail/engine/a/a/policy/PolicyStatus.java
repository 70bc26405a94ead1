/*
 * Maps the numeric policy:Status code to a PolicyStatus. fromParams passes the first child's text
 * to parseValue, which parses it as an int for fromCode. Codes 1 to 5 return the server-side
 * constants. Any other code is logged to standard error and gets a new PolicyStatus carrying that
 * code with a generic description, so a successful parse never yields null.
 */
package com.rentebex.motorola.mail.engine.a.a.policy;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;
import org.kxml2.kdom.Element;

/**
 * An ActiveSync element holding the policy:Status property.
 */
public final class PolicyStatus extends EnumProperty implements ProvisionElement {


    private PolicyStatus(int n, String desc) {
        super(n, desc);
    }

    public static final PolicyStatus success = new PolicyStatus(1,
            "Success");
    public static final PolicyStatus noPolicy = new PolicyStatus(2,
            "There is no policy for this client.");
    public static final PolicyStatus unknownPolicyType = new
            PolicyStatus(3,
                    "Unknown <PolicyType> value.");
    public static final PolicyStatus corruptedPolicyData = new
            PolicyStatus(4,
                    "The policy data on the server is corrupted (possibly tampered with).");
    public static final PolicyStatus wrongPolicyKey = new
            PolicyStatus(5,
                    "The client is acknowledging the wrong policy key.");

    // These statuses reuse the codes above with a different meaning.
    public static final PolicyStatus partialSuccess = new PolicyStatus(2,
            "Partial success (at least the PIN was enabled).");
    public static final PolicyStatus policyNotApplied = new PolicyStatus(3,
            "The client did not apply the policy at all.");
    public static final PolicyStatus thirdPartyProvisioned = new
            PolicyStatus(4,
                    "The client claims to have been provisioned by a third party.");

    private static PolicyStatus fromCode(int n) {
        PolicyStatus result;
        // fromCode never returns partialSuccess, policyNotApplied or thirdPartyProvisioned. A
        // status with code 3, for example, comes back as unknownPolicyType, so the reused-code
        // constants are reachable only by direct reference.
        switch (n) {
            case 1:
                result = success;
                break;
            case 2:
                result = noPolicy;
                break;
            case 3:
                result = unknownPolicyType;
                break;
            case 4:
                result = corruptedPolicyData;
                break;
            case 5:
                result = wrongPolicyKey;
                break;
            default:
                System.err.println("Unknown Status: " + n);
                // Example: code 7 logs "Unknown Status: 7" and returns PolicyStatus(7, "Global
                // error status."). This is a new object on each call, not one of the constants
                // above.
                result = new PolicyStatus(n, "Global error status.");
                break;
        }
        return result;
    }

    private static PolicyStatus parseValue(String s) {
        // Integer.parseInt throws NumberFormatException for non-numeric text, or for the empty
        // string that fromParams passes when there is no child. Nothing here catches it.
        return fromCode(Integer.parseInt(s));
    }

    /** Create an PolicyStatus encapsulation from the provided parameters.
     *
     * @param params The params; only the first one, if any, is used.
     * @return The matching PolicyStatus; an unknown code gets a generic error status.
     */
    public static PolicyStatus fromParams(Element params) {
        return parseValue(params.getChildCount() > 0 ? (String) params.getChild(0) : "");
    }

    @Override
    public ElementType getElementType() {
        return ELEMENT_TYPE;
    }

    @Override
    public String getName() {
        return "Status";
    }
}
