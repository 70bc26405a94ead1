/*
 * Looks up one item by server id in a document-library store and writes its metadata to the local
 * download record for mailboxId. createClient builds a Search with an equality filter on the
 * server id. When maxResults is positive, it also adds options carrying a range, queryText as a
 * UserNameFilter and queryFilter as a Password. doExecute checks each response layer for null,
 * reads only the first result, stores its metadata and returns a code taken from the store status.
 */
package com.rentebex.motorola.mail.engine;

import android.content.Context;

import com.rentebex.motorola.mail.provider.UncDownloadDao;
import com.rentebex.motorola.mail.engine.protocol.EmptyBodyException;
import com.rentebex.motorola.mail.engine.property.LinkIdProperty;
import com.rentebex.motorola.mail.engine.search.EqualToFilter;
import com.rentebex.motorola.mail.engine.search.OptionsElement;
import com.rentebex.motorola.mail.engine.search.Password;
import com.rentebex.motorola.mail.engine.search.Query;
import com.rentebex.motorola.mail.engine.search.RangeValue;
import com.rentebex.motorola.mail.engine.search.Search;
import com.rentebex.motorola.mail.engine.search.SearchResult;
import com.rentebex.motorola.mail.engine.search.ServerIdValue;
import com.rentebex.motorola.mail.engine.search.StatusCode;
import com.rentebex.motorola.mail.engine.search.Store;
import com.rentebex.motorola.mail.engine.search.StoreName;
import com.rentebex.motorola.mail.engine.search.UserNameFilter;
import com.rentebex.motorola.mail.engine.request.ActiveSyncRequest;
import com.rentebex.motorola.mail.engine.request.SearchRequest;
import com.rentebex.motorola.mail.engine.response.BaseResponse;
import com.rentebex.motorola.mail.engine.response.SearchResponse;
import com.rentebex.motorola.mail.engine.request2.Request;

import junit.framework.Assert;

/**
 * The sync engine job that looks up a single item by its server id and stores
 * the metadata returned for it.
 */
public final class SearchTask extends SyncOperation {
    private static final String TAG = SearchTask.class.getSimpleName();

    private String serverId;
    private int maxResults;
    private long mailboxId;
    private String queryText;
    private String queryFilter;

    /**
     * Creates a new search job.
     * @param mailboxId Local id the found metadata is stored for.
     * @param serverId Server id of the item to look up.
     * @param maxResults Maximum results to return
     */
    SearchTask(Context context, long mailboxId, String serverId, int maxResults) {
        super(context);
        this.serverId = serverId;
        this.maxResults = maxResults;
        queryText = null;
        queryFilter = null;
        this.mailboxId = mailboxId;
    }
    
    /**
     * Takes effect only if called before createClient. The values are sent only when maxResults is
     * positive, and otherwise stay unused.
     */
    public void setSearchParams(String text, String filter) {
        queryText = text;
        queryFilter = filter;
    }
    
    @Override
    protected Request createClient(boolean allowReproxy) {
        // A null server id is rejected before any search objects are built.
        if (serverId == null) {
          throw new IllegalArgumentException("Value should not be NULL.");
        }

        OptionsElement options = null;
        // With maxResults 10 the range is 0 to 10. A zero or negative value sends no options at
        // all, so any text and filter from setSearchParams are dropped.
        if (maxResults > 0) {
          options = new OptionsElement(
              RangeValue.of(0, maxResults),
              UserNameFilter.of(queryText),
              Password.fromString(queryFilter));
        }

        // The equality filter on the server id, the sixth Query argument, is the only criterion
        // set.
        Search search = new Search(
            Store.create(StoreName.documentLibrary,
                new Query(
                    null, null, null, null, null,
                    new EqualToFilter(new LinkIdProperty(""), new ServerIdValue(serverId)),
                    null, null),
                options));

        return new com.rentebex.motorola.mail.engine.request2.SearchRequest(context, 
                              AccountSettings.getInstance(context).getConnectionProperties(allowReproxy),
                              search);
    }

    @Override
    protected int doExecute(ActiveSyncRequest request, BaseResponse response) throws EmptyBodyException {
        SearchRequest searchRequest = (SearchRequest)request;
        SearchResponse  searchResponse = (SearchResponse)response;

        Assert.assertNotNull(searchRequest);
        Assert.assertNotNull(searchResponse);
        
        // An empty result and a missing top-level status are reported the same way, as
        // EmptyBodyException.
        if (searchResponse.getResult() == null) {
          throw new EmptyBodyException("Empty Search response.");
        } else if (searchResponse.getStatus() == null) {
          throw new EmptyBodyException("Null Search status.");
        } 
        
        // The store-level status, not the top-level one, decides the returned code.
        StatusCode searchStatus = searchResponse.getStoreResult().status; 
        if (searchStatus == null) {
            throw new EmptyBodyException("Null Search status.");
        } else if (searchStatus == StatusCode.SUCCESS ) {
            SearchResult[] items = searchResponse.getSearchItems();
            // Only the first result is used; a null or empty array stores nothing and falls
            // through to the status code.
            if (items != null && items.length > 0) {
                SearchResult result = items[0];
                int placeHolder = 0;
                String path = null;
                long size = 0;
                
                // Path and size are read only for type 0; other types store a null path and a size
                // of 0. A missing property element throws NullPointerException, and it is not
                // caught here.
                placeHolder = result.properties.rights.isFolder.intValue();
                if (placeHolder == 0) {
                    path = result.properties.rights.contentType.getValue();
                    size = result.properties.rights.contentLength.getValue();
                }
                
                // The creationDate value is stored as the name and the lastModifiedDate value as
                // the MIME type.
                String name = result.properties.rights.creationDate.getValue();
                String mimeType = result.properties.rights.lastModifiedDate.getValue();
                UncDownloadDao.updateUncMetadata(context, mailboxId, placeHolder, path, size, name, mimeType);
                // For type 1 the method returns 4 instead of the status code, and only after the
                // metadata has been stored.
                if (placeHolder == 1) {
                    return 4;
                }
            }
        }

        // Every non-success status returns its int form. A success with no results, or with a
        // first result whose type is not 1, also returns the status's int form.
        return searchStatus.toInt();
    }

}
