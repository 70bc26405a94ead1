/*
 * Lets the user write, reply to, forward or edit a mail, and turns the screen's fields into a save
 * request for a background service. initFromIntent builds the views and fills recipients, subject,
 * body, priority and attachments from the launching Intent's action and extras, and from a stored
 * item when an item id is given. Recipient fields get local autocomplete, plus a delayed directory
 * search driven by broadcasts that are received only between onResume and onPause. When encryption
 * is on, recipient certificates are resolved first, then sendMail picks a send path by the launch
 * action and closes the screen. onPause saves a draft unless the one-shot skipDraftSave flag was
 * set by a send, a picker launch or the disabled-sync dialog.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.util.Rfc822Tokenizer;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MultiAutoCompleteTextView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.rentebex.motorola.mail.Address;
import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.StorageInfo;
import com.rentebex.motorola.mail.UnknownActionException;
import com.rentebex.motorola.mail.engine.AttachmentUtils;
import com.rentebex.motorola.mail.engine.ContactSearchTask;
import com.rentebex.motorola.mail.engine.FolderUris;
import com.rentebex.motorola.mail.engine.MailProviderColumns;
import com.rentebex.motorola.mail.engine.MailboxInfo;
import com.rentebex.motorola.mail.engine.ResolveRecipientsJob;
import com.rentebex.motorola.mail.engine.ResultPage;
import com.rentebex.motorola.mail.engine.SyncControllerService;
import com.rentebex.motorola.mail.engine.SyncResultSummary;
import com.rentebex.motorola.mail.paypal.util.PayPalUse;
import com.rentebex.motorola.mail.provider.MailProviderUtils;
import com.rentebex.motorola.mail.provider.Accounts;
import com.rentebex.motorola.mail.provider.FolderKinds;
import com.rentebex.motorola.mail.smime.CertificateStore;
import com.rentebex.motorola.mail.smime.RecipientResolveDialog;
import com.rentebex.motorola.mail.smime.SmimeCallback;
import com.rentebex.motorola.mail.ui.AddressValidator;
import com.rentebex.motorola.mail.ui.ErrorMessages;
import com.rentebex.motorola.mail.ui.RecipientAdapter;
import com.rentebex.motorola.mail.ui.calendar.meeting.MeetingResponse;
import com.rentebex.motorola.mail.ui.common.LockActivity;
import com.rentebex.motorola.mail.viewer.util.StorageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.FieldPosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Pattern;

/**
 * Implements OnDismissListener so onDismiss can react to the disabled-sync dialog, and
 * SmimeCallback so the certificate dialog can call back into cmdSendNormalMail, cmdSendSMimeMail
 * or cmdSMimeMailCancel.
 */
public class Composer extends LockActivity implements DialogInterface.OnDismissListener, SmimeCallback {
    public static final String TAG = Composer.class.getSimpleName();

    /**
     * Each action below is this prefix plus a suffix, so the composer's own actions are named
     * after its package, for example "<package>.intent.reply".
     */
    private static final String INTENT_PREFIX = Composer.class.getPackage().getName() + ".intent";

    /**
     * initFromIntent, sendMail and saveDraft each branch on these actions separately, so a new
     * action must be added to all three; ACTION_FEEDBACK and ACTION_EDIT_MESSAGE, for example,
     * have no branch in initFromIntent and land in its final else.
     */
    public static final String ACTION_FEEDBACK = INTENT_PREFIX + ".feedback";
    public static final String ACTION_NORMAL_MESSAGE = INTENT_PREFIX + ".normal_message";
    public static final String ACTION_FORWARD = INTENT_PREFIX + ".forward";
    public static final String ACTION_REPLY = INTENT_PREFIX + ".reply";
    public static final String ACTION_REPLY_ALL = INTENT_PREFIX + ".reply_all";
    public static final String ACTION_EVENT_LOG = INTENT_PREFIX + ".event_log";
    public static final String ACTION_EDIT_MESSAGE = INTENT_PREFIX + ".edit_message";
    public static final String ACTION_MEETING_RESPONSE_MESSAGE = INTENT_PREFIX
            + ".meeting_response_message";
    public static final String ACTION_EVENT_LOG_ATTACH = INTENT_PREFIX + ".event_log_attach";
    public static final String ACTION_ENCRYPTED_FORWARD = INTENT_PREFIX + ".encrypted_forward";

    private static final Pattern URL_PATTERN = Pattern.compile("(?i)http|https://");
    static final Object LOCK = new Object();
    static boolean busy = false;
    EditText bodyEdit;
    ImageView originalBar;
    GestureFilterWebView originalBody;
    private ResourceCursorAdapter recipientAdapter;
    private AddressValidator addressValidator;
    ImageButton addToButton;
    ImageButton addCcButton;
    ImageButton addBccButton;
    private Spinner prioritySpinner;
    private CheckBox signCheckBox;
    private CheckBox encryptCheckBox;
    private LinearLayout checkButtonGroupLayout;
    private Button sendButton;
    LinearLayout attachmentsLayout;
    /**
     * Attachments in the order they were added; totalAttachmentSize sums their sizes for the size
     * limit, isAttached scans them for duplicates, and buildAttachmentValues turns them into the
     * Attachments extra.
     */
    Vector<AttachmentItem2> attachments;
    /**
     * Id returned by the last FolderUris.queueSave call in saveDraft; later draft saves pass it
     * back in place of the intent's item_rid.
     */
    private long draftItemRid;
    /**
     * Set by addSelfToBcc; sendMail adds the own address to Bcc only while this is still false, so
     * that address is added at most once per screen.
     */
    private boolean bccChecked;
    /**
     * EXTRA_TEXT from the launching intent; loadItem appends it to the body before any signature
     * or stored body is applied.
     */
    private CharSequence bodyText;
    private AlertDialog disabledSyncDialog;
    /**
     * Compared in onDismiss: it is set to BUTTON_NEGATIVE when the disabled-sync dialog opens, and
     * onResume sets it to BUTTON1 before dismissing the dialog once sync is enabled again, so only
     * that path keeps the composer open.
     */
    int dialogResult;

    private String replyPrefix;
    private String forwardPrefix;
    private String forwardPrefixAlt;

    EditText fullscreenBodyEdit;
    private CheckBox attachMessageCheckBox;
    LinearLayout attachMessageRow;
    private Button showDownButton;
    private Button showUpButton;
    private ImageButton editHtmlButton;
    private ImageButton fullscreenButton;
    private ImageButton defaultScreenButton;

    /**
     * True only for ACTION_EVENT_LOG_ATTACH; onResume then skips its readiness check.
     */
    private boolean eventLogAttach;

    ResolveRecipientsJob syncController;
    ContactSearchTask addressSearch;

    /**
     * Tokens whose certificate came back with status 8 in onResolveDone; a non-empty list makes
     * onResolveDone request those addresses again, and makes onResolveStarted keep the progress
     * dialog that is already showing.
     */
    private ArrayList invalidCertAddresses;
    /**
     * True from onResolveStarted until onResolveDone or onResolveFailed; onKeyDown uses it to
     * cancel the pending resolve job when Back is pressed.
     */
    boolean resolving;
    boolean sendPending;
    
    /**
     * Number of certificates saved in the current resolve run; it doubles as the suffix of the
     * next saved certificate name and is sent as RecipientCertsCount.
     */
    private int signedCount;
    private RecipientResolveDialog smimeHelper;
    /**
     * Addresses sent to the certificate resolve request: every To, Cc and Bcc address plus the own
     * account address.
     */
    private ArrayList recipientAddresses;
    /**
     * Tokens for which no usable certificate was found; shown to the user through smimeHelper when
     * the run cannot send directly.
     */
    private ArrayList failedRecipients;
    
    private ProgressDialog checkingCertsDialog;
    private ProgressDialog verifyingCertsDialog;

    private RecipientTextWatcher toWatcher;
    private RecipientTextWatcher ccWatcher;
    private RecipientTextWatcher bccWatcher;

    ProgressBar toProgress;
    ProgressBar ccProgress;
    ProgressBar bccProgress;

    String pendingQuery;
    private LinearLayout originalLayout;
    LinearLayout showActionLayout;
    private ScrollView composerScroll;
    private RelativeLayout fullscreenLayout;
    private RelativeLayout buttonGroupLayout;

    /**
     * Last recipient token that passed the two-character minimum in onSearchResult, stored just
     * before the delayed search message is posted.
     */
    public String searchText;
    /**
     * Running body loader started by startLoadTask; onPause cancels it so it does not outlive the
     * screen.
     */
    private AsyncTask loadTask;

    MultiAutoCompleteTextView toField;
    private LinearLayout ccLayout;
    MultiAutoCompleteTextView ccField;
    private LinearLayout bccLayout;
    MultiAutoCompleteTextView bccField;
    private EditText subjectField;

    /**
     * One-shot flag: onPause skips saving a draft while it is true and then resets it to false, so
     * only the next pause is affected.
     */
    boolean skipDraftSave = false;

    /**
     * Created lazily by onCreateDialog for id 100 and reused; onPause and pickFile dismiss it if
     * it is showing.
     */
    private Dialog attachmentDialog = null;

    /**
     * Prevents showDisabledSyncDialog from stacking a second dialog while one is already up;
     * onDismiss clears it.
     */
    private boolean dialogShown = false;
    /**
     * Set for ACTION_MEETING_RESPONSE_MESSAGE; onPause then never saves a draft and the options
     * menu hides the attach item.
     */
    private boolean meetingReply = false;
    /**
     * Together with the attach-message checkbox, decides whether forwards and replies use the
     * forward or reply save action (original message quoted) or the normal one.
     */
    boolean includeOriginal = true;

    /**
     * 0 shows the compose scroll area and buttons, 1 shows only the original-message layout, 2
     * shows only the full-screen body editor; see setViewMode.
     */
    private int viewMode = 0;

    /**
     * Listener objects are built once per activity instance with a reference back to it; initViews
     * and addAttachmentView attach them to the views.
     */
    View.OnFocusChangeListener recipientFocusListener = new RecipientFocusListener(this);

    View.OnFocusChangeListener attachmentFocusListener = new AttachmentFocusListener(this);

    private final View.OnClickListener addClick = new AddRecipientClick(this);

    private final View.OnClickListener sendClick = new SendClick(this);

    private final View.OnClickListener discardClick = new DiscardClick(this);

    private View.OnClickListener fullscreenClick = new FullscreenClick(this);

    private View.OnClickListener defaultScreenClick = new DefaultScreenClick(this);

    private View.OnClickListener editHtmlClick = new EditHtmlClick(this);

    private View.OnClickListener showDownClick = new ShowDownClick(this);

    private View.OnClickListener showUpClick = new ShowUpClick(this);

    /**
     * Receives the GAL search and recipient resolution broadcasts.
     */
    private final BroadcastReceiver searchReceiver = new SearchReceiver(this);

    public Runnable composerRunnable = new ComposerRunnable(this);

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The account check runs before initFromIntent, so no views are built and no intent data
        // is read when there is no active account.
        super.onCreate(savedInstanceState);

        // If no accounts exist, bail out immediately
        if (!Accounts.hasActiveAccount(getContentResolver())) {
            MailProviderUtils.startWizard(this);
            finish();
            return;
        }

        initFromIntent();
    }

    /**
     * Order matters: initViews must run first because every later step reads or writes the view
     * fields and the prefix strings it loads, and restoreSmimeCheckboxes sets defaults that
     * loadItem may later override for a stored item.
     */
    final void initFromIntent() {
        // Stays true only for the three meeting actions; every other branch sets it to false, so
        // only those move the body cursor to the start.
        boolean startEditing = true;
        initViews();
        restoreSmimeCheckboxes();
        // Created before any branch below, because the send branches add attachments right away.
        attachments = new Vector<AttachmentItem2>();
        Intent intent = getIntent();
        String action = intent.getAction();
        eventLogAttach = false;
        recipientAddresses = new ArrayList();
        invalidCertAddresses = new ArrayList();
        failedRecipients = new ArrayList();
        smimeHelper = new RecipientResolveDialog(this);
        // Plain reply uses initFromReply, while ACTION_REPLY_ALL goes through fillReply and only
        // the meeting reply-all action uses initFromReplyAll.
        if (ACTION_REPLY.equals(action)) {
            startEditing = false;
            initFromReply();
            bodyEdit.requestFocus();
        } else if (ACTION_REPLY_ALL.equals(action)) {
            startEditing = false;
            fillReply();
            bodyEdit.requestFocus();
        } else if ("com.rentebex.motorola.mail.intent.action.MEETING_REPLY_ALL".equals(action)) {
            initFromReplyAll();
            bodyEdit.requestFocus();
        } else if ("com.rentebex.motorola.mail.intent.action.MEETING_REPLY".equals(action)) {
            initFromReply();
            bodyEdit.requestFocus();
        } else if (ACTION_MEETING_RESPONSE_MESSAGE.equals(action)) {
            initFromMeetingMessage();
            bodyEdit.requestFocus();
            meetingReply = true;
        } else if (ACTION_FORWARD.equals(action)) {
            startEditing = false;
            initFromForward();
        } else if (ACTION_ENCRYPTED_FORWARD.equals(action)) {
            startEditing = false;
            initFromEncryptedForward();
        } else if (Intent.ACTION_SENDTO.equals(action) || Intent.ACTION_VIEW.equals(action)) {
            initFromMailtoExtras();
            subjectField.requestFocus();
            startEditing = false;
        } else if (Intent.ACTION_SEND.equals(action)) {
            // A single shared stream; addAttachmentFromUri accepts null and then adds nothing.
            Uri attachStream = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            addAttachmentFromUri((Uri) attachStream, 0);
            initFromSendExtras();
            startEditing = false;
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            // Streams are attached one by one and the loop stops at the first one that would pass
            // the size limit, so later streams are dropped; if the intent has no extras, the
            // exception is caught and initFromSendExtras is skipped.
            Bundle bundle = intent.getExtras();
            try {
                if (bundle.containsKey(Intent.EXTRA_STREAM)) {

                    ArrayList<Parcelable> attachUris = bundle.getParcelableArrayList(Intent.EXTRA_STREAM);
                    if (attachUris != null) {
                        Iterator<Parcelable> iter = attachUris.iterator();
                        while (iter.hasNext()) {
                            Parcelable parcelable = iter.next();
                            if (!addAttachmentFromUri((Uri) parcelable, 0)) {
                                break;
                            }
                        }
                    }
                }
                initFromSendExtras();
            } catch (Exception e) {
                e.printStackTrace();
            }
            startEditing = false;
        } else if (ACTION_EVENT_LOG.equals(action)) {
            appendExtrasToFields();
            subjectField.requestFocus();
            startEditing = false;
        } else {
            // Reached by ACTION_EVENT_LOG_ATTACH and also by any other action, such as
            // ACTION_NORMAL_MESSAGE, ACTION_FEEDBACK or ACTION_EDIT_MESSAGE, which get no field
            // prefill here.
            if (ACTION_EVENT_LOG_ATTACH.equals(action)) {
                appendExtrasToFields();
                subjectField.requestFocus();
                eventLogAttach = true;
            }
            startEditing = false;
        }

        // Read after the action branch, so loadItem can append it ahead of the signature, or have
        // it replaced by the stored body when an item id is given.
        bodyText = getBodyTextExtra(getIntent());
        loadItem();
        // Starts the asynchronous load of the original message after the fields are set; its
        // result arrives on the UI thread after this method returns.
        startLoadTask();

        if (startEditing) {
            bodyEdit.setSelection(0);
        }

        bccChecked = false;

        // Cc and Bcc rows start hidden, so they are shown when any branch or loadItem has filled
        // them; showCcBcc may also add the own address to Bcc.
        if (ccField.length() > 0 || bccField.length() > 0) {
            showCcBcc();
        }

        // Both progress dialogs are built up front, not shown; the resolve callbacks later replace
        // them with fresh instances before showing.
        createCheckingCertsDialog();
        createVerifyingCertsDialog();
    }

    /**
     * Parse the given mailto: URI to initialize Composer's fields
     * 
     * @param uri the URI to use
     */
    private void parseMailto(final String uri) {
        int end = uri.indexOf("?");

        // Skips the scheme and its colon: "mailto".length() + 1 is 7.
        int start = "mailto".length() + 1;

        // Extract the recipient after mailto:
        try {
            String recipient = null;
            if (end == -1) {
                recipient = urlDecode(uri.substring(start));
            } else {
                recipient = urlDecode(uri.substring(start, end));
            }

            if (!TextUtils.isEmpty(recipient)) {
                // A trailing comma is appended so the autocomplete tokenizer treats the address as
                // a finished token.
                toField.append(recipient);
                toField.append(",");
            }
        } catch (UnsupportedEncodingException e) {
            Log.e(TAG, e.getMessage() + " while decoding '" + uri + "'");
        }

        // Extract the other parameters

        // We need to disguise this string as a URI in order to parse it
        Uri dummy = Uri.parse("foo://" + uri);

        // Only the first cc and bcc values are used; getQueryParameter decodes them.
        String cc = dummy.getQueryParameter("cc");
        if (!TextUtils.isEmpty(cc)) {
            ccField.append(cc);
            ccField.append(",");
        }

        String bcc = dummy.getQueryParameter("bcc");
        if (!TextUtils.isEmpty(bcc)) {
            bccField.append(bcc);
            bccField.append(",");
        }

        // Only the first subject and body values are used, and they replace rather than append to
        // what initFromSendExtras wrote.
        List<String> subject = dummy.getQueryParameters("subject");
        if (subject.size() > 0) {
            subjectField.setText(subject.get(0));
        }

        List<String> body = dummy.getQueryParameters("body");
        if (body.size() > 0) {
            bodyEdit.setText(body.get(0));
        }
    }

    /**
     * UTF-8 percent-decoding; URLDecoder also turns '+' into a space.
     */
    private String urlDecode(final String content) throws UnsupportedEncodingException {
        return URLDecoder.decode(content, "UTF-8");
    }

    /**
     * Fills fields for ACTION_REPLY_ALL: if the original sender is this account (the user's own
     * sent mail), To and Cc are reused unchanged; otherwise To becomes the sender and Cc becomes
     * the merged To and Cc without the sender and without the own address.
     */
    private void fillReply() {
        Intent intent = getIntent();
        // Fill From & Subject fields...
        String from = intent.getStringExtra("From");
        String to = intent.getStringExtra("To");
        String cc = intent.getStringExtra("Cc");

        ContentValues account;
        account = Accounts.getActiveAccountValues(getContentResolver(), new String[] {
            "email_address"
        });
        String address = null;
        if (account != null) {
            address = account.getAsString("email_address");
        }

        // Address.parse yields an empty array for a missing or unparsable From, in which case
        // senderAddr stays null and the sender comparison below fails.
        Address[] fromeAddr = Address.parse(from);
        String senderAddr = null;
        if (fromeAddr.length != 0) {
            senderAddr = fromeAddr[0].getAddress().toLowerCase();
        }

        // Compares the lowercased sender address with the account address as stored, using a
        // case-sensitive comparison.
        if (address != null && TextUtils.equals(senderAddr, address)) {
            toField.setText(to);
            if (!TextUtils.isEmpty(to)) {
                toField.append(",");
            }
            ccField.setText(cc);
            if (!TextUtils.isEmpty(cc)) {
                ccField.append(",");
            }
        } else {
            toField.setText(from);
            if (from != null && from.length() > 0) {
                toField.append(",");
            }

            // Merge to and cc, dropping duplicates and the sender's and our own address
            String tmpStr = "";

            // Both lists are joined with commas so buildRecipientList can parse and deduplicate
            // them as one string.
            StringBuffer buffer = new StringBuffer();
            if (!TextUtils.isEmpty(to)) {
                buffer.append(to);
                buffer.append(",");
            }
            if (!TextUtils.isEmpty(cc)) {
                buffer.append(cc);
                buffer.append(",");
            }
            tmpStr = buffer.toString();

            if (!TextUtils.isEmpty(tmpStr)) {
                cc = buildRecipientList(tmpStr, senderAddr, address);

                ccField.setText(cc);
            } else {

                // Returning here leaves the subject field as it was.
                return;
            }
        }

        String subject = "";
        try {
            subject = intent.getStringExtra("Subject");
            // Builds "<replyPrefix>: <subject>" after stripping one existing prefix, so "Re:
            // Hello" becomes "<replyPrefix>: Hello" and does not stack prefixes.
            StringBuffer sb = new StringBuffer().append(replyPrefix).append(": ").append(stripReplyPrefix(subject));
            subjectField.setText(sb.toString());
        } catch (NullPointerException e) {
            // Ignore a missing subject
        }
    }

    private HashMap<String, String> parseRecipientMap(final String addrStr) {

        HashMap<String, String> addrMap = new HashMap<String, String>();
        Rfc822Tokenizer tokenizer = new Rfc822Tokenizer();

        if (!TextUtils.isEmpty(addrStr)) {
            int start = addrStr.length();
            int end = 0;

            while (start > 0) {

                // findTokenStart returns the start of the token before the cursor, so each pass
                // moves left and the loop ends once a token starting at 0 has been handled.
                start = tokenizer.findTokenStart(addrStr, start);
                end = tokenizer.findTokenEnd(addrStr, start);

                CharSequence addrSeq = addrStr.subSequence(start, end);
                Address[] addressArray = Address.parse(addrSeq.toString());

                if (addressArray.length == 0) {
                    // Skip to next token
                    continue;
                }

                String hashStr = addressArray[0].getAddress().toLowerCase();
                addrMap.put(hashStr, addrSeq.toString());
            }
        }

        return addrMap;
    }

    @Override
    protected void onPause() {
        // Draft saving needs an account; without one the pause only does the cleanup below.
        if (Accounts.hasActiveAccount(getContentResolver())) {

            // A pause right after a send, a picker launch or the disabled-sync dialog consumes the
            // skip flag instead of saving, so the next pause saves again.
            if (skipDraftSave == false && meetingReply == false) {
                saveDraft();
                Toast.makeText(this, getString(R.string.mail_save_draft), Toast.LENGTH_SHORT)
                        .show();
            } else {
                skipDraftSave = false;
            }
        }

        // A dialog still showing when the activity goes away would leak its window, so it is
        // closed here.
        if (attachmentDialog != null && attachmentDialog.isShowing()) {
            attachmentDialog.dismiss();
        }

        if (loadTask != null) {
            loadTask.cancel(true);
        }

        // Closes the certificate dialog so it does not remain on screen while the activity is in
        // the background.
        smimeHelper.dismissIfShowing();

        try {
            // Pairs with the registration in onResume; onResume returns before registering when
            // the readiness check fails, which is why the unregister error is tolerated.
            unregisterReceiver(searchReceiver);
        } catch (IllegalArgumentException e) {
            // Not registered when onResume finished early
        }
        super.onPause();
    }

    private CharSequence getBodyTextExtra(final Intent intent) {
        return intent.getCharSequenceExtra(Intent.EXTRA_TEXT);
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // The composer closes without saving a draft whenever the disabled-sync dialog goes away
        // without BUTTON1 recorded, for example through Cancel, whose listener is null.
        if ((disabledSyncDialog == dialog) && dialogResult != Dialog.BUTTON1) {
            skipDraftSave = true;
            finish();
        }
        dialogShown = false;
    }

    private void showDisabledSyncDialog() {
        if (dialogShown == false) {
            disabledSyncDialog = new AlertDialog.Builder(this).setTitle(android.R.string.dialog_alert_title)
                    .setIcon(android.R.drawable.ic_dialog_alert).setMessage(
                            R.string.popup_enter_mailview_with_disabled_sync)
                    .setPositiveButton(android.R.string.ok, new CloseWarningClick(this))
                    .setNegativeButton(android.R.string.cancel, null).create();
            // Defaults to negative, so any close that does not change the result counts as a
            // refusal in onDismiss.
            dialogResult = Dialog.BUTTON_NEGATIVE;
            disabledSyncDialog.setOnDismissListener(this);
            disabledSyncDialog.show();
            // Set so the next pause does not save a draft for a screen that may be closing.
            skipDraftSave = true;
            dialogShown = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // When the readiness check reports not ready the screen closes, except for event-log
        // attach intents, which skip the check.
        if (eventLogAttach == false && PayPalUse.checkReady(this) == false) {
            finish();
        } else {
            // Registered before the account check, so onPause can unregister in both outcomes.
            registerSearchReceiver();

            // If no accounts exist, bail out immediately
            if (!Accounts.hasActiveAccount(getContentResolver())) {
                MailProviderUtils.startWizard(this);
                finish();
                return;
            }

            // If sync becomes enabled while the warning dialog is up, BUTTON1 is recorded before
            // dismissing so onDismiss keeps the composer open, and draft saving is allowed again.
            if (!FolderKinds.isSyncEnabled(getContentResolver(), 2)) {

                showDisabledSyncDialog();
            } else {
                if (dialogShown) {
                    dialogResult = Dialog.BUTTON1;
                    skipDraftSave = false;
                    disabledSyncDialog.dismiss();
                }
            }

            // Checked on every resume because the S/MIME setting can change while the composer is
            // in the background; if it is off, the checkboxes are hidden and cleared.
            updateSmimeVisibility();
        }
    }

    /**
     * For ACTION_SENDTO / ACTION_VIEW with a mailto: URI, we have to extract the to, cc, bcc, etc.
     */
    private void initFromMailtoExtras() {
        // EXTRA_EMAIL, EXTRA_CC, EXTRA_BCC and EXTRA_SUBJECT are applied first, then a mailto: URI
        // appends its recipients to those fields and overrides the subject and body; a malformed
        // URI is ignored and leaves the extras in place.
        initFromSendExtras();
        if (getIntent().getData() != null) {
            Uri uri = getIntent().getData();
            if (uri != null) {
                try {
                    if ("mailto".equalsIgnoreCase(uri.getScheme())) {
                        parseMailto(uri.toString());
                    }
                } catch (Exception e) {
                    // Ignore a malformed mailto: URI
                }
            }
        }
    }

    /**
     * Appends rather than replaces, using the extras "To", "Subject" and lowercase "body"; a
     * missing extra leaves its field unchanged.
     */
    private void appendExtrasToFields() {
        // Extract To, Subject and body from the Intent
        Intent i = getIntent();
        if (i != null) {
            String to = i.getStringExtra("To");
            if (to != null) {
                toField.append(to);
            }

            String subject = i.getStringExtra("Subject");
            if (subject != null) {
                subjectField.append(subject);
            }

            String body = i.getStringExtra("body");
            if (body != null) {
                bodyEdit.append(body);
            }
        }
    }

    /**
     * Adds two newlines and the signature below any existing body text, then puts the cursor at
     * the start so typing goes above the signature; an empty signature adds nothing.
     */
    private void appendSignature() {
        String sig = getSignature();
        if (sig != null && sig.length() > 0) {
            bodyEdit.append("\n\n");
            bodyEdit.append(sig);
            bodyEdit.setSelection(0);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(final Menu menu) {
        // Group 0 is removed and rebuilt on every prepare so items do not pile up; outside compose
        // mode only the inherited items remain. Item 1 opens the attachment chooser, item 2 shows
        // Cc and Bcc and is disabled once the Cc row is visible.
        boolean rc;
        menu.removeGroup(0);
        if (viewMode != 0) {
            rc = super.onPrepareOptionsMenu(menu);
        } else {
            if (!meetingReply) {
                menu.add(0, 1, 0, R.string.attachment_title_add).setIcon(R.drawable.ic_menu_attachments);
            }
            MenuItem addCcBcc = menu.add(0, 2, 0, R.string.menu_add_cc_bcc).setIcon(R.drawable.ic_menu_add_cc_bcc);
            if (ccLayout.getVisibility() == View.VISIBLE) {
                addCcBcc.setEnabled(false);
            }
            rc = super.onPrepareOptionsMenu(menu);
        }
        return rc;
    }

    @Override
    public boolean onMenuItemSelected(final int featureId, final MenuItem item) {
        // Every item is reported as handled, including unknown ids.
        switch (item.getItemId()) {
            case 1:
                // With less than 7 * 1024 * 1024 = 7340032 bytes of free storage, only a warning
                // is shown and the attachment chooser is not opened.
                if(StorageInfo.getFreeSpace() < 7 * 1024 * 1024){
                    new AlertDialog.Builder(this).setTitle(R.string.composer_low_storage_space_warning)
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setMessage(getString(R.string.composer_low_storage_space_message))
                            .setPositiveButton(android.R.string.ok, null).create().show();
                }else{
                    showDialog(100);
             }
                break;

            case 2:
                showCcBcc();
                break;

            default:
                break;
        }
        return true;
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        // For id 100 the same Dialog instance is reused, and its content and click handlers are
        // set up again each time the platform asks for it.
        getApplicationContext();
        Dialog dialog;
        switch (id) {
            case 100:
                if (attachmentDialog == null) {
                    attachmentDialog = new Dialog(this);
                }
                dialog = attachmentDialog;
                // The window feature request comes before setContentView, which the platform
                // requires.
                dialog.requestWindowFeature((int) 1);
                attachmentDialog.setContentView(R.layout.attachments_type);
                ImageView attachImage = (ImageView) attachmentDialog.findViewById(R.id.attment_image);
                ImageView attachVideo = (ImageView) attachmentDialog.findViewById(R.id.attment_video);
                ImageView attachAudio = (ImageView) attachmentDialog.findViewById(R.id.attment_audio);
                ImageView attchEtc = (ImageView) attachmentDialog.findViewById(R.id.attment_etc);
                attachImage.setOnClickListener(new ImageAttachClick(this));
                attachVideo.setOnClickListener(new VideoAttachClick(this));
                attachAudio.setOnClickListener(new AudioAttachClick(this));
                attchEtc.setOnClickListener(new OtherAttachClick(this));
                break;

            default:
                dialog = super.onCreateDialog(id);
                break;
        }
        return dialog;
    }

    /**
     * Lets the user pick content of the given MIME type; the result arrives in onActivityResult
     * with request code 4.
     * 
     * @param mime_type
     */
    void pickFile(final String mime_type) {
        // The chooser dialog is closed before leaving for the picker.
        if (attachmentDialog != null && attachmentDialog.isShowing()) {
            attachmentDialog.dismiss();
        }

        View focused = this.getCurrentFocus();

        // When an EditText has focus, InsertTextRunnable is run on the UI thread instead of
        // opening the content picker.
        if (focused == null || !(focused instanceof EditText)) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(mime_type);

            // The picked content comes back in onActivityResult under request code 4.
            startActivityForResult(Intent.createChooser(intent, null), 4);
        } else {
            runOnUiThread(new InsertTextRunnable(this, focused, mime_type));
        }

        // Set in both branches so the pause caused by the picker does not save a draft.
        skipDraftSave = true;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        String emailArray = "";
        switch (requestCode) {
            case 4:
                if (resultCode == RESULT_OK && data != null) {
                    // Kind 0 marks an attachment taken from a URI, which buildAttachmentValues
                    // stores as the URI string itself.
                    addAttachment(data.getData(), 0);
                }
                break;

            case 0:
            case 1:
            case 2:
                if (resultCode == RESULT_OK && data != null) {
                    Bundle bundle = data.getExtras();
                    ArrayList<String> emailList = bundle.getStringArrayList("email_addr");
                    for (int i = 0; i < emailList.size(); i++) {
                        if (!TextUtils.isEmpty(emailArray)) {
                            emailArray = emailArray + " " + emailList.get(i) + ",";
                        } else {
                            if (i == 0) {
                                emailArray = emailArray + emailList.get(i) + ",";
                            } else {
                                emailArray = emailArray + " " + emailList.get(i) + ",";
                            }
                        }

                    }
                    appendRecipient(emailArray, requestCode);
                }
                break;

            case 5:
            case 6:
            case 7:
                if (resultCode == RESULT_OK && data != null) {
                    appendRecipient(data.getStringExtra("keySelectItem"), requestCode);
                }
                break;
            default:
                break;
        }
    }

    final boolean validateRecipients() {

        // to field
        Editable recipients = toField.getText();
        Rfc822Tokenizer rfcToken = new Rfc822Tokenizer();
        if (recipients != null) {
            int end = recipients.length();
            int start;
            int start0;
            int end0;
            
            while (end > 0) {
                start0 = rfcToken.findTokenStart(recipients, end);
                start = start0;
                end0 = rfcToken.findTokenEnd(recipients, start);
                String addrStr = recipients.subSequence(start0, end0).toString().replace("\n", " ");
                if (TextUtils.isEmpty(addrStr)) {
                    // Deletes from the empty token's start up to the previous token's start, which
                    // removes the stray separators with it.
                    recipients.replace(start0, end, "");

                } else {
                    if (!addressValidator.isValid(addrStr)) {
                        toField.requestFocus();
                        toField.setSelection(start0, end0);
                        return false;
                    }
                }
                // Continuing from the current token start lets the next findTokenStart call find
                // the token before it.
                end = start;
            }
        }

        // cc field
        recipients = ccField.getText();
        if (recipients != null) {
            int end = recipients.length();
            int start;
            int start0;
            int end0;
            while (end > 0) {
                start0 = rfcToken.findTokenStart(recipients, end);
                start = start0;
                end0 = rfcToken.findTokenEnd(recipients, start);
                String addrStr = recipients.subSequence(start0, end0).toString().replace("\n", " ");
                if (TextUtils.isEmpty(addrStr)) {
                    recipients.replace(start0, end, "");
                } else {
                    if (!addressValidator.isValid(addrStr)) {
                        ccField.requestFocus();
                        ccField.setSelection(start0, end0);
                        return false;
                    }
                }
                end = start;
            }
        }

        // bcc field
        recipients = bccField.getText();
        if (recipients != null) {
            int end = recipients.length();
            int start;
            int start0;
            int end0;
            while (end > 0) {
                start0 = rfcToken.findTokenStart(recipients, end);
                start = start0;
                end0 = rfcToken.findTokenEnd(recipients, start);
                String addrStr = recipients.subSequence(start0, end0).toString().replace("\n", " ");
                if (TextUtils.isEmpty(addrStr)) {
                    recipients.replace(start0, end, "");
                } else {
                    if (!addressValidator.isValid(addrStr)) {
                        bccField.requestFocus();
                        bccField.setSelection(start0, end0);
                        return false;
                    }
                }
                end = start;
            }
        }
        return true;
    }

    /**
     * Removes at most one leading prefix, only in the cases listed, and trims the rest: "Re: Fwd:
     * X" becomes "Fwd: X", "Fwd: X" becomes "X", and null becomes the empty string. "Fwd:" does
     * not match the three-character "Fw:" checks because its third character is 'd', so the
     * four-character branch handles it.
     */
    private String stripReplyPrefix(final String subject) {
        String stripedsubject = subject;
        if (stripedsubject == null) {
            stripedsubject = "";
        }
        if (stripedsubject.startsWith("Re:") 
                || stripedsubject.startsWith("RE:") 
                || stripedsubject.startsWith("re:") 
                || stripedsubject.startsWith("Fw:") 
                || stripedsubject.startsWith("FW:") 
                || stripedsubject.startsWith("fw:")) {
            stripedsubject = stripedsubject.substring(3);
        } else if (stripedsubject.startsWith("FWD:") 
                || stripedsubject.startsWith("Fwd:") 
                || stripedsubject.startsWith("fwd:")) {
            stripedsubject = stripedsubject.substring(4);
        } else if (stripedsubject.startsWith("Aw:") 
                || stripedsubject.startsWith("AW:") 
                || stripedsubject.startsWith("aw:") 
                || stripedsubject.startsWith("Wg:") 
                || stripedsubject.startsWith("WG:") 
                || stripedsubject.startsWith("wg:")) {
            stripedsubject = stripedsubject.substring(3);
        }
        return stripedsubject.trim();
    }

    /**
     * Appends one recipient string to the field chosen by request code (0 or 5 To, 1 or 6 Cc, 2 or
     * 7 Bcc; anything else is ignored) after normalising separators, and skips it when the field
     * already holds it.
     */
    private void appendRecipient(final String result, final int requestCode) {

        MultiAutoCompleteTextView field;

        switch (requestCode) {

            case 0:
            case 5:
                field = toField;
                break;
            case 1:
            case 6:
                field = ccField;
                break;
            case 2:
            case 7:
                field = bccField;
                break;
            default:
                return;
        }

        String fieldAddresses = field.getText().toString();
        if (fieldAddresses != null) {
            // Strips trailing spaces one at a time and writes the shorter text back, so the
            // separator check below sees the last real character.
            while (fieldAddresses.length() > 0) {
                int last = fieldAddresses.lastIndexOf(" ");
                if (last == (fieldAddresses.length() - 1)) {
                    fieldAddresses = fieldAddresses.substring(0, last);
                    field.setText(fieldAddresses);
                    field.setSelection(fieldAddresses.length());
                } else {
                    break;
                }
            }
        }

        if (fieldAddresses != null &&
            fieldAddresses.length() > 0) {
            // After this step the field text ends in ", " or in the existing ',' or ';' followed
            // by a space.
            if ((fieldAddresses.charAt(fieldAddresses.length() - 1) != ',') &&
                (fieldAddresses.charAt(fieldAddresses.length() - 1) != ';')) {
                field.append(", ");
            } else {
                if ((fieldAddresses.charAt(fieldAddresses.length() - 1) != ' ')) {
                    field.append(" ");
                }
            }
        }

        String newRecipient = result;

        if (newRecipient != null &&
            newRecipient.length() > 0) {
            if ((newRecipient.charAt(newRecipient.length() - 1) != ',') &&
                (newRecipient.charAt(newRecipient.length() - 1) != ';')) {

                newRecipient = newRecipient + ", ";
            } else {
                if (newRecipient.charAt(newRecipient.length() - 1) != ' ') {

                    newRecipient = newRecipient + " ";
                }
            }
        }
        boolean ifAppended = false;
        if (newRecipient != null && newRecipient.length() > 0) {
            // check for duplicates
            String key;
            int start = newRecipient.indexOf('<');
            int end = newRecipient.indexOf('>');
            if (start != -1 && end != -1) {
                key = newRecipient.substring(start, end);
            } else {
                key = newRecipient;
            }
            if (!TextUtils.isEmpty(key)) {
                ifAppended = field.getText().toString().contains(key);
            }
        }
        if (!ifAppended) {
            field.append(newRecipient);
        }
    }

    /**
     * Modes other than 0, 1 and 2 change no layout but are still stored, and onPrepareOptionsMenu
     * and onKeyDown treat any non-zero mode as outside compose mode.
     */
    void setViewMode(final int mode) {
        if (mode == 0) {
            composerScroll.setVisibility(View.VISIBLE);
            originalLayout.setVisibility(View.GONE);
            buttonGroupLayout.setVisibility(View.VISIBLE);
            fullscreenLayout.setVisibility(View.GONE);
        } else if (mode == 1) {
            originalLayout.setVisibility(View.VISIBLE);
            composerScroll.setVisibility(View.GONE);
            buttonGroupLayout.setVisibility(View.GONE);
            fullscreenLayout.setVisibility(View.GONE);
        } else if (mode == 2) {
            originalLayout.setVisibility(View.GONE);
            composerScroll.setVisibility(View.GONE);
            buttonGroupLayout.setVisibility(View.GONE);
            fullscreenLayout.setVisibility(View.VISIBLE);
        }
        this.viewMode = mode;
    }

    private void dimButton(final ImageButton btn) {
        // Sets both the image and the background to alpha 120 out of 255, so the button looks
        // dimmed but stays clickable.
        btn.setAlpha(120);
        Drawable drawable = btn.getBackground();
        if (drawable != null) {
            drawable.setAlpha(120);
        }
    }

    private void initViews() {
        setTitle(R.string.composer_title);
        // The content view must be set before any findViewById call below.
        setContentView(R.layout.composer);
        toField = (MultiAutoCompleteTextView) findViewById(R.id.composer_to);
        ccLayout = (LinearLayout) findViewById(R.id.composer_cc_layout);
        ccField = (MultiAutoCompleteTextView) findViewById(R.id.composer_cc);
        bccLayout = (LinearLayout) findViewById(R.id.composer_bcc_layout);
        bccField = (MultiAutoCompleteTextView) findViewById(R.id.composer_bcc);
        subjectField = (EditText) findViewById(R.id.composer_subject);
        bodyEdit = (EditText) findViewById(R.id.composer_body);
        addToButton = (ImageButton) findViewById(R.id.composer_add_to);
        addCcButton = (ImageButton) findViewById(R.id.composer_add_cc);
        addBccButton = (ImageButton) findViewById(R.id.composer_add_bcc);
        prioritySpinner = (Spinner) findViewById(R.id.composer_spinner);
        originalBar = (ImageView) findViewById(R.id.composer_original_bar);
        originalBody = (GestureFilterWebView) findViewById(R.id.composer_original_body);
        checkButtonGroupLayout = (LinearLayout) findViewById(R.id.CheckButtonGroupLayout);
        signCheckBox = (CheckBox) findViewById(R.id.sign_btn);
        encryptCheckBox = (CheckBox) findViewById(R.id.encrypt_btn);
        toProgress = (ProgressBar) findViewById(R.id.progress_small_to);
        ccProgress = (ProgressBar) findViewById(R.id.progress_small_cc);
        bccProgress = (ProgressBar) findViewById(R.id.progress_small_bcc);
        composerScroll = (ScrollView) findViewById(R.id.composer_layout);
        originalLayout = (LinearLayout) findViewById(R.id.org_mail_body_layout);
        fullscreenLayout = (RelativeLayout) findViewById(R.id.fullscreen_body_edit_layout);
        buttonGroupLayout = (RelativeLayout) findViewById(R.id.ButtonGroupLayout);
        fullscreenBodyEdit = (EditText) findViewById(R.id.fullscreen_body_edit);
        showActionLayout = (LinearLayout) findViewById(R.id.show_action_layout);
        showDownButton = (Button) findViewById(R.id.show_down_btn);
        showUpButton = (Button) findViewById(R.id.show_up_btn);
        editHtmlButton = (ImageButton) findViewById(R.id.edit_html);
        fullscreenButton = (ImageButton) findViewById(R.id.fullscreen_btn);
        defaultScreenButton = (ImageButton) findViewById(R.id.default_screen_btn);
        attachMessageCheckBox = (CheckBox) findViewById(R.id.attch_msg_cb);
        attachMessageRow = (LinearLayout) findViewById(R.id.attach_msg_tablerow);
        dimButton(fullscreenButton);
        dimButton(defaultScreenButton);
        dimButton(editHtmlButton);
        fullscreenButton.setOnClickListener(fullscreenClick);
        defaultScreenButton.setOnClickListener(defaultScreenClick);
        editHtmlButton.setOnClickListener(editHtmlClick);
        showDownButton.setOnClickListener(showDownClick);
        showUpButton.setOnClickListener(showUpClick);
        attachmentsLayout = (LinearLayout) findViewById(R.id.priority_table);
        recipientAdapter = createRecipientAdapter();
        addressValidator = new AddressValidator();
        // All three fields share one adapter, and each gets its own RFC 822 tokenizer, so
        // completion works on the comma-separated piece under the cursor.
        toField.setAdapter(recipientAdapter);
        toField.setTokenizer(new Rfc822Tokenizer());
        ccField.setAdapter(recipientAdapter);
        ccField.setTokenizer(new Rfc822Tokenizer());
        bccField.setAdapter(recipientAdapter);
        bccField.setTokenizer(new Rfc822Tokenizer());
        addToButton.setOnClickListener(addClick);
        addCcButton.setOnClickListener(addClick);
        addBccButton.setOnClickListener(addClick);

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.priority,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        prioritySpinner.setAdapter(adapter);
        // Position 1 is the middle entry; mapPriority sends it as importance 1, which loadItem
        // also uses for any stored importance other than 0 or 2.
        prioritySpinner.setSelection(1);
        
        sendButton = (Button) findViewById(R.id.composer_send_btn);
        sendButton.setOnClickListener(sendClick);
        findViewById(R.id.composer_discard_btn).setOnClickListener(discardClick);

        toField.setOnFocusChangeListener(recipientFocusListener);
        ccField.setOnFocusChangeListener(recipientFocusListener);
        bccField.setOnFocusChangeListener(recipientFocusListener);

        // Kept in fields so onDestroy can remove exactly these watchers.
        toWatcher = new RecipientTextWatcher(this, toField);
        ccWatcher = new RecipientTextWatcher(this, ccField);
        bccWatcher = new RecipientTextWatcher(this, bccField);
        toField.addTextChangedListener(toWatcher);
        ccField.addTextChangedListener(ccWatcher);
        bccField.addTextChangedListener(bccWatcher);

        // Resources / resource-derived values...
        replyPrefix = getString(R.string.reply_string);
        forwardPrefix = getString(R.string.fw_string);
        forwardPrefixAlt = getString(R.string.fwd_string);
    }

    private void restoreSmimeCheckboxes() {
        // Defaults from the stored S/MIME preferences; loadItem overrides them for a stored item,
        // and updateSmimeVisibility clears them when S/MIME is turned off.
        encryptCheckBox.setChecked(CertificateStore.isEncryptByDefault(this));
        signCheckBox.setChecked(CertificateStore.isSignByDefault(this));
    }

    private ResourceCursorAdapter createRecipientAdapter() {
        // The SDK level comes from the string field; if it cannot be parsed, sdk stays 0 and the
        // one-argument adapter constructor is used.
        String ver = android.os.Build.VERSION.SDK;

        int sdk = 0;
        try {
            sdk = Integer.parseInt(ver);
        } catch (Exception e) {

        }
        ResourceCursorAdapter adapter;

        if (sdk < 9) {
            adapter = new RecipientAdapter(this);
        } else {
            adapter = new RecipientAdapter(this, false);
        }
        return adapter;
    }

    /**
     * Fills To from the "To" extra and sets the subject without any prefix; the body is left for
     * the user.
     */
    private void initFromMeetingMessage() {
        Intent i = getIntent();

        // Fill To & Subject fields...
        String from = i.getStringExtra("To");
        toField.setText(from);
        if (toField.getText().length() > 0) {
            toField.append(",");
        }

        String subject = "";
        try {
            subject = i.getStringExtra("Subject");
            subjectField.setText(subject);
        } catch (NullPointerException e) {
            // Ignore a missing subject
        }

    }

    /**
     * Takes the reply target from the "To" extra and builds the subject with the reply prefix; Cc
     * is left empty.
     */
    private void initFromReply() {

        Intent i = getIntent();

        // Fill To & Subject fields...
        String from = i.getStringExtra("To");
        toField.setText(from);
        if (toField.getText().length() > 0) {
            toField.append(",");
        }
        String subject = "";
        try {
            subject = i.getStringExtra("Subject");
            StringBuffer sb = new StringBuffer().append(replyPrefix).append(": ").append(stripReplyPrefix(subject));
            subjectField.setText(sb.toString());
        } catch (NullPointerException e) {
            // Ignore a missing subject
        }

    }

    /**
     * To gets the "From" extra followed by the "To" extra minus the sender and the own address; Cc
     * gets the "Cc" extra with the same filtering and replaces any earlier text.
     */
    private void initFromReplyAll() {
        Intent intent = getIntent();

        // Fill From & Subject fields...
        String from = intent.getStringExtra("From");
        toField.setText(from);
        if (from != null && from.length() > 0) {
            toField.append(",");
        }
        String to = intent.getStringExtra("To");
        Address[] fromeAddr = Address.parse(from);
        String senderAddr = null;
        if (fromeAddr.length != 0) {
            senderAddr = fromeAddr[0].getAddress().toLowerCase();
        }

        // Handle recipient
        ContentValues account;
        account = Accounts.getActiveAccountValues(getContentResolver(), new String[] {
            "email_address"
        });
        String address = null;
        if (account != null) {
            address = account.getAsString("email_address");
        }

        // Leading duplicates of the sender are dropped here because the sender is already the
        // first To entry.
        String tmpStr = buildRecipientList(to, senderAddr, address);

        if (tmpStr != null) {
            if (tmpStr.length() > 0) {
                toField.append(tmpStr);
            }
        }

        tmpStr = intent.getStringExtra("Cc");

        tmpStr = buildRecipientList(tmpStr, senderAddr, address);

        ccField.setText(tmpStr);

        String subject = "";
        try {
            subject = intent.getStringExtra("Subject");
            StringBuffer sb = new StringBuffer().append(replyPrefix).append(": ").append(stripReplyPrefix(subject));
            subjectField.setText(sb.toString());
        } catch (NullPointerException e) {
            // Ignore a missing subject
        }
    }

    private String buildRecipientList(final String cc, final String senderAddr, final String address) {
        HashMap<String, String> addrMap = parseRecipientMap(cc);

        String tmpStr;
        // remove the sender's address
        if (!TextUtils.isEmpty(senderAddr)) {
            addrMap.remove(senderAddr);
        }

        // remove our own address
        if (!TextUtils.isEmpty(address)) {
            addrMap.remove(address.toLowerCase());
        }
        Set<String> s = addrMap.keySet();
        StringBuffer buffer = new StringBuffer();
        Iterator<String> iter = s.iterator();
        while (iter.hasNext()) {
            String key = iter.next();

            buffer.append(addrMap.get(key));
            buffer.append(",");

        }
        tmpStr = buffer.toString();
        return tmpStr;
    }

    /**
     * Joins the non-empty entries with ", " after each one, so {"a@x", "", "b@x"} becomes "a@x,
     * b@x, ".
     */
    private String joinAddresses(final String[] exToEx) {
        StringBuffer sb = new StringBuffer();
        int count = exToEx.length;
        for (int i = 0; i < count; i++) {
            if (!TextUtils.isEmpty(exToEx[i])) {
                sb.append(exToEx[i]);
                sb.append(", ");
            }
        }
        return sb.toString();
    }

    private void initFromSendExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            String extraString = "";
            String[] extraStrings = intent.getStringArrayExtra(Intent.EXTRA_EMAIL);
            if (extraStrings != null) {
                extraString = joinAddresses(extraStrings);
            }
            String toStr = extraString;

            extraStrings = intent.getStringArrayExtra(Intent.EXTRA_CC);
            extraString = "";
            if (extraStrings != null) {
                extraString = joinAddresses(extraStrings);
            }
            String ccStr = extraString;

            extraStrings = intent.getStringArrayExtra(Intent.EXTRA_BCC);
            extraString = "";
            if (extraStrings != null) {
                extraString = joinAddresses(extraStrings);
            }

            String bccStr = extraString;
            // setText replaces the fields' text; when an extra is absent, its field is set to "".
            toField.setText(toStr);
            ccField.setText(ccStr);
            bccField.setText(bccStr);

            // The subject is only touched when the extra exists, so a subject set earlier survives
            // otherwise.
            if (intent.hasExtra(Intent.EXTRA_SUBJECT)) {
                String subject = intent.getStringExtra(Intent.EXTRA_SUBJECT);
                subjectField.setText(subject);
            }
        }
    }

    private void initFromForward() {
        Intent intent = getIntent();
        String subject = "";
        try {
            subject = intent.getStringExtra("Subject");
            // Builds "<forwardPrefix>: <subject>" after stripping one existing reply or forward
            // prefix.
            StringBuffer sb = new StringBuffer().append(forwardPrefix).append(": ").append(stripReplyPrefix(subject));
            subjectField.setText(sb.toString());
        } catch (NullPointerException e) {
            // Ignore a missing subject
        }
        // The "importance" extra is a decimal string; values 0 to 2 select the matching spinner
        // position, anything else keeps the default.
        if (intent.getStringExtra("importance") != null) {
            int priority = Integer.valueOf(intent.getStringExtra("importance"));
            if (priority >= 0 && priority <= 2) {
                prioritySpinner.setSelection(priority);
            }
        }
    }

    private void initFromEncryptedForward() {
        Intent intent = getIntent();

        String subject = "";
        try {
            subject = intent.getStringExtra("Subject");
            StringBuffer sb = new StringBuffer().append(forwardPrefix).append(": ").append(stripReplyPrefix(subject));
            subjectField.setText(sb.toString());
        } catch (NullPointerException e) {
            // Ignore a missing subject
        }

        if (intent.getStringExtra("importance") != null) {
            int priority = Integer.valueOf(intent.getStringExtra("importance"));
            if (priority >= 0 && priority <= 2) {
                prioritySpinner.setSelection(priority);
            }
        }

        if (intent.getStringExtra("attachment") != null) {
            // The extra holds several file paths joined by a separator token.
            String[] attachFiles = intent.getStringExtra("attachment").split("#rentebex#");
            for (int i = 0; i < attachFiles.length; i++) {
                // Only the files that the S/MIME viewer saved are attached.
                if (isInSmimeDir(new File(attachFiles[i]))) {
                    Uri uri = Uri.fromFile(new File(attachFiles[i]));
                    addAttachment(uri, 0);
                }
            }
        }
    }

    /**
     * Reads item_rid from the intent; a value of 0 or less means a new message, which only gets
     * EXTRA_TEXT and the signature. For a stored item, the provider row replaces the recipients,
     * subject and body, which also overwrites any EXTRA_TEXT appended first.
     */
    private void loadItem() {
        // Retrieve Item data, and load the text fields
        // Don't retrieve the metadata if this is a brand new message
        long rid = getIntent().getLongExtra("item_rid", -1);

        if (bodyText != null) {
            bodyEdit.append(bodyText);
        }

        if (rid <= 0) {
            appendSignature();
        } else {
            Uri uri = ContentUris.withAppendedId(FolderUris.ITEM_URI, rid);
            Cursor c = getContentResolver().query(uri, null, null, null, null);
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        toField.setText(c.getString(c.getColumnIndexOrThrow("to_message")));
                        ccField.setText(c.getString(c.getColumnIndexOrThrow("cc")));
                        bccField.setText(c.getString(c.getColumnIndexOrThrow("bcc")));
                        subjectField.setText(c.getString(c.getColumnIndexOrThrow("subject")));
                        bodyEdit.setText(c.getString(c.getColumnIndexOrThrow("body")));


                        // Stored importance 2 and 0 select those spinner positions; every other
                        // value falls back to position 1.
                        int importance = c.getInt(c.getColumnIndexOrThrow("importance"));

                        if (importance == 2) {
                            prioritySpinner.setSelection(2);
                        } else if (importance == 0) {
                            prioritySpinner.setSelection(0);
                        } else {
                            prioritySpinner.setSelection(1);
                        }

                    }
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
            }

            int smime_type = FolderUris.getStoredSmimeType(this, rid);
            // Resetting to 0 first is needed because setSmimeType only sets boxes to checked for
            // types 1 to 3; without it, a default left by restoreSmimeCheckboxes would stay
            // checked for a type-2 item, for example.
            setSmimeType(0);
            setSmimeType(smime_type);

            loadAttachmentsFromItem();
        }

    }

    /**
     * A stored item gets its original message id from FolderUris.getOriginalRid, otherwise the
     * "original_rid" extra is used; -1 means there is no original.
     */
    private void startLoadTask() {
        long rid = getIntent().getLongExtra("item_rid", -1);

        long originalRid = -1;
        if (rid > 0) {
            originalRid = FolderUris.getOriginalRid(this, rid);
        } else {
            originalRid = getIntent().getLongExtra("original_rid", -1);
        }

        BodyLoaderTask loadTask = new BodyLoaderTask(this);
        this.loadTask = loadTask.execute(new Long[] {
            Long.valueOf(originalRid)
        });

        // Both views start hidden for every message, whatever the loader finds.
        originalBar.setVisibility(View.GONE);
        originalBody.setVisibility(View.GONE);
    }

    /**
     * Newlines in the recipient fields are flattened to spaces, and the collected fields are
     * queued under the SAVE_NORMAL_MAIL action against the intent's item_rid; the id that
     * queueSave returns is passed to SyncControllerService.fetchMessage.
     */
    private void sendNormalMail() {
        long itemRid = getIntent().getLongExtra("item_rid", -1);

        Intent params = new Intent("com.rentebex.motorola.mail.intent.action.SAVE_NORMAL_MAIL");
        params.putExtra("To", toField.getText().toString().replace("\n", " "));
        params.putExtra("Cc", ccField.getText().toString().replace("\n", " "));
        params.putExtra("Bcc", bccField.getText().toString().replace("\n", " "));
        params.putExtra("Subject", subjectField.getText().toString());
        params.putExtra("Body", bodyEdit.getText().toString());
        params.putExtra("Attachments", buildAttachmentValues());
        params.putExtra("Importance", mapPriority(prioritySpinner.getSelectedItemPosition()));
        params.putExtra("SMimeType", getSmimeType());
        params.putExtra("RecipientCertsCount", getRecipientCertsCount());

        SyncControllerService.fetchMessage(this, FolderUris.queueSave(this, params, itemRid));
        // Set because sendMail finishes the activity next, and that pause must not save the sent
        // message again as a draft.
        skipDraftSave = true;

    }

    private void sendForwardMail() {
        Intent intent = getIntent();
        long rid = intent.getLongExtra("item_rid", -1);

        long originalRid = -1;
        if (rid > 0) {
            originalRid = FolderUris.getOriginalRid(this, rid);
        } else {
            originalRid = intent.getLongExtra("original_rid", -1);
        }

        Intent params;
        // With quoting on, the body is the user's text followed by the header block from
        // buildOriginalMessage, sent under the forward action; otherwise the plain body goes under
        // the normal action, while OriginalItemRid is sent in both cases.
        if (includeOriginal && attachMessageCheckBox.isChecked()) {
            params = new Intent("com.rentebex.motorola.mail.intent.action.SAVE_FORWARD_MAIL");
            // add original message
            String body = buildOriginalMessage(originalRid);

            StringBuffer sb = new StringBuffer().append(bodyEdit.getText().toString()).append(body);
            params.putExtra("Body", sb.toString());
        } else {

            params = new Intent("com.rentebex.motorola.mail.intent.action.SAVE_NORMAL_MAIL");
            params.putExtra("Body", bodyEdit.getText().toString());
        }

        params.putExtra("To", toField.getText().toString().replace("\n", " "));
        params.putExtra("Cc", ccField.getText().toString().replace("\n", " "));
        params.putExtra("Bcc", bccField.getText().toString().replace("\n", " "));
        params.putExtra("Subject", subjectField.getText().toString());
        params.putExtra("Attachments", buildAttachmentValues());
        params.putExtra("Importance", mapPriority(prioritySpinner.getSelectedItemPosition()));
        params.putExtra("OriginalItemRid", originalRid);
        params.putExtra("SMimeType", getSmimeType());
        params.putExtra("RecipientCertsCount", getRecipientCertsCount());
        SyncControllerService.fetchMessage(this, FolderUris.queueSave(this, params, rid));
        skipDraftSave = true;

    }

    /**
     * Builds the quoted header block: three newlines, the break line, labelled From and To lines,
     * a Cc line only when the original has Cc, a Sent line, the Subject, and three more newlines.
     * If no row matches the id, the result is "".
     */
    private String buildOriginalMessage(final long originalRid) {
        StringBuffer sb = new StringBuffer();
        // Build original message
        // add from, to, cc, send time, subject
        DateFormat dateFormat = ErrorMessages.getDateFormat(this);
        SimpleDateFormat timeFormat = new SimpleDateFormat(ErrorMessages.getDatePattern(this));
        FieldPosition pos = new FieldPosition(0);
        StringBuffer timeStampField = new StringBuffer(32);

        Cursor itemCursor = getContentResolver().query(FolderUris.ITEM_URI,
                new String[] {
                        "_id",
                        "from_message",
                        "to_message", "cc",
                        "subject", "date_received"
                }, "_id=" + originalRid, null, null);

        if(itemCursor.getCount() > 0){
            itemCursor.moveToFirst();
            sb.append("\n");
            sb.append("\n");
            sb.append("\n");
            sb.append(getResources().getString(R.string.original_message_break));
            sb.append("\n");

            sb.append(getResources().getString(R.string.original_message_from_label)).append(" ").append(
                    itemCursor.getString(itemCursor.getColumnIndex("from_message")));
            sb.append("\n");

            sb.append(getResources().getString(R.string.original_message_to_label)).append(" ").append(
                    itemCursor.getString(itemCursor.getColumnIndex("to_message")));
            sb.append("\n");

            String cc = itemCursor.getString(itemCursor.getColumnIndex("cc"));
            if(cc != null && cc.length() > 0){
                sb.append(getResources().getString(R.string.original_message_cc_label)).append(" ").append(
                        itemCursor.getString(itemCursor.getColumnIndex("cc")));
                sb.append("\n");
            }

            Date receivedDate = new Date();
            receivedDate.setTime(itemCursor.getLong(itemCursor.getColumnIndex("date_received")));
            // Date and time are written into the same buffer, separated by one space, giving
            // "<date> <time>" after the Sent label.
            dateFormat.format(receivedDate, timeStampField, pos);
            timeStampField.append(' ');
            timeFormat.format(receivedDate, timeStampField, pos);

            sb.append(getResources().getString(R.string.original_message_sent_label)).append(" ").append(
                timeStampField.toString());
            sb.append("\n");

            sb.append(getResources().getString(R.string.original_message_subject_label)).append(" ").append(
                    itemCursor.getString(itemCursor.getColumnIndex("subject")));

            sb.append("\n");
            sb.append("\n");
            sb.append("\n");
        }

        itemCursor.close();
        return sb.toString();
    }

    /**
     * Sends a meeting reply from the intent's meeting extras plus the edited fields. If any
     * required id or time extra is missing (-1), nothing is sent and only the draft save is
     * suppressed.
     */
    private void sendMeetingResponse() {
        Intent intent = getIntent();
        long meetingItemRid = intent.getLongExtra("meeting_item_rid", -1);
        String exceptionDate = intent.getStringExtra("exception_time");
        boolean accept = intent.getBooleanExtra("accept", false);
        boolean tent = intent.getBooleanExtra("tentatively", false);
        long startTime = intent.getLongExtra("meeting_start_time", -1);
        long endTime = intent.getLongExtra("meeting_end_time", -1);
        int isDelete = intent.getIntExtra("meeting_delete_type", -1);

        int meetingType = intent.getIntExtra("meeting_type", -1);

        if (meetingItemRid == -1 || startTime == -1 || endTime == -1 || meetingType == -1) {
            skipDraftSave = true;

            return;
        }

        MeetingResponse resp;
        // Meeting type 1 builds a recurrence response for the given exception date and times; any
        // other type responds to the single item.
        if (meetingType == 1) {
            resp = MeetingResponse.forRecurrence(this, meetingItemRid, exceptionDate, startTime,
                    endTime);
        } else {
            resp = MeetingResponse.forItem(this, meetingItemRid, null);
        }

        resp.setResponse(isDelete, accept, tent);
        resp.setSubject(subjectField.getText().toString());
        resp.setTo(toField.getText().toString().replace("\n", " "));
        resp.setCc(ccField.getText().toString().replace("\n", " "));
        resp.setBcc(bccField.getText().toString().replace("\n", " "));
        resp.setBody(bodyEdit.getText().toString());
        resp.setImportance(mapPriority(prioritySpinner.getSelectedItemPosition()));
        resp.send();

        skipDraftSave = true;

    }

    /**
     * Same flow as sendForwardMail, but quoting the original uses the reply action.
     */
    private void sendReplyMail() {
        Intent intent = getIntent();
        long rid = intent.getLongExtra("item_rid", -1);

        long originalRid = -1;
        if (rid > 0) {
            originalRid = FolderUris.getOriginalRid(this, rid);
        } else {
            originalRid = intent.getLongExtra("original_rid", -1);
        }

        Intent params;
        if (includeOriginal && attachMessageCheckBox.isChecked()) {
            params = new Intent("com.rentebex.motorola.mail.intent.action.SAVE_REPLY_MAIL");
            // add original message
            String body = buildOriginalMessage(originalRid);

            StringBuffer sb = new StringBuffer().append(bodyEdit.getText().toString()).append(body);
            params.putExtra("Body", sb.toString());
        } else {

            params = new Intent("com.rentebex.motorola.mail.intent.action.SAVE_NORMAL_MAIL");
            params.putExtra("Body", bodyEdit.getText().toString());
        }

        params.putExtra("To", toField.getText().toString().replace("\n", " "));
        params.putExtra("Cc", ccField.getText().toString().replace("\n", " "));
        params.putExtra("Bcc", bccField.getText().toString().replace("\n", " "));
        params.putExtra("Subject", subjectField.getText().toString());
        params.putExtra("Attachments", buildAttachmentValues());
        params.putExtra("Importance", mapPriority(prioritySpinner.getSelectedItemPosition()));
        params.putExtra("OriginalItemRid", originalRid);
        params.putExtra("SMimeType", getSmimeType());
        params.putExtra("RecipientCertsCount", getRecipientCertsCount());

        SyncControllerService.fetchMessage(this, FolderUris.queueSave(this, params, rid));
        skipDraftSave = true;

    }

    /**
     * Chooses the item id (the draft id from an earlier save in this screen, else item_rid) and a
     * save action that matches the launch action, or for ACTION_EDIT_MESSAGE the stored item type.
     * Unlike the send methods, no Attachments extra is added. For actions not listed, such as the
     * meeting ones, nothing is queued and draftItemRid keeps its value.
     */
    private boolean saveDraft() {
        long rid = -1;

        if (draftItemRid > 0) {
            rid = draftItemRid;
        } else {
            rid = getIntent().getLongExtra("item_rid", -1);
        }

        long originalRid = -1;
        if (rid > 0) {
            originalRid = FolderUris.getOriginalRid(this, rid);
        } else {
            originalRid = getIntent().getLongExtra("original_rid", -1);
        }

        Intent params;
        params = new Intent();
        params.putExtra("To", toField.getText().toString().replace("\n", " "));
        params.putExtra("Cc", ccField.getText().toString().replace("\n", " "));
        params.putExtra("Bcc", bccField.getText().toString().replace("\n", " "));
        params.putExtra("Subject", subjectField.getText().toString());
        params.putExtra("Body", bodyEdit.getText().toString());
        params.putExtra("Importance", mapPriority(prioritySpinner.getSelectedItemPosition()));
        params.putExtra("OriginalItemRid", originalRid);
        params.putExtra("SMimeType", getSmimeType());
        params.putExtra("RecipientCertsCount", getRecipientCertsCount());

        if (getIntent().getAction().equals(ACTION_NORMAL_MESSAGE)
                || getIntent().getAction().equals(ACTION_FEEDBACK)
                || getIntent().getAction().equals(Intent.ACTION_SENDTO)
                || getIntent().getAction().equals(Intent.ACTION_SEND)
                || getIntent().getAction().equals(Intent.ACTION_VIEW)
                || getIntent().getAction().equals(ACTION_EVENT_LOG)
                || getIntent().getAction().equals(ACTION_EVENT_LOG_ATTACH)
                || getIntent().getAction().equals(Intent.ACTION_SEND_MULTIPLE)) {
            params.setAction("com.rentebex.motorola.mail.intent.action.SAVE_NORMAL_MAIL");
            draftItemRid = FolderUris.queueSave(this, params, rid);
        } else if (getIntent().getAction().equals(ACTION_FORWARD)
                || getIntent().getAction().equals(ACTION_ENCRYPTED_FORWARD)) {
            if (includeOriginal && attachMessageCheckBox.isChecked()) {
                params.setAction("com.rentebex.motorola.mail.intent.action.SAVE_FORWARD_MAIL");
            } else {
                params.setAction("com.rentebex.motorola.mail.intent.action.SAVE_NORMAL_MAIL");
            }
            draftItemRid = FolderUris.queueSave(this, params, rid);
        } else if (getIntent().getAction().equals(ACTION_REPLY)
                || getIntent().getAction().equals(ACTION_REPLY_ALL)) {
            if (includeOriginal && attachMessageCheckBox.isChecked()) {
                params.setAction("com.rentebex.motorola.mail.intent.action.SAVE_REPLY_MAIL");
            } else {
                params.setAction("com.rentebex.motorola.mail.intent.action.SAVE_NORMAL_MAIL");
            }
            draftItemRid = FolderUris.queueSave(this, params, rid);
        } else if (getIntent().getAction().equals(ACTION_EDIT_MESSAGE)) {
            // Item type 0 is saved as a normal mail, 1 along the forward path and 2 along the
            // reply path; other types queue nothing.
            int itemType = FolderUris.getItemType(this, rid);
            switch (itemType) {
                case 0:
                    params.setAction("com.rentebex.motorola.mail.intent.action.SAVE_NORMAL_MAIL");
                    draftItemRid = FolderUris.queueSave(this, params, rid);
                    break;

                case 1:
                    if (includeOriginal && attachMessageCheckBox.isChecked()) {
                        params.setAction("com.rentebex.motorola.mail.intent.action.SAVE_FORWARD_MAIL");
                    } else {
                        params.setAction("com.rentebex.motorola.mail.intent.action.SAVE_NORMAL_MAIL");
                    }

                    draftItemRid = FolderUris.queueSave(this, params, rid);
                    break;

                case 2:
                    if (includeOriginal && attachMessageCheckBox.isChecked()) {
                        params.setAction("com.rentebex.motorola.mail.intent.action.SAVE_REPLY_MAIL");
                    } else {
                        params.setAction("com.rentebex.motorola.mail.intent.action.SAVE_NORMAL_MAIL");
                    }

                    draftItemRid = FolderUris.queueSave(this, params, rid);
                    break;

            }

        }

        return true;

    }

    /**
     * Fails only when all three recipient fields are completely empty; text made of spaces or
     * commas counts as present and is left to validateRecipients.
     */
    final boolean checkRecipientsPresent() {
        if ((toField.getText().toString().length() <= 0)
                && (ccField.getText().toString().length() <= 0)
                && (bccField.getText().toString().length() <= 0)) {
            Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
            findViewById(R.id.composer_to).startAnimation(shake);
            new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setPositiveButton(
                    android.R.string.yes, null).setMessage(R.string.composer_no_recipient_alert)
                    .create().show();
            toField.requestFocus();
            return false;
        }
        return true;
    }

    private void showCcBcc() {
        ccLayout.setVisibility(View.VISIBLE);
        bccLayout.setVisibility(View.VISIBLE);
        // With the always-Bcc preference on, opening the Cc/Bcc rows also adds the own address to
        // Bcc.
        if (isAlwaysBcc()) {
            try {
                addSelfToBcc();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String getSignature() {

        // Reads the stored signature; when none has been saved, the default signature resource
        // text is used.
        String sig = getSharedPreferences("preference_signature", 0).getString(
                "preference_signature_content",
                getResources().getString(R.string.account_settings_signature));

        return sig;
    }

    /**
     * Spinner positions 0 to 2 map to the same importance value; any other position, such as the
     * platform's invalid position, maps to 1.
     */
    private int mapPriority(final int selected) {
        int sig = 1;
        switch (selected) {

            case 0:
                sig = 0;
                break;

            case 1:
                sig = 1;
                break;

            case 2:
                sig = 2;
                break;

        }
        return sig;
    }

    private boolean isAlwaysBcc() {

        return PreferenceManager.getDefaultSharedPreferences(this).getBoolean("always_bcc", false);
    }

    private void addSelfToBcc() {
        try {
            // Marked before the account lookup, so sendMail will not try again even if the lookup
            // fails.
            bccChecked = true;
            ContentValues account = Accounts.getActiveAccountValues(getContentResolver(),
                    new String[] {
                        "email_address"
                    });
            String address = null;
            if (account != null) {
                address = account.getAsString("email_address");
                if (address != null) {
                    if (bccField.getText().toString().indexOf(address) < 0) {
                        appendRecipient(address + ",", 2);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the stored item's attachment rows and adds those with a non-null _data column,
     * addressing each one by AttachmentUtils.CONTENT_URI plus its row id. They get kind 1 and are
     * not checked against the size limit. A failing row is logged and skipped.
     */
    private void loadAttachmentsFromItem() {
        long itemRid = getIntent().getLongExtra("item_rid", -1);
        if (itemRid != -1) {
            Uri url = AttachmentUtils.buildFilterUri(itemRid);
            Cursor cursor = getContentResolver().query(url, new String[] {
                    "_id",
                    "_data"
            }, null, null, null);

            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        // moveToNext sits at the end of the loop body, so rows with null _data
                        // still advance the cursor.
                        for (int i = 0; i < cursor.getCount(); i++) {

                            if (cursor.getString(cursor.getColumnIndexOrThrow("_data")) != null) {
                                try {
                                    Uri attchUri = ContentUris.withAppendedId(AttachmentUtils.CONTENT_URI, cursor.getLong(cursor
                                            .getColumnIndexOrThrow("_id")));
                                    if (attchUri != null) {
                                        String attachmentName = getDisplayName(attchUri);
                                        long attachmentSize = getSize(attchUri);

                                        String attachmentMimeType = getContentResolver()
                                                .getType(attchUri);

                                        AttachmentItem2 item = new AttachmentItem2(this,
                                                attchUri,
                                                attachmentName,
                                                attachmentSize,
                                                attachmentMimeType,
                                                1);
                                        attachments.add(item);
                                        addAttachmentView(item, attachmentName, attachmentSize);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                            cursor.moveToNext();
                        }
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

            }

        }

    }

    /**
     * Adds a picked attachment unless it is null, already attached, or would bring the total to
     * 5242880 bytes (5 MiB) or more; for example, 3 MiB already attached plus a 2 MiB file equals
     * the limit and is refused with an alert.
     */
    private void addAttachment(final Uri attachmentUri, final int requestCode) {
        if (attachmentUri != null && !isAttached(attachmentUri)) {
            String attachmentName = getDisplayName(attachmentUri);
            long attachmentSize = getSize(attachmentUri);

            if (totalAttachmentSize() + attachmentSize < 5242880) {
                String attachmentMimeType = getContentResolver().getType(attachmentUri);
                AttachmentItem2 item = new AttachmentItem2(this, attachmentUri, attachmentName,
                        attachmentSize, attachmentMimeType, requestCode);
                attachments.add(item);
                addAttachmentView(item, attachmentName, attachmentSize);
            } else {
                new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.ok, null).setMessage(
                                R.string.composer_attachment_limitation).create().show();
            }
        }
    }

    /**
     * Variant used for shared streams that returns false only when the size limit refuses the
     * item, which stops the ACTION_SEND_MULTIPLE loop. Null, duplicate, unsupported-scheme and
     * app-data file URIs are skipped but still return true. File URIs get their MIME type from the
     * file extension, content URIs from the resolver.
     */
    private boolean addAttachmentFromUri(final Uri attachmentUri, final int requestCode) {
        boolean ret = true;
        if (attachmentUri == null) {
            ret = true;
        } else if (isAttached(attachmentUri)) {
            ret = true;
        } else {
            String attachmentName = getDisplayName(attachmentUri);
            long attachmentSize = getSize(attachmentUri);

            long totalAttachemtSize = totalAttachmentSize();
            String attachmentMimeType;
            if (attachmentUri.getScheme().equals("file")) {
                if (isInAppDataDir(attachmentUri)) {
                    return ret;
                }
                String fileExtension = MimeTypeMap.getFileExtensionFromUrl(attachmentUri.toString());
                attachmentMimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
            } else if (attachmentUri.getScheme().equals("content")) {
                attachmentMimeType = getContentResolver().getType(attachmentUri);
            } else {
                return ret;
            }

            if (totalAttachemtSize + attachmentSize < 5242880) {
                AttachmentItem2 item = new AttachmentItem2(this, attachmentUri, attachmentName,
                        attachmentSize, attachmentMimeType, requestCode);
                attachments.add(item);
                addAttachmentView(item, attachmentName, attachmentSize);
                ret = true;
            } else {
                ret = false;
                new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
                        .setPositiveButton(android.R.string.ok, null).setMessage(
                                R.string.composer_attachment_limitation).create().show();

            }
        }

        return ret;
    }

    /**
     * Compares canonical paths, so "." and ".." parts and links are resolved before the check. The
     * separator suffix keeps "<dataDir>-other/x" from matching "<dataDir>" as a plain prefix
     * would. A missing path or an IO error counts as inside, so the file is not attached.
     */
    private boolean isInAppDataDir(final Uri fileUri) {
        String path = fileUri.getPath();
        if (path == null) {
            return true;
        }
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String filePath = new File(path).getCanonicalPath();
            return filePath.equals(dataDir) || filePath.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    /**
     * Only files strictly below the S/MIME storage directory match; the directory itself and any
     * path that cannot be canonicalised do not.
     */
    private boolean isInSmimeDir(final File file) {
        try {
            String smimeDir = StorageUtils.getFile(this, "smime").getCanonicalPath();
            return file.getCanonicalPath().startsWith(smimeDir + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns null when there are no attachments, so the Attachments extra is then null. Kind 0
     * stores the URI string as _data; any other kind stores the file URI that AttachmentUtils
     * resolves for the attachment.
     */
    private ContentValues[] buildAttachmentValues() {
        ContentValues[] values = null;
        if (attachments.size() > 0) {
            values = new ContentValues[attachments.size()];
            for (int i = 0; i < attachments.size(); i++) {
                values[i] = new ContentValues();
                AttachmentItem2 item = attachments.get(i);
                values[i].put("_display_name", item.name);
                values[i].put("_size", item.size);
                values[i].put("mime_type", item.mimeType);
                if (item.kind == 0) {
                    values[i].put("_data", item.uri.toString());
                } else {
                    Uri uri = AttachmentUtils.getAttachmentFileUri(this, item.uri);
                    values[i].put("_data", uri.toString());
                }
            }
        }
        return values;
    }

    /**
     * A null URI counts as attached, so callers that test this skip it; otherwise duplicates are
     * found by Uri.equals against each stored item.
     */
    private boolean isAttached(final Uri attachmentUri) {
        boolean ret = false;
        if (attachmentUri != null) {
            for (int i = 0; i < attachments.size(); i++) {
                if (attachments.get(i).uri.equals(attachmentUri)) {
                    return true;
                }
            }
        } else {
            ret = true;
        }

        return ret;
    }

    /**
     * For file URIs, the name is the part after the last '/', but only when that slash is not the
     * first character: "/sdcard/a.jpg" gives "a.jpg", "/a.jpg" gives null. Other URIs ask the
     * provider for _display_name and fall back to the path rule when the column is missing. A null
     * name is shown as the unknown-attachment label.
     */
    private String getDisplayName(final Uri uri) {
        String name = null;
        if (uri.getScheme().equals("file")) {
            String path = uri.getPath();
            if (path.lastIndexOf('/') > 0) {
                name = path.substring(path.lastIndexOf('/') + 1);
            }
        } else {

            String[] proj = {
                "_display_name"
            };
            Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {

                        int index = cursor.getColumnIndexOrThrow("_display_name");
                        name = cursor.getString(index);

                    }
                } catch (IllegalArgumentException ex) {
                    String path = uri.getPath();
                    if (path.lastIndexOf('/') > 0) {
                        name = path.substring(path.lastIndexOf('/') + 1);
                    }
                } finally {
                    cursor.close();
                }
            }

        }
        return name;
    }

    /**
     * File streams report their size through the channel; other streams are read to the end one
     * byte at a time to count them. Any failure yields 0, which addAttachmentView treats as
     * unknown and then shows no size line.
     */
    private long getSize(final Uri uri) {
        long size = 0;
        InputStream ins = null;
        try {
            ins = getContentResolver().openInputStream(uri);

            if (ins instanceof FileInputStream) {
                FileInputStream fis = (FileInputStream) ins;
                if (fis.getChannel() != null) {
                    size = (int) fis.getChannel().size();
                }
            } else {
                while (-1 != ins.read()) {
                    size++;
                }
            }
        } catch (FileNotFoundException e) {
            // Just return 0;
        } catch (IOException e) {
            // Just return 0
        } catch (Exception e) {
            // Ignore any other exceptions
        } finally {
            if (ins != null) {
                try {
                    ins.close();
                } catch (IOException e) {
                    // Just ignore
                }
            }
        }
        return size;
    }

    private long totalAttachmentSize() {
        long size = 0;
        for (int i = 0; i < attachments.size(); i++) {
            size = size + attachments.get(i).size;
        }
        return size;

    }

    /**
     * Builds one row: a label column (name, plus a size line when the size is not zero) that takes
     * the remaining width, and a remove button on the right.
     */
    private void addAttachmentView(final AttachmentItem2 item, final String name, final long size) {
        LinearLayout layout = new LinearLayout(this);
        layout.setTag(item);
        LinearLayout.LayoutParams tf = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        layout.setBackgroundResource(R.drawable.ic_attachment_bg);
        layout.setFocusable(true);
        layout.setClickable(false);
        ImageView removeButton = new ImageView(this);
        Locale.getDefault().getLanguage();
        LinearLayout itemView = new LinearLayout(this);
        itemView.setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams labelParam = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Zero width with weight 1 makes the label column fill whatever space the remove button
        // leaves.
        labelParam.width = 0;
        labelParam.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        labelParam.weight = 1.0f;
        labelParam.gravity = Gravity.CENTER_VERTICAL;
        itemView.setLayoutParams(labelParam);

        TextView labelView = new TextView(this);
        labelView.setText(name == null ? getString(R.string.composer_attachment_unknown) : name);
        labelView.setPadding(5, 0, 0, 0);
        labelView.setTextColor(Color.BLACK);
        itemView.addView(labelView);

        if(size != 0){
            TextView sizeView = new TextView(this);
            sizeView.setText(formatSize(size));
            sizeView.setPadding(5, 5, 0, 0);
            sizeView.setTextColor(Color.BLACK);
            itemView.addView(sizeView);
        }

        layout.addView(itemView);

        removeButton.setImageResource(R.drawable.remove_background);
        LinearLayout.LayoutParams layoutParmas = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParmas.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        removeButton.setLayoutParams(layoutParmas);
        removeButton.setFocusable(true);
        removeButton.setClickable(true);
        layout.addView(removeButton);

        // This second setTag replaces the first, so the row's tag is the remove button and the
        // button's tag is the row, letting a listener reach one from the other.
        layout.setTag(removeButton);

        layout.setOnFocusChangeListener(attachmentFocusListener);

        // The parameters passed here are the ones the row keeps, replacing those set earlier with
        // setLayoutParams.
        attachmentsLayout.addView(layout, tf);
        removeButton.setTag(layout);

        removeButton.setOnClickListener(new RemoveAttachmentClick(this));
    }

    /**
     * Uses integer division with truncation: 1536 bytes passes 1 to the KB string, 1048575 passes
     * 1023, and 5242880 passes 5 to the MB string; below 1024 the byte count is passed unchanged.
     */
    private String formatSize(final long size) {

        if (size >= 1024 && size < 1024 * 1024) {
            return getString(R.string.attachment_size_kb, size / 1024);
        } else if (size >= 1024 * 1024) {
            return getString(R.string.attachment_size_mb, size / 1024 / 1024);
        } else {
            return getString(R.string.attachment_size_byte, size);
        }
    }

    @Override
    public boolean onSearchRequested() {
        return super.onSearchRequested();
    }

    @Override
    public boolean onKeyDown(final int keyCode, final KeyEvent event) {
        boolean ret;
        // In the original-message or full-screen view, Back returns to the compose view and is
        // consumed instead of closing the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && viewMode != 0) {
            setViewMode(0);
            ret = true;
        } else {
            // While certificate resolution is running, Back cancels the job and then falls through
            // to the default handling.
            if (keyCode == KeyEvent.KEYCODE_BACK && resolving) {
                resolving = false;
                syncController.cancel();
            }
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    /**
     * Covers the three directory-search events and the three recipient-resolve events; since it is
     * registered in onResume and unregistered in onPause, these broadcasts only reach the screen
     * while it is in the foreground.
     */
    private void registerSearchReceiver() {
        // register search lstener
        IntentFilter fileter = new IntentFilter();
        fileter.addAction("com.rentebex.motorola.mail.intent.action.SEARCH_GAL_STARTED");
        fileter.addAction("com.rentebex.motorola.mail.intent.action.SEARCH_GAL_DONE");
        fileter.addAction("com.rentebex.motorola.mail.intent.action.SEARCH_GAL_FAILED");
        fileter.addAction("com.rentebex.motorola.mail.intent.action.RESOLVE_RECIPIENTS_DONE");
        fileter.addAction("com.rentebex.motorola.mail.intent.action.RESOLVE_RECIPIENTS_FAILED");
        fileter.addAction("com.rentebex.motorola.mail.intent.action.RESOLVE_RECIPIENTS_STARTED");
        registerReceiver(searchReceiver, fileter);

    }

    @Override
    protected void onDestroy() {

        // The null checks cover onCreate finishing before initViews ran when there was no account.
        if (toField != null) {
            toField.removeTextChangedListener(toWatcher);
        }
        if (ccField != null) {
            ccField.removeTextChangedListener(ccWatcher);
        }
        if (bccField != null) {
            bccField.removeTextChangedListener(bccWatcher);
        }

        // Dismissing here keeps the progress dialogs from leaking their windows when the activity
        // is destroyed while they show.
        if (checkingCertsDialog != null) {
            checkingCertsDialog.dismiss();
            checkingCertsDialog = null;
        }
        if (verifyingCertsDialog != null) {
            verifyingCertsDialog.dismiss();
            verifyingCertsDialog = null;
        }

        super.onDestroy();
    }

    public void filterRecipients(final CharSequence s) {

        String value = s.toString();
        String[] recipients = TextUtils.split(value, ",");
        if (recipients.length > 0) {
            value = recipients[recipients.length - 1];
            value = value.trim();
        }

        if (value.length() >= 2) {
            recipientAdapter.getFilter().filter(value);
        }

    }

    /**
     * Hides all three progress bars, cancels any search in flight, and clears cached directory
     * results, even when search is not available. It then debounces: any pending message 100 is
     * removed and a new one is posted 500 ms later carrying the field id in arg1, so only a pause
     * in typing starts a search.
     */
    public void onSearchResult(final int id, final CharSequence s) {
        toProgress.setVisibility(View.GONE);
        ccProgress.setVisibility(View.GONE);
        bccProgress.setVisibility(View.GONE);
        if (addressSearch != null) {
            addressSearch.cancel();
        }

        String searchText = s.toString();
        String[] recipients = TextUtils.split(searchText, ",");
        if (recipients.length > 0) {
            searchText = recipients[recipients.length - 1];
            searchText = searchText.trim();
        }

        // Delete any cached results
        getContentResolver().delete(MailProviderColumns.SEARCH_GAL_URI, null, null);
        if (ErrorMessages.isSearchAvailable(this)) {
            // Don't search unless there are at least 2 characters
            if (searchText.length() >= 2) {
                this.searchText = searchText;
                searchHandler.removeMessages(100);
                Message msg = new Message();
                msg.what = 100;
                msg.arg1 = id;
                searchHandler.sendMessageDelayed(msg, 500);

            }

        }

    }

    /**
     * Receives the delayed what=100 messages posted by onSearchResult; onStop removes any still
     * pending.
     */
    private Handler searchHandler = new DetailHost(this);

    @Override
    protected void onStop() {
        // Dropping pending messages and the running search keeps results from arriving for a
        // screen that is no longer visible.
        super.onStop();
        if (searchHandler != null) {
            searchHandler.removeMessages(100);
        }

        if (addressSearch != null) {
            addressSearch.cancel();
        }

        toProgress.setVisibility(View.GONE);
        ccProgress.setVisibility(View.GONE);
        bccProgress.setVisibility(View.GONE);
    }

    /**
     * Encodes the checkboxes as sign = 1, encrypt = 2, both = 3, none = 0.
     */
    private int getSmimeType() {
        int type = 0;
        if (signCheckBox.isChecked()) {
            type = 1;
        }
        if (encryptCheckBox.isChecked()) {
            if (type == 1) {
                type = 3;
            } else {
                type = 2;
            }
        }

        return type;
    }

    /**
     * Inverse of getSmimeType for setting only: types 1 to 3 check boxes and only 0 clears them,
     * so setSmimeType(2) leaves the sign box as it was.
     */
    private void setSmimeType(final int type) {
        if (type == 0) {
            signCheckBox.setChecked(false);
            encryptCheckBox.setChecked(false);
        }
        if (type == 1) {
            signCheckBox.setChecked(true);
        }
        if (type == 2) {
            encryptCheckBox.setChecked(true);
        }

        if (type == 3) {
            signCheckBox.setChecked(true);
            encryptCheckBox.setChecked(true);
        }
    }

    private int getRecipientCertsCount() {
        return signedCount;
    }

    /**
     * When encryption is on, starts resolving the certificates of all recipients and our own
     * address.
     */
    final boolean resolveRecipientCerts() {
        // Does nothing and returns false unless encryption is checked. Otherwise it resets the
        // counters and lists, gathers every parsed To, Cc and Bcc address (duplicates across
        // fields are kept) plus the own address if not already listed, and starts the resolve job
        // that onResolveDone later reads.
        boolean success = false;
        if (encryptCheckBox.isChecked()) {
            signedCount = 0;
            recipientAddresses.clear();
            failedRecipients.clear();

            // Add recipients...
            String to = toField.getText().toString().replace("\n", " ");
            String cc = ccField.getText().toString().replace("\n", " ");
            String bcc = bccField.getText().toString().replace("\n", " ");

            Address[] addrs = Address.parse(to);
            for (Address addr : addrs) {
                recipientAddresses.add(addr.getAddress());
            }

            addrs = Address.parse(cc);
            for (Address addr : addrs) {
                recipientAddresses.add(addr.getAddress());
            }

            addrs = Address.parse(bcc);
            for (Address addr : addrs) {
                recipientAddresses.add(addr.getAddress());
            }

            // Add ourselves...
            try {
                ContentValues account = Accounts.getActiveAccountValues(getContentResolver(),
                        new String[] {
                            "email_address"
                        });
                String address = null;
                if (account != null) {
                    address = account.getAsString("email_address");
                    if (address != null) {
                        if (!recipientAddresses.contains(address)) {
                            recipientAddresses.add(address);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            syncController = SyncControllerService.startRequest(this, recipientAddresses);
            success = true;
        }
        return success;

    }

    private void createCheckingCertsDialog() {
        // Not cancelable; onResolveStarted replaces it with a cancelable instance before it is
        // ever shown.
        checkingCertsDialog = new ProgressDialog(this);
        checkingCertsDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        String message = getResources().getString(R.string.cheching_online_cert);
        checkingCertsDialog.setMessage(message);
        checkingCertsDialog.setCancelable(false);
    }

    private void createVerifyingCertsDialog() {
        verifyingCertsDialog = new ProgressDialog(this);
        verifyingCertsDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        String message = getResources().getString(R.string.cheching_online_cert);
        verifyingCertsDialog.setMessage(message);
        verifyingCertsDialog.setCancelable(false);
    }

    final void showVerifyingCertsDialog() {
        Log.e(TAG, "showJobEndDlg");

        // Replaces the verifying dialog with a new one showing the verify message; after onDestroy
        // has nulled the field nothing is shown.
        if (verifyingCertsDialog != null) {
            verifyingCertsDialog.dismiss();
            verifyingCertsDialog = null;
            verifyingCertsDialog = new ProgressDialog(this);
            verifyingCertsDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            String message = getResources().getString(R.string.verify_certificate);
            verifyingCertsDialog.setMessage(message);
            verifyingCertsDialog.setCancelable(false);
            if (verifyingCertsDialog != null) {
                verifyingCertsDialog.show();
            }
        }
    }

    /**
     * Disables Send for the duration of the run. On a first round, with no retry pending, it
     * replaces the checking dialog with a cancelable one whose cancel goes to
     * ResolveCancelListener; on a retry round the dialog already showing stays.
     */
    final void onResolveStarted() {
        resolving = true;

        sendButton.setEnabled(false);

        if (checkingCertsDialog != null && invalidCertAddresses.size() == 0) {

            checkingCertsDialog.dismiss();
            checkingCertsDialog = null;
            checkingCertsDialog = new ProgressDialog(this);
            checkingCertsDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            String message = getResources().getString(R.string.cheching_online_cert);
            checkingCertsDialog.setMessage(message);

            checkingCertsDialog.setCancelable(true);
            checkingCertsDialog.setOnCancelListener(new ResolveCancelListener(this));

            if (checkingCertsDialog != null) {
                checkingCertsDialog.show();
            }
        }

    }

    /**
     * Sorts each resolved page into saved certificates, retries (status 8) or failures, then
     * either requests the retries, sends S/MIME mail when at least one certificate was saved and
     * nothing failed, or shows the failure dialog. For example, A and C resolve with status 1 and
     * total 1 while B has no items: two certificates are saved with suffixes 0 and 1, B is failed,
     * and the dialog shows [B] with count 2.
     */
    final void onResolveDone() {
        resolving = false;
        ArrayList certs = syncController.getResolvedRecipients();

        invalidCertAddresses.clear();
        Iterator iter = certs.iterator();
        while (iter.hasNext()) {
            ResultPage page = (ResultPage) iter.next();
            
            ArrayList v = page.getItems();
            // A page without items counts as failed unless its total is 1, in which case it is
            // skipped without being counted either way.
            if(v == null){
                
                if(page.getTotal() != 1){                
                    failedRecipients.add(page.getToken());
                }
                
                continue;
            }
            if (v.size() == 0) {
                failedRecipients.add(page.getToken());
                continue;
            }
            // Only the first item of the first mailbox entry is read as the certificate result.
            SyncResultSummary cert = (SyncResultSummary) ((MailboxInfo) v.get(0)).getItems().get(0);
            if (cert != null) {
                Log.w(TAG, "cert.status:" + cert.getStatus());
                if (cert.getStatus() == 8) {
                    invalidCertAddresses.add(page.getToken());
                } else if(page.getTotal() == 1 && cert.getStatus() == 1 ) {
                    // The certificate pieces are looked up and concatenated, then saved under the
                    // store's prefix plus the current count, so names run prefix0, prefix1 and so
                    // on.
                    ArrayList<String> certs2 = cert.primaryItems;
                    StringBuffer sb = new StringBuffer();
                    Iterator iterCerts = certs2.iterator();
                    while (iterCerts.hasNext()) {
                        String certScrap = (String) iterCerts.next();
                        sb.append(CertificateStore.getInstance().getCertificate(certScrap));
                    }
                    String name = CertificateStore.getInstance().getCertPrefix() + signedCount;
                    CertificateStore.getInstance().saveCertificate(this, name,
                            sb.toString().getBytes());
                    signedCount++;
                }else{
                    failedRecipients.add(page.getToken());                    
                }
            }
        }

        // Failures from earlier rounds are kept because failedRecipients is cleared only in
        // resolveRecipientCerts.
        if (invalidCertAddresses.size() > 0) {
            syncController = SyncControllerService.startRequest(this, invalidCertAddresses);
        } else if(failedRecipients.size() == 0 && signedCount > 0){
            cmdSendSMimeMail(signedCount);
        } else {
            if (!smimeHelper.isShowing()) {
                smimeHelper.show(this, failedRecipients, signedCount);                                
            }            
        }

        // The checking dialog stays up while a retry request is pending.
        if(checkingCertsDialog !=null 
                && invalidCertAddresses.size() == 0){
            checkingCertsDialog.dismiss();
        }

        if (verifyingCertsDialog != null) {

            verifyingCertsDialog.dismiss();
        }

        sendButton.setEnabled(true);

    }

    /**
     * Closes both progress dialogs, releases the certificates saved so far in this run, and offers
     * the full recipient list to the certificate dialog with a count of 0.
     */
    final void onResolveFailed() {

        Log.e(TAG, "resolveRecipientFailed");
        resolving = false;
        
        if (checkingCertsDialog != null) {
            checkingCertsDialog.dismiss();
        }

        if (verifyingCertsDialog != null) {
            verifyingCertsDialog.dismiss();
        }

        CertificateStore.getInstance().releaseCerts(this, signedCount);
        signedCount = 0;
        
        if(recipientAddresses.size() != 0){
            if (!smimeHelper.isShowing()) {
                smimeHelper.show(this, recipientAddresses, signedCount);
            }
        }
        
        sendButton.setEnabled(true);

    }

    /**
     * Adds the own Bcc address if the preference asks and it was not added yet, then queues the
     * message through the send path for the launch action. Whatever happens, the finally block
     * closes the screen, first setting RESULT_OK when the is_outbox_message extra is true.
     */
    void sendMail() {
        try{
        Intent intent = getIntent();
        String action = intent.getAction();

        if (!bccChecked) {
            if (isAlwaysBcc()) {
                addSelfToBcc();
            }
        }

        try {
            if (ACTION_NORMAL_MESSAGE.equals(action) || ACTION_FEEDBACK.equals(action)
                    || ACTION_EVENT_LOG.equals(action)
                    || ACTION_EVENT_LOG_ATTACH.equals(action)
                    || Intent.ACTION_SENDTO.equals(action) || Intent.ACTION_SEND.equals(action)
                    || Intent.ACTION_SEND_MULTIPLE.equals(action)
                    || Intent.ACTION_VIEW.equals(action)) {
                sendNormalMail();
            } else if (ACTION_FORWARD.equals(action) || ACTION_ENCRYPTED_FORWARD.equals(action)) {
                sendForwardMail();
            } else if (ACTION_REPLY.equals(action)) {
                sendReplyMail();
            } else if (ACTION_MEETING_RESPONSE_MESSAGE.equals(action)) {
                sendMeetingResponse();
            } else if ("com.rentebex.motorola.mail.intent.action.MEETING_REPLY".equals(action)
                    || "com.rentebex.motorola.mail.intent.action.MEETING_REPLY_ALL".equals(action)) {
                sendNormalMail();
            } else if (ACTION_REPLY_ALL.equals(action)) {
                sendReplyMail();
            } else if (ACTION_EDIT_MESSAGE.equals(action)) {
                long rid = intent.getLongExtra("item_rid", -1);
                int type = FolderUris.getItemType(this, rid);
                // Item types other than 0, 1 and 2 queue nothing, but the screen still closes.
                switch (type) {
                    case 0:
                        sendNormalMail();
                        break;

                    case 1:
                        sendForwardMail();
                        break;

                    case 2:
                        sendReplyMail();
                        break;

                }

            } else {
                // An unlisted action is logged by the catch below and the screen closes without
                // sending.
                throw new UnknownActionException("Unknown Composer action:" + action);
            }
        } catch (Exception e) {
            e.getStackTrace();
            Log.w(TAG, e.toString());
        } finally {
            boolean isOutAttach = getIntent().getBooleanExtra("is_outbox_message", false);
            if (isOutAttach) {
                setResult( RESULT_OK, new Intent());
            }
            finish();
        }
    } catch (Exception e) {
        e.printStackTrace();
    }
    }

    final void updateSmimeVisibility() {
        // With S/MIME off, the checkboxes are hidden and cleared so no hidden sign or encrypt
        // choice reaches the send extras.
        if (CertificateStore.getInstance().isSmimeEnabled(this)) {
            checkButtonGroupLayout.setVisibility(View.VISIBLE);
        } else {
            checkButtonGroupLayout.setVisibility(View.GONE);
            setSmimeType(0);
        }
    }
    
    @Override
    public void cmdSendNormalMail(int requestId){
      Log.d(TAG, "cmdSendNormalMail");
      // Both boxes are cleared before sendMail because the send paths read getSmimeType, so the
      // message goes out as type 0; the certificates saved for this run are released first.
      signCheckBox.setChecked(false);
      encryptCheckBox.setChecked(false);
      CertificateStore.getInstance().releaseCerts(this, requestId);
      sendMail();
    }
    
    @Override
    public void cmdSendSMimeMail(int recipientCertCount){
       Log.d(TAG, "cmdSendSMimeMail - recipientCertCount:" + recipientCertCount);
       // Sends with the checkboxes as they are; the send paths take the certificate count from
       // signedCount, not from this argument.
       sendMail();          
    }
    
    @Override
    public void  cmdSMimeMailCancel(int requestId){
        Log.d(TAG, "cmdSMimeMailCancel");
        // Releases the saved certificates and disposes of the dialog; the composer stays open with
        // its content.
        CertificateStore.getInstance().releaseCerts(this, requestId);
        if(smimeHelper != null){
            smimeHelper.dispose();
        }        
    }
}
