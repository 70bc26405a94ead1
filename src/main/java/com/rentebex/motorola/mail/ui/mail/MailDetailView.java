/*
 * Shows one message of the list and turns plain text bodies into HTML with links. The hidden
 * detailList holds the list's adapter, and setCurrentPosition clamps a position and, when the host
 * shows the detail, calls loadItem. loadItem reads the message row, fills the attachment adapter's
 * header, loads the body into bodyView and marks the message read. Body links come back through
 * the WebView client: UNC paths become download service requests and other links open in a
 * chooser. waitBeforeLoad can delay loads, and release cancels the pending ones.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.engine.AttachmentLoader;
import com.rentebex.motorola.mail.engine.AttachmentUtils;
import com.rentebex.motorola.mail.engine.SyncControllerService;
import com.rentebex.motorola.mail.engine.provision.ProvisionChecks;
import com.rentebex.motorola.mail.provider.FoldersContract;
import com.rentebex.motorola.mail.provider.MessagesContract;
import com.rentebex.motorola.mail.smime.SMimeViewActivity;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The message detail view. Holds the helpers that turn a plain text body into HTML with links.
 * <p>
 * As a view it shows one message of the list: detailList holds the list's cursor (its current
 * row is the message shown, it is not drawn) and attachmentList shows the header (row 0), the
 * recipients (row 1), the body (row 2) and the attachments (rows 3 on).
 */
public class MailDetailView extends LinearLayout {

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
        // The capacity leaves room for a few entities. A null text throws NullPointerException,
        // which is why toHtml checks for null first. For example, "a<b\r\nc" becomes
        // "a&lt;b<br>c".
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
                // A '\n' without a '\r' before it is a break of its own, as is a lone '\r'.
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

    /**
     * The same patterns under the names the body loaders use.
     */
    public static final Pattern URL_PATTERN = LINK_PATTERN;
    public static final Pattern SCHEME_PATTERN = URL_SCHEME_PATTERN;

    /**
     * Whether the detail panel (the full-screen message) is shown.
     */
    static final class DetailState {
        boolean visible;
    }

    /**
     * The host screen, which also provides every child view's Context, the content resolver and
     * the window.
     */
    final AbstractMailActivity context;
    /**
     * The message list of the detail view; listView and itemList are the same list.
     */
    final ListView detailList;
    public final ListView listView;
    final ListView itemList;
    public final ListView attachmentList;
    final DetailState detailState = new DetailState();
    /**
     * The attachment downloads by attachment list position.
     */
    final ArrayList<Object> loaders = new ArrayList<Object>();
    /**
     * Set in the constructor and read again at each load, it decides whether an unopened S/MIME
     * mail is fetched whole.
     */
    boolean canDownload;
    /**
     * The body of the message shown, as loaded into the body row.
     */
    final GestureFilterWebView bodyView;
    /**
     * The answer buttons of a meeting request, or the delete-from-calendar one of another meeting mail.
     */
    final MeetingButtonsController meetingButtons;
    /**
     * A null value makes the next loadItem load the body even for the same message, and unloadItem
     * sets it to null for that reason.
     */
    String bodyHtml;

    /**
     * An index into detailList's adapter that setCurrentPosition keeps within 0 to count-1; it is
     * 0 when the list is empty.
     */
    private int currentPosition;
    /**
     * Holds -1 until a message loads, and resetItem does nothing while it is -1.
     */
    private long currentItemId = -1L;
    private long currentFolderRowId = -1L;
    private boolean bodyLoaded;
    /**
     * An uptimeMillis time; a loadItem call before it reposts itself to run at that time.
     */
    private long loadNotBefore;
    private final Handler handler = new Handler();
    /**
     * Applies the current position again, so the message is reloaded from whatever row the adapter
     * now holds there.
     */
    private final Runnable refreshRunnable = new Runnable() {
        public void run() {
            setCurrentPosition(currentPosition);
        }
    };

    public MailDetailView(AbstractMailActivity context, boolean canDownload) {
        super(context);
        setOrientation(VERTICAL);
        this.context = context;
        this.canDownload = canDownload;
        // The list is hidden; it only supplies rows and ids and reports currentPosition as its
        // selection.
        this.detailList = new CurrentRowList(context);
        this.listView = detailList;
        this.itemList = detailList;
        detailList.setVisibility(View.GONE);
        detailList.setOnItemClickListener(new ItemClickDelegate(this));
        addView(detailList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Inflated without attaching so that addView places the bar between the list and the
        // attachments.
        View meetingBar = LayoutInflater.from(context).inflate(R.layout.meeting_buttons, this, false);
        addView(meetingBar);
        meetingButtons = new MeetingButtonsController(context, meetingBar);
        // bindViews runs once here, before any load sets an event id or status.
        meetingButtons.bindViews();
        this.bodyView = new GestureFilterWebView(context);
        // This client makes every link in a body open outside the WebView.
        bodyView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if ("file".equals(uri.getScheme()) && uri.getHost() != null) {
                    // a UNC path: the download manager fetches it from the server's document library
                    context.startService(new Intent("com.rentebex.motorola.mail.intent.action.DOWNLOAD_UNC")
                            .setPackage(context.getPackageName()).putExtra("DownloadUncMailID", currentItemId)
                            .putExtra("DownloadUncPath", "\\\\" + uri.getHost() + uri.getPath().replace('/', '\\')));
                } else {
                    // Any other link goes to a chooser of apps that can browse it.
                    try {
                        context.startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, uri)
                                .addCategory(Intent.CATEGORY_BROWSABLE), null));
                    } catch (ActivityNotFoundException e) {
                        // nothing opens it
                    }
                }
                // Returning true keeps the WebView from loading the address itself, even when
                // nothing handled it.
                return true;
            }
        });
        // The attachment list fills the rest of the view; its adapter holds the header, recipient,
        // body and attachment rows.
        this.attachmentList = new ListView(context);
        attachmentList.setAdapter(new AttachmentAdapter(this));
        attachmentList.setOnItemClickListener(new AttachmentClickListener(this));
        addView(attachmentList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The list of the detail view: its selection is the message shown, whatever the touch mode.
     */
    private class CurrentRowList extends ListView {
        CurrentRowList(Context context) {
            super(context);
        }

        /**
         * Returns true only when the adapter has a row at currentPosition; otherwise the getters
         * return AdapterView's "nothing selected" values.
         */
        private boolean hasCurrent() {
            Adapter adapter = getAdapter();
            return adapter != null && currentPosition >= 0 && currentPosition < adapter.getCount();
        }

        /**
         * ListView reports no selection in touch mode, so these overrides make any code that asks
         * the list for its selection get the message shown.
         */
        @Override
        public int getSelectedItemPosition() {
            return hasCurrent() ? currentPosition : AdapterView.INVALID_POSITION;
        }

        @Override
        public long getSelectedItemId() {
            return hasCurrent() ? getAdapter().getItemId(currentPosition) : AdapterView.INVALID_ROW_ID;
        }

        @Override
        public Object getSelectedItem() {
            return hasCurrent() ? getAdapter().getItem(currentPosition) : null;
        }

        @Override
        public View getSelectedView() {
            // The whole detail view stands for the selected row, since the hidden list draws no
            // rows of its own.
            return hasCurrent() ? MailDetailView.this : null;
        }
    }

    /**
     * The folder kind of the message shown; the hosting screen knows it better.
     */
    public int getFolderKind() {
        return 2;
    }

    /**
     * Whether attachments and full bodies may be downloaded.
     */
    public boolean isDownloadEnabled() {
        return canDownload;
    }

    /**
     * Makes the list position (clamped to the list) the current message; it is loaded, and so
     * marked read, only while the detail view is shown.
     */
    void setCurrentPosition(int position) {
        // With no adapter or no rows, only the position is reset and nothing loads.
        Adapter adapter = detailList.getAdapter();
        if (adapter == null || adapter.getCount() == 0) {
            currentPosition = 0;
            return;
        }
        // With 5 rows, 9 becomes 4 and -2 becomes 0.
        currentPosition = Math.max(0, Math.min(position, adapter.getCount() - 1));
        // A host other than MainView always loads, while MainView loads only in viewMode 1.
        if (!(context instanceof MainView) || ((MainView) context).viewMode == 1) {
            loadItem(adapter.getItemId(currentPosition));
        }
    }

    public int getSelectedPosition() {
        return currentPosition;
    }

    void handleItemClick(AdapterView<?> parent, View item, int position, long id) {
        // The clicked row's id is not used; loading reads the id from the adapter at the clamped
        // position.
        setCurrentPosition(position);
    }

    /**
     * Shows the message again after the delay.
     */
    void scheduleRefresh(int delay) {
        // Removing first keeps a single pending refresh, so two calls within the delay refresh
        // once, after the later delay.
        handler.removeCallbacks(refreshRunnable);
        handler.postDelayed(refreshRunnable, delay);
    }

    /**
     * The next load waits this long (the message row is being rewritten).
     */
    public void waitBeforeLoad(int delay) {
        // waitBeforeLoad(500) at uptime 1000 sets 1500, so a load asked for at 1200 is reposted
        // 300 ms later.
        loadNotBefore = SystemClock.uptimeMillis() + delay;
    }

    public void loadItem(long itemId) {
        loadItem(itemId, false);
    }

    /**
     * Loads the message's header, body and attachments into the view and marks it read while
     * shown. With reload the body is loaded again even when it is the message already shown.
     */
    public void loadItem(final long itemId, final boolean reload) {
        // A deferred call keeps both itemId and reload, and release cancels it.
        long wait = loadNotBefore - SystemClock.uptimeMillis();
        if (wait > 0) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    loadItem(itemId, reload);
                }
            }, wait);
            return;
        }
        AttachmentAdapter adapter = (AttachmentAdapter) attachmentList.getAdapter();
        // the host's download state may have changed since the view was made
        canDownload = isDownloadEnabled();
        // The columns are read by index below, from 0 subject to 12 smime_flags, so adding or
        // moving one shifts every get call.
        Cursor c = context.getContentResolver().query(
                ContentUris.withAppendedId(MessagesContract.MESSAGES_URI, itemId),
                new String[] { "subject", "display_from", "from_message", "to_message", "cc", "date_received",
                        "body", "body_type", "body_truncated", "read", "folder_rowid", "message_type", "smime_flags" },
                null, null, null);
        // With no cursor or no row, the view, currentItemId and the attachments stay as they were.
        if (c == null) {
            return;
        }
        try {
            if (!c.moveToFirst()) {
                return;
            }
            // sameItem is taken before currentItemId is overwritten, so loading the same id again
            // neither reloads the body nor asks for the S/MIME download again.
            boolean sameItem = (itemId == currentItemId);
            currentItemId = itemId;
            // an S/MIME mail not yet opened is fetched whole, then decrypted and verified
            if (!sameItem && c.getInt(11) == 2 && c.getInt(12) == 0) {
                toggleDownload(canDownload, false, itemId);
            }
            currentFolderRowId = c.getLong(10);
            // An empty display name falls back to the raw from_message value.
            String from = c.getString(1);
            if (from == null || from.length() == 0) {
                from = c.getString(2);
            }
            adapter.setHeader(c.getString(0), from, c.getString(3), c.getString(4), c.getLong(5));
            // meeting mails (types 6 to 10) to this account show the meeting buttons
            meetingButtons.setEventId(itemId);
            // message_type is passed on as the status whatever its value; the buttons show only
            // for types 6 to 10 when isNotOrganizer is true.
            meetingButtons.setStatus(c.getInt(11));
            if (c.getInt(11) >= 6 && c.getInt(11) <= 10 && meetingButtons.isNotOrganizer()) {
                meetingButtons.setButtonsVisibility(View.VISIBLE);
            } else {
                meetingButtons.hideButtons();
            }
            // A body_truncated value of 0 means the stored body is complete.
            bodyLoaded = (c.getInt(8) == 0);
            // The body is loaded for a new message, on reload, or after unloadItem cleared
            // bodyHtml; otherwise the WebView keeps its page.
            if (!sameItem || reload || bodyHtml == null) {
                String body = ProvisionChecks.decode(c.getString(6));
                // body_type 1 goes through toHtml, and any other type is used as HTML already. A
                // null body becomes an empty page.
                bodyHtml = (c.getInt(7) == 1) ? toHtml(body) : body;
                if (bodyHtml == null) {
                    bodyHtml = "";
                }
                // The mailto: base URL is what relative links in the body resolve against.
                bodyView.loadDataWithBaseURL("mailto:", bodyHtml, "text/html", "utf-8", null);
            }
            // An unread row (read 0) is marked read through the host.
            if (c.getInt(9) == 0) {
                context.markTempRead(itemId, true);
            }
        } finally {
            c.close();
        }
        // Attachments load after the cursor is closed. loaders then gets one null slot per adapter
        // row, header rows included, so the slots line up with list positions.
        adapter.loadAttachments(itemId);
        loaders.clear();
        for (int i = 0; i < adapter.getCount(); i++) {
            loaders.add(null);
        }
    }

    /**
     * Shows that the message's body is being fetched again.
     */
    public void unloadItem(long itemId) {
        // Only the message shown is affected, and other ids are ignored.
        if (itemId == currentItemId) {
            bodyLoaded = false;
            bodyHtml = null;
            bodyView.loadDataWithBaseURL("mailto:", context.getString(R.string.loading_messages),
                    "text/html", "utf-8", null);
        }
    }

    /**
     * Shows the message again as stored (after a failed fetch).
     */
    void resetItem() {
        // reload true forces the stored body back into the WebView.
        if (currentItemId != -1L) {
            loadItem(currentItemId, true);
        }
    }

    boolean isBodyLoaded() {
        return bodyLoaded;
    }

    boolean isShowingDetail() {
        return detailState.visible;
    }

    /**
     * Shows or hides the detail panel (the message over the full screen).
     */
    void setActive(boolean active) {
        // FLAG_FULLSCREEN hides the status bar of the host window while the detail panel shows.
        detailState.visible = active;
        if (active) {
            context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * The detail view opens no menus of its own, so there is nothing to close.
     */
    void dismissMenus() {
    }

    /**
     * Stops the pending loads; the view is not used afterwards.
     */
    void release() {
        // Passing null removes every pending runnable, including deferred loads and the refresh.
        // The WebView is destroyed afterwards, so nothing loads into it.
        handler.removeCallbacksAndMessages(null);
        bodyView.destroy();
    }

    /**
     * Downloads the message's full body (on) from the server.
     */
    void toggleDownload(boolean on, boolean sendMime, long itemId) {
        // When on is false nothing happens; when true the sync service is asked for the body, with
        // sendMime passed through.
        if (on) {
            SyncControllerService.fetchMessageBody(context, itemId, sendMime, true);
        }
    }

    long getAccountId() {
        // The account is looked up from the message shown, so the result depends on a message
        // having loaded.
        return com.rentebex.motorola.mail.engine.FolderUris.getAccountId(context, currentItemId);
    }

    /**
     * The folder of the message shown.
     */
    long getFolderId(long accountId) {
        // The folder row id comes from the last loaded message; the account id passed in does not
        // change it.
        return currentFolderRowId;
    }

    Uri getUri() {
        return ContentUris.withAppendedId(MessagesContract.MESSAGES_URI, currentItemId);
    }

    Uri getFolderUri() {
        return ContentUris.withAppendedId(FoldersContract.FOLDERS_URI, currentFolderRowId);
    }

    /**
     * A UNC path (\\server\share\file) or a web address in text.
     */
    static final Pattern UNC_OR_LINK_PATTERN = Pattern.compile("\\\\\\\\[^\\s<&\"]+|" + LINK_PATTERN.pattern());

    /**
     * Plain text as HTML, with its web addresses and UNC paths (as file://server/share/file) as links.
     */
    static String toHtml(String text) {
        // A null text gives null, which loadItem then shows as an empty page.
        if (text == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer("<html><body>");
        Matcher m = UNC_OR_LINK_PATTERN.matcher(text);
        int last = 0;
        while (m.find()) {
            // A match right after '@' is skipped without moving last, so its text is escaped later
            // as plain text along with the next segment.
            if (m.start() > 0 && text.charAt(m.start() - 1) == '@') {
                continue;
            }
            String url = m.group();
            Matcher scheme = URL_SCHEME_PATTERN.matcher(url);
            String href = url.startsWith("\\\\") ? "file:" + url.replace('\\', '/')
                    : scheme.find() ? scheme.group().toLowerCase() + url.substring(scheme.end()) : "http://" + url;
            sb.append(escapeHtml(text.substring(last, m.start())));
            // Both the href and the shown text are escaped, so a quote inside a link is written as
            // &quot; within the attribute.
            sb.append("<a href=\"" + escapeHtml(href) + "\">" + escapeHtml(url) + "</a>");
            last = m.end();
        }
        // The text after the last link, or the whole text when there is none, is escaped last.
        sb.append(escapeHtml(text.substring(last)));
        return sb.append("</body></html>").toString();
    }

    /**
     * Starts the download of the attachment shown at the position; returns an error text or
     * null.
     */
    static String downloadAttachment(MailDetailView view, long attachmentId, String fileName, int position) {
        AttachmentLoader loader = new AttachmentLoader(view.context, attachmentId);
        // With 2 slots and position 4, three nulls are added to reach size 5 before the set.
        while (view.loaders.size() <= position) {
            view.loaders.add(null);
        }
        view.loaders.set(position, loader);
        loader.download();
        // Always null here; no error text is produced.
        return null;
    }

    /**
     * Opens a downloaded attachment in the viewer for its type.
     */
    static void openAttachment(Context context, long attachmentId, long folderId, Uri messageUri, Uri folderUri,
            DetailSnapshot snapshot) {
        // getType gives a first guess. When the attachment row exists, its stored MIME type and
        // name, passed through resolveMimeType, replace it.
        Uri uri = ContentUris.withAppendedId(AttachmentUtils.CONTENT_URI, attachmentId);
        String type = context.getContentResolver().getType(uri);
        Cursor c = context.getContentResolver().query(uri, new String[] { "mime_type", "_display_name" }, null,
                null, null);
        String name = null;
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    type = AttachmentLoader.resolveMimeType(c.getString(0), c.getString(1));
                    name = c.getString(1);
                }
            } finally {
                c.close();
            }
        }
        // an S/MIME part opens in the S/MIME viewer, whose result (request 4) the mail screen takes
        if (name != null && name.indexOf("smime.p7m") >= 0) {
            // This path casts the context to Activity, so it needs an Activity context. The
            // message id is sent as a string extra.
            Intent smime = new Intent("com.rentebex.motorola.mail.intent.action.SMIME_VIEW")
                    .setClass(context, SMimeViewActivity.class)
                    .setDataAndType(AttachmentUtils.getAttachmentFileUri(context, uri), "application/pkcs7-mime")
                    .putExtra("ItemRowId", String.valueOf(ContentUris.parseId(messageUri)));
            ((Activity) context).startActivityForResult(smime.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION), 4);
            return;
        }
        // Other attachments open in any viewer for the type. The read grant lets that viewer read
        // the file URI, and NEW_TASK lets a non-Activity context start it.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(AttachmentUtils.getAttachmentFileUri(context, uri), type);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            // With no app for the type, the user sees a short toast instead.
            Toast.makeText(context, context.getString(R.string.unable_open_attachment_to_sdcard_toast_message),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * A message file of the detail view was stored (newUri): it is shown in the viewer.
     */
    static void loadMessage(String callerId, String name, Uri newUri, Uri uri, int folderKind, long messageId,
            DetailSnapshot snapshot, Long boxId, int position, boolean isRead) {
        // Nothing happens without the stored file's URI or a snapshot, which supplies the context
        // that starts the viewer.
        if (newUri == null || snapshot == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(newUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            snapshot.detailView.context.startActivity(intent);
        } catch (android.content.ActivityNotFoundException e) {
            // No viewer for the message file.
        }
    }
}
