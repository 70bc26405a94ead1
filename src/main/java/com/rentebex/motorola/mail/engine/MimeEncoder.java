package com.rentebex.motorola.mail.engine;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import com.rentebex.motorola.mail.engine.mime.util.codec.Base64OutputStream;
import com.rentebex.motorola.mail.engine.mime.util.codec.QuotedPrintableOutputStream;

import org.apache.james.mime4j.util.b;

/**
 * Builds MIME encoded-words for header text. Long text is split into several words, joined by a
 * space, or by CRLF and a space when foldHeaders is set.
 */
public class MimeEncoder {
    private static boolean useBase64 = false;
    private static boolean foldHeaders = false;

    private MimeEncoder() {
    }

    /**
     * Encodes a string into MIME encoded-words and returns the resulting string.
     * Text that needs no encoding is returned unchanged.
     * @param string The text
     * @param charset The charset to use.
     * @param encoding The encoding to use, "B" or "Q".  Can be null; "B" or "Q",
     * depending on the text, will be used.
     * @return The formatted string
     * @exception UnsupportedEncodingException If the charset or the encoding is unknown
     */
    public static String encodeWord(String string, String charset, String encoding) throws UnsupportedEncodingException {

        return encodeWordWithFlag(string, charset, encoding, false);
    }

   
    /**
     * Encodes a string into MIME encoded-words and returns the resulting string.
     * Text that needs no encoding is returned unchanged.
     * @param string The text
     * @param charset The charset to use.
     * @param encoding Must be "B" or "Q" (upper or lower case).  Can be null;
     * then the encoding that suits the text is chosen.
     * @param allowBinary Flag passed on to the quoted-printable encoder.
     * @return The formatted string
     * @exception UnsupportedEncodingException If the charset or the encoding is unknown
     */
    private static String encodeWordWithFlag(String string, String charset, String encoding,
        boolean allowBinary) throws UnsupportedEncodingException {

        // Empty or pure ASCII text comes back as the same string, before the charset is looked up.
        int kind = getEncodingKind(string);
        if (kind == 1) { // No encoding needed
            return string;
        }
        // Get actual Java charset name
        String javaCharset = b.b(charset);
        if (encoding == null) {
            if (kind == 3) { // Mostly non-ASCII text, so it will be encoded with base64
                encoding = "B";
            } else {
                encoding = "Q";
            }
        }
        boolean base64;
       
        // Only B and Q are accepted, in either case. The prefix keeps the case the caller gave.
        if (encoding.equalsIgnoreCase("B")) {
            base64 = true;
        } else if (encoding.equalsIgnoreCase("Q")) {
            base64 = false;
        } else {
            throw new UnsupportedEncodingException("Unknown transfer encoding: " + encoding);
        }
        StringBuffer stringbuffer1 = new StringBuffer();
        // 68 minus the charset name length is the encoded length budget per word. Adding "=?",
        // "?", the one-letter encoding, "?" and "?=" keeps each word at 75 characters. For UTF-8
        // the budget is 63.
        encodeWordPart(string, base64, javaCharset, 68 - charset.length(), "=?" + charset + "?" + encoding + "?", true, allowBinary, stringbuffer1);
        return stringbuffer1.toString();

    }

    /**
     * Encodes a part of a string. If it turns out that the encoded string-part
     * is too long, the string is split in the middle and each part is
     * recursively encoded.
     * 
     * @param string
     *            the string to encode
     * @param base64
     *            indicates if the string should be encoded with base64 encoding
     *            (true) or quoted-printable encoding (false)
     * @param charset
     *            the charset
     * @param i
     *            the max. number of encoded characters in one encoded-part
     * @param part
     *            the prefix for the encoded word
     * @param first
     *            flag indicating that the string represents the first part
     *            of the header line
     * @param allowBinary flag passed on to the quoted-printable encoder
     * @param outbuffer
     *            the buffer to write the encoded parts into
     * @throws UnsupportedEncodingException
     *             thrown if the charset is not supported
     */
    private static void encodeWordPart(String string, boolean base64, String charset, int i,
        String part, boolean first, boolean allowBinary, StringBuffer outbuffer) throws UnsupportedEncodingException {
        byte abyte0[] = string.getBytes(charset);
        int j = base64 ? Base64OutputStream.encodedLength(abyte0) : QuotedPrintableOutputStream.encodedLength(abyte0, allowBinary);
        // Halves by character count, not by bytes, and recurses until each half fits. A single
        // character is emitted even when it exceeds the budget, which ends the recursion.
        if (j > i && string.codePointCount(0, string.length()) > 1) {
            int value = string.length();
            int mid = value / 2;
            if (Character.isHighSurrogate(string.charAt(mid - 1)) && Character.isLowSurrogate(string.charAt(mid))) {
                mid++;
            }
            encodeWordPart(string.substring(0, mid), base64, charset, i, part, first, allowBinary, outbuffer);
            // Only the first piece of the whole text is written without a leading separator.
            encodeWordPart(string.substring(mid, value), base64, charset, i, part, false, allowBinary, outbuffer);
            return;
        }
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream(1024);
        OutputStream outputstream;
        if (base64) {
          
            outputstream = new Base64OutputStream(bytearrayoutputstream);
        } else {

            outputstream = new QuotedPrintableOutputStream(bytearrayoutputstream, allowBinary);
        }
        try {
            outputstream.write(abyte0);
            outputstream.close();
        } catch (IOException ioexception) {
        }
        byte abyte1[] = bytearrayoutputstream.toByteArray();
        if (!first) {
            if (foldHeaders) {
                outbuffer.append("\r\n ");
            } else {
                outbuffer.append(" ");
            }
        }
        outbuffer.append(part);
        // Each encoded byte is appended as a char. Base64 and quoted-printable output is ASCII, so
        // this keeps the text as is.
        for (int k = 0; k < abyte1.length; k++) {
            outbuffer.append((char) abyte1[k]);
        }

        outbuffer.append("?=");
    }

    /**
     * Returns a value indicating what kind of encoding is needed for the supplied
     * text.
     * @param body The text
     * @return 1 if the text contains no chars that need encoding
     * 2 if the text contains more chars that need no encoding than chars that do
     * 3 otherwise
     */
    static int getEncodingKind(String body) {

        int count = 0;
        int nonAsciiCount = 0;
        int asciiCount = 0;
        int length = body.length();
        while (count < length) {
            char ac = body.charAt(count);
            if (isNonAscii(ac)) {
                nonAsciiCount++;
            } else {
                asciiCount++;
            }
            count++;
        }

        if (nonAsciiCount == 0) {
            // the body is in ASCII
            return 1;
        }

        // A tie counts as mostly non-ASCII and gives 3, so "B" is chosen. For example, two ASCII
        // letters plus two accented letters gives 3.
        if (asciiCount > nonAsciiCount) {
            // there are more ascii chars than non-ascii chars
            return 2;
        } else {
            // there are more non-ascii chars. So, encode the body in base64
            return 3;
        }

    }

    // Non-ASCII and control chars other than CR, LF and TAB need encoding
    static final boolean isNonAscii(int c) {

        // DEL (127) counts as needing encoding. The check works on UTF-16 code units.
        return c >= 127 || c < 32 && c != '\r' && c != '\n' && c != '\t';
    }
}
