/*
 * Holds what MessageLoader read from one message and hands it to the viewer. The raw header
 * strings are parsed into Address objects on each call. getHtml builds a page when there is no
 * HTML part, and setLoadListener replays the saved attachments to a callback.
 */
package com.rentebex.motorola.mail.viewer.model;

import android.text.TextUtils;

import com.rentebex.motorola.mail.Address;

import java.util.Date;

/**
 * The parsed content of a MIME message, as given by MessageLoader.parse.
 */
public class ParsedBody {
    private final String body;
    private String text;
    private String html;
    private String subject;
    private String from;
    private String to;
    private String cc;
    private Date date;
    /** 0 low, 1 normal, 2 high. */
    private int importance = 1;
    /**
     * Starts empty, so an object built from the body alone reports no attachments.
     */
    private AttachmentList attachments = new AttachmentList();

    /**
     * With only a body, importance stays normal and the attachment list stays empty.
     */
    ParsedBody(String body) {
        this.body = body;
    }

    /**
     * The message as MessageLoader read it: its first plain and HTML text parts (null when
     * absent), its header values and its saved attachments.
     */
    ParsedBody(String body, String text, String html, String subject, String from, String to,
            String cc, Date date, int importance, AttachmentList attachments) {
        this.body = body;
        this.text = text;
        this.html = html;
        this.subject = subject;
        this.from = from;
        this.to = to;
        this.cc = cc;
        this.date = date;
        this.importance = importance;
        this.attachments = attachments;
    }

    /**
     * The text of the first text part.
     */
    public String getBody() {
        return body;
    }

    /**
     * The first text/plain part, or null.
     */
    public String getText() {
        return text;
    }

    /**
     * The body to show as a page: the first text/html part, else the plain text encoded as HTML.
     */
    public String getHtml() {
        if (html != null) {
            return html;
        }
        // The plain text part is preferred over body, which may hold any text subtype.
        String plain = text != null ? text : body;
        // HTML characters are escaped first, then CRLF is replaced before LF so no stray carriage
        // return is left. Example: a<b\r\nc becomes a&lt;b<br>c.
        return "<html><body>" + TextUtils.htmlEncode(plain).replace("\r\n", "<br>").replace("\n", "<br>")
                + "</body></html>";
    }

    public String getHtmlBody() {
        return getHtml();
    }

    public String getSubject() {
        return subject;
    }

    /**
     * The first From address; an empty address when the header has none.
     */
    public Address getFrom() {
        Address[] addresses = Address.parse(from);
        return addresses.length > 0 ? addresses[0] : new Address("");
    }

    public Address[] getTo() {
        return Address.parse(to);
    }

    public Address[] getCc() {
        return Address.parse(cc);
    }

    /**
     * The Date header, or null.
     */
    public Date getDate() {
        return date;
    }

    public boolean isHighPriority() {
        // These checks follow MessageLoader's values: 2 high, 1 normal, 0 low.
        return importance == 2;
    }

    public boolean isNormalPriority() {
        return importance == 1;
    }

    public boolean isLowPriority() {
        return importance == 0;
    }

    public boolean hasAttachments() {
        return attachments.size() > 0;
    }

    public boolean hasAttachment() {
        return hasAttachments();
    }

    public AttachmentList getAttachments() {
        return attachments;
    }

    /**
     * Reports the attachments to the callback at once: start, each attachment, done.
     */
    public void setLoadListener(AttachmentLoadCallback callback) {
        // The calls run on the caller's thread, in list order, before this method returns.
        callback.onLoadStart();
        for (int i = 0; i < attachments.size(); i++) {
            callback.onAttachmentReady(attachments.get(i));
        }
        callback.onLoadDone();
    }

    public void setCallback(AttachmentLoadCallback callback) {
        setLoadListener(callback);
    }
}
