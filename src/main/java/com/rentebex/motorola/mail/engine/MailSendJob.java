/*
 * Builds and checks a send-mail request for one RFC 822 message file, choosing between two
 * protocol paths by SendOptions.getVersionSupported. On the supported path the constructor
 * prepares a SendMail command from a new message id, the save-in-sent flag, the MIME file path,
 * the account and the parsed template. The other path keeps only the file and reads the
 * save-in-sent flag when the request is built. createClient validates the fields for the chosen
 * path before building the request, and doExecute checks the request and response types for that
 * same path.
 */
package com.rentebex.motorola.mail.engine;

import android.content.Context;

import com.rentebex.motorola.mail.engine.commands.AccountId;
import com.rentebex.motorola.mail.engine.commands.ClientId;
import com.rentebex.motorola.mail.engine.commands.MIME;
import com.rentebex.motorola.mail.engine.commands.SaveInSentItems;
import com.rentebex.motorola.mail.engine.commands.SendMail;
import com.rentebex.motorola.mail.engine.rightsmanagement.TemplateId;
import com.rentebex.motorola.mail.engine.request.ActiveSyncRequest;
import com.rentebex.motorola.mail.engine.request.SendMailFileRequest;
import com.rentebex.motorola.mail.engine.request.SendMailRequest;
import com.rentebex.motorola.mail.engine.request2.Request;
import com.rentebex.motorola.mail.engine.request2.SendMailEas2007;
import com.rentebex.motorola.mail.engine.request2.SendMailEas2010;
import com.rentebex.motorola.mail.engine.response.BaseResponse;
import com.rentebex.motorola.mail.engine.response.SendMailResponse;
import com.rentebex.motorola.mail.engine.response.SendMailResponse2;

import java.io.File;

import junit.framework.Assert;

public final class MailSendJob extends SyncOperation {
    private static final String TAG = MailSendJob.class.getSimpleName();

    private final File rfc822File;

    private final SendOptions engineConfig;
    private final SendMail sendMail;
    private final File outputFile;

    public MailSendJob(Context context, String accountId, File rfc822File, String templateId, File outputFile) {
        super(context);

        engineConfig = new SendOptions(context);

        this.rfc822File = rfc822File;

        // sendMail and outputFile stay null on the older path; later methods repeat this check to
        // know which fields to use.
        if (engineConfig.getVersionSupported()) {
            sendMail = createSendMail(accountId, rfc822File, templateId);
            this.outputFile = outputFile;
        } else {
            sendMail = null;
            this.outputFile = null;
        }
    }

    private SendMail createSendMail(String accountId, File rfc822File, String templateId) {
        return new SendMail(
                ClientId.of(engineConfig.newMessageId()),
                SaveInSentItems.of(engineConfig.getSaveInSent()),
                MIME.of(rfc822File.getAbsolutePath()),
                AccountId.of(accountId),
                TemplateId.parse(templateId));
    }

    @Override
    protected Request createClient(boolean isLocal) {
        // Only the field needed by the chosen path is checked, and a failure surfaces as
        // IllegalArgumentException before any connection properties are read.
        if (!engineConfig.getVersionSupported() && (rfc822File == null)) {
            throw new IllegalArgumentException("RFC822File should not be NULL.");
        }

        if (engineConfig.getVersionSupported() && (sendMail == null)) {
            throw new IllegalArgumentException("SendMail should not be NULL.");
        }

        AccountSettings accountMan  = AccountSettings.getInstance(context);
        return engineConfig.getVersionSupported()
                ? new SendMailEas2010(context, accountMan.getConnectionProperties(isLocal), sendMail, rfc822File, outputFile)
                : new SendMailEas2007(context, accountMan.getConnectionProperties(isLocal), rfc822File, engineConfig.getSaveInSent());
    }

    @Override
    protected int doExecute(ActiveSyncRequest request, BaseResponse response) {
        if (engineConfig.getVersionSupported()) {
            // These casts throw ClassCastException if the request or response does not belong to
            // the current path; a null passes the cast, and the asserts then reject it.
            SendMailFileRequest sendMailRequest = (SendMailFileRequest) request;
            SendMailResponse2 sendMailResponse = (SendMailResponse2) response;

            Assert.assertNotNull(sendMailRequest);
            Assert.assertNotNull(sendMailResponse);
        } else {
            SendMailRequest sendMailRequest = (SendMailRequest) request;
            SendMailResponse sendMailResponse = (SendMailResponse) response;

            Assert.assertNotNull(sendMailRequest);
            Assert.assertNotNull(sendMailResponse);
        }

        // Returns 1 whichever path ran; no response content is read here.
        return 1;
    }
}
