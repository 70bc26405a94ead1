/*
 * Renders message-list rows from a database cursor without writing to it. newView inflates a row
 * and caches its child views in a ViewHolder stored as the row's tag. bindView then reads the
 * cursor's current row and fills in the person, the subject, the date text, and the flag,
 * attachment, importance, type and category indicators. It calls appendDate to turn the received
 * time into a time, "yesterday", a weekday or a full date. Formats, bitmaps, a StringBuffer, a
 * Date and two calendars are built once in the constructor and reused for every row, so rows are
 * bound one at a time. setSortType chooses which text field gets the highlight color on later
 * binds.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ResourceCursorAdapter;
import android.widget.TextView;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.ui.ErrorMessages;
import com.rentebex.motorola.mail.ui.common.CategoryColorView;

import java.text.DateFormat;
import java.text.FieldPosition;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * {@link ResourceCursorAdapter} for the message list. This is a
 * read-only list adapter and does not handle any database interaction.
 */
public class MessageListAdapter extends ResourceCursorAdapter {
    /**
     * Array of weekday strings
     */
    private String[] weekdays;

    /**
     * Date format for older messages
     */
    private DateFormat dateFormat;

    /**
     * Time format for today's messages
     */
    private DateFormat timeFormat;

    /**
     * Shared string buffer holding display text
     */
    private StringBuffer buffer;

    /**
     * Shared date object
     */
    private Date date;

    /**
     * Shared calendar object
     */
    private GregorianCalendar calendar;

    /**
     * End of the current day
     */
    private GregorianCalendar endOfToday;

    /**
     * Dummy field position to comply with the {@link DateFormat} API
     */
    private FieldPosition fieldPosition;

    /**
     * Current sort type
     */
    private int sortType = -1;

    /**
     * Indicator for flagged messages
     */
    private Bitmap flagBitmap;

    /**
     * Indicator for messages whose flag is complete
     */
    private Bitmap flagCompleteBitmap;

    /**
     * Indicator for messages with attachments
     */
    private Bitmap attachmentBitmap;

    /**
     * High priority indicator
     */
    private Bitmap highPriorityBitmap;

    /**
     * Low priority indicator
     */
    private Bitmap lowPriorityBitmap;

    /**
     * Constructor
     *
     * @param context a {@link Context} used to access strings
     * @param layout the XML layout used to create the view
     * @param c the {@link Cursor} used to access the message list
     */
    public MessageListAdapter(Context context, int layout, Cursor c) {
        // The superclass keeps the layout id and the cursor; newView inflates that layout for each
        // new row.
        super(context, layout, c);

        // Get the display strings
        weekdays = context.getResources().getStringArray(R.array.weekdays);

        // Sets up rendering strings and date formats
        dateFormat = ErrorMessages.getDateFormat(context);
        timeFormat = ErrorMessages.getTimeFormat(context);
        // bindView clears and refills this buffer for every row, so one instance serves the whole
        // list; the initial capacity of 16 grows as needed.
        buffer = new StringBuffer(16);
        date = new Date();
        calendar = new GregorianCalendar();
        endOfToday = new GregorianCalendar();
        Calendar currDate = Calendar.getInstance();
        // Sets the end of today to 23:59:59 local time; the millisecond field keeps its value from
        // construction. appendDate measures day distances back from this point and recomputes it
        // once the day of month changes.
        endOfToday.set(currDate.get(Calendar.YEAR),
                       currDate.get(Calendar.MONTH),
                       currDate.get(Calendar.DAY_OF_MONTH),
                       23,59,59);
        // Field 0 is only a required argument to format; the position it reports is never read.
        fieldPosition = new FieldPosition(0);

        // Each indicator bitmap is decoded once here and shared by every row, instead of being
        // decoded on each bind.
        flagBitmap = BitmapFactory.decodeResource(context.getResources(),
                                              R.drawable.ic_mail_list_flag);
        flagCompleteBitmap = BitmapFactory.decodeResource(context.getResources(),
                                              R.drawable.ic_mail_list_flag_complete);
        attachmentBitmap = BitmapFactory.decodeResource(context.getResources(),
                                              R.drawable.ic_mail_list_attachment);
        highPriorityBitmap = BitmapFactory.decodeResource(context.getResources(),
                                              R.drawable.ic_mail_list_priority_high);
        lowPriorityBitmap = BitmapFactory.decodeResource(context.getResources(),
                                              R.drawable.ic_mail_list_priority_low);
    }

    /**
     * Set the sort type column
     */
    public void setSortType(int s) {
        // 0 highlights the date, 1 the person and 2 the subject; the default -1 or any other value
        // highlights nothing. The change shows only on rows bound after this call.
        sortType = s;
    }

    /* (non-Javadoc)
     * @see android.widget.ResourceCursorAdapter#newView(android.content.Context, android.database.Cursor, android.view.ViewGroup)
     */
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The superclass inflates the constructor's layout; the lookups below then run once per
        // inflated row.
        View v = super.newView(context, cursor, parent);

        // Cache the references to the views created here
        ViewHolder holder = new ViewHolder();

        // Recycled rows skip newView and reach these references through the tag, so findViewById
        // is not repeated on every bind.
        holder.messageIcon =
            (ImageView) v.findViewById(R.id.message_icon);
        holder.personView =
            (TextView) v.findViewById(R.id.person);
        holder.subjectView =
            (TextView) v.findViewById(R.id.subject);
        holder.dateView =
            (TextView) v.findViewById(R.id.date);
        holder.attachmentIcon =
            (ImageView) v.findViewById(R.id.attachment_icon);
        holder.importanceIcon =
            (ImageView) v.findViewById(R.id.importance_icon);
        holder.flagIcon =
            (ImageView) v.findViewById(R.id.flags_icon);
        holder.categoryFlagIcon =
            (ImageView) v.findViewById(R.id.flags_icon_category);
        holder.categoryIconLayout =
            (LinearLayout) v.findViewById(R.id.category_icon_layout);
        // The category view may be missing from the layout; bindView checks it for null before
        // use.
        holder.categoryIcon =
            (CategoryColorView) v.findViewById(R.id.category_icon);

        // Get the baseline paint flags
        holder.paintFlags = holder.personView.getPaintFlags();
        // bindView casts this tag back to a ViewHolder, so every row it binds must have been
        // created here.
        v.setTag(holder);

        return v;
    }

    /**
     * Handles the date for the message list
     *
     * @param context a {@link Context} used to access strings
     * @param b the {@link StringBuffer} that receives the date text
     * @param date the milliseconds-since-epoch UTC date
     */
    private void appendDate(Context context, StringBuffer b, long date) {
        // Cache the end of the current day for the current date. If it's
        // time to update that value, recalculate it here
        if (endOfToday.get(Calendar.DAY_OF_MONTH) !=
            Calendar.getInstance().get(Calendar.DAY_OF_MONTH)) {
            // Only the day of month is compared, so the refresh happens on the first date shown
            // after midnight.
            Calendar currDate = Calendar.getInstance();
            endOfToday.set(currDate.get(Calendar.YEAR),
                           currDate.get(Calendar.MONTH),
                           currDate.get(Calendar.DAY_OF_MONTH),
                           23,59,59);
        }

        // Calculate how many days back the message received date falls from now
        calendar.setTimeInMillis(endOfToday.getTimeInMillis() - date);
        // Gives the whole days between tonight's 23:59:59 and the received time, truncated.
        // Example: a message at 09:00 today is about 15 h back, giving 0; one at 22:00 yesterday
        // is about 26 h back, giving 1; one at noon three days ago is 84 h back, giving 3. A time
        // after endOfToday gives a negative value that truncates toward zero, so under a day ahead
        // still counts as 0.
        int diff = (int)(calendar.getTimeInMillis() / (1000 * 60 * 60 * 24));
        switch(diff) {
            case 0:
                // Received today; print the time
                this.date.setTime(date);
                // Today's messages show only the time, written into b through timeFormat.
                timeFormat.format(this.date, b, fieldPosition);
                break;

            case 1:
                // Received mail yesterday
                b.insert(0, context.getString(R.string.date_yesterday));
                // b arrives empty from bindView, so inserting at position 0 is the same as
                // appending.
                break;

            // Two to six days back shows the weekday name of the received date.
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                // Received mail during the week preceding yesterday
                calendar.setTimeInMillis(date);
                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 gives an
                // index of 0 to 6; the weekdays array needs seven entries starting with Sunday.
                // The shared calendar is reused here, replacing the difference stored above.
                b.insert(0, weekdays[calendar.get(Calendar.DAY_OF_WEEK) - 1]);
                break;

            default:
                // Received long ago; print the date
                this.date.setTime(date);
                // Seven or more days back, or at least a full day ahead, gets the full date from
                // dateFormat.
                dateFormat.format(this.date, b, fieldPosition);
                break;
        }
    }

    /* (non-Javadoc)
     * @see android.widget.ResourceCursorAdapter#bindView(android.view.View, android.content.Context, android.database.Cursor)
     */
    @Override
    public void bindView(View v, Context context, Cursor c) {
        // Fields below are set or hidden on each bind because this view may be recycled from
        // another message.
        ViewHolder components = (ViewHolder) v.getTag();

        int iconID;
        int readFlag;
        int folderType;

        // getColumnIndexOrThrow throws IllegalArgumentException when a column is missing, so the
        // query must supply every column read with it.
        folderType = c.getInt(c.getColumnIndexOrThrow("folder_type"));

        // Any positive value counts as read; zero or a negative value counts as unread.
        if (0 < c.getInt(c.getColumnIndexOrThrow("read"))) {
            readFlag = 1;
        } else {
            readFlag = 0;
        }

        // Option 2 turns on category colors. That moves the flag into the category slot and shows
        // the category strip further down.
        boolean enableCategoryColors = ErrorMessages.isOptionEnabled(context, 2);

        // The to and from fields refer to the sender of the item in the
        // inbox, deleted items & other folders.  In the Drafts and Sent folder
        // you are the sender, so it makes more sense to show the name of the
        // person the message was sent to.
        if (folderType == 6 ||
                folderType == 5 ||
                folderType == 3) {
            // Use the display to field
            c.copyStringToBuffer(c.getColumnIndexOrThrow("display_to"), components.personBuffer);
            // Only sizeCopied characters are shown, because the holder's reused array can be
            // longer after earlier rows.
            components.personView.setText(components.personBuffer.data, 0, components.personBuffer.sizeCopied);
        } else {
            // Use the display from field
            c.copyStringToBuffer(c.getColumnIndexOrThrow("display_from"), components.personBuffer);
            // Zero characters copied means there is no display name, so the from_message column
            // refills the same buffer.
            if (components.personBuffer.sizeCopied == 0) {
                // We didn't get anything for the name; try the from_message
                c.copyStringToBuffer(c.getColumnIndexOrThrow("from_message"), components.personBuffer);
            }
            components.personView.setText(components.personBuffer.data, 0, components.personBuffer.sizeCopied);
        }

        // Display the flag icon depending on the state
        switch(c.getInt(c.getColumnIndexOrThrow("flag_status"))) {
            case 2:
                if (enableCategoryColors) {
                    components.categoryFlagIcon.setVisibility(View.VISIBLE);
                    components.categoryFlagIcon.setImageBitmap(flagBitmap);
                    components.flagIcon.setVisibility(View.GONE);
                } else {
                    components.flagIcon.setVisibility(View.VISIBLE);
                    components.flagIcon.setImageBitmap(flagBitmap);
                    components.categoryFlagIcon.setVisibility(View.GONE);
                }
                break;

            case 1:
                if (enableCategoryColors) {
                    components.categoryFlagIcon.setVisibility(View.VISIBLE);
                    components.categoryFlagIcon.setImageBitmap(flagCompleteBitmap);
                    components.flagIcon.setVisibility(View.GONE);
                } else {
                    components.flagIcon.setVisibility(View.VISIBLE);
                    components.flagIcon.setImageBitmap(flagCompleteBitmap);
                    components.categoryFlagIcon.setVisibility(View.GONE);
                }
                break;

            default:
                components.flagIcon.setVisibility(View.GONE);
                components.categoryFlagIcon.setVisibility(View.GONE);
                break;
        }

        // Display the attachment icon
        if ((c.getInt(c.getColumnIndexOrThrow("info_bits")) & 2) > 0) {
            components.attachmentIcon.setVisibility(View.VISIBLE);
            components.attachmentIcon.setImageBitmap(attachmentBitmap);
        } else {
            components.attachmentIcon.setVisibility(View.GONE);
        }

        // Display the icon corresponding to the importance
        int importance = c.getInt(c.getColumnIndexOrThrow("importance"));
        // Importance 1 hides the icon, 2 shows the high-priority bitmap and 0 the low one. Any
        // other value shows the bitmap this holder kept from its last bind.
        if (importance != 1) {
            components.importanceIcon.setVisibility(View.VISIBLE);
            if (importance == 2) {
                components.importanceBitmap = highPriorityBitmap;
            } else if (importance == 0) {
                components.importanceBitmap = lowPriorityBitmap;
            }
            components.importanceIcon.setImageBitmap(components.importanceBitmap);
        } else {
            components.importanceIcon.setVisibility(View.GONE);
        }

        // Retrieves the reply action associated with this item.
        int replyAction = c.getInt(c.getColumnIndex("reply_action"));

        // Select the icon to show beside the item
        switch (c.getInt(c.getColumnIndexOrThrow("message_type"))) {
            // Types 0 and 11 pick an icon from the folder type, the read state and the reply
            // action. The other listed types mostly use their own icons, and folder type 4 swaps
            // in a deleted-style variant.
            case 0:
            case 11:
                // Selects the icon based on the folder type.
                switch (folderType) {
                    // Reply actions 1 and 2 both map to the reply icon and 3 to the forward icon;
                    // any other value uses the plain read or unread icon. The default folder case
                    // applies the same rule.
                    case 2:
                        if (replyAction == 1) {
                            iconID = (readFlag != 0 ? R.drawable.ic_list_mail_read_reply
                                    : R.drawable.ic_list_mail_unread_reply);
                        } else if (replyAction == 3) {
                            iconID = (readFlag != 0 ? R.drawable.ic_list_mail_read_forward
                                    : R.drawable.ic_list_mail_unread_forward);
                        } else if (replyAction == 2) {
                            iconID = (readFlag != 0 ? R.drawable.ic_list_mail_read_reply
                                    : R.drawable.ic_list_mail_unread_reply);
                        } else {
                            iconID = (readFlag != 0 ? R.drawable.ic_list_mail_read
                                    : R.drawable.ic_list_mail_unread);
                        }
                        break;

                    case 4:
                        iconID = (readFlag != 0 ? R.drawable.ic_list_mail_delete_read
                                : R.drawable.ic_list_mail_delete_unread);
                        break;

                    case 3:
                        // Folder type 3 always uses the draft icon, whatever the read flag.
                        iconID = R.drawable.ic_list_mail_draft;
                        break;

                    case 5:
                        iconID = (readFlag != 0 ? R.drawable.ic_list_mail_sent_read
                                : R.drawable.ic_list_mail_sent_unread);
                        break;

                    case 6:
                        // Folder type 6 always uses the unread icon, whatever the read flag.
                        iconID = R.drawable.ic_list_mail_unread;
                        break;

                    default:
                        if (replyAction == 1) {
                            iconID = (readFlag != 0 ? R.drawable.ic_list_mail_read_reply
                                    : R.drawable.ic_list_mail_unread_reply);
                        } else if (replyAction == 3) {
                            iconID = (readFlag != 0 ? R.drawable.ic_list_mail_read_forward
                                    : R.drawable.ic_list_mail_unread_forward);
                        } else if (replyAction == 2) {
                            iconID = (readFlag != 0 ? R.drawable.ic_list_mail_read_reply
                                    : R.drawable.ic_list_mail_unread_reply);
                        } else {
                            iconID = (readFlag != 0 ? R.drawable.ic_list_mail_read
                                    : R.drawable.ic_list_mail_unread);
                        }
                        break;
                }
                components.iconBitmap = IconLoader.getIcon(context, iconID);
                break;

            case 6:
                // For meeting types, folder type 4 replaces the response-specific icon with the
                // deleted meeting icon.
                if (4 == folderType) {
                    iconID = R.drawable.ic_list_calendar_meeting_deleted;
                } else {
                    iconID = R.drawable.ic_list_calendar_meeting_request;
                }
                components.iconBitmap = IconLoader.getIcon(context, iconID);
                break;

            case 8:
                if (4 == folderType) {
                    iconID = R.drawable.ic_list_calendar_meeting_deleted;
                } else {
                    iconID = R.drawable.ic_list_calendar_meeting_accept;
                }
                components.iconBitmap = IconLoader.getIcon(context, iconID);
                break;

            case 7:
            case 10:
                if (4 == folderType) {
                    iconID = R.drawable.ic_list_calendar_meeting_deleted;
                } else {
                    iconID = R.drawable.ic_list_calendar_meeting_cancel;
                }
                components.iconBitmap = IconLoader.getIcon(context, iconID);
                break;

            case 9:
                if (4 == folderType) {
                    iconID = R.drawable.ic_list_calendar_meeting_deleted;
                } else {
                    iconID = R.drawable.ic_list_calendar_meeting_tantative;
                }
                components.iconBitmap = IconLoader.getIcon(context, iconID);
                break;

            case 1:
                if (4 == folderType) {
                    iconID = R.drawable.ic_list_mail_oof_deleted;
                } else {
                    iconID = R.drawable.ic_list_mail_oof;
                }
                components.iconBitmap = IconLoader.getIcon(context, iconID);
                break;

            case 3:
                if (folderType == 4) {
                    iconID = (readFlag != 0 ? R.drawable.ic_list_mail_delete_read
                            : R.drawable.ic_list_mail_delete_unread);
                } else {
                    iconID = (readFlag != 0 ? R.drawable.ic_list_mail_read_signed
                            : R.drawable.ic_list_mail_unread_signed);
                }
                components.iconBitmap = IconLoader.getIcon(context, iconID);
                break;

            case 2:
                if (folderType == 4) {
                    iconID = (readFlag != 0 ? R.drawable.ic_list_mail_delete_read
                            : R.drawable.ic_list_mail_delete_unread);
                } else {
                    iconID = (readFlag != 0 ? R.drawable.ic_list_mail_read_secured
                            : R.drawable.ic_list_mail_unread_secured);
                }
                components.iconBitmap = IconLoader.getIcon(context, iconID);
                break;

            case 16:
                if (folderType == 4) {
                    iconID = (readFlag != 0 ? R.drawable.ic_list_mail_delete_read
                            : R.drawable.ic_list_mail_delete_unread);
                } else {
                    iconID = (readFlag != 0 ? R.drawable.ic_list_mail_read
                            : R.drawable.ic_list_mail_unread);
                }
                components.iconBitmap = IconLoader.getIcon(context, iconID);
                break;

            case 15:
                iconID = R.drawable.ic_list_rss;
                // Type 15 uses one icon for every folder type and read state.
                components.iconBitmap = IconLoader.getIcon(context, iconID);
                break;

            // Unlisted types leave iconBitmap as this holder's last bind set it.
            default:
                // Other message types keep the current icon
                break;
        }
        // Runs on every bind, including the default case above, so the icon view always shows the
        // holder's current bitmap.
        components.messageIcon.setImageBitmap(components.iconBitmap);

        // Display the subject
        c.copyStringToBuffer(c.getColumnIndexOrThrow("subject"), components.subjectBuffer);
        // The subject uses the holder's own buffer, so its length is taken from sizeCopied just as
        // for the person.
        components.subjectView.setText(components.subjectBuffer.data, 0, components.subjectBuffer.sizeCopied);

        // Display the date
        buffer.setLength(0);
        // The shared buffer is emptied just before this call, which appendDate relies on when it
        // inserts at position 0. The column holds milliseconds since the epoch.
        appendDate(context, buffer, c.getLong(c.getColumnIndexOrThrow("date_received")));
        // toString copies the text out, so the shared buffer can be cleared for the next row.
        components.dateView.setText(buffer.toString());

        Resources resources = v.getResources();

        // For read messages, use the default typeface
        if (readFlag != 0) {
            // Read and unread styling set the color and typeface of all three fields every time,
            // undoing any sort highlight left on a recycled view.
            components.subjectView.setTextColor(
                    resources.getColorStateList(R.color.read_message_color));
            components.subjectView.setTypeface(Typeface.DEFAULT);
            components.personView.setTextColor(
                    resources.getColorStateList(R.color.read_message_color));
            components.personView.setTypeface(Typeface.DEFAULT);
            components.dateView.setTextColor(
                    resources.getColorStateList(R.color.read_message_color));
            components.dateView.setTypeface(Typeface.DEFAULT);
            components.isRead = true;
        } else {
            // Unread messages use the built-in bold text style
            components.subjectView.setTextColor(
                    resources.getColorStateList(R.color.unread_message_color));
            // A null typeface with BOLD selects the default family in bold.
            components.subjectView.setTypeface(null, Typeface.BOLD);
            components.personView.setTextColor(
                    resources.getColorStateList(R.color.unread_message_color));
            components.personView.setTypeface(null, Typeface.BOLD);
            components.dateView.setTextColor(
                    resources.getColorStateList(R.color.unread_message_color));
            components.dateView.setTypeface(null, Typeface.BOLD);
            components.isRead = false;
        }

        // If we are sorting, highlight the appropriate field
        switch(sortType) {
            // Runs after the read styling, so the sort highlight overrides the read or unread
            // color on the sorted field.
            case 1:
                components.personView.setTextColor(
                        resources.getColorStateList(R.color.selected_sort_color));
                components.personView.setTypeface(null, Typeface.BOLD);
                break;

            case 2:
                components.subjectView.setTextColor(
                        resources.getColorStateList(R.color.selected_sort_color));
                components.subjectView.setTypeface(null, Typeface.BOLD);
                break;

            case 0:
                components.dateView.setTextColor(
                        resources.getColorStateList(R.color.selected_sort_color));
                components.dateView.setTypeface(null, Typeface.BOLD);
                break;
        }

        // Handles the category icon
        if (enableCategoryColors) {
            components.categoryIconLayout.setVisibility(View.VISIBLE);
            // When the layout lacks the category view, only the strip's visibility changes.
            if (components.categoryIcon != null) {

                // Update category color icon
                components.categoryIcon.setCategories(
                    c.getString(c.getColumnIndexOrThrow("categories_index")));
            }
        } else {
            // With category colors off the strip is hidden, and the categories_index column is not
            // read.
            components.categoryIconLayout.setVisibility(View.GONE);
        }
    }
}
