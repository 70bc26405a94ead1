/*
 * Downloads the full MIME content of a set of local mail items and imports each copy through
 * NativeSMIME. fetchItems resolves every item id to a FolderItemRef and groups the refs by folder.
 * For each ref it either imports a file already on disk or sends an ItemOperations fetch and
 * imports the path the response returns. Failures become status codes and are logged per item, so
 * one failed item does not stop the rest. importFile owns the input stream and the file, closing
 * the stream and deleting the file according to the import result.
 */
package com.rentebex.motorola.mail.engine;

import android.content.ContentResolver;
import android.content.Context;

import com.rentebex.motorola.mail.engine.protocol.EmptyBodyException;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersionException;
import com.rentebex.motorola.mail.engine.protocol.ProvisionException;
import com.rentebex.motorola.mail.engine.protocol.ProvisionFailedException;
import com.rentebex.motorola.mail.engine.protocol.http.RequestException;
import com.rentebex.motorola.mail.engine.response.ItemOperationsStreamResponse;
import com.rentebex.motorola.mail.engine.request2.ItemOperationsRequest;
import com.rentebex.motorola.mail.engine.activesync.sync.CollectionId;
import com.rentebex.motorola.mail.engine.activesync.sync.MimeSupport;
import com.rentebex.motorola.mail.engine.activesync.sync.ServerIdElement;
import com.rentebex.motorola.mail.engine.a.a.body.BodyPreference;
import com.rentebex.motorola.mail.engine.a.a.body.Type;
import com.rentebex.motorola.mail.engine.a.a.itemoperations.Fetch;
import com.rentebex.motorola.mail.engine.a.a.itemoperations.FetchOptions;
import com.rentebex.motorola.mail.engine.a.a.itemoperations.ItemOperations;
import com.rentebex.motorola.mail.engine.search.LongIdElement;
import com.rentebex.motorola.mail.smime.NativeSMIME;
import com.rentebex.motorola.mail.provider.EventLog;
import com.rentebex.motorola.mail.viewer.files.AttachmentFiles;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Properties;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;

import javax.net.ssl.SSLException;

import junit.framework.Assert;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;

public class ItemDownloader {

    private static final String TAG = FetchItemsTask.class.getSimpleName();

    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
    static {
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    private final Context context;
    private final int accountId;
    /**
     * Ids looked up through FolderItemRef.queryFolderItem; null makes fetchItems return 0 before
     * any work.
     */
    private final long[] itemIds;

    public ItemDownloader(Context context, int accountId, long[] itemIds) {
        this.context = context;
        this.accountId = accountId;
        this.itemIds = itemIds;
    }

    /**
     * Returns the status of the last item processed, not an aggregate: 1 on success, a negative
     * code or an HTTP status on failure, 0 for null itemIds, and -102 when no account exists.
     * HashMap iteration order is unspecified, so which item counts as last is unspecified too.
     * Throws IllegalStateException when no id resolves, for example for an empty array.
     */
    public int fetchItems() {

        if(itemIds == null) {
            return 0;
        }

        int status = 1;

        ContentResolver resolver = context.getContentResolver();

        AccountSettings as = null;
        try {
             as = AccountSettings.getInstance(context);
        } catch (AccountNotFoundException e) {
            EventLog.logError(context, TAG, e.toString());
            return -102;
        }

        // Collect sync ids per collection.
        HashMap<String, Vector<FolderItemRef>> collOf = new HashMap<String, Vector<FolderItemRef>>();

        // Ids whose lookup returns null are skipped silently; the rest are bucketed under their
        // folderId.
        for (long itemId : itemIds) {

            FolderItemRef ref = FolderItemRef.queryFolderItem(resolver, accountId,
                    itemId);

            if (ref != null) {

                Vector<FolderItemRef> items = collOf.get(ref.folderId);
                if (items == null) {
                    items = new Vector<FolderItemRef>();
                }
                items.add(ref);
                collOf.put(ref.folderId, items);
            }
        }

        if (collOf == null || collOf.isEmpty()) {
            throw new IllegalStateException("Cannot find item to fetch...");
        }

        Set<String> keySet = collOf.keySet();

        // fetch options shared by every fetch.
        final BodyPreference[] BODY_PREFERENCES = new BodyPreference[] { BodyPreference.create(
                Type.MIME.getValue(), -1, 0) };

        // Built once and shared by every Fetch below, together with the single MIME body
        // preference.
        FetchOptions OPTIONS = new FetchOptions(null, null, MimeSupport.ALWAYS_SEND, BODY_PREFERENCES);

        // Loop each Collection
        for (String folderId : keySet) {

            Vector<FolderItemRef> items = collOf.get(folderId);
            if (items != null && !items.isEmpty()) {

                FolderItemRef item = null;
                Iterator<FolderItemRef> iter = items.iterator();
                while (iter.hasNext()) {

                    item = iter.next();

                    // The file name depends only on rowId, and the same name is later passed to
                    // ItemOperationsRequest.
                    String name = NativeSMIME.smimeKeyFor(item.rowId);
                    File file = AttachmentFiles.resolve(context, name);
                    // An already downloaded copy is imported without asking the server.
                    if (file.exists()) {
                        try {
                            // A successful import hits continue and skips the server. If the file
                            // vanished after exists(), FileNotFoundException is swallowed and the
                            // item falls through to a normal fetch.
                            status = importFile(item.rowId, file.getAbsolutePath());
                            continue;
                        } catch (FileNotFoundException ignore) {
                        }
                    }

                    if (item != null) {

                        Fetch[] fetchList = null;

                        // Search-folder items are fetched by their long id alone; all others by
                        // collection id plus server id.
                        if (item.folderId.equals("rentebex:search_folder")) {
                            fetchList = new Fetch[] {
                                    new Fetch(LongIdElement.of(item.itemId), OPTIONS) };
                        } else {
                            fetchList = new Fetch[] {
                                    new Fetch(CollectionId.create(item.folderId),
                                            ServerIdElement.of(item.itemId), OPTIONS) };
                        }

                        try {
                            Assert.assertNotNull("ItemId should not be NULL.", item.itemId);

                            ItemOperations content = new ItemOperations(fetchList);

                            // Read for every item, and read again after provisioning so the retry
                            // uses the current settings.
                            Properties properties = as.getConnectionProperties(false);

                            ItemOperationsRequest operationRequest = new ItemOperationsRequest(
                                    context, properties, content, null, name);

                            // Response
                            ItemOperationsStreamResponse operationResponse;
                            try {
                                operationResponse = (ItemOperationsStreamResponse) operationRequest
                                        .executeDefault();
                            } catch (ProvisionException e1) {
                                // try provision
                                ProvisionTask task = new ProvisionTask(context);
                                // Provisioning is tried once. A result other than 1 throws
                                // ProvisionFailedException, which bypasses the sibling catch and
                                // reaches the outer handler as status -7. The retry is not wrapped
                                // again, so its exceptions go straight to the outer handlers.
                                int runProvision = task.runProvision();
                                if (runProvision != 1) {
                                    throw new ProvisionFailedException("Provision failed..."
                                            + runProvision);
                                }
                                properties = as.getConnectionProperties(false);
                                operationRequest = new ItemOperationsRequest(context,
                                        properties, content, null, name);
                                operationResponse = (ItemOperationsStreamResponse) operationRequest
                                        .executeDefault();
                            } catch (Exception e) {
                                // A request error with code 0 is reported as running out of memory.
                                if (e instanceof RequestException
                                        && ((RequestException) e).getErrorCode() == 0) {
                                    // This routes to the OutOfMemoryError handler below and yields
                                    // -106, whereas a RequestException with any other code yields
                                    // -999.
                                    throw new OutOfMemoryError();
                                }
                                // Precise rethrow keeps the original type, so a
                                // SocketTimeoutException still ends as -2.
                                throw e;
                            }

                            Assert.assertNotNull(operationResponse);

                            // Get status code.
                            status = operationResponse.getStatus();

                            // Only status 1 leads to an import; any other server status becomes
                            // this item's result as is.
                            if (status == 1) {

                                try {
                                    // A null path leaves status at 1 with nothing imported.
                                    String path = operationResponse.getData();
                                    if (path != null) {
                                        status = importFile(item.rowId, path);
                                    }
                                } catch (SecurityException e) {
                                    throw new RequestException(e);
                                }
                            }

                        } catch (HttpResponseException e) {
                            // HTTP errors yield the HTTP status itself, so positive failure codes
                            // are mixed with the negative ones.
                            status = e.getStatusCode();
                            EventLog.logError(context, TAG, e.toString());
                        } catch (IllegalStateException e) {
                            status = 0;
                            EventLog.logError(context, TAG, e.toString());
                        } catch (SocketException e) {
                            status = -1;
                            EventLog.logError(context, TAG, e.toString());
                        } catch (SocketTimeoutException e) {
                            // SocketTimeoutException is an InterruptedIOException, so this clause
                            // must come before the -12 one to keep its own code.
                            status = -2;
                            EventLog.logError(context, TAG, e.toString());
                        } catch (InterruptedIOException e) {
                            status = -12;
                            EventLog.logError(context, TAG, e.toString());
                        } catch (UnknownHostException e) {
                            status = -3;
                            EventLog.logError(context, TAG, e.toString());
                        } catch (SSLException e) {
                            status = -4;
                            EventLog.logError(context, TAG, e.toString());
                        } catch (ProtocolVersionException e) {
                            status = -5;
                            EventLog.logError(context, TAG, e.toString());
                        } catch (EmptyBodyException e) {
                            status = -6;
                            EventLog.logError(context, TAG, e.toString());
                        } catch (ProvisionFailedException e) {
                            status = -7;
                            EventLog.logError(context, TAG, e.toString());
                        } catch (ProvisionException e) {
                            status = -8;
                            EventLog.logError(context, TAG, e.toString());
                        } catch (MalformedURLException e) {
                            status = -13;
                            EventLog.logError(context, TAG, e.toString());
                        } catch (ProtocolException e) {
                            status = -14;
                            EventLog.logError(context, TAG, e.toString());
                        } catch (ClientProtocolException e) {
                            status = -15;
                            EventLog.logError(context, TAG, e.toString());
                        } catch (IOException e) {
                            status = -16;
                            EventLog.logError(context, TAG, e.toString());
                        } catch (RequestException e) {
                            status = -999;
                            EventLog.logError(context, TAG, e.toString());
                        } catch (OutOfMemoryError e) {
                            status = -106;
                            EventLog.logError(context, TAG, e.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                            status = -106;
                            EventLog.logError(context, TAG, e.toString());
                        }
                    }

                }
            }
        }

        return status;

    }

    /**
     * Returns 1 when processMail returned 0 or 1, -18 when it threw, and otherwise processMail's
     * own result.
     */
    private int importFile(long rowId, String absolutePath) throws FileNotFoundException {

        File file = new File(absolutePath);
        InputStream is = new FileInputStream(file);

        NativeSMIME smime = new NativeSMIME();

        int result;
        try {

            try {
                // Exceptions from processMail become -18 here, so the Throwable handler below
                // mainly sees Errors.
                result = smime.processMail(context, rowId, is, true);
            } catch (Exception e) {
                e.printStackTrace();
                result = -18;
            }

            // Both 0 and 1 count as a successful import.
            if (result == 0 || result == 1) {
                result = 1;
            }

        } catch (Throwable t) {
            // The stream is closed and the file deleted before rethrowing, so fetchItems's
            // exists() check cannot pick up a file that broke the import.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ee) {
                }
            }
            file.delete();
            throw t;
        }

        if (is != null) {
            try {
                is.close();
            } catch (Exception ee) {
            }
        }

        // Only a successful import deletes the file; after a failed import it stays on disk.
        if (result == 1) {
            file.delete();
        }

        // Flags are updated whenever processMail returned normally, even with a failing code.
        if (result != -18) {
            smime.updateSmimeFlags(context, rowId);
        }

        return result;
    }
}
