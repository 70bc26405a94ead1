/*
 * Search command request. The search element is encoded to WBXML by the base constructor, buildUri
 * runs next, and getCommand reports the search type.
 */
package com.rentebex.motorola.mail.engine.request;

import com.rentebex.motorola.mail.engine.protocol.http.AccountInfo;
import com.rentebex.motorola.mail.engine.request2.CommandType;
import com.rentebex.motorola.mail.engine.search.Search;

public final class SearchRequest extends WbxmlRequest {
    public static final CommandType TYPE = CommandType.SEARCH;

    public SearchRequest(AccountInfo account, Search search) {
        super(account, search);
        buildUri();
    }

    @Override
    public CommandType getCommand() {
        return TYPE;
    }
}
