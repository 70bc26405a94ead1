/*
 * Shows one S/MIME message from a file or content URI alongside the matching row in the messages
 * provider. onCreate reads the launching intent into row id, folder kind and mode flags, binds the
 * views and fills the header from that row. onResume opens the intent's data as a stream and hands
 * it to a MessageLoadTask behind a progress dialog; showMessage later renders the parsed body,
 * stores its plain text and keeps its attachments. The reply and forward menu items rebuild
 * Composer intents from the same provider row. Order matters: parseIntent must run before
 * bindViews, which hands itemRowId to the DetailAdapter and creates the load task that onResume
 * checks.
 */
package com.rentebex.motorola.mail.smime;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.engine.AccountNotFoundException;
import com.rentebex.motorola.mail.engine.AccountSettings;
import com.rentebex.motorola.mail.engine.AccountSetup2;
import com.rentebex.motorola.mail.engine.SyncControllerService;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.provider.MailProviderUtils;
import com.rentebex.motorola.mail.provider.MessagesContract;
import com.rentebex.motorola.mail.ui.ErrorMessages;
import com.rentebex.motorola.mail.ui.common.LockActivity;
import com.rentebex.motorola.mail.ui.mail.BodyTextFormatter;
import com.rentebex.motorola.mail.ui.mail.Composer;
import com.rentebex.motorola.mail.ui.mail.GestureFilterWebView;
import com.rentebex.motorola.mail.viewer.attachment.AttachmentLoader;
import com.rentebex.motorola.mail.viewer.model.AttachmentList;
import com.rentebex.motorola.mail.viewer.model.ParsedBody;
import com.rentebex.motorola.mail.viewer.ui.BodyView;
import com.rentebex.motorola.mail.viewer.ui.DetailAdapter;
import com.rentebex.motorola.mail.viewer.ui.ListItem;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.util.Date;

public class SMimeViewActivity extends LockActivity {
    static final String TAG = SMimeViewActivity.class.getSimpleName();
    private GestureFilterWebView webView;
    private BodyView bodyView;
    /**
     * Set to this in onCreate.
     */
    Context self;

    private ListView infoList;
    
    NativeSMIME nativeSmime = new NativeSMIME();
    /**
     * Boxed flag reset to false in onCreate; showMessage and loadMessageInfo show the sign icon
     * when it is true.
     */
    Boolean isSigned;
    /**
     * Set only by showMessage when the parsed body has attachments; while it stays null,
     * forwarding adds no attachment extra.
     */
    private AttachmentList attachments;

    private LinearLayout headerLayout;
    private ViewSwitcher detailSwitcher;
    private Animation slideInAnim, slideOutAnim;

    private ImageView messageIcon;
    private TextView subjectView;
    private TextView dateView;
    private TextView fromView;
    private ImageView divider;
    private SharedPreferences prefs;

    private Drawable priorityHighIcon;
    private Drawable priorityLowIcon;
    private Drawable flagDrawable;
    private Drawable flagCompleteIcon;

    private ImageView flagView;
    private ImageView importanceView;

    private ImageView attachmentIcon;
    private ImageView encryptIcon;
    private ImageView signIcon;

    private ProgressDialog progressDialog;
    private MessageLoadTask loadTask;
    /**
     * Set in onResume to whether the account's protocol version is at least
     * ProtocolVersion.MIN_REQUIRED.
     */
    private boolean isVersionOk = false;
    /**
     * Name taken from the data URI in onResume; showMessage shows it as the subject when neither
     * the subject nor the body text is available.
     */
    private String fileName;
    /**
     * True only for the SMIME_BY_EML_VIEW action; it skips storing the body text and hides the
     * reply and forward items.
     */
    private boolean isByEml;

    boolean hasSignature;

    boolean isLoaded = false;
    /**
     * -1 means no provider row; queryMessage then returns null, and loadMessageInfo keeps its
     * default header values.
     */
    private Long itemRowId;
    private Long folderRowId;
    /**
     * Parsed from the FolderKind extra; 6 hides reply and forward, and 4 switches the message icon
     * to the deleted-read image.
     */
    private int folderKind;
    DateFormat dateFormat;
    DateFormat timeFormat;

    /**
     * Holds the last value passed to setErrorCode, or 0 after onCreate.
     */
    int errorCode;
    /**
     * True only for the SMIME_NDR_VIEW action; like isByEml, it stops the body text from being
     * stored and hides the reply items.
     */
    boolean isNdr;
    /**
     * True when the intent carried no ItemRowId extra; onPrepareOptionsMenu then shows no reply or
     * forward items.
     */
    private boolean noItemId;

    private AlertDialog dialog;

    DetailAdapter infoAdapter;
    /**
     * Dismissed and cleared through dismissPendingDialog.
     */
    AlertDialog pendingDialog;
    
    // Reads the whole file into memory.
    static ByteArrayInputStream readFileToStream(String fileName) throws IOException {
        FileInputStream inputStream = new FileInputStream(fileName);
        DataInputStream dataInputStream = new DataInputStream(inputStream);
        // For a regular file, available() gives the bytes left to read, so the buffer matches the
        // file size and readFully either fills it exactly or throws EOFException.
        byte[] inputFileAsBytes = new byte[dataInputStream.available()];
        dataInputStream.readFully(inputFileAsBytes);
        return new ByteArrayInputStream(inputFileAsBytes);
    }

    // S/MIME
    public void postToUiThread(SMimeViewActivity activity) {
        // Posts to the given activity's UI thread, but the runnable is built around this instance,
        // not the argument.
        activity.runOnUiThread(new CertNotFoundRunnable(this));
    }

    // S/MIME
    public void dismissPendingDialog() {
        // Clears the reference after dismissing, so a second call does nothing.
        if (null != pendingDialog && pendingDialog.isShowing()) {
            pendingDialog.dismiss();
            pendingDialog = null;
        }
    }

    /**
     * The only effects are logging errValue and storing it in errorCode; context is not read.
     */
    final void setErrorCode(Context context, int errValue) {
        Log.e(TAG, "SMIME_ERR_Print errValue:" + errValue);
        errorCode = errValue;
        switch (errValue) {
        }
    }

    void updateSignature(File signedDataFile) {
        // The certificate file sits next to the signed data with ".pem" appended, so "/x/msg.p7s"
        // maps to "/x/msg.p7s.pem".
        String pemPath = signedDataFile.getAbsolutePath() + ".pem";
        File pemFile = new File(pemPath);
        // A missing file only logs a warning; SignatureInfo.getSignature is still called with it.
        if (!pemFile.exists()) {
            Log.w(TAG, "Not exist signedDataFile:" + pemFile.getAbsolutePath());
        }
        StringBuilder selection = new StringBuilder();
        long[] mRowIds = {itemRowId};
        // Builds a selection of the form "_id IN (<ids>)" that covers only the current itemRowId.
        selection.append("_id IN (");
        AccountSetup2.appendIds(selection, mRowIds);
        selection.append(")");
        String subjectVal = SignatureInfo.getSignature(pemFile);
        ContentValues vs = new ContentValues();
        // The row's signature_cert column is written only when a subject value was found; the .pem
        // file is deleted in either case.
        if (subjectVal != null) {
            vs.put("signature_cert", subjectVal);
            getContentResolver().update(MessagesContract.MESSAGES_URI, vs, selection.toString(), null);
        }
        pemFile.delete();
    }

    void showMessage(ParsedBody bodyPart) {
        // Uses "mailto:" as the base URL, so relative links in the HTML resolve against that
        // scheme and not against a file location.
        webView.loadDataWithBaseURL("mailto:", bodyPart.getHtml(), "text/html", "utf-8", null);
        if (bodyPart.getText() == null && subjectView.getText().length() == 0) {
            subjectView.setText(fileName);
        }
        // Only messages backed by a provider row store their text. NDR and EML views skip this
        // step.
        if (!isNdr && !isByEml) {
            // Store the plain text of the body for this message.
            String bodyText = "";
            try {
                // If formatting throws, a toast is shown and an empty string is stored as the
                // body.
                bodyText = BodyTextFormatter.format(this, bodyPart.getHtml());
            } catch (RuntimeException e) {
                Toast.makeText(this, getString(R.string.error_body_loading), Toast.LENGTH_SHORT).show();
            }
            SyncControllerService.setBody(getApplicationContext(), new long[] {
                itemRowId
            }, bodyText);
        }
        if (bodyPart.hasAttachments()) {
            Log.e(TAG, "hasAttachment");
            attachments = bodyPart.getAttachments();
        }
        // The attachment icon follows hasAttachments on each call, even when attachments still
        // holds a list from an earlier call.
        attachmentIcon.setVisibility(bodyPart.hasAttachments() ? View.VISIBLE : View.GONE);

        bodyPart.setLoadListener(new AttachmentLoadListener(this));
        // signed
        if (isSigned) {
            signIcon.setVisibility(View.VISIBLE);
        }
    }

    private String formatDateTime(Date time) {
        // Joins the locale date format and the locale time format with one space. Both formats are
        // created in bindViews, so this must not run before it.
        return new StringBuffer().append(dateFormat.format(time)).append(" ").append(timeFormat.format(time)).toString();
    }

    public void dismissProgress() {
        // Called from onPause, so the dialog is closed whenever the activity leaves the
        // foreground.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        initStub();

        self = this;

        // Resets the per-message state before parseIntent fills it from the intent.
        dialog = null;
        isSigned = false;
        hasSignature = false;

        errorCode = 0;
        isNdr = false;
        isByEml = false;

        itemRowId = -1L;
        pendingDialog = null;

        setContentView(R.layout.eml_main);

        // Views are bound only after the intent is parsed, because bindViews passes itemRowId to
        // the DetailAdapter and loadMessageInfo queries by it.
        if (!parseIntent(getIntent())) {
            Toast.makeText(this, R.string.could_not_open_file, Toast.LENGTH_SHORT).show();
        } else {
            bindViews();
            loadMessageInfo();
            // has signature
            String subjectVal = SignatureInfo.getSignature(this, itemRowId);
            if (subjectVal != null) {
                hasSignature = true;
            }
            prefs = PreferenceManager.getDefaultSharedPreferences(this);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean superResult;
        // The system calls onPrepareOptionsMenu each time the menu opens, so group 0 is removed
        // first to keep items from piling up.
        menu.removeGroup(0);
        if (isNdr || isByEml || noItemId) {
            superResult = super.onPrepareOptionsMenu(menu);
        } else {
            // The item ids 5, 6 and 9 must match the cases in handleMenuItem.
            if (6 != folderKind) {
                // reply, reply all, forward
                menu.add(0, 5, 0, R.string.menu_reply).setIcon(R.drawable.ic_menu_reply);
                menu.add(0, 6, 0, R.string.menu_reply_all).setIcon(R.drawable.ic_menu_reply_all);
                menu.add(0, 9, 0, R.string.menu_forward).setIcon(R.drawable.ic_menu_forward);
            }
            superResult = super.onPrepareOptionsMenu(menu);
        }

        return superResult;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // The superclass result is ignored; the value returned is handleMenuItem's, which is
        // always true.
        super.onMenuItemSelected(featureId, item);
        return handleMenuItem(item);
    }

    public boolean handleMenuItem(MenuItem item) {
        // Each case queries the message row again. If the row is gone, the switch exits and
        // nothing starts.
        switch (item.getItemId()) {
            case 5: { // reply
                Cursor cursor = queryMessage();
                if (null != cursor) {
                    if (!cursor.moveToFirst() || cursor.isBeforeFirst()) {
                        break;
                    }
                    Intent replyIntent = new Intent(this, Composer.class);
                    replyIntent.setAction(Composer.ACTION_REPLY);
                    replyIntent.putExtra("original_rid", cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                    replyIntent.putExtra("Subject", cursor.getString(cursor.getColumnIndex("subject")));
                    // The To address is the sender: reply_to if it is set, otherwise from_message.
                    String fromAddress = getSenderAddress(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                    if (null != fromAddress && fromAddress.length() > 0) {
                        replyIntent.putExtra("To", fromAddress);
                    }
                    startActivity(replyIntent);
                }
                break;
            }
            case 6: { // reply all
                Cursor cursor = queryMessage();
                if (null != cursor) {
                    if (!cursor.moveToFirst() || cursor.isBeforeFirst()) {
                        break;
                    }
                    Intent replyAllIntent = new Intent(this, Composer.class);
                    replyAllIntent.setAction(Composer.ACTION_REPLY_ALL);
                    // Reply-all passes the original To and Cc columns unchanged, and passes the
                    // sender separately as From.
                    replyAllIntent.putExtra("To", cursor.getString(cursor.getColumnIndexOrThrow("to_message")));
                    replyAllIntent.putExtra("From", getSenderAddress(cursor.getLong(cursor.getColumnIndexOrThrow("_id"))));
                    replyAllIntent.putExtra("Cc", cursor.getString(cursor.getColumnIndexOrThrow("cc")));
                    replyAllIntent.putExtra("Subject", cursor.getString(cursor.getColumnIndexOrThrow("subject")));
                    replyAllIntent.putExtra("original_rid", cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                    startActivity(replyAllIntent);
                }
                break;
            }
            case 9: { // forward
                Cursor cursor = queryMessage();
                if (null != cursor) {
                    if (!cursor.moveToFirst() || cursor.isBeforeFirst()) {
                        break;
                    }
                    Intent forwardAllIntent = new Intent(this, Composer.class);
                    // Forwarding uses the encrypted-forward action and carries the importance
                    // column as a string.
                    forwardAllIntent.setAction(Composer.ACTION_ENCRYPTED_FORWARD);
                    forwardAllIntent.putExtra("Subject", cursor.getString(cursor.getColumnIndexOrThrow("subject")));
                    forwardAllIntent.putExtra("original_rid", cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
                    forwardAllIntent.putExtra("importance", cursor.getString(cursor.getColumnIndexOrThrow("importance")));
                    // add added attachments
                    StringBuffer attachmentBuffer = new StringBuffer(2048);
                    if (null != attachments) {
                        for (int index = 0; index < attachments.size(); index++) {
                            String contentUri = attachments.get(index).path;
                            // Each path is followed by the separator, so paths a and b give
                            // "a#rentebex#b#rentebex#".
                            attachmentBuffer.append(contentUri).append("#rentebex#");
                        }
                        forwardAllIntent.putExtra("attachment", attachmentBuffer.toString());
                    }
                    startActivity(forwardAllIntent);
                }
                break;
            }
        }
        return true;
    }

    private String getSenderAddress(long rowId) {
        String address = null;
        // A row id of 0 or less returns null without a query, which the reply path treats as
        // having no address.
        if (rowId > 0) {
            Uri uri = ContentUris.withAppendedId(MessagesContract.MESSAGES_URI, rowId);
            Cursor cursor = getContentResolver().query(uri, new String[] {
                    "from_message", "reply_to"
            }, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        address = cursor.getString(cursor.getColumnIndexOrThrow("reply_to"));
                        // An empty reply_to counts as missing, so from_message is used in that
                        // case too.
                        if (null == address || address.length() <= 0) {
                            address = cursor.getString(cursor.getColumnIndexOrThrow("from_message"));
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        }
        return address;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful result for request code 1 is passed back to the caller under the
        // SMIME_MSG_MOVE action, and this activity then closes.
        if (resultCode == RESULT_OK) {
            // result of a move request
            if (requestCode == 1) {
                data.setAction("SMIME_MSG_MOVE");
                setResult(RESULT_OK, data);
                finish();
            }
        }
    }

    private Cursor queryMessage() {
        Cursor cursor = null;
        // The id is a long concatenated into the selection, so "_id=42" selects exactly one row.
        // The caller owns the returned cursor and must close it.
        String selection = "_id=" + this.itemRowId;
        if (itemRowId != -1) {
            cursor = getContentResolver().query(MessagesContract.MESSAGES_URI, new String[] {
                    "_id", "folder_type", "display_from", "display_to", "to_message",
                    "from_message", "cc", "bcc", "subject", "body_truncated",
                    "body_type", "date_received", "importance", "info_bits", "sync_dirty",
                    "message_type", "read", "flag_status",
                    "mime_size", "folder_rowid"
            }, selection, null, null);
        }
        return cursor;
    }

    private void initStub() {
    }

    public void showChrome() {
        // Works in pairs with hideChrome: it leaves full-screen window mode, asks bodyView for its
        // full-screen mode and shows the header.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (bodyView != null) {
            bodyView.showFullScreen();
        }
        headerLayout.setVisibility(View.VISIBLE);
    }

    public void hideChrome() {
        // The reverse of showChrome: the window goes full screen, bodyView goes to its default
        // screen and the header is hidden.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (bodyView != null) {
            bodyView.showDefaultScreen();
        }
        headerLayout.setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only the first Back press counts. When the detail page is shown and bodyView
                // reports its default screen (the mode hideChrome requests), Back brings the
                // chrome back and is consumed instead of closing the activity.
                if (event.getRepeatCount() == 0 && isDetailDisplayed()) {
                    if (!bodyView.isDefaultScreen()) {
                        return super.onKeyDown(keyCode, event);
                    } else {
                        showChrome();
                        return true;
                    }
                }
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean parseIntent(Intent intent) {
        noItemId = false;

        // Accepts only the two S/MIME view actions whose MIME type contains "pkcs", and the NDR
        // action with type message/rfc822. The method returns true on every path, including
        // unknown actions.
        if ((intent.getAction() != null)
            && (intent.getAction().equals("com.rentebex.motorola.mail.intent.action.SMIME_VIEW") || intent.getAction().equals(
                    "com.rentebex.motorola.mail.intent.action.SMIME_BY_EML_VIEW"))) {
            // S/MIME
            if ((intent.getType() != null) && (intent.getType().indexOf("pkcs") >= 0)) {
                if (intent.getAction().equals("com.rentebex.motorola.mail.intent.action.SMIME_BY_EML_VIEW")) {
                    isByEml = true;
                } else {
                    // A plain SMIME_VIEW clears isNdr and leaves isByEml as onCreate set it.
                    isNdr = false;
                }
                Log.d(TAG, "intent.getType():" + intent.getType());
                String v2 = intent.getStringExtra("ItemRowId");
                if (v2 != null) {
                    // Long.valueOf throws NumberFormatException if the extra is not a decimal
                    // number, and so does Integer.valueOf for FolderKind.
                    itemRowId = Long.valueOf(v2);
                } else {
                    noItemId = true;
                }
                v2 = intent.getStringExtra("FolderKind");
                if (v2 != null) {
                    folderKind = Integer.valueOf(v2);
                }
                return true;
            }
        } else if (intent.getAction() != null && intent.getAction().equals("com.rentebex.motorola.mail.intent.action.SMIME_NDR_VIEW")) {
            // S/MIME NDR
            if (intent.getType() != null && "message/rfc822".equals(intent.getType())) {
                isNdr = true;
                String v1 = intent.getStringExtra("ItemRowId");
                if (v1 != null) {
                    itemRowId = Long.valueOf(v1);
                } else {
                    noItemId = true;
                }
                String v2 = intent.getStringExtra("FolderKind");
                if (v2 != null) {
                    folderKind = Integer.valueOf(v2);
                }
                return true;
            }
        }

        return true;

    }

    public void toggleChrome() {
        // Chooses hideChrome or showChrome by bodyView's current mode, so repeated calls switch
        // back and forth.
        if (!bodyView.isDefaultScreen()) {
            hideChrome();
        } else {
            showChrome();
        }
    }

    final boolean isDetailDisplayed() {
        // The detail page is the switcher's first child, at index 0.
        return detailSwitcher.getDisplayedChild() == F_DETAIL;
    }

    private static final int F_DETAIL = 0;

    /**
     * currentIsDetail says which page is showing now. The detail page slides out through
     * showPrevious, or the other page slides in through showNext, and the divider icon changes to
     * match.
     */
    void toggleInformation(boolean currentIsDetail) {
        if (currentIsDetail) {
            detailSwitcher.setOutAnimation(slideOutAnim);
            detailSwitcher.showPrevious();
            divider.setImageResource(R.drawable.ic_spread);
        } else {
            divider.setImageResource(R.drawable.ic_folding);
            detailSwitcher.setInAnimation(slideInAnim);
            detailSwitcher.showNext();
        }
        // Animations are cleared after each switch, so only this transition is animated.
        detailSwitcher.setInAnimation(null);
        detailSwitcher.setOutAnimation(null);
    }

    private void bindViews() {
        webView = (GestureFilterWebView) findViewById(R.id.web_view);
        bodyView = (BodyView) findViewById(R.id.body_view);
        headerLayout = (LinearLayout) findViewById(R.id.detail_header_layout);

        detailSwitcher = (ViewSwitcher) findViewById(R.id.detailview_switcher);
        slideInAnim = AnimationUtils.loadAnimation(this, R.anim.push_down_in);
        slideOutAnim = AnimationUtils.loadAnimation(this, R.anim.push_up_out);

        flagView = (ImageView) findViewById(R.id.is_flag);
        importanceView = (ImageView) findViewById(R.id.importance);
        infoList = (ListView) findViewById(R.id.message_info_listview);
        divider = (ImageView) findViewById(R.id.divider);

        Resources r = getResources();
        priorityHighIcon = r.getDrawable(R.drawable.ic_mail_list_priority_high);
        priorityLowIcon = r.getDrawable(R.drawable.ic_mail_list_priority_low);

        flagDrawable = r.getDrawable(R.drawable.ic_mail_list_flag);
        flagCompleteIcon = r.getDrawable(R.drawable.ic_mail_list_flag_complete);

        // bodyView needs the web view and a position listener before addView is called further
        // down.
        bodyView.setup(new ViewerPositionListener(this), webView);
        headerLayout.setOnClickListener(new ToggleClickListener(this));
        dateFormat = android.text.format.DateFormat.getDateFormat(this);
        timeFormat = android.text.format.DateFormat.getTimeFormat(this);

        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);

        // The task is created here, not in onResume. onResume starts it only while it is still
        // PENDING, so it runs once.
        loadTask = new MessageLoadTask(this);

        webView.setVerticalScrollBarEnabled(true);
        webView.setWebViewClient(new SMimeWebViewClient(this));

        final WebSettings webSettings = webView.getSettings();
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setBlockNetworkImage(false);

        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);

        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Puts bodyView's own content view at the bottom centre of its RelativeLayout.
        bodyView.addView(bodyView.getContentView(), lp);

        webSettings.setSavePassword(false);
        Context aContext = this;
        // The scale is stored as a string that defaults to "100". Integer.valueOf throws if it is
        // not numeric, and ErrorMessages.toScale turns the value into the initial zoom.
        String scale = PreferenceManager.getDefaultSharedPreferences(aContext).getString("viewer_scale", "100");
        int iScale = Integer.valueOf(scale);
        webView.setInitialScale((int) ErrorMessages.toScale(iScale));

        messageIcon = (ImageView) findViewById(R.id.message_icon);
        subjectView = (TextView) findViewById(R.id.subject);
        dateView = (TextView) findViewById(R.id.date);
        fromView = (TextView) findViewById(R.id.from);
        attachmentIcon = (ImageView) findViewById(R.id.is_attachment);
        signIcon = (ImageView) findViewById(R.id.is_sign);
        encryptIcon = (ImageView) findViewById(R.id.is_encrypt);
        // Uses itemRowId, so parseIntent must have set it already.
        infoAdapter = new DetailAdapter(this, itemRowId);
        infoList.setAdapter(infoAdapter);
        infoList.setOnItemClickListener(new AttachmentItemClickListener(this));
    }

    private void loadMessageInfo() {
        // Defaults used when there is no row: normal priority (icon hidden), no flag (icon
        // hidden), the current time, and a null sender, which also leaves the date unset.
        int folderType = 0;
        int priority = 1;
        int flagstatus = 0;
        Date receiveDate = new Date();
        String from = null;
        String subject = null;
        String to = null;
        String cc = null;
        Cursor cursor = queryMessage();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    from = cursor.getString(cursor.getColumnIndexOrThrow("from_message"));
                    subject = cursor.getString(cursor.getColumnIndexOrThrow("subject"));
                    to = cursor.getString(cursor.getColumnIndexOrThrow("to_message"));
                    cc = cursor.getString(cursor.getColumnIndexOrThrow("cc"));
                    priority = cursor.getInt(cursor.getColumnIndexOrThrow("importance"));
                    flagstatus = cursor.getInt(cursor.getColumnIndexOrThrow("flag_status"));
                    // message_type sets the S/MIME icons below, not the folder.
                    folderType = cursor.getInt(cursor.getColumnIndexOrThrow("message_type"));
                    receiveDate.setTime(cursor.getLong(cursor.getColumnIndexOrThrow("date_received")));
                    folderRowId = cursor.getLong(cursor.getColumnIndexOrThrow("folder_rowid"));
                }
            } finally {
                cursor.close();
            }
        }

        if (subject != null) {
            subjectView.setText(subject);
            subjectView.setSelected(true);
        }
        if (from != null) {
            fromView.setText(from);
            dateView.setText(formatDateTime(receiveDate));
        }
        // 1: flag complete, 2: flagged
        switch (flagstatus) {
            case 1:
                flagView.setVisibility(View.VISIBLE);
                flagView.setImageDrawable(flagCompleteIcon);
                break;
            case 2:
                flagView.setVisibility(View.VISIBLE);
                flagView.setImageDrawable(flagDrawable);
                break;
            default:
                flagView.setVisibility(View.GONE);
                break;
        }
        // 0: low, 1: normal, 2: high
        if (priority == 1) {
            importanceView.setVisibility(View.GONE);
        } else {
            if (priority == 2) {
                importanceView.setImageDrawable(priorityHighIcon);
            } else if (priority == 0) {
                importanceView.setImageDrawable(priorityLowIcon);
            }
            importanceView.setVisibility(View.VISIBLE);
        }
        infoAdapter.setFromAddress(from);
        infoAdapter.setToAddress(to);
        infoAdapter.setCcAddress(cc);

        // s/mime
        Log.d(TAG, "messageType:" + folderType);
        signIcon.setVisibility(View.GONE);
        encryptIcon.setVisibility(View.GONE);
        // Icons are hidden first, so a message of any other type shows neither the sign icon nor
        // the encrypt icon.
        if (folderKind == 4) {
            messageIcon.setImageResource(R.drawable.ic_list_mail_delete_read);
        }
        // 3: signed, 2: encrypted
        if (folderType == 3) {
            signIcon.setVisibility(View.VISIBLE);
        } else if (folderType == 2) {
            // An encrypted message shows the sign icon only when isSigned is already true when
            // this runs.
            encryptIcon.setVisibility(View.VISIBLE);
            if (isSigned) {
                signIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    public void openAttachment(ListItem listItem) {
        // The callback is tied to both this activity and the list item. The loader gets the
        // application context and the item's path.
        AttachmentOpenCallback cb = new AttachmentOpenCallback(this, listItem);
        AttachmentLoader.load(getApplicationContext(), listItem.path, cb, null);
    }

    @Override
    protected void onPause() {
        dismissProgress();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The account must exist before anything loads. If it is missing, the setup wizard starts
        // unless DON_MOVE_WIZARD is true, and the activity closes.
        Intent intent = getIntent();
        if (intent != null) {
            AccountSettings settings;
            try {
                settings = AccountSettings.getInstance(this);
                isVersionOk = settings.getProtocolVersion().compareTo(ProtocolVersion.MIN_REQUIRED) < 0 ? false : true;
            } catch (AccountNotFoundException e) {
                boolean isWizard = (intent != null) ? intent.getBooleanExtra("DON_MOVE_WIZARD", false) : false;
                if (!isWizard) {
                    MailProviderUtils.startWizard(this);
                }
                finish();
                return;
            }
            Uri file = intent.getData();
            InputStream fileStream = null;
            try {
                // Only content and file URIs are opened. Any other scheme leaves the stream null,
                // so nothing loads.
                if ("content".equals(file.getScheme())) {
                    fileStream = getContentResolver().openInputStream(file);
                    // getLastPathSegment returns the decoded segment, so "a%2Fb.p7m" becomes
                    // "a/b.p7m", and splitting on "/" keeps "b.p7m".
                    String[] splittedPath = file.getLastPathSegment().split("/");
                    fileName = splittedPath[splittedPath.length - 1];
                } else if ("file".equals(file.getScheme())) {
                    String path = file.getPath();
                    File f = new File(path);
                    fileName = f.getName();
                    fileStream = new FileInputStream(f);
                }
                // An AsyncTask can run only once. After the first resume the task is RUNNING or
                // FINISHED, and later resumes skip this block.
                if (isLoadPending() && fileStream != null) {
                    progressDialog.setMessage(getString(R.string.loading_messages));
                    progressDialog.show();
                    loadTask.execute(fileStream);
                }
            } catch (FileNotFoundException e) {
                Toast.makeText(this, R.string.could_not_open_file, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
                finish();
            }
            CookieSyncManager.createInstance(this).startSync();
        }
    }

    private boolean isLoadPending() {
        return loadTask != null && loadTask.getStatus() == AsyncTask.Status.PENDING;
    }

    @Override
    protected void onDestroy() {
        // Cancels with interruption and drops the reference, so isLoadPending reports false
        // afterwards.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        super.onDestroy();
    }

    final void applyWebViewColors() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The defaults -1 and -16777216 are opaque white (0xFFFFFFFF) and opaque black
        // (0xFF000000).
        int bgColor = prefs.getInt("webview_background_color", -1);
        int txColor = prefs.getInt("webview_text_color", -16777216);
        // substring(2) drops the two alpha digits: -1 gives "ffffffff", which becomes "#ffffff",
        // and -16777216 gives "ff000000", which becomes "#000000".
        String bgHex = "#" + Integer.toHexString(bgColor).substring(2);
        String txHex = "#" + Integer.toHexString(txColor).substring(2);
        webView.setBackgroundColor(bgColor);
        // only restyle the page when the colors differ from white background and black text
        if (bgColor != -1 || txColor != -16777216) {
            // The script sets the colours of the body, the first div and the first table, in that
            // order.
            webView.loadUrl("javascript:(function() { document.getElementsByTagName('body')[0].style.color = '" + txHex
                    + "'; document.getElementsByTagName('body')[0].style.backgroundColor = '" + bgHex + "'; document.getElementsByTagName('div')[0].style.color = '"
                    + txHex + "'; document.getElementsByTagName('div')[0].style.backgroundColor = '" + bgHex
                    + "'; document.getElementsByTagName('table')[0].style.color = '" + txHex
                    + "'; document.getElementsByTagName('table')[0].style.backgroundColor = '" + bgHex + "'; })()");
            webView.invalidate();
        }
    }
}
