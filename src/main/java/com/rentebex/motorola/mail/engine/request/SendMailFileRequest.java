/*
 * Builds a SEND_MAIL request whose WBXML body is written to a file by convert, which embeds the
 * MIME message file inside the SendMail document.
 */
package com.rentebex.motorola.mail.engine.request;

import android.text.TextUtils;

import com.rentebex.motorola.mail.engine.request2.CommandType;
import com.rentebex.motorola.mail.engine.protocol.http.AccountInfo;
import com.rentebex.motorola.mail.engine.commands.SendMail;
import com.rentebex.motorola.mail.engine.wbxml.WbxmlSerializer;

import java.io.File;

public class SendMailFileRequest extends ConvertFileRequest {

    public static final CommandType COMMAND;


    public SendMailFileRequest(AccountInfo account, SendMail sendMail,
            File wbxmlFile, File mimeFile) {
        super(account, sendMail, wbxmlFile, mimeFile);
        buildUri();
    }

    @Override
    public CommandType getCommand() {
        return COMMAND;
    }

    // Writes the SendMail WBXML document with the MIME file embedded.
    @Override
    protected boolean convert(File wbxml, File mime) {
        // Returns false without writing anything when either file is null or missing, or when the
        // SendMail object has no client id.
        if (wbxml == null || !wbxml.exists()) return false;
        if (mime == null || !mime.exists()) return false;

        // The object returned by addHeaders is cast to SendMail, so it must be one.
        SendMail sendMail = (SendMail) addHeaders();
        if (sendMail.clientId == null) return false;
        WbxmlSerializer serializer = new WbxmlSerializer(wbxml);
        // Writes the start tag and then the client id text. An empty flag tag follows only when
        // the save-in-sent text equals true, and then the MIME file through fileTag. Finally the
        // document is closed and finished, and this call order fixes the element order in the
        // output.
        serializer.startTag(1349).textTag(1361, sendMail.clientId.getText());
        String saveInSent = extractText(sendMail.saveInSentItems);
        if (TextUtils.equals(saveInSent, "true")) {
            serializer.emptyTag(1352);
        }
        serializer.fileTag(1360, mime);
        serializer.endTag().finish();

        return true;
    }

    static {
        COMMAND = CommandType.SEND_MAIL;
    }
}
