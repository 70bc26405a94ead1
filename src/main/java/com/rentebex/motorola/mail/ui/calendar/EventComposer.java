/*
 * Drives the attendee field of the event editor from set-up to saving. init wires the field to a
 * contact completion adapter with an RFC 822 tokenizer. Typing restarts a one-second timer that
 * hands the current word to a directory search, whose broadcasts are received between resumeTask
 * and stopListening. On save, typed addresses become Attendee objects and are compared with the
 * stored rows by lower-cased address; the rows are rewritten when they differ, and the
 * MeetingRequest helpers mail invitations or cancellations. resetAttendees clears enabled, which
 * makes the reading and storing methods return empty or do nothing.
 */
package com.rentebex.motorola.mail.ui.calendar;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.util.Rfc822Token;
import android.text.util.Rfc822Tokenizer;
import android.view.View;
import android.widget.Filterable;
import android.widget.ListAdapter;
import android.widget.MultiAutoCompleteTextView;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.engine.ContactSearchTask;
import com.rentebex.motorola.mail.provider.EasAttendees;
import com.rentebex.motorola.mail.ui.ErrorMessages;
import com.rentebex.motorola.mail.ui.RecipientAdapter;
import com.rentebex.motorola.mail.ui.calendar.meeting.MeetingRequest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Vector;

/**
 * The attendee field of EditEvent: addresses typed (completed from contacts and the directory) or
 * picked, stored as the event's attendee rows, and the invitations and cancellations mailed to
 * them.
 */
class EventComposer implements TextWatcher {
    final EditEvent activity;
    MultiAutoCompleteTextView searchField;
    View searchProgress;
    View selectedSource;
    /** The text of the directory search in progress. */
    String accountName;
    ContactSearchTask searchId;
    private View optionsContainer;
    private RecipientAdapter adapter;
    private final Handler handler = new Handler();
    /**
     * Posted with a one-second delay by afterTextChanged, and cancelled on each new edit, in
     * saveState and in releaseResources, so at most one directory search is pending.
     */
    private final Runnable galSearch = new GalSearchRunnable(this);
    /**
     * Non-null exactly while registered, so resumeTask and stopListening can be called repeatedly
     * without registering twice or unregistering twice.
     */
    private SearchGalReceiver receiver;
    /**
     * Cleared by resetAttendees; nothing here sets it back.
     */
    private boolean enabled = true;

    EventComposer(EditEvent activity) {
        this.activity = activity;
    }

    /**
     * Must run before any method that touches searchField or optionsContainer, since those views
     * are only looked up here.
     */
    void init() {
        searchField = (MultiAutoCompleteTextView) activity.findViewById(R.id.attendees);
        searchProgress = activity.findViewById(R.id.attendees_progress);
        selectedSource = activity.findViewById(R.id.attendees_source);
        optionsContainer = activity.findViewById(R.id.invitation_container);
        adapter = new RecipientAdapter(activity);
        searchField.setAdapter(adapter);
        // The RFC 822 tokenizer splits the field at commas, so completion, and the later
        // tokenizing, treat each address separately.
        searchField.setTokenizer(new Rfc822Tokenizer());
        searchField.setOnFocusChangeListener(new FocusSelectAllListener(this));
        searchField.addTextChangedListener(this);
        selectedSource.setOnClickListener(new SearchSourceButtonListener(this));
    }

    /** Pending directory searches stop with the screen. */
    void saveState() {
        handler.removeCallbacks(galSearch);
    }

    void resumeTask() {
        if (receiver == null) {
            receiver = new SearchGalReceiver(this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.rentebex.motorola.mail.intent.action.SEARCH_GAL_STARTED");
            filter.addAction("com.rentebex.motorola.mail.intent.action.SEARCH_GAL_DONE");
            filter.addAction("com.rentebex.motorola.mail.intent.action.SEARCH_GAL_FAILED");
            activity.registerReceiver(receiver, filter);
        }
    }

    void stopListening() {
        if (receiver != null) {
            activity.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    void releaseResources() {
        handler.removeCallbacks(galSearch);
        if (adapter != null) {
            // Drops the adapter's cursor when the screen goes away.
            adapter.changeCursor(null);
        }
    }

    /** Runs the completion filter over the text again. */
    void performSearch(CharSequence text) {
        ListAdapter a = searchField.getAdapter();
        if (a instanceof Filterable) {
            ((Filterable) a).getFilter().filter(text, searchField);
        }
    }

    /** The picker button and search progress next to the attendee field. */
    void showOptions() {
        // Once resetAttendees has run, the options stay hidden.
        if (enabled) {
            optionsContainer.setVisibility(View.VISIBLE);
        }
    }

    void hideOptions() {
        optionsContainer.setVisibility(View.GONE);
    }

    /** The event takes no attendees here (not the organizer's default calendar, or one occurrence). */
    void resetAttendees() {
        enabled = false;
        searchField.setText("");
        searchField.setEnabled(false);
        hideOptions();
    }

    /** Fills the field with the stored attendees of the event row named by uid. */
    void setEventUid(String uid) {
        // Only a decimal row id is looked up; an empty or non-numeric uid leaves the field as it
        // is.
        if (TextUtils.isEmpty(uid) || !TextUtils.isDigitsOnly(uid)) {
            return;
        }
        Vector list = getAttendeesFor(activity.getContentResolver(), Long.parseLong(uid));
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            Attendee a = (Attendee) list.get(i);
            // Each stored attendee becomes an RFC 822 entry followed by ", ", so the field ends
            // ready for the next address; any existing text is replaced.
            text.append(new Rfc822Token(a.name, a.email, null).toString()).append(", ");
        }
        searchField.setText(text.toString());
    }

    /** Adds addresses (an RFC 822 list) to the field. */
    void addAddresses(String addresses) {
        if (!enabled || TextUtils.isEmpty(addresses)) {
            return;
        }
        Editable text = searchField.getText();
        if (text.length() > 0 && !text.toString().trim().endsWith(",")) {
            text.append(", ");
        }
        text.append(addresses).append(", ");
    }

    /** The attendees in the field. */
    Vector getAttendees() {
        Vector list = new Vector();
        if (!enabled) {
            return list;
        }
        Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(searchField.getText());
        // Tokens without an address are skipped; a missing name falls back to the address, and
        // every typed attendee gets type 1.
        for (int i = 0; i < tokens.length; i++) {
            String email = tokens[i].getAddress();
            if (TextUtils.isEmpty(email)) {
                continue;
            }
            String name = tokens[i].getName();
            list.add(new Attendee(email, TextUtils.isEmpty(name) ? email : name, 1));
        }
        return list;
    }

    /** The stored attendees of an event. */
    Vector getAttendeesFor(ContentResolver cr, long eventId) {
        Vector list = new Vector();
        // Columns are read by index, so the order email, name, type in the projection must stay. A
        // null cursor gives an empty list, and the cursor is closed even when reading fails.
        Cursor c = cr.query(EasAttendees.attendees, new String[] { "eas_attendees.email", "eas_attendees.name", "eas_attendees.type" },
                "event_id=" + eventId, null, null);
        if (c != null) {
            try {
                while (c.moveToNext()) {
                    String email = c.getString(0);
                    String name = c.getString(1);
                    list.add(new Attendee(email, TextUtils.isEmpty(name) ? email : name, c.getInt(2)));
                }
            } finally {
                c.close();
            }
        }
        return list;
    }

    /** Every address in the field is a mail address. */
    boolean isValidAttendees() {
        if (!enabled) {
            return true;
        }
        Rfc822Token[] tokens = Rfc822Tokenizer.tokenize(searchField.getText());
        for (int i = 0; i < tokens.length; i++) {
            String email = tokens[i].getAddress();
            // Only the first '@' is checked: it must exist and must neither start nor end the
            // address. "a@b" passes, while "@b", "a@" and "ab" fail. A disabled field always
            // passes, so it never blocks saving.
            if (TextUtils.isEmpty(email) || email.indexOf('@') <= 0 || email.indexOf('@') == email.length() - 1) {
                return false;
            }
        }
        return true;
    }

    boolean hasChangedAttendees(ContentResolver cr, long eventId) {
        if (!enabled) {
            return false;
        }
        return !emails(getAttendees()).equals(emails(getAttendeesFor(cr, eventId)));
    }

    private static HashSet emails(Vector list) {
        HashSet set = new HashSet();
        for (int i = 0; i < list.size(); i++) {
            set.add(((Attendee) list.get(i)).email.toLowerCase());
        }
        return set;
    }

    /** The attendee count, and the user as organizer of a meeting when there are attendees. */
    void addAttendeeValues(ContentValues cv) {
        if (!enabled) {
            return;
        }
        // With no attendees, meeting_status is left as it was. When the field is disabled no key
        // is written at all, which makes needsInvitation false.
        int count = getAttendees().size();
        cv.put("attendees_count", Integer.valueOf(count));
        if (count > 0) {
            cv.put("meeting_status", Integer.valueOf(1));
        }
    }

    boolean needsInvitation(ContentValues values) {
        // True only when attendees_count is present and positive.
        Integer count = values.getAsInteger("attendees_count");
        return count != null && count.intValue() > 0;
    }

    /**
     * Stores the field's attendees as the event's attendee rows (when they changed) and tells
     * whether the event has attendees to invite.
     */
    boolean wasInvited(Context context, ContentResolver cr, long eventId) {
        if (!enabled) {
            return false;
        }
        Vector list = getAttendees();
        // Rows are rewritten only when the address set changed: all of the event's attendee rows
        // are deleted first, then one row per field entry is inserted with status 0. Names or
        // types edited without an address change are therefore not stored. The result is true for
        // any non-empty field, changed or not.
        if (hasChangedAttendees(cr, eventId)) {
            cr.delete(EasAttendees.attendees, "event_id=" + eventId, null);
            for (int i = 0; i < list.size(); i++) {
                Attendee a = (Attendee) list.get(i);
                ContentValues values = new ContentValues();
                values.put("event_id", Long.valueOf(eventId));
                values.put("name", a.name);
                values.put("email", a.email);
                values.put("type", Integer.valueOf(a.type));
                values.put("status", Integer.valueOf(0));
                cr.insert(EasAttendees.attendees, values);
            }
        }
        return !list.isEmpty();
    }

    /** Addresses picked in the contact or directory pickers. */
    void handleResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        // A list of addresses from the pickers takes precedence; otherwise a single keySelectItem
        // string is added. If neither extra is present, the field stays as it was.
        ArrayList picked = data.getStringArrayListExtra("email_addr");
        if (picked != null) {
            addAddresses(TextUtils.join(", ", picked));
        } else if (data.getStringExtra("keySelectItem") != null) {
            addAddresses(data.getStringExtra("keySelectItem"));
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /** The word being typed is also looked up in the directory after a pause. */
    public void afterTextChanged(Editable s) {
        // Every edit cancels the pending search, so a search runs only after a full second with no
        // typing.
        handler.removeCallbacks(galSearch);
        int end = searchField.getSelectionEnd();
        if (end < 0) {
            return;
        }
        int start = searchField.getSelectionEnd() >= 0 ? new Rfc822Tokenizer().findTokenStart(s, end) : 0;
        String word = s.subSequence(start, end).toString().trim();
        if (word.length() >= 3 && ErrorMessages.isNetworkAvailable(activity)) {
            accountName = word;
            handler.postDelayed(galSearch, 1000);
        }
    }

    /** Mails the event (one occurrence when recurrenceId is set) to its stored attendees. */
    static void sendInvitation(Context context, long eventId, String recurrenceId, String method) {
        new MeetingRequest(context, eventId, recurrenceId, method).send();
    }

    /** Mails the event to the given attendees. */
    static void sendInvitation(Context context, long eventId, String recurrenceId, Vector attendees, String method) {
        // The given list is set on the request before it is sent.
        MeetingRequest request = new MeetingRequest(context, eventId, recurrenceId, method);
        request.setAttendees(attendees);
        request.send();
    }

    /** Tells the attendees of a meeting the user organizes (CANCEL when it is deleted). */
    static void sendResponse(Context context, long eventId, String recurrenceId, String method) {
        // Takes the same path as the four-argument sendInvitation.
        sendInvitation(context, eventId, recurrenceId, method);
    }
}
