/*
 * A stateless helper that converts HTML to text through the platform Html parser; its private
 * constructor prevents any instance.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.Context;
import android.text.Html;

/**
 * Turns an HTML message body into the plain text that is quoted in replies and forwards and
 * stored as the body text of a message.
 */
public final class BodyTextFormatter {

    private BodyTextFormatter() {
    }

    /**
     * The text of the HTML body, with its markup removed and line breaks kept.
     */
    public static String format(Context context, String html) {
        // FROM_HTML_MODE_LEGACY separates block elements with blank lines and needs API 24 or
        // later; toString drops all spans, leaving only characters.
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY).toString();
    }
}
