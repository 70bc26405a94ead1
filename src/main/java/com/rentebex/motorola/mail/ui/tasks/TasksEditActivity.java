/*
 * Drives one task form. onCreate wires the views, reads the intent extras, then fills the fields
 * from the stored task (loadTask) or from a mail (loadMail) before the first updateViews. The Date
 * objects dueDate and reminderDate hold the form's state: the pickers change them in place, and
 * updateViews redraws the buttons from them and from the two check boxes. Save builds
 * ContentValues from the fields. It then either updates the existing row or inserts into the
 * folder, falling back to the default tasks folder. Cancel just finishes.
 */
package com.rentebex.motorola.mail.ui.tasks;

import android.app.DatePickerDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.provider.EasTasksFolders;
import com.rentebex.motorola.mail.provider.MessagesContract;
import com.rentebex.motorola.mail.provider.TasksContract;
import com.rentebex.motorola.mail.ui.DateConstants;
import com.rentebex.motorola.mail.ui.ErrorMessages;
import com.rentebex.motorola.mail.ui.common.CategoryPickerDialog;
import com.rentebex.motorola.mail.ui.common.LockActivity;
import com.rentebex.motorola.mail.ui.common.RefreshCallback;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Creates or edits a task: subject, due date, reminder (date and time), importance, categories
 * and notes. ItemRowId -1 makes a new task in FolderRowId; is_make_task with make_task_mail_id
 * fills a new task from a mail (its subject and body). Dates are stored both as local and as UTC
 * text in DateConstants.DATE_FORMAT; the provider works out the reminder alarm from
 * reminder_time.
 */
public class TasksEditActivity extends LockActivity implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener {
    /**
     * -1 means a new task; any other value is the row that loadTask reads and saveTask updates.
     */
    private long itemRowId = -1;
    /**
     * Folder for a new task. loadTask replaces it with the task's own folder_rowid, and -1 at save
     * time makes saveTask look up the default folder.
     */
    private long folderRowId = -1;

    private EditText subjectEdit;
    private EditText bodyEdit;
    private Button dueDateButton;
    private Button reminderDateButton;
    private Button reminderTimeButton;
    private CheckBox dueDateCheck;
    private CheckBox reminderCheck;
    private Spinner importanceSpinner;
    private Button categoryButton;

    /**
     * Both dates start at now and are changed in place, never replaced, because the picker
     * callbacks and the time button's listener hold these same instances.
     */
    Date dueDate = new Date();
    Date reminderDate = new Date();
    DateFormat dateFormat;
    DateFormat timeFormat;
    /**
     * Category index text as stored in categories_index; null until loaded or picked, and passed
     * as is to the picker and to getCategoryNames.
     */
    String categories;

    /**
     * utcFormat gets the GMT zone in onCreate while localFormat keeps the device zone, so the same
     * instant formats to two different texts.
     */
    private final SimpleDateFormat utcFormat = new SimpleDateFormat(DateConstants.DATE_FORMAT, Locale.US);
    private final SimpleDateFormat localFormat = new SimpleDateFormat(DateConstants.DATE_FORMAT, Locale.US);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tasks_edit_activity);
        // Must come before loadTask, since parseUtc reads the stored UTC text with this format.
        utcFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
        dateFormat = ErrorMessages.getDateFormat(this);
        timeFormat = ErrorMessages.getTimeFormat(this);

        subjectEdit = (EditText) findViewById(R.id.subject);
        bodyEdit = (EditText) findViewById(R.id.body);
        dueDateCheck = (CheckBox) findViewById(R.id.due_date_check);
        dueDateButton = (Button) findViewById(R.id.due_date);
        reminderCheck = (CheckBox) findViewById(R.id.reminder_check);
        reminderDateButton = (Button) findViewById(R.id.reminder_date);
        reminderTimeButton = (Button) findViewById(R.id.reminder_time);
        importanceSpinner = (Spinner) findViewById(R.id.importance);
        categoryButton = (Button) findViewById(R.id.edit_category);

        dueDateButton.setOnClickListener(this);
        reminderDateButton.setOnClickListener(this);
        // The time button gets the reminderDate instance itself, so it works on the same object
        // that updateViews and saveTask read.
        reminderTimeButton.setOnClickListener(new TimePickerClickListener(this, reminderDate));
        categoryButton.setOnClickListener(this);
        dueDateCheck.setOnCheckedChangeListener(this);
        reminderCheck.setOnCheckedChangeListener(this);
        findViewById(R.id.save).setOnClickListener(this);
        findViewById(R.id.cancel).setOnClickListener(this);

        Intent intent = getIntent();
        itemRowId = intent.getLongExtra("ItemRowId", -1);
        folderRowId = intent.getLongExtra("FolderRowId", -1);
        // Position 1 is the default for a new task; loadTask overrides it with the stored
        // importance, used directly as a spinner position (the list adapter treats 0 and 2 as the
        // low and high icons).
        importanceSpinner.setSelection(1);
        // The default reminder is the start of the current hour: opened at 14:37:52.318, it
        // becomes 14:00:00.000 after these three lines.
        reminderDate.setMinutes(0);
        reminderDate.setSeconds(0);
        // a reminder is set on its minute: no milliseconds of when the form opened
        reminderDate.setTime(reminderDate.getTime() / 1000 * 1000);
        if (itemRowId != -1) {
            setTitle(R.string.edit_task_title);
            loadTask();
        } else {
            setTitle(R.string.new_task_title);
            if (intent.getBooleanExtra("is_make_task", false)) {
                loadMail(intent.getLongExtra("make_task_mail_id", -1));
            }
        }
        // Runs after loading so the enabled state and texts match the loaded check boxes and
        // dates.
        updateViews();
    }

    /**
     * Fills the form from the task row and keeps the defaults when the query fails or the row is
     * gone. An empty due date unchecks the due box and leaves today in dueDate. The reminder box
     * is checked only when reminder_set is 1 and reminder_time parses.
     */
    private void loadTask() {
        Cursor c = getContentResolver().query(ContentUris.withAppendedId(TasksContract.tasksUri, itemRowId), null,
                null, null, null);
        if (c == null) {
            return;
        }
        try {
            if (!c.moveToFirst()) {
                return;
            }
            subjectEdit.setText(c.getString(c.getColumnIndexOrThrow("subject")));
            bodyEdit.setText(c.getString(c.getColumnIndexOrThrow("body")));
            importanceSpinner.setSelection(c.getInt(c.getColumnIndexOrThrow("importance")));
            categories = c.getString(c.getColumnIndexOrThrow("categories_index"));
            folderRowId = c.getLong(c.getColumnIndexOrThrow("folder_rowid"));
            Date due = parseUtc(c.getString(c.getColumnIndexOrThrow("utc_due_date")));
            dueDateCheck.setChecked(due != null);
            if (due != null) {
                dueDate.setTime(due.getTime());
            }
            boolean reminder = c.getInt(c.getColumnIndexOrThrow("reminder_set")) == 1;
            Date remind = parseUtc(c.getString(c.getColumnIndexOrThrow("reminder_time")));
            // A reminder time without reminder_set still fills reminderDate, so checking the box
            // later offers the stored time.
            reminderCheck.setChecked(reminder && remind != null);
            if (remind != null) {
                reminderDate.setTime(remind.getTime());
            }
        } finally {
            c.close();
        }
    }

    /**
     * Copies the mail's subject and body into the form; -1 (no make_task_mail_id extra) or a
     * missing row leaves the fields empty.
     */
    private void loadMail(long mailId) {
        if (mailId == -1) {
            return;
        }
        Cursor c = getContentResolver().query(ContentUris.withAppendedId(MessagesContract.MESSAGES_URI, mailId),
                new String[] { "subject", "body" }, null, null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    subjectEdit.setText(c.getString(0));
                    bodyEdit.setText(c.getString(1));
                }
            } finally {
                c.close();
            }
        }
    }

    /** Stored UTC text to an instant; null when empty or unreadable. */
    private Date parseUtc(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        try {
            return utcFormat.parse(value);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Called after every change to a check box, date or category. The date buttons show their date
     * even while disabled, and an empty result from getCategoryNames shows the none label.
     */
    final void updateViews() {
        dueDateButton.setEnabled(dueDateCheck.isChecked());
        dueDateButton.setText(dateFormat.format(dueDate));
        reminderDateButton.setEnabled(reminderCheck.isChecked());
        reminderTimeButton.setEnabled(reminderCheck.isChecked());
        reminderDateButton.setText(dateFormat.format(reminderDate));
        reminderTimeButton.setText(timeFormat.format(reminderDate));
        String names = ErrorMessages.getCategoryNames(this, categories, false);
        if (TextUtils.isEmpty(names)) {
            categoryButton.setText(R.string.none);
        } else {
            categoryButton.setText(names);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        updateViews();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.due_date) {
            pickDate(dueDate);
        } else if (id == R.id.reminder_date) {
            pickDate(reminderDate);
        } else if (id == R.id.edit_category) {
            CategoryPickerDialog dialog = new CategoryPickerDialog(this, 4, itemRowId, categories, true);
            dialog.setListener(new CategoryListener());
            dialog.show();
        } else if (id == R.id.save) {
            // Saving and closing go together; there is no save that keeps the form open.
            saveTask();
            finish();
        } else if (id == R.id.cancel) {
            finish();
        }
    }

    /**
     * Opens a picker at the date's current day and writes the chosen day back into the same Date,
     * keeping its time of day. Date counts years from 1900, so 2024 is stored as 124, and months
     * start at 0 in both Date and the picker.
     */
    private void pickDate(final Date date) {
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                date.setYear(year - 1900);
                date.setMonth(month);
                date.setDate(day);
                updateViews();
            }
        }, date.getYear() + 1900, date.getMonth(), date.getDate()).show();
    }

    /**
     * Writes the task; the provider queues it for the server.
     */
    final Uri saveTask() {
        ContentValues values = new ContentValues();
        String subject = subjectEdit.getText().toString();
        values.put("subject", subject);
        values.put("body", bodyEdit.getText().toString());
        values.put("importance", Integer.valueOf(importanceSpinner.getSelectedItemPosition()));
        values.put("categories_index", categories);
        values.put("categories", ErrorMessages.getCategoryNames(this, categories, true));
        if (dueDateCheck.isChecked()) {
            // Drops the time of day, so the due date is local midnight of the chosen day. Both
            // texts are of that one instant: in a zone at UTC+2, local 00:00 becomes 22:00 of the
            // day before in the UTC text. The start date is set equal to the due date.
            Date start = new Date(dueDate.getYear(), dueDate.getMonth(), dueDate.getDate());
            values.put("due_date", localFormat.format(start));
            values.put("utc_due_date", utcFormat.format(start));
            values.put("start_date", localFormat.format(start));
            values.put("utc_start_date", utcFormat.format(start));
        } else {
            values.putNull("due_date");
            values.putNull("utc_due_date");
            values.putNull("start_date");
            values.putNull("utc_start_date");
        }
        if (reminderCheck.isChecked()) {
            values.put("reminder_set", Integer.valueOf(1));
            // Only the UTC text of the reminder is written, with its full time of day.
            values.put("reminder_time", utcFormat.format(reminderDate));
        } else {
            values.put("reminder_set", Integer.valueOf(0));
            values.putNull("reminder_time");
        }
        Uri uri;
        // An existing task keeps its folder and its complete state; only a new task gets complete
        // 0.
        if (itemRowId != -1) {
            uri = ContentUris.withAppendedId(TasksContract.tasksUri, itemRowId);
            getContentResolver().update(uri, values, null, null);
            Toast.makeText(this, R.string.task_saved_toast, Toast.LENGTH_SHORT).show();
        } else {
            values.put("complete", Integer.valueOf(0));
            uri = TasksContract.insertTask(getContentResolver(), values,
                    folderRowId != -1 ? folderRowId : findDefaultFolder());
            Toast.makeText(this, R.string.task_created_toast, Toast.LENGTH_SHORT).show();
        }
        return uri;
    }

    /** The default tasks folder (type 7), for a task made while all folders are shown. */
    private long findDefaultFolder() {
        // The first row of the folder_type=7 query wins; -1 is returned when the query fails or is
        // empty.
        Cursor c = getContentResolver().query(EasTasksFolders.folders, new String[] { "_id" }, "folder_type=7",
                null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    return c.getLong(0);
                }
            } finally {
                c.close();
            }
        }
        return -1;
    }

    /** Takes the picked categories. */
    private class CategoryListener implements RefreshCallback {
        @Override
        public void onFolderSelected(String picked) {
            // The picked text replaces the categories and the buttons are redrawn; nothing is
            // written until save.
            categories = picked;
            updateViews();
        }
    }
}
