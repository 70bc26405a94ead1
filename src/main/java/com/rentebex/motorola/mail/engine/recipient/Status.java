package com.rentebex.motorola.mail.engine.recipient;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;

 /**
 * The status of the response. The status code can be global or recipient-specific. <br/>
 * <B>Values</B>
 * <ul>
 * <li>1 - Success.</li>
 * <li>2 - The recipient was found to be ambiguous. The returned list of recipients are suggestions. No certificate nodes were returned.</li>
 * <li>3 - The recipient was found to be ambiguous. The returned list is a partial list of suggestions. The total count of recipients can be obtained from the RecipientCount element. No certificate nodes were returned.</li>
 * <li>4 - The recipient did not resolve to any contact or GAL entry.</li>
 * <li>5 - Protocol error. Either an invalid parameter was specified or the range exceeded limits.</li>
 * <li>6 - An error on the server occurred. The client should retry.</li>
 * <li>7 - The recipient does not have a valid S/MIME certificate. No certificates were returned.</li>
 * <li>8 - The global certificate limit was reached and the recipient's certificate could not be returned. The count of certificates not returned can be obtained from the CertificateCount element.</li>
 * <li>9 - Expansion or enumeration of certificates for the members of the distribution list failed. The distribution list may have membership over the limit that is set on the server.</li>
 * </ul>
 */
public final class Status extends EnumProperty implements ResolveType {
	public static final Status SUCCESS = new Status(1, "Success.");
	public static final Status AMBIGUOUS = new Status(2, "The recipient was found to be ambiguous. The returned list of recipients are suggestions. No certificate nodes were returned.");
	public static final Status PARTIAL_AMBIGUOUS = new Status(3, "The recipient was found to be ambiguous. The returned list is a partial list of suggestions. The total count of recipients can be obtained from the RecipientCount element. No certificate nodes were returned.");
	public static final Status NOT_RESOLVED = new Status(4, "The recipient did not resolve to any contact or GAL entry.");
	public static final Status PROTOCOL_ERROR = new Status(5, "Protocol error. Either an invalid parameter was specified or the range exceeded limits.");
	public static final Status SERVER_ERROR = new Status(6, "An error on the server occurred. The client should retry.");
	public static final Status NO_VALID_CERTIFICATE = new Status(7, "The recipient does not have a valid S/MIME certificate. No certificates were returned.");
	public static final Status CERTIFICATE_LIMIT_REACHED = new Status(8, "The global certificate limit was reached and the recipient's certificate could not be returned. The count of certificates not returned can be obtained from the CertificateCount element.");
	public static final Status DISTRIBUTION_LIST_FAILED = new Status(9, "Expansion or enumeration of certificates for the members of the distribution list failed. The distribution list may have membership over the limit that is set on the server.");
	
	private Status(int i, String meaning) {
		super(i, meaning);
	}
	
	/**
	 * Codes 1 to 9 return the shared constants, so those results can be compared with ==.
	 */
	private static Status fromCode(int code) {
		switch (code)
		{
		case 1:  return SUCCESS;
		case 2:  return AMBIGUOUS;
		case 3:  return PARTIAL_AMBIGUOUS;
		case 4:  return NOT_RESOLVED;
		case 5:  return PROTOCOL_ERROR;
		case 6:  return SERVER_ERROR;
		case 7:  return NO_VALID_CERTIFICATE;
		case 8:  return CERTIFICATE_LIMIT_REACHED;
		case 9:  return DISTRIBUTION_LIST_FAILED;
		}
		// Any other code is logged and gets a fresh instance on every call. For such a result, ==
		// against a constant or another unknown result is false.
		System.err.println("Unknown Status: "+code);
		return new Status(code, "Global error status.");
	}
	
	/**
	 * Integer.parseInt throws NumberFormatException for a non-numeric string, including one with
	 * surrounding whitespace. It is not caught here.
	 */
	static Status fromString(String num) {
	    return fromCode(Integer.parseInt(num));
	}
	
	public static Status parse(org.kxml2.kdom.Element args) {
        // When args.getChildCount() is 0 the empty string is used. It reaches Integer.parseInt and throws
        // NumberFormatException instead of producing a Status.
        String val = args.getChildCount() > 0 ? (String)args.getChild(0) : "";
        return fromString(val);
	}
	
	@Override
	public ElementType getType() {
		return type;
	}

	@Override
	public String getName() {
		return "Status";
	}

}
