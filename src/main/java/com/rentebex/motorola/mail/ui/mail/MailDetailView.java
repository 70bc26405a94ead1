package com.rentebex.motorola.mail.ui.mail;

import java.util.regex.Pattern;

/**
 * The message detail view. Holds the helpers that turn a plain text body into HTML with links.
 */
public class MailDetailView {

    /**
     * A web address in text, with or without its scheme, such as "http://example.com/a" or
     * "www.example.com". The domain part of an e-mail address matches too, so callers check
     * for a preceding '@'.
     */
    public static final Pattern LINK_PATTERN = android.util.Patterns.WEB_URL;

    /**
     * The scheme at the start of a web address, in any case.
     */
    public static final Pattern URL_SCHEME_PATTERN = Pattern.compile("^(?i)(https?|rtsp|ftp)://");

    /**
     * Escapes text for use in an HTML page: the markup characters become entities and line
     * breaks become {@code <br>}.
     */
    public static String escapeHtml(String text) {
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    sb.append("&amp;");
                    break;
                case '<':
                    sb.append("&lt;");
                    break;
                case '>':
                    sb.append("&gt;");
                    break;
                case '"':
                    sb.append("&quot;");
                    break;
                case '\r':
                    // "\r\n" is one line break
                    if (i + 1 < text.length() && text.charAt(i + 1) == '\n') {
                        i++;
                    }
                    sb.append("<br>");
                    break;
                case '\n':
                    sb.append("<br>");
                    break;
                default:
                    sb.append(c);
                    break;
            }
        }
        return sb.toString();
    }
}
