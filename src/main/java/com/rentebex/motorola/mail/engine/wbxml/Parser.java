/*
 * Reads a WBXML byte stream one token at a time. It keeps the current code page and a stack of
 * open tags, so every start and end event carries the full page-qualified tag. The constructor
 * consumes the header; a subclass's parse then loops over nextTag, reads leaf content with
 * getValue or getValueInt, and passes over unwanted elements with skipTag. A tag sent without
 * content is never pushed; its end is held in impliedEnd and handed out by the next call, so each
 * start gets exactly one end.
 */
package com.rentebex.motorola.mail.engine.wbxml;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Streaming reader of an ActiveSync WBXML body. Tags are reported as page*64+token, the packing
 * WbxmlSerializer uses, and nextTag returns END (3) once the given tag or the document ends.
 */
public abstract class Parser {
    /**
     * Tags are at least 5, because token values 0-4 are rejected, so END can never be mistaken for
     * a tag that nextTag returns.
     */
    public static final int END = 3;

    /**
     * Internal event kinds returned by next; only END leaves the class.
     */
    private static final int START = 2;
    private static final int TEXT = 4;
    private static final int DONE = 1;

    // WBXML global tokens
    private static final int SWITCH_PAGE = 0;
    private static final int TOKEN_END = 1;
    private static final int STR_I = 3;
    /**
     * Opaque content: a length followed by that many raw bytes.
     */
    private static final int OPAQUE = 0xC3;

    /** The tag of the last start (or end) read. */
    protected int tag;

    private final InputStream in;
    /**
     * Current code page. SWITCH_PAGE sets it, and it stays in force for all later tags until the
     * next switch; it starts at 0.
     */
    private int page;
    // Open tags that have content; a tag without content is closed by the next read.
    private int[] openTags = new int[32];
    /**
     * Number of entries in openTags; the top entry is the innermost open tag.
     */
    private int depth;
    /**
     * The tag whose end is still owed because it had no content, or -1 when none is pending. At
     * most one can be pending, because every read delivers a pending end first.
     */
    private int impliedEnd = -1;

    public Parser(InputStream in) throws IOException {
        this.in = in;
        // version, public id, charset, then the string table, which ActiveSync leaves empty
        readToken();
        readInt();
        readInt();
        // Each header number is an mb_u_int32. The bytes 03 01 6A 00 read as version 3, public id
        // 1, charset 0x6A and a string table of length 0, which leaves the first tag next. A
        // stream shorter than the header throws EOFException.
        int length = readInt();
        // String table bytes are read and discarded; a reference into the table would have bit
        // 0x80 set, which next rejects.
        while (length-- > 0) {
            readToken();
        }
    }

    public abstract boolean parse() throws IOException;

    /**
     * Called by getValue for a value that goes to a file, with the stream positioned at the first
     * byte of an inline string. Returns what getValue returns. By default the string is skipped.
     */
    protected String saveToFile() {
        // Bytes up to and including the terminating 0 are consumed, so the stream ends right after
        // the string, where getValue expects the closing END token. A read error is swallowed and
        // null is still returned.
        try {
            int b;
            while ((b = readByte()) > 0) {
            }
        } catch (IOException e) {
        }
        return null;
    }

    /** The next raw byte of the stream, -1 at its end. */
    protected int readByte() throws IOException {
        // Every byte the parser reads passes through here, so an override sees the whole stream in
        // order.
        return in.read();
    }

    /**
     * Reads to the next start tag and returns it. Returns END when endTag closes, and at the end
     * of the document when endTag is 0; the document ending inside endTag is an EOFException.
     */
    public int nextTag(int endTag) throws IOException {
        // End events of inner tags and any text between tags are passed over, and only the tag
        // value is compared, not the depth. Example: with endTag 5, the AirSync Sync tag, the END
        // of an inner Status is skipped and only the END of Sync returns END.
        while (true) {
            int type = next();
            if (type == START) {
                return tag;
            } else if (type == END && tag == endTag) {
                return END;
            } else if (type == DONE) {
                if (endTag == 0) {
                    return END;
                }
                throw new EOFException("Unexpected EOF");
            }
        }
    }

    /** Skips the rest of the tag nextTag just returned, its end included. */
    public void skipTag() throws IOException {
        // A tag without content has nothing inside it, so clearing the pending end is the whole
        // skip.
        if (impliedEnd >= 0) {
            impliedEnd = -1;
            return;
        }
        // The tag just returned sits at openTags[depth - 1], so its own END is the one that brings
        // depth down to target, while inner ends leave depth higher. Example: depth 3 gives target
        // 2, and ends seen at depth 3 or more are ignored.
        int target = depth - 1;
        while (true) {
            int type = next();
            if (type == DONE) {
                throw new EOFException("Unexpected EOF");
            } else if (type == END && depth == target) {
                return;
            }
        }
    }

    /**
     * The text of the tag nextTag just returned; "" for an empty tag. With toFile an inline string
     * is handed to saveToFile. Unless last is set, the end of the tag is read too; last is for a
     * value after which the caller stops reading.
     */
    public String getValue(boolean last, boolean toFile) throws IOException {
        // A tag without content was never pushed, so only the pending end is cleared and depth
        // stays as it is.
        if (impliedEnd >= 0) {
            impliedEnd = -1;
            return "";
        }
        String value;
        // The token after the start decides the content: an inline string, opaque data, or an
        // immediate END for a tag that was sent with its content bit set but holds nothing.
        int b = readToken();
        if (b == STR_I) {
            value = toFile ? saveToFile() : readString();
        } else if (b == OPAQUE) {
            // The data is read byte by byte; if the stream runs out before the stated length,
            // EOFException is thrown.
            byte[] data = new byte[readInt()];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) readToken();
            }
            value = new String(data, "UTF-8");
        } else if (b == TOKEN_END) {
            // Pops the tag itself, as next would, so tag again names the element that closed.
            tag = openTags[--depth];
            return "";
        } else {
            // A nested element, or any other token where text should be, is rejected.
            throw new IOException("wbxml_parsing_error(undef)");
        }
        // With last set, the tag stays on the stack and its END stays in the stream, so a later
        // call to next would read it there.
        if (!last) {
            // Only one piece of content is accepted; text split into several parts fails here.
            if (readToken() != TOKEN_END) {
                throw new IOException("wbxml_parsing_error(undef)");
            }
            tag = openTags[--depth];
        }
        return value;
    }

    public int getValueInt() throws IOException {
        // toFile is false, so saveToFile is not involved and the value is never null before trim.
        String value = getValue(false, false).trim();
        // Examples: " 42 " gives 42, an empty tag or one without content gives 0, and "4x" throws
        // IOException.
        if (value.length() == 0) {
            return 0;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw new IOException("wbxml_parsing_error(undef)");
        }
    }

    private int next() throws IOException {
        // A pending end is delivered before any byte is read; depth stays as it is because that
        // tag was never pushed.
        if (impliedEnd >= 0) {
            tag = impliedEnd;
            impliedEnd = -1;
            return END;
        }
        while (true) {
            int b = readByte();
            switch (b) {
            case -1:
                return DONE;
            case SWITCH_PAGE:
                // The page byte is required, so a stream that ends right after SWITCH_PAGE throws
                // EOFException. The loop then reads the next token on the new page.
                page = readToken();
                break;
            case TOKEN_END:
                // An END with no open tag means the stream and the stack are out of step.
                if (depth == 0) {
                    throw new IOException("wbxml_parsing_error(undef)");
                }
                tag = openTags[--depth];
                return END;
            case STR_I:
                // Text met outside getValue is read and dropped, which keeps the stream aligned on
                // the next token.
                readString();
                return TEXT;
            case OPAQUE:
                for (int n = readInt(); n > 0; n--) {
                    readToken();
                }
                return TEXT;
            default:
                // Bit 0x80 marks attributes, and low bits below 5 are the remaining global tokens.
                // Example: 0x02 has low bits 2 and is rejected.
                if ((b & 0x80) != 0 || (b & 0x3f) < 5) {
                    // attributes, entities and extensions are not part of ActiveSync
                    throw new IOException("wbxml_parsing_error(undef)");
                }
                // Example: page 14 and byte 0x45 give 14 * 64 + 5 = 901.
                tag = (page << 6) | (b & 0x3f);
                // Bit 0x40 means the element has content and will be closed by an END token, so it
                // is pushed.
                if ((b & 0x40) != 0) {
                    // The stack doubles when it is full, from 32 to 64 and so on, so the nesting
                    // depth has no fixed limit.
                    if (depth == openTags.length) {
                        int[] grown = new int[depth * 2];
                        System.arraycopy(openTags, 0, grown, 0, depth);
                        openTags = grown;
                    }
                    openTags[depth++] = tag;
                } else {
                    // Without content no END token follows in the stream, so the next call
                    // supplies the end.
                    impliedEnd = tag;
                }
                return START;
            }
        }
    }

    private int readToken() throws IOException {
        // Used wherever another byte must follow; the end of the stream at that point means a
        // truncated document.
        int b = readByte();
        if (b == -1) {
            throw new EOFException("Unexpected EOF");
        }
        return b;
    }

    /** mb_u_int32: 7 bits a byte, high bit set on all but the last. */
    private int readInt() throws IOException {
        // Example: the bytes 0x81 0x20 give (1 << 7) | 0x20 = 160, and a single byte below 0x80 is
        // its own value.
        int result = 0;
        int b;
        do {
            b = readToken();
            result = (result << 7) | (b & 0x7f);
        } while ((b & 0x80) != 0);
        return result;
    }

    private String readString() throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(64);
        int b;
        // Reads up to the 0 terminator, which is consumed. UTF-8 has no 0 byte other than U+0000,
        // so the terminator cannot appear inside a character. A missing terminator ends in
        // EOFException.
        while ((b = readToken()) != 0) {
            out.write(b);
        }
        return out.toString("UTF-8");
    }
}
