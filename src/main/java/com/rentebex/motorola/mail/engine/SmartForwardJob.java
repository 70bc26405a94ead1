/*
 * Builds and checks a smart-forward request for a stored message identified by mailId, sending a
 * new RFC 822 file with it. The constructor looks up the message's folder reference and keeps it
 * either as a search-folder id or as a folder and item pair. These fields must be set before
 * createSmartForward reads them. On the path where SendOptions reports version support a
 * SmartForward command is built; otherwise the request takes the raw fields. createClient rejects
 * missing inputs for the chosen path, and doExecute checks the request and response types.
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
import com.rentebex.motorola.mail.engine.commands.Source;
import com.rentebex.motorola.mail.engine.commands.SmartForward;
import com.rentebex.motorola.mail.engine.rightsmanagement.TemplateId;
import com.rentebex.motorola.mail.engine.request.ActiveSyncRequest;
import com.rentebex.motorola.mail.engine.request.SmartForwardConvertRequest;
import com.rentebex.motorola.mail.engine.request.SmartForwardRequest;
import com.rentebex.motorola.mail.engine.request2.Request;
import com.rentebex.motorola.mail.engine.request2.SmartForwardRequest2;
import com.rentebex.motorola.mail.engine.response.BaseResponse;
import com.rentebex.motorola.mail.engine.response.SmartForwardResponse;
import com.rentebex.motorola.mail.engine.response.SmartForwardResponse2;

import java.io.File;

import junit.framework.Assert;

public final class SmartForwardJob extends SyncOperation {
    private static final String TAG = SmartForwardJob.class.getSimpleName();

    private final FolderItemRef mailbox;
    private final File rfc822File;

    private final SendOptions engineConfig;
    private final SmartForward smartForward;
    private final File outputFile;

    /**
     * Set only by the constructor, either searchFolderId alone or the mailboxType and mailboxValue
     * pair, never both; all three stay null when the lookup fails.
     */
    String mailboxType = null;
    String mailboxValue = null;
    String searchFolderId = null;

    public SmartForwardJob(Context context,
                           long mailId,
                           String accountId,
                           File rfc822File,
                           boolean replaceMime,
                           String instanceId,
                           String templateId,
                           File outputFile) {
        super(context);

        engineConfig = new SendOptions(context);

        mailbox = FolderItemRef.queryFolderItem(context.getContentResolver(), 2, mailId);
        if (mailbox != null) {
            // A folder id equal to this marker means the item id is a search-folder id, not an id
            // inside a folder.
            if (mailbox.folderId.equals("rentebex:search_folder")) {
                searchFolderId = mailbox.itemId;
            } else {
                mailboxType = mailbox.folderId;
                mailboxValue = mailbox.itemId;
            }

            this.rfc822File = rfc822File;
            if (engineConfig.getVersionSupported()) {
                smartForward = createSmartForward(accountId, rfc822File, replaceMime, instanceId, templateId);
                this.outputFile = outputFile;
            } else {
                smartForward = null;
                this.outputFile = null;
            }
        } else {
            this.rfc822File = null;
            smartForward = null;
            this.outputFile = null;
        }
    }

    private SmartForward createSmartForward(String accountId, File rfc822File, boolean replaceMime, String instanceId, String templateId) {
        Source source;
        // An instance id takes precedence and pairs with the folder and item fields; only without
        // it does a search-folder id give a LongId source, and otherwise the plain folder and item
        // pair is used.
        if (instanceId != null) {
            source = new Source(FolderId.of(mailboxType), ItemId.of(mailboxValue), InstanceId.of(instanceId));
        } else if (searchFolderId != null) {
            source = new Source(LongId.of(searchFolderId));
        } else {
            source = new Source(FolderId.of(mailboxType), ItemId.of(mailboxValue));
        }

        return new SmartForward(
                ClientId.of(engineConfig.newMessageId()),
                source,
                SaveInSentItems.of(engineConfig.getSaveInSent()),
                ReplaceMime.of(replaceMime),
                MIME.of(rfc822File.getAbsolutePath()),
                AccountId.of(accountId),
                TemplateId.parse(templateId));
    }

    @Override
    protected Request createClient(boolean isLocal) {
        // The older path needs both the lookup result and the file; the supported path needs only
        // the command built in the constructor.
        if (!engineConfig.getVersionSupported() && ((mailbox == null) || (rfc822File == null)) ) {
            throw new IllegalArgumentException("ServerId and RFC822File should not be NULL.");
        }

        if (engineConfig.getVersionSupported() && (smartForward == null)) {
            throw new IllegalArgumentException("SmartForward should not be NULL.");
        }

        AccountSettings accountMan  = AccountSettings.getInstance(context);
        // The older request receives the folder type, item value and search-folder id as separate
        // arguments, along with a null argument and the save-in-sent flag.
        return engineConfig.getVersionSupported()
                ? new SmartForwardRequest2(context, accountMan.getConnectionProperties(isLocal), smartForward, rfc822File, outputFile)
                : new com.rentebex.motorola.mail.engine.request2.SmartForwardRequest(context, accountMan.getConnectionProperties(isLocal), rfc822File, mailboxType, mailboxValue, searchFolderId, null, engineConfig.getSaveInSent());
    }

    @Override
    protected int doExecute(ActiveSyncRequest request, BaseResponse response) {
        if (engineConfig.getVersionSupported()) {
            // Each path casts to its own request and response classes; a mismatch throws
            // ClassCastException, and a null is caught by the asserts.
            SmartForwardConvertRequest smartForwardReq = (SmartForwardConvertRequest) request;
            SmartForwardResponse smartForwardRes = (SmartForwardResponse) response;

            Assert.assertNotNull(smartForwardReq);
            Assert.assertNotNull(smartForwardRes);
        } else {
            SmartForwardRequest smartForwardReq = (SmartForwardRequest) request;
            SmartForwardResponse2 smartForwardRes = (SmartForwardResponse2) response;

            Assert.assertNotNull(smartForwardReq);
            Assert.assertNotNull(smartForwardRes);
        }

        // Returns 1 on either path without reading the response.
        return 1;
    }
}
