/*
 * Smart-reply request that writes its WBXML body through WbxmlSerializer during the base
 * constructor's conversion step. It uses the same layout as the smart-forward version except for
 * the opening command tag. A false return from convert, for missing files or identifiers, makes
 * construction fail.
 */
package com.rentebex.motorola.mail.engine.request;

import com.rentebex.motorola.mail.engine.commands.SmartReply;
import com.rentebex.motorola.mail.engine.protocol.http.AccountInfo;
import com.rentebex.motorola.mail.engine.request2.CommandType;
import com.rentebex.motorola.mail.engine.wbxml.WbxmlSerializer;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public class SmartReplyConvertRequest extends ConvertFileRequest {
    public static final CommandType TYPE = CommandType.SMART_REPLY;

    public SmartReplyConvertRequest(AccountInfo account, SmartReply reply,
            File mime, File wbxml) {
        super(account, reply, mime, wbxml);
        buildUri();
    }

    @Override
    public CommandType getCommand() {
        return TYPE;
    }

    @Override
    protected boolean convert(File wbxml, File mime) throws IOException {
        if (null == wbxml || !wbxml.exists()) {
            return false;
        }

        if (null == mime || !mime.exists()) {
            return false;
        }

        SmartReply reply = (SmartReply) addHeaders();
        WbxmlSerializer s = new WbxmlSerializer(wbxml);
  
        // A client id is required because getValue is called on it below, as the first child
        // written.
        if (null == reply.clientId) {
            return false;
        }
        
        // With the next check, a reply needs either a long id, or both a folder id and an item id.
        // An item id alone returns false.
        if (null == reply.source.longId && null == reply.source.folderId) {
            return false;
        }
        
        if (null == reply.source.longId && null == reply.source.itemId) {
            return false;
        }

        // SmartReply command with its source item and the MIME file embedded
        s.startTag(1351)
            .textTag(1361, reply.clientId.getValue());
        s.startTag(1355)
                    .textTag(1356, extractText(reply.source.folderId))
                    .textTag(1357, extractText(reply.source.itemId))
                    .textTag(1358, extractText(reply.source.longId))
                    .textTag(1359, extractText(reply.source.instanceId))
                    .endTag();
        if (TextUtils.equals(extractText(reply.saveInSentItems), "true")) {
            s.emptyTag(1352);
        }
        // The MIME file content is written last inside the command tag, after the optional save
        // flag.
        s.fileTag(1360, mime);
        s.endTag()
            .finish();
        return true;
    }
}
