/*
 * Parses the WBXML reply to a search command into a Search object and offers shortcuts down its
 * tree: the status at the top, then the response element, its store, and the store's results,
 * range and total. Each getter returns null as soon as any level on its path is missing, including
 * when the body was empty.
 */
package com.rentebex.motorola.mail.engine.response;

import com.rentebex.motorola.mail.engine.protocol.EmptyBodyException;
import com.rentebex.motorola.mail.engine.request2.CommandType;
import com.rentebex.motorola.mail.engine.search.RangeValue;
import com.rentebex.motorola.mail.engine.search.ResponseElement;
import com.rentebex.motorola.mail.engine.search.Search;
import com.rentebex.motorola.mail.engine.search.SearchResult;
import com.rentebex.motorola.mail.engine.search.StatusCode;
import com.rentebex.motorola.mail.engine.search.Store;
import com.rentebex.motorola.mail.engine.search.Total;

import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.Log;
import org.apache.http.HttpResponse;

public class SearchResponse extends WbxmlResponse {

    public static final CommandType type = CommandType.SEARCH;
    private static final Log log = LogFactory.getLog(SearchResponse.class);
    /**
     * This field is public and not final, so callers can read or replace it directly. The getters
     * read whatever it holds at call time.
     */
    public Search result;

    public SearchResponse(HttpResponse response) throws org.apache.http.client.HttpResponseException {
        super(response);
        // EmptyBodyException leaves result null, which every getter below treats as no data.
        try {
            result = Search.parse(getRoot());
        } catch (EmptyBodyException e) {
        }
    }

    @Override
    public CommandType getType() {
        return type;
    }

    public Search getResult() {
        return result;
    }

    public StatusCode getStatus() {
        return result != null ? result.status : null;
    }

    public ResponseElement getStore() {
        return result != null ? result.response : null;
    }

    public Store getStoreResult() {
        ResponseElement response = getStore();
        return response != null ? response.store : null;
    }

    /**
     * Walks from result to response to store to results. For example, a reply with a status but no
     * response element returns null here, while getStatus still returns the status.
     */
    public SearchResult[] getSearchItems() {
        Store store = getStoreResult();
        return store != null ? store.results : null;
    }

    public RangeValue getSearchRange() {
        Store store = getStoreResult();
        return store != null ? store.range : null;
    }

    public Total getSearchOptions() {
        Store store = getStoreResult();
        return store != null ? store.total : null;
    }


}
