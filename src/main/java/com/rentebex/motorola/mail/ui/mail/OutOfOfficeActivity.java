/*
 * Edits the account's out-of-office reply. On creation it checks connectivity. If the device is
 * online, it inflates the form, shows a cancelable progress dialog, starts a get-settings request
 * through SyncControllerService and records REQUEST_GET in requestType. An OofStatusReceiver built
 * with this activity listens for the GET and SET started, done and failed broadcasts. applyState
 * pushes oofState, the dates, the messages and the external-reply flags into the widgets, and
 * readUiState reads them back into the same fields, so those fields are the hand-off between the
 * form and the settings request. startDate and endDate are handed to the date and time click
 * listeners, and updateDateTimeLabels keeps the start no later than the end.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.engine.EasSettingsRequest;
import com.rentebex.motorola.mail.engine.SettingsCommand;
import com.rentebex.motorola.mail.engine.SyncControllerService;
import com.rentebex.motorola.mail.ui.ErrorMessages;
import com.rentebex.motorola.mail.ui.common.LockActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class OutOfOfficeActivity extends LockActivity implements DialogInterface.OnDismissListener{
    public static String TAG = OutOfOfficeActivity.class.getSimpleName();

    // Request types
    static int REQUEST_GET = 0;

    static int REQUEST_SET = 1;

    static String BODY_TYPE_TEXT = "TEXT";

    CheckBox timeBasedCheck;

    private RadioButton knownUserRadio;

    private RadioButton unknownUserRadio;

    EditText internalMessageEdit;

    private EditText externalMessageEdit;

    private ProgressDialog progressDialog;

    private AlertDialog errorDialog;

    private AlertDialog timeErrorDialog;

    SettingsCommand settingsCommand;

    EasSettingsRequest settingsRequest;

    /**
     * Which request is in flight, REQUEST_GET or REQUEST_SET; onCreate sets REQUEST_GET as it
     * starts the initial fetch.
     */
    int requestType;

    /**
     * The 'T' and 'Z' are quoted literals, so the pattern prints and parses them as plain
     * characters; onCreate builds dateFormat from it with Locale.US so digits and separators do
     * not follow the device locale.
     */
    private static String DATE_PATTERN = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";

    /**
     * Created as the current time in onCreate and given to both start listeners;
     * updateDateTimeLabels changes it in place with setTime, so this field keeps the same object
     * the listeners received.
     */
    Date startDate;

    Date endDate;

    Button startDateButton;

    Button startTimeButton;

    private Button endDateButton;

    private Button endTimeButton;

    private Button saveButton;

    boolean oofEnabled;

    boolean sendExternal;

    boolean sendExternalUnknown;

    String internalMessage;

    String externalMessage;

    String externalMessageBody;

    SimpleDateFormat dateFormat;

    DateClickListener startDateListener;

    DateClickListener endDateListener;

    TimeClickListener startTimeListener;

    TimeClickListener endTimeListener;

    private CheckBox useOofCheck;

    CheckBox sendExternalCheck;

    /**
     * Mode of the reply: readUiState stores 0 when the use checkbox is clear, 1 when it is set
     * without a time range and 2 when it is set with one; applyState treats any value other than 0
     * and 1 like 2.
     */
    int oofState;

    /**
     * Set only by showCancelProgress.
     */
    boolean canceling = false;

    @Override
    public boolean onSearchRequested() {
        return super.onSearchRequested();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the connectivity check so onDestroy can unregister it on either
        // branch; oofReceiver is already set here because field initializers run at construction,
        // before onCreate.
        registerOofReceiver();
        if(!ErrorMessages.isNetworkConnected(OutOfOfficeActivity.this) ){
            // With no network the form is never inflated and none of the widget fields are
            // assigned; only this dialog is shown, with a DismissFinishListener attached to its
            // dismissal.
            AlertDialog alertdialog = new AlertDialog.Builder(this)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setPositiveButton(android.R.string.yes, null)
                    .setMessage(getResources().getString(R.string.error_network_disconnect))
                    .create();
            alertdialog.setOnDismissListener(new DismissFinishListener(this));
            alertdialog.show();
        }else{
            setContentView(R.layout.out_of_office);
            startDate = new Date();
            endDate = new Date();

            dateFormat = new SimpleDateFormat(DATE_PATTERN, Locale.US);

            this.showProgress(getResources().getString(
                    R.string.get_info));
            settingsCommand = SyncControllerService
            .startGetSettings(OutOfOfficeActivity.this);
            requestType = OutOfOfficeActivity.REQUEST_GET;
            startDateButton = (Button) findViewById(R.id.start_date);
            // The start's date listener and time listener are given the same startDate object, and
            // the end's two listeners share endDate, so a date pick and a time pick on one side
            // act on one Date.
            startDateListener = new DateClickListener(this, startDate);
            startDateButton.setOnClickListener(startDateListener);

            endDateButton = (Button) findViewById(R.id.end_date);
            endDateListener = new DateClickListener(this, endDate);
            endDateButton.setOnClickListener(endDateListener);

            startTimeButton = (Button) findViewById(R.id.start_time);
            startTimeListener = new TimeClickListener(this, startDate);
            startTimeButton.setOnClickListener(startTimeListener);

            endTimeButton = (Button) findViewById(R.id.end_time);
            endTimeListener = new TimeClickListener(this, endDate);
            endTimeButton.setOnClickListener(endTimeListener);

            useOofCheck = (CheckBox) findViewById(R.id.use_oof);
            timeBasedCheck = (CheckBox) findViewById(R.id.time_base_check);
            internalMessageEdit = (EditText) findViewById(R.id.internal_message);
            externalMessageEdit = (EditText) findViewById(R.id.external_message);
            sendExternalCheck = (CheckBox) findViewById(R.id.send_external_people_check);

            knownUserRadio = (RadioButton) findViewById(R.id.known_user);
            unknownUserRadio = (RadioButton) findViewById(R.id.unknown_user);

            saveButton = (Button) findViewById(R.id.save);
            saveButton.setOnClickListener(new SaveClickListener(this));
            Button btnCancel = (Button) findViewById(R.id.cancel);
            btnCancel.setOnClickListener(new CancelClickListener(this));
        }
    }

    /**
     * Any code other than -1 or -2 still shows the dialog, only with no message set; unlike
     * showDateError, dismissing this dialog leaves the activity open.
     */
    void showTimeError(int error) {
        // Create the dialog box
        timeErrorDialog = new AlertDialog.Builder(this)
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setPositiveButton(android.R.string.yes, null).create();
        switch (error) {
        case -1:
            // End time is not later than start time
            timeErrorDialog.setMessage(getResources().getString(
                    R.string.error_end_time_later_start_time));
            break;
        case -2:
            // End time is earlier than now
            timeErrorDialog.setMessage(getResources().getString(
                    R.string.error_end_time_earlier_now_time));
            break;
        default:
            break;
        }
        timeErrorDialog.show();
    }

    void showDateError(int error) {
        // The message text is looked up through ErrorMessages with the given code, and this
        // activity is the dismiss listener, so closing the dialog ends the screen through
        // onDismiss.
        errorDialog = new AlertDialog.Builder(this)
        .setIcon(android.R.drawable.ic_dialog_alert)
        .setPositiveButton(android.R.string.yes, null).create();

        String text = ErrorMessages
        .getErrorMessage(this, 6,
                error);
        errorDialog.setMessage(text);
        errorDialog.setOnDismissListener(this);
        errorDialog.show();
    }

    /**
     * Registered on errorDialog, so any error reported through showDateError closes the screen
     * once the user dismisses it.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        finish();
    }

    private void registerOofReceiver() {

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.rentebex.motorola.mail.intent.action.GET_OOF_STARTED");
        filter.addAction("com.rentebex.motorola.mail.intent.action.GET_OOF_DONE");
        filter.addAction("com.rentebex.motorola.mail.intent.action.GET_OOF_FAILED");

        filter.addAction("com.rentebex.motorola.mail.intent.action.SET_OOF_STARTED");
        filter.addAction("com.rentebex.motorola.mail.intent.action.SET_OOF_DONE");
        filter.addAction("com.rentebex.motorola.mail.intent.action.SET_OOF_FAILED");

        this.registerReceiver(oofReceiver, filter);
    }

    /**
     * Example: with the end at 10,000,750 ms and the start at 10,005,000 ms, the start becomes
     * 10,000,000 ms; subtracting the millisecond remainder never moves a non-negative time past
     * the end, so afterwards the start is never after the end.
     */
    final void updateDateTimeLabels() {
        if (endDate.before(startDate)) {
            // Move the start to the end time, truncated to whole seconds
            startDate.setTime(endDate.getTime() - endDate.getTime() % 1000);
        }

        DateFormat dateFormatter = ErrorMessages.getDateFormat(this);

        DateFormat timeFormatter = ErrorMessages.getTimeFormat(this);

        startDateButton.setText(dateFormatter.format(startDate));
        endDateButton.setText(dateFormatter.format(endDate));

        // Set time
        startTimeButton.setText(timeFormatter.format(startDate));

        endTimeButton.setText(timeFormatter.format(endDate));
    }

    /**
     * The check-change listeners are attached before the setChecked calls below, so those
     * programmatic changes go through them too; a CheckBox reports a change only when its checked
     * state actually flips.
     */
    final void applyState() {

        useOofCheck.setOnCheckedChangeListener(new UseOofCheckListener(this));
        timeBasedCheck
        .setOnCheckedChangeListener(new TimeBaseCheckListener(this));
        sendExternalCheck
        .setOnCheckedChangeListener(new SendExternalCheckListener(
                this));

        // The default label, placed first, covers 2 and any unexpected value: both boxes are
        // checked and the date controls keep their current enabled state.
        switch (oofState) {
        default:
            useOofCheck.setChecked(true);
            timeBasedCheck.setChecked(true);
            break;
        case 1:
            useOofCheck.setChecked(true);
            timeBasedCheck.setChecked(false);
            setDateControlsEnabled(false);
            break;
        // With the reply off, every input except the use checkbox is disabled, and the
        // external-recipient block after the messages is skipped.
        case 0:
            useOofCheck.setChecked(false);
            timeBasedCheck.setEnabled(false);
            setDateControlsEnabled(false);
            internalMessageEdit.setEnabled(false);
            knownUserRadio.setChecked(true);
            sendExternalCheck.setEnabled(false);
            setMessageControlsEnabled(false);
        }

        updateDateTimeLabels();

        // CRLF line breaks are turned into LF before display, and the cursor is placed after the
        // last character.
        if (internalMessage != null) {
            EditText t = (EditText) findViewById(R.id.internal_message);
            internalMessage = internalMessage.replace("\r\n", "\n");
            t.setText(internalMessage);
            int l = internalMessage.length();
            t.setSelection(l);
        }

        if (externalMessage != null) {
            EditText t = (EditText) findViewById(R.id.external_message);
            externalMessage = externalMessage.replace("\r\n", "\n");
            t.setText(externalMessage);
            int l1 = externalMessage.length();

            t.setSelection(l1);
        }

        // Runs only when the reply is on. sendExternalUnknown takes precedence over sendExternal.
        // With neither flag set, the audience radios and external message are disabled, but the
        // checkbox stays enabled so the user can switch them back on.
        if (oofState != 0) {
            if (sendExternalUnknown) {
                unknownUserRadio.setChecked(true);
                sendExternalCheck.setChecked(true);
            } else if (sendExternal) {
                knownUserRadio.setChecked(true);
                sendExternalCheck.setChecked(true);
            } else {
                knownUserRadio.setChecked(true);
                setMessageControlsEnabled(false);
                sendExternalCheck.setEnabled(true);
            }
        }
    }

    /**
     * Inverse of applyState: maps the two checkboxes back to oofState 0, 1 or 2 and oofEnabled,
     * turns an empty message into null, and copies the external text into externalMessageBody as
     * well.
     */
    final void readUiState() {

        if (useOofCheck.isChecked()) {
            if (timeBasedCheck.isChecked()) {
                oofState = 2;
            } else {
                oofState = 1;
            }
            oofEnabled = true;
        } else {
            oofState = 0;
            oofEnabled = false;
        }
        EditText t = (EditText) findViewById(R.id.internal_message);
        internalMessage = t.getText().toString();
        int nUserSubLength=internalMessage.length();
        if(nUserSubLength<=0){
            internalMessage=null;
        }
        t = (EditText) findViewById(R.id.external_message);
        externalMessage = t.getText().toString();
        externalMessageBody=externalMessage;
        int nLength=externalMessage.length();
        if (nLength <=0) {
            externalMessage = null;
            externalMessageBody=null;
        }
        // sendExternalUnknown can be true only when sendExternal is; with the box clear both are
        // false whatever radio is selected.
        if (sendExternalCheck.isChecked()) {
            sendExternal=true;
            if (unknownUserRadio.isChecked()) {
                sendExternalUnknown=true; 
            }
            else{
                sendExternalUnknown=false;
            }
        }else{
            sendExternal=false;
            sendExternalUnknown=false;
        }
    }

    void setDateControlsEnabled(boolean enabled) {
        if (enabled) {
            startDateButton.setEnabled(true);
            endDateButton.setEnabled(true);
            startTimeButton.setEnabled(true);
            endTimeButton.setEnabled(true);

        } else {
            startDateButton.setEnabled(false);
            endDateButton.setEnabled(false);
            startTimeButton.setEnabled(false);
            endTimeButton.setEnabled(false);

        }
    }

    /**
     * Covers only the audience radios and the external message box; callers enable or disable
     * sendExternalCheck separately.
     */
    void setMessageControlsEnabled(boolean enabled) {
        if (enabled) {
            knownUserRadio.setEnabled(true);
            unknownUserRadio.setEnabled(true);
            externalMessageEdit.setEnabled(true);
        } else {
            knownUserRadio.setEnabled(false);
            unknownUserRadio.setEnabled(false);
            externalMessageEdit.setEnabled(false);
        }

    }

    /**
     * Unlike showProgress this dialog has no cancel button and cannot be cancelled; it replaces
     * the progressDialog reference, so hideProgress dismisses whichever dialog was shown last.
     */
    final void showCancelProgress() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.canceling));
        progressDialog.setCancelable(false);
        progressDialog.show();
        canceling=true;
    }

    /**
     * Show a cancelable progress dialog box displaying the string message
     * 
     * @param msg the message to display
     */
    void showProgress(String msg) {
        // A new dialog replaces the field without dismissing any earlier one; both the Cancel
        // button and a cancel through the back key go to listeners built with this activity.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(true);
        progressDialog.setButton(getResources().getString(android.R.string.cancel),
                new ProgressCancelClickListener(this));
        progressDialog.setOnCancelListener(new ProgressCancelListener(this));
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    /**
     * Hide the progress dialog box.
     */
    final void hideProgress() {
        // Clearing the field makes a second call a no-op.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver was registered in onCreate on both branches, so it is unregistered here;
        // open dialogs are dismissed so no dialog window outlives the activity.
        super.onDestroy();

        if (oofReceiver != null) {
            this.unregisterReceiver(oofReceiver);
        }

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (errorDialog != null) {
            errorDialog.dismiss();
        }
        if (timeErrorDialog != null) {
            timeErrorDialog.dismiss();
        }

    }

    private final BroadcastReceiver oofReceiver = new OofStatusReceiver(this);

}
