/*
 * Runs a mime4j stream parser over one message and collects the results in fields. load resets all
 * state; its handler then counts header blocks, passes header fields to readField, and routes each
 * body either into the body, plain or HTML text or out to a file. parse packages those fields into
 * a ParsedBody, so it must follow load. partName and partAttachment carry one part's header facts
 * from readField to the body callback of that same part.
 */
package com.rentebex.motorola.mail.viewer.model;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.rentebex.motorola.mail.engine.AccountSettings;

import org.apache.commons.io.IOUtils;
import org.apache.james.mime4j.MimeException;
import org.apache.james.mime4j.codec.DecoderUtil;
import org.apache.james.mime4j.parser.AbstractContentHandler;
import org.apache.james.mime4j.parser.MimeStreamParser;
import org.apache.james.mime4j.stream.BodyDescriptor;
import org.apache.james.mime4j.stream.Field;
import org.apache.james.mime4j.stream.MimeConfig;
import org.apache.james.mime4j.util.MimeUtil;

/**
 * Loads a MIME message from a stream. isComplete tells whether the whole message was there: at
 * least one header field and, with strict parsing, every multipart closed by its final boundary.
 */
public class MessageLoader {
    private final String directory;
    private final boolean strict;
    /**
     * Reset to false at the start of each load. A load that throws leaves it false.
     */
    private boolean complete;
    private boolean decodeEnabled = true;
    private String body;
    private boolean saveAttachments;
    private String text;
    private String html;
    private String subject;
    private String from;
    private String to;
    private String cc;
    private Date date;
    /**
     * 0 low, 1 normal, 2 high. It stays 1 unless a header changes it.
     */
    private int importance;
    private AttachmentList attachments;
    /** Header blocks seen so far; the first one is the message's own header. */
    private int headerCount;
    /**
     * The current part's file name and disposition, cleared at each new header block.
     */
    private String partName;
    private boolean partAttachment;

    /**
     * Matches name= or filename=, with an optional star. The value is either a quoted string
     * (group 1) or a bare token that ends at a semicolon or whitespace (group 2). Example:
     * filename="a b.pdf" gives a b.pdf; name=report.txt; gives report.txt.
     */
    private static final Pattern NAME_PARAM = Pattern.compile(
            "(?:file)?name\\*?=\\s*(?:\"([^\"]*)\"|([^;\\s]+))", Pattern.CASE_INSENSITIVE);

    private MessageLoader(String directory, boolean strict) {
        this.directory = directory;
        this.strict = strict;
    }

    /**
     * directory is where parts may be written; strict makes any defect, such as a truncated
     * multipart, end the load as incomplete.
     */
    public static MessageLoader create(String directory, boolean strict) {
        return new MessageLoader(directory, strict);
    }

    /**
     * Parts go to the account's attachment directory.
     */
    public static MessageLoader create(AccountSettings settings, boolean strict) {
        return new MessageLoader(settings.getAttachmentDirectory(), strict);
    }

    /**
     * With decoding off, body text is kept as it stands in the message, transfer encoding
     * included.
     */
    public void setDecodeEnabled(boolean decodeEnabled) {
        this.decodeEnabled = decodeEnabled;
    }

    /**
     * With saving on, every attachment part is written into the directory and listed in the
     * ParsedBody; off (the default), attachment parts are skipped.
     */
    public void setSaveAttachments(boolean saveAttachments) {
        this.saveAttachments = saveAttachments;
    }

    public void load(InputStream in) throws IOException, MimeException {
        // Every field is reset, so one loader can read several messages in turn without mixing
        // their results.
        complete = false;
        body = null;
        text = null;
        html = null;
        subject = null;
        from = null;
        to = null;
        cc = null;
        date = null;
        importance = 1;
        attachments = new AttachmentList();
        headerCount = 0;
        // Non-positive limits turn off mime4j's checks on line length, header length and header
        // count.
        MimeConfig config = new MimeConfig.Builder()
                .setStrictParsing(strict)
                .setMaxLineLen(-1)
                .setMaxHeaderLen(-1)
                .setMaxHeaderCount(-1)
                .build();
        MimeStreamParser parser = new MimeStreamParser(config);
        parser.setContentDecoding(decodeEnabled);
        // Index 0 is set when any header field is read, index 1 when the parser reports a message
        // end. A final array lets the anonymous handler write them.
        final boolean[] seen = new boolean[2];
        parser.setContentHandler(new AbstractContentHandler() {
            @Override
            public void startHeader() {
                // The first header block belongs to the message itself. Later blocks belong to
                // parts, so readField takes header values only while this is 1.
                headerCount++;
                partName = null;
                partAttachment = false;
            }

            @Override
            public void field(Field field) {
                seen[0] = true;
                readField(field);
            }

            @Override
            public void body(BodyDescriptor bd, InputStream is) throws IOException {
                // The first text part is the message body.
                String content = null;
                byte[] raw = null;
                // A missing charset means US-ASCII. toCharset also falls back to US-ASCII for an
                // unknown name.
                String charset = bd.getCharset();
                if (charset == null) {
                    charset = "US-ASCII";
                }
                if ("text".equalsIgnoreCase(bd.getMediaType())) {
                    // Only text parts are read into memory. The bytes are kept so that a named
                    // text part can still be saved after its stream is used up.
                    raw = IOUtils.toByteArray(is);
                    content = new String(raw, toCharset(charset));
                }
                // body takes the first text part of any subtype, even one that is also saved as a
                // file.
                if (body == null && content != null) {
                    body = content;
                }
                // An unnamed, non-attachment text part fills text or html, and the first of each
                // wins. A later one of the same subtype, or another text subtype, is then neither
                // kept nor saved.
                if (content != null && partName == null && !partAttachment) {
                    if (text == null && "plain".equalsIgnoreCase(bd.getSubType())) {
                        text = content;
                    } else if (html == null && "html".equalsIgnoreCase(bd.getSubType())) {
                        html = content;
                    }
                } else if (saveAttachments && directory != null) {
                    // Non-text parts and named or attachment text parts are written out when
                    // saving is on. Unnamed parts are numbered after the saved count: with two
                    // files saved, the next is attachment3.
                    saveAttachment(partName != null ? partName : "attachment" + (attachments.size() + 1),
                            raw != null ? new ByteArrayInputStream(raw) : is);
                }
            }

            @Override
            public void endMessage() {
                seen[1] = true;
            }
        });
        parser.parse(in);
        // A stream with no header field at all, such as a binary file, never counts as complete.
        complete = seen[0] && seen[1];
    }

    /**
     * The body of the message last loaded; its text is empty when the message had no text part.
     */
    public ParsedBody parse() {
        // Missing text becomes an empty string and a list that was never built becomes an empty
        // one, so ParsedBody never receives null for either.
        return new ParsedBody(body != null ? body : "", text, html, subject, from, to, cc, date,
                importance, attachments != null ? attachments : new AttachmentList());
    }

    /**
     * Keeps the message header's values, and the current part's file name and disposition.
     */
    private void readField(Field field) {
        String name = field.getName();
        // Folded header lines are joined before matching, and a null field body counts as empty.
        String value = MimeUtil.unfold(field.getBody() != null ? field.getBody() : "").trim();
        if (headerCount == 1) {
            if ("Subject".equalsIgnoreCase(name)) {
                subject = decode(value);
            } else if ("From".equalsIgnoreCase(name)) {
                from = decode(value);
            } else if ("To".equalsIgnoreCase(name)) {
                to = decode(value);
            } else if ("Cc".equalsIgnoreCase(name)) {
                cc = decode(value);
            } else if ("Date".equalsIgnoreCase(name)) {
                date = parseDate(value);
            } else if ("Importance".equalsIgnoreCase(name)) {
                // A later priority header overrides an earlier one. Importance high gives 2, low
                // gives 0, anything else 1.
                importance = "high".equalsIgnoreCase(value) ? 2 : "low".equalsIgnoreCase(value) ? 0 : 1;
            } else if ("X-Priority".equalsIgnoreCase(name) && value.length() > 0) {
                char p = value.charAt(0);
                // Only the first character counts: X-Priority 1 or 2 gives 2, 4 or 5 gives 0, and
                // anything else gives 1.
                importance = (p == '1' || p == '2') ? 2 : (p == '4' || p == '5') ? 0 : 1;
            }
        }
        if ("Content-Disposition".equalsIgnoreCase(name)) {
            // This applies to every header block. An inline or absent disposition leaves the part
            // as a non-attachment.
            partAttachment = value.toLowerCase(Locale.US).startsWith("attachment");
        }
        if ("Content-Disposition".equalsIgnoreCase(name) || "Content-Type".equalsIgnoreCase(name)) {
            Matcher m = NAME_PARAM.matcher(value);
            // A name from Content-Disposition always wins, and a Content-Type name is used only
            // while no name is set. Content-Type name=a.txt followed by filename=b.txt ends with
            // b.txt, and so does the reverse order.
            if (m.find() && (partName == null || "Content-Disposition".equalsIgnoreCase(name))) {
                partName = decode(m.group(1) != null ? m.group(1) : m.group(2));
            }
        }
    }

    /**
     * Malformed and unsupported names both throw IllegalArgumentException subtypes, so both fall
     * back to US-ASCII. The method is package-visible so that MessageParser can share it.
     */
    static Charset toCharset(String name) {
        try {
            return Charset.forName(name);
        } catch (IllegalArgumentException e) {
            return Charset.forName("US-ASCII");
        }
    }

    /**
     * Encoded words are decoded with errors silenced. A value that still throws is returned
     * unchanged.
     */
    private static String decode(String value) {
        try {
            return DecoderUtil.decodeEncodedWords(value, org.apache.james.mime4j.codec.DecodeMonitor.SILENT);
        } catch (IllegalArgumentException e) {
            return value;
        }
    }

    /**
     * RFC 822 dates, with or without the day name; null when the text is not such a date.
     */
    private static Date parseDate(String value) {
        // Patterns are tried in order with English day and month names; the last one covers times
        // given without seconds. Parsing with a ParsePosition returns null instead of throwing,
        // and any text after the match is ignored.
        String[] patterns = {"EEE, d MMM yyyy HH:mm:ss Z", "d MMM yyyy HH:mm:ss Z", "EEE, d MMM yyyy HH:mm Z"};
        for (String pattern : patterns) {
            Date d = new SimpleDateFormat(pattern, Locale.US).parse(value, new ParsePosition(0));
            if (d != null) {
                return d;
            }
        }
        return null;
    }

    /**
     * Writes one part into the directory under its own name (path separators removed).
     */
    private void saveAttachment(String name, InputStream content) throws IOException {
        File dir = new File(directory);
        // Creates the directory, which may not exist before the first save.
        dir.mkdirs();
        // Keeps the name to one path segment: a/b.txt is written as a_b.txt. Two parts with the
        // same name write the same file, and the later one replaces the earlier.
        String fileName = name.replace('/', '_').replace('\\', '_');
        File file = new File(dir, fileName);
        OutputStream out = new FileOutputStream(file);
        try {
            IOUtils.copy(content, out);
        } finally {
            // The file is closed even when the copy fails; the exception then ends the whole load.
            out.close();
        }
        AttachmentList.Attachment attachment = new AttachmentList.Attachment();
        attachment.name = name;
        attachment.path = file.getAbsolutePath();
        // The size is read back from disk after the write.
        attachment.size = file.length();
        // Always true here, because the content has just been written.
        attachment.mimeType = true;
        attachments.add(attachment);
    }

    public boolean isComplete() {
        return complete;
    }
}
