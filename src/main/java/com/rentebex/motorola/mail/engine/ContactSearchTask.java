/*
 * Runs a global address list search for a query and stores each contact answer in the provider's
 * search table. The constructor empties that table and builds a picture filter when
 * getVersionSupported on SendOptions returns true. createClient wraps the query and the optional
 * filter in a Search against the gal store. doExecute checks the response, inserts one row per
 * contact result through toContentValues, notifies observers of the table and returns the store's
 * status code.
 */
package com.rentebex.motorola.mail.engine;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.rentebex.motorola.mail.engine.protocol.EmptyBodyException;
import com.rentebex.motorola.mail.engine.request.ActiveSyncRequest;
import com.rentebex.motorola.mail.engine.request.SearchRequest;
import com.rentebex.motorola.mail.engine.request2.Request;
import com.rentebex.motorola.mail.engine.response.BaseResponse;
import com.rentebex.motorola.mail.engine.response.SearchResponse;
import com.rentebex.motorola.mail.engine.search.OptionsElement;
import com.rentebex.motorola.mail.engine.search.PictureElement;
import com.rentebex.motorola.mail.engine.search.Query;
import com.rentebex.motorola.mail.engine.search.Search;
import com.rentebex.motorola.mail.engine.search.SearchResult;
import com.rentebex.motorola.mail.engine.search.StatusCode;
import com.rentebex.motorola.mail.engine.search.Store;
import com.rentebex.motorola.mail.engine.search.StoreName;

import junit.framework.Assert;

public final class ContactSearchTask extends SyncOperation {
    private static final String TAG = ContactSearchTask.class.getSimpleName();

    private final SendOptions dbHelper;
    private final String query;
    /**
     * Null when pictures are not requested or the version check fails; createClient then sends the
     * search without options.
     */
    private final PictureElement searchFilter;

    ContactSearchTask(Context context, String query, boolean supportsPicture,
            int maxSize, int maxPictures) {
        super(context);

        this.dbHelper = new SendOptions(context);
        this.query = query;
        this.searchFilter = dbHelper.getVersionSupported() ? buildFilter(supportsPicture, maxSize, maxPictures) : null;

        final ContentResolver resolver = context.getContentResolver();
        // Results of earlier searches are removed as soon as the task is built, before any request
        // is sent.
        resolver.delete(MailProviderColumns.SEARCH_GAL_URI, null, null);
    }

    private PictureElement buildFilter(boolean supportPicture, int maxSize, int maxPictures) {
        return supportPicture ? PictureElement.of(maxSize, maxPictures) : null;
    }

    @Override
    protected Request createClient(boolean useSsl) {
        if (query == null) {
            throw new IllegalArgumentException("Query should not be NULL.");
        }

        // Only the fourth options slot is filled, and it holds the picture filter.
        OptionsElement o = (searchFilter != null) ? new OptionsElement(null, null, null, searchFilter) : null;
        Search f = new Search(Store.create(StoreName.gal, new Query(query), o));

        return new com.rentebex.motorola.mail.engine.request2.SearchRequest(context,
                AccountSettings.getInstance(context).getConnectionProperties(useSsl),
                f);
    }

    @Override
    protected int doExecute(ActiveSyncRequest request, BaseResponse response) {
        SearchRequest req = (SearchRequest) request;
        SearchResponse resp = (SearchResponse) response;
        Assert.assertNotNull(req);
        Assert.assertNotNull(resp);

        SearchResult items[] = null;
        // Three separate checks turn a missing result, overall status or store status into
        // EmptyBodyException before the store status is used.
        if (resp.getResult() == null) {
            throw new EmptyBodyException("Empty Search response.");
        }
        if (resp.getStatus() == null) {
            throw new EmptyBodyException("Null Search status.");
        }
        StatusCode status = resp.getStoreResult().status;

        if (status == null) {
            throw new EmptyBodyException("Null Search status.");
        }
        // Rows are written only on success; any other store status returns its code with nothing
        // inserted.
        if (status == StatusCode.SUCCESS) {
            items = resp.getSearchItems();
            if (items != null) {

                // Save into content provider.
                final ContentResolver resolver = context.getContentResolver();
                for (SearchResult s : items) {
                    if (s != null) {
                        final ContentValues values = toContentValues(s);
                        // Results without contact properties give null values and are skipped
                        // rather than inserted as blank rows.
                        if (values != null && values.size() > 0) {
                            resolver.insert(MailProviderColumns.SEARCH_GAL_URI, values);
                        }
                    }
                }
                // A single notification after the loop lets observers reload once for the whole
                // batch.
                resolver.notifyChange(MailProviderColumns.SEARCH_GAL_URI, null);
            }
        }

        // The caller receives the protocol status code, not a count of rows.
        return status.getCode();
    }

    /**
     * Copies each contact field that is present into its own column; absent fields are left out of
     * the values rather than stored as null. Returns null when the result has no contact
     * properties.
     */
    private ContentValues toContentValues(SearchResult s) {
        ContentValues c = null;
        Assert.assertNotNull(s);
        if (s.properties != null && s.properties.contact != null) {
            c = new ContentValues();
            if (s.properties.contact.alias != null) {
                c.put("alias", s.properties.contact.alias.getValue());
            }
            if (s.properties.contact.company != null) {
                c.put("company", s.properties.contact.company.getValue());
            }
            if (s.properties.contact.displayName != null) {
                c.put("display_name", s.properties.contact.displayName.getValue());
            }
            if (s.properties.contact.emailAddress != null) {
                c.put("email_address", s.properties.contact.emailAddress.getValue());
            }
            if (s.properties.contact.firstName != null) {
                c.put("first_name", s.properties.contact.firstName.getValue());
            }
            if (s.properties.contact.homePhone != null) {
                c.put("home_phone", s.properties.contact.homePhone.getValue());
            }
            if (s.properties.contact.mobilePhone != null) {
                c.put("mobile_phone", s.properties.contact.mobilePhone.getValue());
            }
            if (s.properties.contact.lastName != null) {
                c.put("last_name", s.properties.contact.lastName.getValue());
            }
            if (s.properties.contact.office != null) {
                c.put("office", s.properties.contact.office.getValue());
            }
            if (s.properties.contact.phone != null) {
                c.put("phone", s.properties.contact.phone.getValue());
            }
            if (s.properties.contact.title != null) {
                c.put("title", s.properties.contact.title.getValue());
            }
            if (s.properties.contact.picture != null && s.properties.contact.picture.data != null) {
                c.put("picture", s.properties.contact.picture.data.getValue());
            }
            // an answer without DisplayName is named from the name parts it has
            final String first = c.getAsString("first_name");
            final String last = c.getAsString("last_name");
            // A missing part counts as empty and trim drops the spare space: first name Ann with
            // no last name gives Ann, and with neither part the name is empty, so no display name
            // is added.
            final String name = ((first != null ? first : "") + " " + (last != null ? last : "")).trim();
            if (!c.containsKey("display_name") && name.length() > 0) {
                c.put("display_name", name);
            }
        }

        return c;
    }
}
