/*
 * Fills a context menu for the current message, clearing group 0 first so entries from an earlier
 * call do not pile up, since every entry here goes into group 0. Reply, reply all and forward
 * appear unless the message type is 6 or the state is 15. Move, resend, delete and the
 * cursor-based entries appear only when the folder id differs from the value
 * MailHelper.getSyncTimestamp returns and the source is not read-only; get HTML, read and flag,
 * categorize and make event/task also need a non-null cursor. Every id added here is one that
 * handleAction in MessageActionHandler dispatches.
 */
package com.rentebex.motorola.mail.ui.mail.actions;

import android.app.Activity;
import android.database.Cursor;
import android.view.Menu;
import android.view.MenuItem;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.provider.MailProviderUtils;
import com.rentebex.motorola.mail.ui.mail.sync.MailHelper;

public class MessageContextMenu extends MessageActionHandler {
    public MessageContextMenu(Activity activity, MailListController callbacks, MailItemProvider source) {
        super(activity, callbacks, source);
    }

    @Override
    public void populateMenu(MailHelper mailHelper, Menu menu) {
        int messageType;
        long folderId;
        int state;
        menu.removeGroup(0);

        MailItemProvider source = getSource();
        Activity activity = getActivity();

        messageType = source.getMessageType();
        folderId = source.getFolderId();
        state = source.getState();

        if (6 != messageType && state != 15) {
            menu.add(0, 5,
                    0, R.string.menu_reply)
                    .setIcon(R.drawable.ic_menu_reply);
            menu.add(0, 6,
                    0, R.string.menu_reply_all)
                    .setIcon(R.drawable.ic_menu_reply_all);
            menu.add(0, 9,
                    0, R.string.menu_forward)
                    .setIcon(R.drawable.ic_menu_forward);
        }

        if ((folderId != MailHelper.getSyncTimestamp(activity))
                && (!source.isReadOnly())) {
            // Move is hidden for message types 3, 5 and 6, and type 6 gets resend instead.
            if ((3 != messageType)
                    && (6 != messageType)
                    && (5 != messageType)) {
                menu.add(0, 8,
                        0, R.string.menu_move)
                        .setIcon(R.drawable.ic_menu_move);
            }
            if (6 == messageType) {
                menu.add(0, 16,
                        0, R.string.menu_resend)
                        .setIcon(R.drawable.ic_menu_send);
            }
            menu.add(0, 7,
                    0, R.string.menu_delete)
                    .setIcon(R.drawable.ic_menu_delete);

            Cursor msg = source.getCursor();
            if (null != msg) {
                // Get HTML appears only while sync is paused, and it stays disabled unless
                // mime_size is 0 and the body is not marked as downloaded; e.g. size 0 with a
                // downloaded body leaves it greyed out.
                if (mailHelper.getSyncPaused()) {
                    MenuItem item = menu.add(0, 20,
                            0, R.string.get_html)
                            .setIcon(R.drawable.ic_menu_view_html);
                    long msize = msg.getLong(msg.getColumnIndex("mime_size"));
                    item.setEnabled(false);
                    if (msize == 0 && (!source.isDownloaded())) {
                        item.setEnabled(true);
                    }
                }

                // For displayable types, a read message gets mark-unread and flag as submenus and
                // an unread one gets only a flag entry; other types get only mark-unread, and only
                // when read. A read value above 0 counts as read.
                if (mailHelper.isDisplayableType(messageType)) {
                    int msgRead = msg.getInt(msg.getColumnIndex("read"));
                    if (0 < msgRead) {
                        menu.addSubMenu(0, 11,
                                0, R.string.menu_mark_unread)
                                .setIcon(R.drawable.ic_menu_mark);
                        menu.addSubMenu(0, 17,
                                0, activity.getString(R.string.flag_dialog_title))
                                .setIcon(R.drawable.ic_menu_flag);
                    } else {
                        menu.add(0, 17,
                                0, activity.getString(R.string.flag_dialog_title))
                                .setIcon(R.drawable.ic_menu_flag);
                    }
                } else {
                    int msgRead = msg.getInt(msg.getColumnIndex("read"));
                    if (0 < msgRead) {
                        menu.add(0, 11,
                                0, R.string.menu_mark_unread)
                                .setIcon(R.drawable.ic_menu_mark);
                    }
                }

                // Categorize is offered only when MailProviderUtils reports the server version as
                // supported.
                if ( MailProviderUtils.isServerVersionSupported(activity) ) {
                    menu.add(0, 21,
                            0, R.string.menu_categorize)
                            .setIcon(R.drawable.ic_menu_category);
                }

                // Make event and make task are always added once the cursor check passes, with no
                // icon.
                menu.add(0, 22,
                        0, R.string.menu_make_event);
                menu.add(0, 23,
                        0, R.string.menu_make_task);
            }
        }
    }
}
