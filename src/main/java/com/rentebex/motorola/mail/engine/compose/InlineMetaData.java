/*
 * Extends MailComposer so that, when metaData is set, the body becomes a two-part MultiPart: the
 * plain text body first, then the metaData text with the given MIME type. Without metaData, it
 * writes the plain body as MailComposer does.
 */
package com.rentebex.motorola.mail.engine.compose;

import android.content.Context;

import com.rentebex.motorola.mail.mime.BodyPart;
import com.rentebex.motorola.mail.mime.MessageWriter;
import com.rentebex.motorola.mail.mime.MultiPart;
import com.rentebex.motorola.mail.mime.TextBody;

/**
 * A composer for a message that carries inline data besides its text, such as the iCalendar of a
 * meeting request: the text goes first, the data follows as a part of the given MIME type.
 */
public class InlineMetaData extends MailComposer {
    private final long messageId;
    private final String metaData;
    private final String mimeType;

    public InlineMetaData(Context context, long messageId, String metaData, String mimeType) {
        super(context);
        this.messageId = messageId;
        this.metaData = metaData;
        this.mimeType = mimeType;
    }

    @Override
    protected void setContent(MessageWriter writer) {
        // The choice is made at build time, since build calls setContent.
        if (metaData == null) {
            super.setContent(writer);
            return;
        }
        MultiPart multipart = new MultiPart();
        // body is the protected field set through setBody, and it is empty unless set.
        multipart.addBodyPart(new BodyPart(new TextBody(body), "text/plain"));
        multipart.addBodyPart(new BodyPart(new TextBody(metaData),
                mimeType != null ? mimeType : "text/calendar; method=REQUEST"));
        writer.setBody(multipart);
    }
}
