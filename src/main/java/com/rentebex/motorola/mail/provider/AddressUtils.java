/*
 * Extracts the address or the personal name from a sender string using Address.parse, and builds a
 * name-plus-address string. If parsing yields nothing, the text between the first and last double
 * quote is returned; any exception returns the input unchanged.
 */
package com.rentebex.motorola.mail.provider;

import com.rentebex.motorola.mail.Address;

public class AddressUtils {

    public static String extractEmailAddress(String sender) {
        try {
            Address[] list = Address.parse(sender);
            if (list != null && list.length > 0) {
                return list[0].getAddress();
            } else {
                // With no quote at all, start and end are both -1, so substring(0, -1) throws and
                // the sender is returned as it is.
                int start = sender.indexOf('"');
                int end = sender.lastIndexOf('"');
                return sender.substring(start + 1, end);
            }
        } catch (Exception e) {
        	// do nothing; just return the sender unchanged
        }
        return sender;
    }

	public static String extractPersonalName(String sender) {
        try {
            Address[] list = Address.parse(sender);
            if (list != null && list.length > 0) {
                return list[0].getPersonal();
            } else {
                int start = sender.indexOf('"');
                int end = sender.lastIndexOf('"');
                return sender.substring(start + 1, end);
            }
        } catch (Exception e) {
        	// do nothing; just return the sender unchanged
        }
        return sender;
	}

	public static String formatAddress(String personalName, String address) {
	    if (personalName != null) {
    		// quote the name if it contains RFC 822 special characters
    		if (personalName.matches(".*[\\(\\)<>@,;:\\\\\".\\[\\]].*")) {
    			personalName = MailProviderUtils.quoteValue(personalName);
    		}
    		// A null name returns the address alone; otherwise the result reads name <address>.
    		address = personalName + " <" + address + ">";
    	}
	    return address;
	}
}
