/*
 * Uploads a composed message to the server as a send request. The constructor resolves the local
 * message id to a folder and item reference. A reference in the search folder is kept as
 * searchFolderId, and any other reference as sourceType and sourceId. When the send options report
 * the newer version as supported, a SmartReply command is built up front and createClient sends it
 * along with the temp file. Otherwise createClient passes the raw RFC 822 file and the source
 * fields to the older request form.
 */
package com.rentebex.motorola.mail.engine;

import android.content.Context;

import com.rentebex.motorola.mail.engine.commands.AccountId;
import com.rentebex.motorola.mail.engine.commands.ClientId;
import com.rentebex.motorola.mail.engine.commands.FolderId;
import com.rentebex.motorola.mail.engine.commands.InstanceId;
import com.rentebex.motorola.mail.engine.commands.ItemId;
import com.rentebex.motorola.mail.engine.commands.LongId;
import com.rentebex.motorola.mail.engine.commands.MIME;
import com.rentebex.motorola.mail.engine.commands.ReplaceMime;
import com.rentebex.motorola.mail.engine.commands.SaveInSentItems;
import com.rentebex.motorola.mail.engine.commands.SmartReply;
import com.rentebex.motorola.mail.engine.commands.Source;
import com.rentebex.motorola.mail.engine.rightsmanagement.TemplateId;
import com.rentebex.motorola.mail.engine.request.ActiveSyncRequest;
import com.rentebex.motorola.mail.engine.request.SmartReplyConvertRequest;
import com.rentebex.motorola.mail.engine.request.SmartReplyRequest;
import com.rentebex.motorola.mail.engine.response.BaseResponse;
import com.rentebex.motorola.mail.engine.response.SmartReplyResponse;
import com.rentebex.motorola.mail.engine.response.SmartReplyResponse2;
import com.rentebex.motorola.mail.engine.request2.Request;
import com.rentebex.motorola.mail.engine.request2.SmartReplyRequest2;

import java.io.File;

import junit.framework.Assert;

/**
 * The sync engine job that sends a composed message to the server.
 */
public final class MessageSyncTask extends SyncOperation {
    private static final String TAG = MessageSyncTask.class.getSimpleName();

    /**
     * getVersionSupported is read again in the constructor, createClient and doExecute, and all
     * three branch on it the same way.
     */
    private final SendOptions settings;
    
    private final FolderItemRef folderItemRef;
    private final File rfc822File;
    private final SmartReply smartReply;
    private final File tempFile;
    String sourceType;
    String sourceId;
    String searchFolderId;
    
    /**
     * Creates a new send job.
     */
    public MessageSyncTask(Context context, long messageId, String accountId, File rfc822File, boolean replaceMime, String originClientId, String templateIdString, File tempFile) {
        super(context);

        sourceType = null;
        sourceId = null;
        searchFolderId = null;
        settings = new SendOptions(context);
        // If no reference is found, rfc822File, tempFile and smartReply all stay null, and
        // createClient then throws on either version path.
        folderItemRef = FolderItemRef.queryFolderItem(context.getContentResolver(), 2, messageId);
        if (folderItemRef != null) {
            // A search-folder reference stores its item id as searchFolderId and leaves sourceType
            // and sourceId null.
            if (folderItemRef.folderId.equals("rentebex:search_folder")) {
                searchFolderId = folderItemRef.itemId;
            } else {
                sourceType = folderItemRef.folderId;
                sourceId = folderItemRef.itemId;
            }
            this.rfc822File = rfc822File;
            // The SmartReply is prepared only on the newer path; the older path needs just the
            // file and the source fields.
            if (settings.getVersionSupported()) {
                this.tempFile = tempFile;
                smartReply = createSmartReply(accountId, rfc822File, replaceMime, originClientId, templateIdString);
            } else {
                this.tempFile = null;
                smartReply = null;
            }
        } else {
            this.rfc822File = null;
            smartReply = null;
            this.tempFile = null;
        }
    }

    /**
     * Picks the source in priority order: with an origin client id it uses the folder, item and
     * instance ids; otherwise the search-folder long id; otherwise folder and item ids. It relies
     * on the constructor having already set sourceType, sourceId and searchFolderId. The origin
     * client id branch wins even for a search-folder message, and then uses the source fields as
     * they stand.
     */
    private SmartReply createSmartReply(String accountId, File rfc822File, boolean replaceMime, String originClientId, String templateIdString) {
        Source source = null;
        if (originClientId != null) {
            source = new Source(FolderId.of(sourceType), ItemId.of(sourceId), InstanceId.of(originClientId));
        } else if (searchFolderId != null){                                
            source = new Source(LongId.of(searchFolderId));
        } else {
            source = new Source(FolderId.of(sourceType), ItemId.of(sourceId));
        }
        // Each call draws a fresh client message id from settings.newMessageId.
        return new SmartReply(ClientId.of(settings.newMessageId()),
                source, SaveInSentItems.of(settings.getSaveInSent()),
                ReplaceMime.of(replaceMime), MIME.of(rfc822File.getAbsolutePath()),
                AccountId.of(accountId), TemplateId.parse(templateIdString));
    }

    @Override
    protected Request createClient(boolean allowReproxy) {
        // Both checks fail before any connection properties are read, so a job with no resolved
        // message never opens a connection.
        if (!settings.getVersionSupported() && (folderItemRef == null || rfc822File == null)) {
            throw new IllegalArgumentException("ServerId and RFC822File should not be NULL.");
        }

        if (settings.getVersionSupported() && smartReply == null) {
          throw new IllegalArgumentException("SmartReply should not be NULL.");
        }
        
        AccountSettings accountSettings = AccountSettings.getInstance(context);
        
        Request request = null;
        // The newer request carries the prepared SmartReply and temp file, while the older one
        // carries the raw source fields and the save-in-sent choice directly.
        if (settings.getVersionSupported()) {
            request = new com.rentebex.motorola.mail.engine.request2.SmartReplyRequest(context, 
            		                          accountSettings.getConnectionProperties(allowReproxy), 
            		                          smartReply,
            		                          rfc822File,
            		                          tempFile);
        } else {
            request = new SmartReplyRequest2(context, 
            		                           accountSettings.getConnectionProperties(allowReproxy),  
            		                           rfc822File,
            		                           sourceType,
            		                           sourceId,
            		                           searchFolderId,
            		                           null,
            		                           settings.getSaveInSent());
        }
        return request;
    }

    /**
     * Only checks that request and response are present; the send always counts as done.
     */
    @Override
    protected int doExecute(ActiveSyncRequest request, BaseResponse response) {
        // The casts assume the request and response types for the current version branch; objects
        // of any other type cause a ClassCastException before the asserts run.
        if (settings.getVersionSupported()) {
            SmartReplyConvertRequest smartReplyRequest = (SmartReplyConvertRequest)request;
            SmartReplyResponse smartReplyResponse = (SmartReplyResponse)response;

            Assert.assertNotNull(smartReplyRequest);
            Assert.assertNotNull(smartReplyResponse);
        } else {
            SmartReplyRequest smartReplyRequest = (SmartReplyRequest)request;
            SmartReplyResponse2 smartReplyResponse = (SmartReplyResponse2)response;

            Assert.assertNotNull(smartReplyRequest);
            Assert.assertNotNull(smartReplyResponse);
        }
        return 1;
    }
}
