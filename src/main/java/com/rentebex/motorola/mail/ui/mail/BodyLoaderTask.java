/*
 * Loads a stored message in the background and turns it into the quoted original text shown in the
 * composer. The task first waits on Composer.LOCK until Composer.busy is false. It then reads the
 * message row by ID, decodes the body, and wraps it as linked HTML when body_type is 1.
 * composeBody builds a header block followed by the body wrapped to 71 columns, with ">" prefixed
 * to every line, and stores the result in composer.pendingQuery. Load errors go through
 * publishProgress, so the error toast is shown on the UI thread. onPostExecute clears the busy
 * flag and, for reply, forward and edit actions, shows the original-message views with the
 * returned body.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.res.Resources;
import android.database.Cursor;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.engine.FolderUris;
import com.rentebex.motorola.mail.engine.provision.ProvisionChecks;
import com.rentebex.motorola.mail.ui.ErrorMessages;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.util.Date;
import java.util.regex.Matcher;

class BodyLoaderTask extends AsyncTask<Long, Void, String> {
    final Composer composer;
    BodyLoaderTask (Composer cmp) {
        composer = cmp;
    }
    /**
     * Only the first ID in the argument array is used.
     */
    protected String doInBackground(Long... messageIds) {
        return loadBody(messageIds);
    }

    protected void onPostExecute(String body) {
        onBodyLoaded(body);
    }
    
    /**
     * The progress channel carries no data; each publishProgress call here only signals a load
     * error.
     */
    protected void onProgressUpdate(Void... type) {
        showLoadError(type);
    }
    
    protected void showLoadError (Void... type) {
        super.onProgressUpdate(type);
        
        Toast.makeText(composer.getBaseContext(), 
                composer.getString(R.string.error_body_loading),
                Toast.LENGTH_SHORT).show ();
    }

    /**
     * Load the message specified by messageId and quote it in our message body.
     */
    protected String loadBody(Long... messageIds) {
        synchronized (Composer.LOCK) {
            // The loop re-checks the flag after every wake-up, and an interrupt is swallowed so
            // the task keeps waiting until busy is cleared.
            while (Composer.busy) {
                try { Composer.LOCK.wait (); }
                catch (InterruptedException e) {}
            }
        }
        
        String body = null;
        // A negative ID means there is nothing to quote. The resulting null body makes
        // onBodyLoaded only clear the busy flag.
        if (messageIds[0] < 0) {
            // No message to quote.
            return body;
        }
        // The selection string is built by concatenating the numeric ID, so the query matches at
        // most the row with that _id.
        Cursor c = composer.getContentResolver ().query (FolderUris.MESSAGE_URI,
                new String[] {"_id",
                              "body_type",
                              "body",
                              "from_message",
                              "to_message",
                              "cc",
                              "bcc",
                              "date_received",
                              "subject"},
                "_id=" + messageIds[0], null, null);
        if (c == null) {
            return body;
        }
        // These defaults remain when no row is found: bodyType -1 skips linkifying, and the null
        // body skips composeBody.
        int bodyType = -1;
        String from = null;
        String to = null;
        String cc = null;
        String bcc = null;
        long dateReceived = 0;
        String subject = null;
        
        try {
            if (c.moveToFirst ()) {
                bodyType =
                    c.getInt(c.getColumnIndexOrThrow("body_type"));
                // The stored body is passed through ProvisionChecks.decode before any formatting.
                body = ProvisionChecks.decode(c.getString (c.getColumnIndexOrThrow("body")));
                from = c.getString(c.getColumnIndexOrThrow("from_message"));
                to = c.getString(c.getColumnIndexOrThrow("to_message"));
                cc = c.getString(c.getColumnIndexOrThrow("cc"));
                bcc = c.getString(c.getColumnIndexOrThrow("bcc"));
                dateReceived = c.getLong(c.getColumnIndexOrThrow("date_received"));
                subject = c.getString(c.getColumnIndexOrThrow("subject"));
            }
        } catch (Exception e) {
            // Any exception while reading columns is logged and an error toast is requested.
            // Fields already read keep their values and are still used below.
            Log.e("Error", e.getMessage());
            publishProgress ((Void) null); 
        }
        finally {
            c.close();
        }
        if (bodyType == 1) {
            body = linkifyText(body);
        }
        if (body != null) {
            composeBody(body, from, to, cc, bcc, subject, dateReceived);
        }
        // The value returned, and later loaded into the web view, is the decoded or linkified
        // body, not pendingQuery.
        return body;
    }

    private void composeBody (
            String body, String from, String to, String cc, String bcc,
            String subject, long dateReceived) {
        Resources res = composer.getResources();
        // Resetting to "" first means that if the formatter throws, the header block is still
        // built, just with an empty quoted body.
        composer.pendingQuery = "";
        if (body != null) {
            // Quote the original message, if present.
            try {
                composer.pendingQuery = BodyTextFormatter.format (composer, body);
            }
            catch (RuntimeException e) {
                publishProgress ((Void) null);
            }
            // The initial capacity leaves 512 characters of room for the header lines on top of
            // the formatted body.
            StringBuilder sb = new StringBuilder(512 + composer.pendingQuery.length());
            sb.append("\n------------------------------\n");
            if (!TextUtils.isEmpty(from)) {
                sb.append(res.getString(R.string.message_view_from_label)
                        + " " + from + "\n");
            }
            if (!TextUtils.isEmpty(to)) {
                sb.append(res.getString(R.string.message_view_to_label)
                        + " " + to + "\n");
            }
            if (!TextUtils.isEmpty(cc)) {
                sb.append(res.getString(R.string.message_view_cc_label)
                        + " " + cc + "\n");
            }
            if (!TextUtils.isEmpty(bcc)) {
                sb.append(res.getString(R.string.message_view_bcc_label)
                        + " " + bcc + "\n");
            }
            // A zero timestamp is treated as no date, so the sent line is omitted.
            if (dateReceived != 0) {
                DateFormat dateFormat = ErrorMessages.getDateFormat(composer);
                DateFormat timeFormat = ErrorMessages.getTimeFormat(composer);
                Date d = new Date();
                StringBuffer sbuf = new StringBuffer(32);
                // FieldPosition is required by DateFormat.format; its result is not read.
                FieldPosition fpos = new FieldPosition(0);
                d.setTime(dateReceived);
                dateFormat.format(d, sbuf, fpos);
                sbuf.append(' ');
                timeFormat.format(d, sbuf, fpos);
                sb.append(res.getString(R.string.original_message_sent_label)
                        + " " + sbuf.subSequence(0, sbuf.length()) + "\n");
            }
            if (!TextUtils.isEmpty(subject)) {
                sb.append(res.getString(R.string.original_message_subject_label)
                        + " " + subject + "\n\n\n");
            }
            
            String SPEECH_MARK = ">";
            // Wraps the text to 72 minus the marker length, which is 71 columns, then inserts the
            // marker at the start of every line with the multiline "^" pattern. The marker is
            // first escaped for use as a replacement string; ">" has no backslash or $, so it
            // stays ">".
            sb.append(ErrorMessages
                    .wrapText(
                            composer.pendingQuery,
                            72 - SPEECH_MARK.length ())
                    .replaceAll(
                            "(?m)^",
                            SPEECH_MARK
                                    .replaceAll(
                                            "(\\\\|\\$)",
                                            "\\\\$1")));
            // The pattern matches a carriage return, so every CR is removed; for example, "a\r\nb"
            // becomes "a\nb".
            composer.pendingQuery = sb.toString().replaceAll("\\\r","");
        }
    }

    // callback from DB task to update UI
    protected void onBodyLoaded(String body) {
        // The busy flag is cleared before any early return, so a loader waiting in loadBody can
        // continue even when this body is empty; notify wakes one waiter.
        synchronized (Composer.LOCK) {
            Composer.busy = false;
            Composer.LOCK.notify();
        }
        if (body == null || body.length() <= 0) {
            return;
        }
        
        String action = composer.getIntent().getAction();
        // Only these five intent actions reveal the original-message views; other actions leave
        // them unchanged.
        if (Composer.ACTION_REPLY.equals(action)
            || Composer.ACTION_REPLY_ALL.equals(action)
            || Composer.ACTION_FORWARD.equals(action)
            || Composer.ACTION_ENCRYPTED_FORWARD.equals(action)
            || Composer.ACTION_EDIT_MESSAGE.equals(action)) {
            composer.attachMessageRow.setVisibility(View.VISIBLE);
            composer.showActionLayout.setVisibility(View.VISIBLE);
            composer.originalBar.setVisibility(View.VISIBLE);
            composer.originalBody.setVisibility(View.VISIBLE);
            // The body is loaded as HTML with a mailto: base URL, whether or not it was linkified.
            composer.originalBody.loadDataWithBaseURL("mailto:", body, "text/html", "utf-8", null);
        }
    }

    // Wraps the text in an HTML page and turns URLs into links.
    private String linkifyText(String body) {
        // A null or empty body is returned unchanged, without the html wrapper.
        if (body != null && body.length() > 0) {
            StringBuffer renderedBody = new StringBuffer("<html><body>");
            if (body != null) {
                // Matches on the original text and escapes each piece as it is appended, so the
                // generated anchors are the only markup.
                Matcher urlMatcher = MailDetailView.URL_PATTERN.matcher(body);
                int last = 0;
                while (urlMatcher.find()) {
                    int start = urlMatcher.start();
                    if (start != 0) {
                        start--;
                        // part of an e-mail address, leave it as it is
                        if (body.charAt(start) == '@') {
                            continue;
                        }
                    }
                    String url = urlMatcher.group();
                    Matcher schemeMatcher = MailDetailView.SCHEME_PATTERN.matcher(url);
                    renderedBody.append(MailDetailView.escapeHtml(body.substring(last, urlMatcher.start())));
                    renderedBody.append(String.format("<a href=\"%s\">%s</a>",
                                    MailDetailView.escapeHtml(schemeMatcher.find()
                                            ? schemeMatcher.group().toLowerCase() + url.substring(schemeMatcher.end())
                                            : "http://" + url), MailDetailView.escapeHtml(url)));
                    last = urlMatcher.end();
                }
                // Text after the last linked match, or the whole body if nothing matched, is
                // escaped and appended.
                renderedBody.append(MailDetailView.escapeHtml(body.substring(last)));
            }
            body = renderedBody.append("</body></html>").toString();
        }
        return body;
    }
}
