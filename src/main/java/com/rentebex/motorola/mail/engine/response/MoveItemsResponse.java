/*
 * Parses the WBXML reply to a move-items command. WbxmlResponse supplies the root element,
 * MoveItems.parse builds the result, and getItems returns its array of per-item move responses.
 */
package com.rentebex.motorola.mail.engine.response;

import com.rentebex.motorola.mail.engine.protocol.EmptyBodyException;
import com.rentebex.motorola.mail.engine.request2.CommandType;
import com.rentebex.motorola.mail.engine.moveitems.MoveItems;
import com.rentebex.motorola.mail.engine.moveitems.MoveResponse;

import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.Log;
import org.apache.http.HttpResponse;

public final class MoveItemsResponse extends WbxmlResponse {
	
	public static final CommandType type = CommandType.MOVE_ITEMS;
    private static final Log log = LogFactory.getLog(MoveItemsResponse.class);	
	private MoveItems result;
	
	public MoveItemsResponse(HttpResponse response) throws org.apache.http.client.HttpResponseException {
		super(response);
		// An empty body leaves result null. getResult and getItems then return null instead of
		// failing, so callers must handle null.
		try {
			result = MoveItems.parse(getRoot());
		} catch (EmptyBodyException e) {
		}
	}

	@Override
    public CommandType getType() {
        return type;
    }

	public MoveItems getResult() {
		return result;
	}
	
	public MoveResponse[] getItems() {
		return result != null ? result.responses : null;
	}
}
