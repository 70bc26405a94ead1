/*
 * Smart-forward request that writes its WBXML body by streaming tags and the MIME file through
 * WbxmlSerializer. This happens in the base constructor's conversion step. convert returns false
 * for missing files or incomplete identifiers, which makes construction fail. Otherwise it writes
 * the command tag, the source block, an optional save flag and the file content.
 */
package com.rentebex.motorola.mail.engine.request;

import com.rentebex.motorola.mail.engine.commands.SmartForward;
import com.rentebex.motorola.mail.engine.protocol.http.AccountInfo;
import com.rentebex.motorola.mail.engine.request2.CommandType;
import com.rentebex.motorola.mail.engine.wbxml.WbxmlSerializer;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;

public class SmartForwardConvertRequest extends ConvertFileRequest {
    public static final CommandType TYPE = CommandType.SMART_FORWARD;

    public SmartForwardConvertRequest(AccountInfo account, SmartForward forward, 
            File mime, File wbxml) {
        super(account, forward, mime, wbxml);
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

        // The command element that the base constructor stored, read back here.
        SmartForward fwd = (SmartForward) addHeaders();

        if (null == fwd.clientId) {
            return false;
        }

        // Together with the next check, this accepts either a long id, or both a folder id and an
        // item id. A folder id alone with no long id returns false.
        if (null == fwd.source.longId && null == fwd.source.folderId) {
            return false;
        }

        if (null == fwd.source.longId && null == fwd.source.itemId) {
            return false;
        }

        // SmartForward command with its source item and the MIME file embedded
        WbxmlSerializer s = new WbxmlSerializer(wbxml);
        s.startTag(1350)
            .textTag(1361, fwd.clientId.getValue());
        s.startTag(1355)
                    .textTag(1356, extractText(fwd.source.folderId))
                    .textTag(1357, extractText(fwd.source.itemId))
                    .textTag(1358, extractText(fwd.source.longId))
                    .textTag(1359, extractText(fwd.source.instanceId))
                    .endTag();
        // The empty flag tag is written only for the exact text "true"; a missing element gives
        // null and is skipped.
        if (TextUtils.equals(extractText(fwd.saveInSentItems), "true")) {
            s.emptyTag(1352);
        }
        s.fileTag(1360, mime);
        s.endTag()
            .finish();
        return true;
    }
}
