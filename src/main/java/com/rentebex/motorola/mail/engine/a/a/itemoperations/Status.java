/*
 * Enumerates the ItemOperations status codes 1 to 17 as shared constants, each with a readable
 * description. parse takes the element's text, fromString turns that text into an int, and
 * fromCode maps the int to the matching constant. Codes outside 1 to 17 get a new generic
 * instance.
 */
package com.rentebex.motorola.mail.engine.a.a.itemoperations;

import com.rentebex.motorola.mail.engine.protocol.element.ElementType;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;

public final class Status extends EnumProperty implements ItemOperationsNamespace {

	/**
	 * Known codes always resolve to these same instances, so a parsed known status is the very
	 * object held in the matching constant.
	 */
	public static final Status SUCCESS =
        new Status(1, "Success.");
    public static final Status PROTOCOL_ERROR =
        new Status(2, "Protocol Error - Protocol violation or XML validation error.");
    public static final Status SERVER_ERROR =
        new Status(3, "Server error.");
    public static final Status DOCUMENT_LIBRARY_BAD_URI =
        new Status(4, "Document library access - The specified Uniform Resource Identifier (URI) is bad.");
    public static final Status DOCUMENT_LIBRARY_ACCESS_DENIED =
        new Status(5, "Document library - Access denied.");
    public static final Status DOCUMENT_LIBRARY_NOT_FOUND =
        new Status(6, "Document library - The object was not found.");
    public static final Status DOCUMENT_LIBRARY_CONNECT_FAILED =
        new Status(7, "Document library - Failed to connect to the server.");
    public static final Status DOCUMENT_LIBRARY_BAD_RANGE =
        new Status(8, "Document library - The byte-range is invalid or too large.");
    public static final Status DOCUMENT_LIBRARY_UNKNOWN_STORE =
        new Status(9, "Document library - The store is unknown/unsupported.");
    public static final Status DOCUMENT_LIBRARY_EMPTY_FILE =
        new Status(10, "Document library - File is empty.");
    public static final Status DOCUMENT_LIBRARY_SIZE_TOO_LARGE =
        new Status(11, "Document library - The requested data size is too large.");
    public static final Status DOCUMENT_LIBRARY_IO_FAILURE =
        new Status(12, "Document library - Failed to download file because of I/O failure.");
    public static final Status MAILBOX_BAD_BODY_PREFERENCE =
        new Status(13, "Mailbox fetch provider - The body preference option is invalid.");
    public static final Status MAILBOX_CONVERSION_FAILED =
        new Status(14, "Mailbox fetch provider - The item failed conversion.");
    public static final Status ATTACHMENT_INVALID =
        new Status(15, "Attachment fetch provider - The attachment or attachment ID is invalid.");
    public static final Status POLICY_BLOCKED =
        new Status(16, "Policy-related - Server blocked access.");
    public static final Status EMPTY_FOLDER_PARTIAL =
        new Status(17, "Empty folder contents - Partial success, the command partially completed.");

	/**
	 * Private, so the only instances are these constants and the generic ones that fromCode
	 * creates.
	 */
	private Status(int code, String description) {
		super(code, description);
	}

	/**
	 * Example: code 6 returns DOCUMENT_LIBRARY_NOT_FOUND. Code 42 prints a message on standard
	 * error and returns new Status(42, "Global error status."), a new object on each call, so
	 * comparing it by reference with a constant never matches.
	 */
	private static Status fromCode(int code) {
		switch (code) {
			case 1:
				return SUCCESS;
			case 2:
				return PROTOCOL_ERROR;
			case 3:
            	return SERVER_ERROR;
			case 4:
	            return DOCUMENT_LIBRARY_BAD_URI;
			case 5:
	        	return DOCUMENT_LIBRARY_ACCESS_DENIED;
			case 6:
	        	return DOCUMENT_LIBRARY_NOT_FOUND;
			case 7:
	        	return DOCUMENT_LIBRARY_CONNECT_FAILED;
			case 8:
	            return DOCUMENT_LIBRARY_BAD_RANGE;
			case 9:
	        	return DOCUMENT_LIBRARY_UNKNOWN_STORE;
			case 10:
	        	return DOCUMENT_LIBRARY_EMPTY_FILE;
			case 11:
	        	return DOCUMENT_LIBRARY_SIZE_TOO_LARGE;
			case 12:
	        	return DOCUMENT_LIBRARY_IO_FAILURE;
			case 13:
	        	return MAILBOX_BAD_BODY_PREFERENCE;
			case 14:
	        	return MAILBOX_CONVERSION_FAILED;
			case 15:
	        	return ATTACHMENT_INVALID;
			case 16:
	            return POLICY_BLOCKED;
			case 17:
	        	return EMPTY_FOLDER_PARTIAL;
			default:
				System.err.println("Unknown Status: " + code);
				return new Status(code, "Global error status.");
		}
	}

	/**
	 * Integer.parseInt is not wrapped here, so text that is not a decimal integer raises
	 * NumberFormatException to the caller.
	 */
	static Status fromString(String value) {
		return fromCode(Integer.parseInt(value));
	}

	public static Status parse(org.kxml2.kdom.Element parser) {
        // With no children the text is empty; the empty string reaches Integer.parseInt, which
        // throws NumberFormatException.
        String value = parser.getChildCount() > 0 ? (String) parser.getChild(0) : "";
        return fromString(value);
    }

	@Override
	public ElementType getNamespace() {
		return NAMESPACE;
	}

	@Override
	public String getElementName() {
		return "Status";
	}

}
