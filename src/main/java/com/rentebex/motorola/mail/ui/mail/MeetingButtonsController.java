/*
 * Wires the meeting-request response buttons and a delete-from-calendar button inside a given root
 * view, and sends the user's choice on. Call bindViews first, because setButtonsVisibility and
 * hideButtons use the fields it fills. setEventId and setStatus supply the message id and status
 * that the other methods read. On a response click it checks the network, reads the message
 * subject by id from the messages provider, and passes it to CalendarResponseDialog with flags
 * that match the button. isNotOrganizer compares the meeting's organizer with the active account's
 * email address.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.rentebex.motorola.mail.Address;
import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.engine.MeetingRequestColumns;
import com.rentebex.motorola.mail.provider.Accounts;
import com.rentebex.motorola.mail.provider.MessagesContract;
import com.rentebex.motorola.mail.ui.ErrorMessages;
import com.rentebex.motorola.mail.ui.calendar.meeting.CalendarResponseDialog;

import junit.framework.Assert;

public class MeetingButtonsController implements View.OnClickListener {
    final AbstractMailActivity activity;
    /**
     * Message id of the meeting request. It is the _id in the messages query and the message_id in
     * the meeting-request query. While it is 0, response clicks are ignored.
     */
    long eventId;

    public LinearLayout buttonGroupLayout;
    private Button acceptButton;
    private Button tentativeButton;
    private Button cancelButton;
    private Button deleteCalendarButton;
    private final View rootView;

    /**
     * Stays -1 until setStatus is called. Only the value 6 selects the response-button group;
     * every other value, including -1, selects the delete button.
     */
    private int meetingStatus = -1;

    public MeetingButtonsController(final AbstractMailActivity activity, View rootView) {
        this.rootView = rootView;
        this.eventId = 0;
        this.activity = activity;
    }

    /**
     * The delete button gets this separate listener, so onClick only ever handles the three
     * response buttons.
     */
    private View.OnClickListener deleteClickListener = new DeleteCalendarClickListener(
            this);

    /**
     * Must run after rootView holds the meeting layout. A missing button id fails one of the
     * asserts below. The group layout is not asserted, yet setButtonsVisibility and hideButtons
     * dereference it.
     */
    public void bindViews() {
        acceptButton = (Button) rootView.findViewById(R.id.accpet);
        tentativeButton = (Button) rootView.findViewById(R.id.tentatively);
        cancelButton = (Button) rootView.findViewById(R.id.cancel);

        deleteCalendarButton = (Button) rootView.findViewById(R.id.delete_calendar);
        Assert.assertNotNull("mAcceptBtn should not be NULL", acceptButton);
        Assert.assertNotNull("mTentativelyBtn should not be NULL", tentativeButton);
        Assert.assertNotNull("mCancelBtn should not be NULL", cancelButton);
        Assert.assertNotNull("mCalendarDeleteBtn should not be NULL", deleteCalendarButton);

        acceptButton.setOnClickListener(this);
        tentativeButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        deleteCalendarButton.setOnClickListener(deleteClickListener);

        buttonGroupLayout = (LinearLayout)rootView.findViewById(R.id.meeting_button_group_layout);
    }

    @Override
    public void onClick(View v) {
        // An id of 0 means no meeting is bound, so the click is dropped silently.
        if (0 != eventId) {
            // When offline, only an alert is shown and no response is sent. Its OK button goes to
            // AcceptDialogOkListener.
            if (!ErrorMessages.isNetworkAvailable(activity)) {
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                        activity);
                dialogBuilder.setTitle(R.string.meeting_title);
                dialogBuilder.setIcon(android.R.drawable.ic_dialog_alert);
                dialogBuilder.setMessage(R.string.error_network_disconnect);
                dialogBuilder.setPositiveButton(
                        android.R.string.ok, new AcceptDialogOkListener(this));
                dialogBuilder.setCancelable(true);
                dialogBuilder.show();
            } else {
                String subject = null;
                // The selection is built by concatenating a long, so it contains only digits and
                // an optional sign.
                Cursor cursor = activity.getContentResolver().query(
                        MessagesContract.MESSAGES_URI,
                        new String[] {
                            "subject"
                        },
                        "_id=" + eventId,
                        null, null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {
                            subject = cursor.getString(0);
                        }
                    } finally {
                        cursor.close();
                    }
                }
                // A null cursor, no matching row or a null column all leave the dialog with an
                // empty subject.
                subject = (subject == null) ? "" : subject;

                CalendarResponseDialog dlg = CalendarResponseDialog.create(activity,
                        eventId, subject, new CalendarDeleteListener(this));
                // Each button maps to a pair of respond flags: accept gives (true, false),
                // tentative gives (true, true) and cancel gives (false, false).
                if (v == acceptButton) {
                    dlg.respond(true, false);
                } else if (v == tentativeButton) {
                    dlg.respond(true, true);
                } else if (v == cancelButton) {
                    dlg.respond(false, false);
                }

            }
        }
    }

    /**
     * Returns false only when the first parsed organizer address equals the active account's
     * address, ignoring case. A null cursor, no row, no parsed address or no active account each
     * give true. If the organizer column lists two addresses, only the first is compared.
     */
    public boolean isNotOrganizer() {
        ContentResolver cr = activity.getContentResolver();
        Cursor cursor = cr.query(MeetingRequestColumns.CONTENT_URI,
                new String[] {
                    "organizer"
                },
                "message_id=" + eventId, null, null);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    String organizerEmails = cursor.getString(0);
                    Address[] addresses = Address.parse(organizerEmails);
                    if (addresses.length > 0) {
                        ContentValues cv = Accounts.getActiveAccountValues(cr,
                                new String[] {
                                    "email_address"
                                });
                        if (null != cv) {
                            String accountEmail = cv
                                    .getAsString("email_address");
                            String organizerEmail = addresses[0].getAddress();
                            // If the account has no stored address, equalsIgnoreCase(null) is
                            // false, so the result is true.
                            return !organizerEmail.equalsIgnoreCase(accountEmail);
                        }
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return true;
    }

    /**
     * Exactly one of the two controls receives the given visibility, and the other is forced to
     * GONE. For example, status 6 with VISIBLE shows the group and hides delete; an unset status
     * with VISIBLE shows only delete.
     */
    public void setButtonsVisibility(int visibility) {
        // status 6 shows the response buttons instead of the delete button
        if (meetingStatus == 6) {
            buttonGroupLayout.setVisibility(visibility);
            deleteCalendarButton.setVisibility(View.GONE);
        } else {
            buttonGroupLayout.setVisibility(View.GONE);
            deleteCalendarButton.setVisibility(visibility);
        }
    }

    public void setEventId(long eventId) {
        this.eventId = eventId;
    }

    public void setStatus(int status) {
        this.meetingStatus = status;
    }

    /**
     * Hides both controls whatever the status is.
     */
    public void hideButtons() {
        buttonGroupLayout.setVisibility(View.GONE);
        deleteCalendarButton.setVisibility(View.GONE);
    }
}
