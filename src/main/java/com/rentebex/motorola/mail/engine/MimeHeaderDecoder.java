/*
 * Decodes RFC 2047 encoded words in header values and formats address lists for display.
 * decodeHeaderValue calls decodeEncodedWord only for a value that starts with "=?". That method
 * decodes the first word and passes any trailing text to decodeEncodedWords, which calls back into
 * it for each further word. formatAddressList decodes each display name through decodeHeaderValue,
 * and the public methods fall back to undecoded text on errors.
 */
package com.rentebex.motorola.mail.engine;

import android.text.TextUtils;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.james.mime4j.codec.QuotedPrintableInputStream;
import org.apache.james.mime4j.codec.Base64InputStream;
import org.apache.james.mime4j.util.b;

import com.rentebex.motorola.mail.provider.MailProviderUtils;

public class MimeHeaderDecoder {

    /**
     * Null yields "". A value such as "Re: =?UTF-8?B?...?=" comes back trimmed but undecoded,
     * because only a leading encoded word triggers decoding. A decoding exception also leaves the
     * trimmed text.
     */
    public static String decodeHeaderValue(String text) {
        String result = null;
        try {
            if (text == null) {
                return "";
            }
            result = text.trim();
            try {
                if (result.startsWith("=?")) {
                    result = decodeEncodedWord(result);
                }
            } catch (Exception ex) {
                // ignored
            }
        } catch (Exception e) {
            result = text;
        }
        return result;
    }
    
    private static String formatAddress(String name, String address) {
        String email = address;
        if (!TextUtils.isEmpty(name)) {
            // A name with an RFC 822 special character, such as "Doe, Jane", is quoted first so
            // that its comma is not read as a list separator.
            if (name.matches(".*[\\(\\)<>@,;:\\\\\".\\[\\]].*")) {
                // Quote names that contain special characters
                name = MailProviderUtils.quoteValue(name); 
            }
            email = name + " <" + email + ">";
        }
        return email;
    }
    
    /**
     * decodeHeaderValue turns a null token name into "", so that entry becomes its bare address.
     * Entries are joined with ", ", and any exception returns the input list unchanged.
     */
    public static String formatAddressList(String addressList) {
        String result;
    
        try {
            Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(addressList);
                
            StringBuffer sb = new StringBuffer();
            int len = tokens.length; 
            for (int i = 0; i < len; i++) {
                String name = tokens[i].getName();
                name = MimeHeaderDecoder.decodeHeaderValue(name);
                String email = tokens[i].getAddress();
                email = formatAddress(name, email);
                sb.append(email);
                if (i != (len - 1)) {
                    sb.append(", ");
                }
            }
            result = sb.toString();
        } catch (Exception e) {
            result = addressList;
        }
        return result;
    }

    /**
     * Splits "=?charset?encoding?text?=" at its separators in order. For "=?UTF-8?Q?a_b?=" the raw
     * fields are "UTF-8", "Q" and "a_b". A missing separator throws EngineException.
     */
    private static String decodeEncodedWord(String encodedWord) throws EngineException {
        String result;

        // constant strings
        String START_TOKEN = "=?";
        String END_TOKEN = "?=";
        char SEP_TOKEN = '?';

        if (!encodedWord.startsWith(START_TOKEN)) {
            throw new EngineException();
        }

        // find the charset block
        int charsetPos = START_TOKEN.length();
        int charsetPosEnd = encodedWord.indexOf(SEP_TOKEN, charsetPos);
        if (charsetPosEnd == -1) {
            throw new EngineException();
        }
        String charset = b.b(encodedWord.substring(charsetPos, charsetPosEnd));

        // find the encoding block
        int encodingPos = charsetPosEnd + 1;
        int encodingPosEnd = encodedWord.indexOf(SEP_TOKEN, encodingPos);
        if (encodingPosEnd == -1) {
            throw new EngineException();
        }
        String encoding = encodedWord.substring(encodingPos, encodingPosEnd);

        // find the encoded text block
        int encodedTextPos = encodingPosEnd + 1;
        int encodedTextPosEnd = encodedWord.indexOf(END_TOKEN, encodedTextPos);
        if (encodedTextPosEnd == -1) {
            throw new EngineException();
        }
        String encodedText = encodedWord.substring(encodedTextPos, encodedTextPosEnd);

        try {
            if (encodedText.length() > 0) {
                // convert string stream to byte stream
                char[] chars = encodedText.toCharArray();
                byte[] data = new byte[chars.length];
                for (int i = 0; i < data.length; i++) {
                    data[i] = (byte) (chars[i]);
                }
                ByteArrayInputStream in = new ByteArrayInputStream(data);

                // decode...
                InputStream input;
                // The encoding is matched case-insensitively. Anything besides B or Q throws
                // DecodingException, which the first catch rethrows as is.
                if (encoding.equalsIgnoreCase("B")) {
                    input = new Base64InputStream(in);
                } else if (encoding.equalsIgnoreCase("Q")) {
                    input = new QuotedPrintableInputStream(in);
                } else {
                    throw new DecodingException("unknown encoding: " + encoding);
                }

                // available() is read before any decoding, so it is the encoded byte count. Base64
                // and quoted-printable never decode to more bytes than that, so it bounds the
                // buffer.
                int len = in.available();
                data = new byte[len];
                // The count actually read sets the string length, not the buffer size; 0 or -1
                // gives an empty string.
                len = input.read(data, 0, len);
                if (len > 0) {
                    result = new String(data, 0, len, charset);
                } else {
                    result = "";
                }
            } else {
                result = "";
            }
        } catch (DecodingException ex) {
            throw ex;
        } catch (IOException ex) {
            throw new EngineException();
        } catch (IllegalArgumentException ex) {
            // An IllegalArgumentException during decoding becomes a DecodingException carrying the
            // charset field; an IOException becomes an EngineException.
            throw new DecodingException(charset);
        }

        // Skips the two-character "?=" terminator. For "=?UTF-8?Q?a?= b" the trailing " b" goes
        // through decodeEncodedWords, because shouldSkipDecode returns false, and is appended to
        // the decoded first word.
        int rightPos = encodedTextPosEnd + 2;
        if (rightPos < encodedWord.length()) {
            // process more text
            String more = encodedWord.substring(rightPos);
            if (!MimeHeaderDecoder.shouldSkipDecode()) {
                more = decodeEncodedWords(more);
            }
            result += more;
        }

        return result;
    }

    private static boolean shouldSkipDecode() {
        return false;

    }

    /**
     * Copies the plain text up to each "=?" and decodes each complete block in place. The scan
     * stops at the first incomplete block, and a block that fails with EngineException is kept as
     * raw text.
     */
    private static String decodeEncodedWords(String encodedWord) {
        String decodedWords;
        StringBuffer decoded = new StringBuffer();
        int beginnindex = 0;
        while (true) {
            int left = encodedWord.indexOf("=?", beginnindex);
            if (left < 0) {
                // remaining text has no more encoded words
                break;
            }

            // write the string between the last encoded word and this
            decoded.append(encodedWord.substring(beginnindex, left));

            int right = encodedWord.indexOf('?', left + 2);
            if (right < 0) {
                // illegal encoded word: missing '?' after charset
                break;
            }

            right = encodedWord.indexOf('?', right + 1);
            if (right < 0) {
                // illegal encoded word: missing '?' after encoding
                break;
            }

            right = encodedWord.indexOf("?=", right + 1);
            if (right < 0) {
                // illegal encoded word: missing '?=' to end token
                break;
            }

            // right points at the "?" of "?=", so +2 includes the terminator. decodeEncodedWord
            // therefore finds no trailing text and does not recurse back here.
            String encodeString = encodedWord.substring(left, right + 2);
            // invoke the encoded word decoder with this block
            try {
            	encodeString = decodeEncodedWord(encodeString);
            } catch (EngineException ex) {
                // ignore this token
            }
            decoded.append(encodeString);

            // begin the next search where this one ended
            beginnindex = right + 2;
        }

        // beginnindex is still 0 only when no block completed, and then the input is returned
        // unchanged; otherwise the text after the last block is appended.
        if (beginnindex == 0) {
            // no encoded words found
            decodedWords = encodedWord;
        } else {
            if (beginnindex < encodedWord.length()) {
                decoded.append(encodedWord.substring(beginnindex));
            }
            decodedWords = decoded.toString();
        }

        return decodedWords;
    }
}
