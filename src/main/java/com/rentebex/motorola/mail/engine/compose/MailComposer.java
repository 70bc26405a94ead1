/*
 * Gathers the sender, recipients, subject, extra headers and body through setters. build then
 * turns them into a message with MessageWriter and writes it to a new temporary file in the app's
 * cache directory. Subclasses change only the body, by overriding setContent, which build calls
 * after every header is set. Nothing is cleared after build, so a second call writes the same
 * message again with a new sent date.
 */
package com.rentebex.motorola.mail.engine.compose;

import android.content.Context;

import com.rentebex.motorola.mail.Address;
import com.rentebex.motorola.mail.RecipientType;
import com.rentebex.motorola.mail.mime.MessageWriter;
import com.rentebex.motorola.mail.mime.TextBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/**
 * Collects the parts of an outgoing message and writes it as an RFC 822 file in the cache
 * directory.
 */
public class MailComposer {
    protected final Context context;
    /**
     * Name and value pairs, applied in the order they were added.
     */
    private final ArrayList<String[]> headers = new ArrayList<String[]>();
    private final ArrayList<Address> to = new ArrayList<Address>();
    private final ArrayList<Address> cc = new ArrayList<Address>();
    private final ArrayList<Address> bcc = new ArrayList<Address>();
    /**
     * There is no default; build passes it to Address as it stands.
     */
    private String from;
    private String subject = "";
    protected String body = "";
    private boolean readReceipt;

    public MailComposer(Context context) {
        this.context = context;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void requestReadReceipt() {
        readReceipt = true;
    }

    public void addHeader(String name, String value) {
        headers.add(new String[] { name, value });
    }

    public void addRecipients(RecipientType type, Address[] addresses) {
        // Any type other than TO or CC, null included, goes to the Bcc list.
        ArrayList<Address> list = type == RecipientType.TO ? to : type == RecipientType.CC ? cc : bcc;
        // Duplicates are not removed, and a null array throws NullPointerException.
        for (Address a : addresses) {
            list.add(a);
        }
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public File build() throws IOException {
        MessageWriter writer = new MessageWriter();
        Address sender = new Address(from);
        writer.setFrom(sender);
        writer.setRecipients(RecipientType.TO, to.toArray(new Address[to.size()]));
        writer.setRecipients(RecipientType.CC, cc.toArray(new Address[cc.size()]));
        writer.setRecipients(RecipientType.BCC, bcc.toArray(new Address[bcc.size()]));
        if (readReceipt) {
            // The read receipt is requested to the sender's own address.
            writer.setHeader("Disposition-Notification-To", sender.getAddress());
        }
        // Custom headers are applied after the sender, recipient and receipt headers.
        for (String[] h : headers) {
            writer.setHeader(h[0], h[1]);
        }
        writer.setSubject(subject);
        writer.setHeader("MIME-Version", "1.0");
        writer.setSentDate(new Date());
        // Called after all headers, so an override only has to set the body.
        setContent(writer);
        // With a null suffix, the file gets the "rfc822Text" prefix and the default ".tmp" suffix.
        // Nothing here deletes the file; the caller receives it.
        File file = File.createTempFile("rfc822Text", null, context.getCacheDir());
        FileOutputStream os = new FileOutputStream(file);
        try {
            writer.writeTo(os);
            os.flush();
        } finally {
            // The stream is closed even when writing fails. The partly written file then stays
            // behind and the IOException propagates.
            os.close();
        }
        return file;
    }

    /**
     * Sets the message content; a plain composer sends the text body alone.
     */
    protected void setContent(MessageWriter writer) {
        // The default content is the text alone, with no multipart wrapper.
        writer.setBody(new TextBody(body));
    }
}
