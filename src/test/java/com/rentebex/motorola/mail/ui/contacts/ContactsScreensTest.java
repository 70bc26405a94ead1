/*
 * Drives the contacts screens end to end under Robolectric against a live account that EngineRig
 * signs in, checking each screen's effect in the app's contacts store, in Android's contacts
 * provider and on the server's contacts collection. Screens are chained by hand: a click records
 * the next started intent, and next() builds that activity from it, checks its class and makes it
 * the next screen to drive. Because the app's sync runs alongside, server state is polled through
 * rig.await with a contacts sync intent until onServer agrees. Names carry System.nanoTime() so
 * rows left by earlier runs on the shared server never match.
 */
package com.rentebex.motorola.mail.ui.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.engine.EasServer;
import com.rentebex.motorola.mail.engine.EngineRig;
import com.rentebex.motorola.mail.engine.SyncStatusShadow;
import com.rentebex.motorola.mail.paypal.util.PayPalUseUtil;
import com.rentebex.motorola.mail.provider.EasContacts;
import com.rentebex.motorola.mail.ui.Gal;
import com.rentebex.motorola.mail.ui.GalDetailActivity;
import com.rentebex.motorola.mail.ui.mail.Composer;
import com.rentebex.motorola.mail.ui.treeview.ContactPickerItem;
import com.rentebex.motorola.mail.ui.treeview.ContactPickerTreeView;
import com.rentebex.motorola.mail.ui.treeview.FolderListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** The contacts screens, opened from the dashboard with an account on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SyncStatusShadow.class)
public class ContactsScreensTest {
    /**
     * Signed-in rig made fresh for each test; its context and column queries serve every check
     * below.
     */
    private EngineRig rig;

    @Before
    public void setUp() throws Exception {
        rig = EngineRig.signedIn("itemsui");
    }

    @After
    public void tearDown() {
        // Resets the paid flag after every test so no test inherits it from another.
        PayPalUseUtil.setPaid(false);
    }

    private static Intent syncContacts() {
        // FolderKind 3 with RunImmediately is the contacts sync request handed to rig.await; the
        // mail tests use FolderKind 2.
        return new Intent("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS")
                .putExtra("FolderKind", 3).putExtra("RunImmediately", true);
    }

    /** The list as the dashboard opens it. */
    private ActivityController<ContactsListActivity> openList() {
        // The extra DON_MOVE_WIZARD is set on every launch of the list, as the dashboard launch
        // carries it.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(rig.context, ContactsListActivity.class.getName()).putExtra("DON_MOVE_WIZARD", true);
        return Robolectric.buildActivity(ContactsListActivity.class, intent).setup();
    }

    private <T extends Activity> T next(Activity from, Class<T> cls) {
        // Takes the intent that the last click started, so each call consumes one start; a click
        // that starts nothing makes getComponent fail with a null intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Whether one item of the test user's contacts store holds all the texts; null when an item went away
     * while the store was read (the app's sync runs meanwhile), so the caller asks again.
     */
    private static Boolean onServer(String... texts) throws Exception {
        // Splits the collection's text at each BEGIN:VCARD so every piece is one card; the text
        // before the first card is also a piece and counts only if it holds all the texts, and
        // with no texts at all the first piece matches at once.
        String items;
        try {
            items = EasServer.davItems("Contacts/personal/");
        } catch (IllegalStateException e) {
            // A failed read becomes null, not false, so a wait for TRUE or for FALSE keeps polling
            // instead of ending on a partial listing.
            return null;
        }
        for (String item : items.split("BEGIN:VCARD")) {
            boolean all = true;
            for (String text : texts) {
                all &= item.contains(text);
            }
            if (all) {
                // Autoboxing true yields the cached Boolean.TRUE, which is why callers can compare
                // with == Boolean.TRUE.
                return true;
            }
        }
        return false;
    }

    @Test
    public void contactIsCreatedViewedEditedAndDeleted() throws Exception {
        ActivityController<ContactsListActivity> list = openList();
        // The count before creating is kept so the new contact shows as exactly one more row,
        // whatever earlier runs left.
        int before = list.get().getListView().getCount();
        shadowOf(list.get()).clickMenuItem(1);
        ContactsSimpleEditActivity edit = next(list.get(), ContactsSimpleEditActivity.class);
        // A unique last name is the key for every later store, list and server lookup in this
        // test.
        String last = "Zed" + System.nanoTime();
        type(edit, R.id.first_name, "Carol");
        type(edit, R.id.last_name, last);
        type(edit, R.id.phone_number, "5550100");
        type(edit, R.id.email_address, "carol@example.test");
        // Menu item 1 on the edit screen saves; the screen finishing is the sign that the save
        // went through.
        shadowOf(edit).clickMenuItem(1);
        assertTrue(edit.isFinishing());
        // Pausing and resuming the list makes it requery, so the new row is counted.
        list.pause().resume();
        ListView listView = list.get().getListView();
        assertEquals(before + 1, listView.getCount());
        // file_as and _id are read from the store now, because the view screen's title is checked
        // against file_as and the list row is found by _id.
        String fileAs = rig.column(EasContacts.CONTENT_URI, "file_as", "last_name=?", last).get(0);
        long id = Long.parseLong(rig.column(EasContacts.CONTENT_URI, "_id", "last_name=?", last).get(0));
        // Waits for TRUE rather than for not FALSE, so a null from a failed read never passes as
        // done.
        rig.await(() -> onServer(last) == Boolean.TRUE, syncContacts());

        // the list opens the contact; its rows call, text and mail
        list.pause().resume();
        int position = 0;
        // Walks the list until the row whose id is the new contact's; the loop has no bound and
        // relies on that row being listed.
        while (listView.getItemIdAtPosition(position) != id) {
            position++;
        }
        shadowOf(listView).performItemClick(position);
        ContactsViewActivity view = next(list.get(), ContactsViewActivity.class);
        assertEquals(fileAs, ((TextView) view.findViewById(R.id.name)).getText().toString());
        ListView rows = (ListView) view.findViewById(android.R.id.list);
        String[] actions = {Intent.ACTION_CALL, Intent.ACTION_SENDTO, Intent.ACTION_SEND};
        String[] values = {"tel://5550100", "sms:5550100", Composer.class.getName() + ":carol@example.test"};
        for (int i = 0; i < 3; i++) {
            shadowOf(rows).performItemClick(i);
            Intent handed = shadowOf(view).getNextStartedActivity();
            assertEquals(actions[i], handed.getAction());
            assertEquals(values[i], i < 2 ? handed.getDataString()
                    : handed.getComponent().getClassName() + ":" + handed.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        }

        // edit from the view
        shadowOf(view).clickMenuItem(1);
        // The edit screen opened from the view comes up filled with the stored contact, shown by
        // its last name.
        ContactsSimpleEditActivity change = next(view, ContactsSimpleEditActivity.class);
        assertEquals(last, ((EditText) change.findViewById(R.id.last_name)).getText().toString());
        type(change, R.id.first_name, "Caroline");
        // the number is relabelled from mobile to work: it moves to the work column
        change.findViewById(R.id.phone_type).performClick();
        // The fourth entry of the phone type dialog is picked; the checks below show it stores the
        // number in work_phone and empties mobile_phone.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(3);
        shadowOf(change).clickMenuItem(1);
        assertEquals("Caroline", rig.column(EasContacts.CONTENT_URI, "first_name", "last_name=?", last).get(0));
        assertEquals("", rig.column(EasContacts.CONTENT_URI, "mobile_phone", "last_name=?", last).get(0));
        assertEquals("5550100", rig.column(EasContacts.CONTENT_URI, "work_phone", "last_name=?", last).get(0));
        // The server card must hold both the unique last name and the new first name before the
        // test goes on.
        rig.await(() -> onServer(last, "Caroline") == Boolean.TRUE, syncContacts());

        // delete from the view
        shadowOf(view).clickMenuItem(2);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the positive button queued on the main looper, after which the view is
        // finishing and the row is gone.
        ShadowLooper.idleMainLooper();
        assertTrue(view.isFinishing());
        assertTrue(rig.column(EasContacts.CONTENT_URI, "_id", "last_name=?", last).isEmpty());
        // Waits for FALSE, not for not TRUE, so a failed read of the collection cannot pass for
        // the card being deleted.
        rig.await(() -> onServer(last) == Boolean.FALSE, syncContacts());

        // a view opened on the contact now gone closes, and ends cleanly
        ActivityController<ContactsViewActivity> gone = Robolectric.buildActivity(ContactsViewActivity.class,
                new Intent(rig.context, ContactsViewActivity.class).putExtra("ItemRowId", id)).setup();
        // Built with the deleted row's ItemRowId, the view finishes during setup; destroy then
        // runs it to the end with no row behind it.
        assertTrue(gone.get().isFinishing());
        gone.destroy();
    }

    @Test
    public void serverContactsReachAndroidsContacts() throws Exception {
        // Both cards share this unique family name, so the wait below counts exactly the rows this
        // test put there.
        String last = "Mirror" + System.nanoTime();
        String[] uids = {java.util.UUID.randomUUID().toString(), java.util.UUID.randomUUID().toString()};
        for (String uid : uids) {
            // Each card gets its own UUID as UID and file name, with the uid also as given and
            // full name.
            EasServer.dav("PUT", "Contacts/personal/" + uid + ".vcf", "BEGIN:VCARD\r\nVERSION:3.0\r\nUID:" + uid
                    + "\r\nN:" + last + ";" + uid + ";;;\r\nFN:" + uid + "\r\nEND:VCARD\r\n");
        }
        ActivityController<ContactsListActivity> list = openList();
        // The wait below passes no sync intent, so menu item 6 on the list must be what brings the
        // two server cards down.
        shadowOf(list.get()).clickMenuItem(6);
        // the sync writes both into the system's contacts, as raw contacts of the app's account
        rig.await(() -> rig.column(ContactsContract.Data.CONTENT_URI, ContactsContract.Data.RAW_CONTACT_ID,
                StructuredName.FAMILY_NAME + "=?", last).size() == 2, null);
        for (String uid : uids) {
            // Deletes the two cards from the server so later runs do not see them.
            EasServer.dav("DELETE", "Contacts/personal/" + uid + ".vcf", null);
        }
    }

    /** The first view of the type in the screen's view tree. */
    private static <V extends android.view.View> V find(android.view.View root, Class<V> type) {
        // Depth-first, parent before children, so the root itself wins if it matches, then the
        // first match in child order; null when no view of the type is in the tree.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                V found = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Whether some TextView of the screen shows the text. */
    private static boolean shows(android.view.View root, String text) {
        // Only an exact match of the whole text counts; a TextView merely containing the text does
        // not.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                if (shows(((android.view.ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void globalAddressListIsSearchedAndTheResultBecomesAContact() throws Exception {
        ActivityController<ContactsListActivity> list = openList();
        // Menu item 2 brings up a choice dialog whose second entry opens the Gal screen, as next()
        // confirms.
        shadowOf(list.get()).clickMenuItem(2);
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        Gal gal = next(list.get(), Gal.class);
        // Gal's query field and search button are found by type, the first of each kind in its
        // view tree.
        EditText query = find(gal.getWindow().getDecorView(), EditText.class);
        android.widget.Button search = find(gal.getWindow().getDecorView(), android.widget.Button.class);

        // an empty query is turned away with an alert, and nothing is asked of the server
        search.performClick();
        // The empty query is rejected by the fault message alert alone, and the search button
        // stays usable.
        assertEquals(gal.getString(R.string.search_input_fault_message),
                shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
        assertTrue(search.isEnabled());

        query.setText("bob");
        search.performClick();
        ListView found = find(gal.getWindow().getDecorView(), ListView.class);
        // The search is done when the button is enabled again and the result list has rows; both
        // are polled together.
        rig.await(() -> search.isEnabled() && found.getCount() > 0, null);
        Cursor row = (Cursor) found.getItemAtPosition(0);
        // Result rows are cursor rows, read by column name.
        assertEquals("bob@example.test", row.getString(row.getColumnIndexOrThrow("email_address")));
        // the server's answer has no DisplayName: the name is made of its first and last names
        assertEquals("Bob Example", row.getString(row.getColumnIndexOrThrow("display_name")));

        shadowOf(found).performItemClick(0);
        GalDetailActivity detail = next(gal, GalDetailActivity.class);
        android.view.View root = detail.getWindow().getDecorView();
        // The detail screen shows both the address and the made-up name as whole texts.
        assertTrue(shows(root, "bob@example.test") && shows(root, "Bob Example"));
        // The first button of the detail screen opens a choice; its second entry starts the edit
        // screen filled from the result.
        find(root, android.widget.Button.class).performClick();
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        ContactsSimpleEditActivity edit = next(detail, ContactsSimpleEditActivity.class);
        assertEquals("bob@example.test", ((EditText) edit.findViewById(R.id.email_address)).getText().toString());
        shadowOf(edit).clickMenuItem(1);
        // The whole made-up name lands in first_name, and exactly one stored contact has that
        // address as email1.
        assertEquals(java.util.Arrays.asList("Bob Example"),
                rig.column(EasContacts.CONTENT_URI, "first_name", "email1=?", "bob@example.test"));
    }

    @Test
    public void vCardAttachmentIsShownAndAdded() throws Exception {
        java.io.File card = new java.io.File(rig.context.getFilesDir(), "dave.vcf");
        // A card file with name, organisation, a CELL number and an address is written into the
        // app's files directory.
        java.nio.file.Files.write(card.toPath(), ("BEGIN:VCARD\r\nVERSION:3.0\r\nN:Jones;Dave;;;\r\nFN:Dave Jones\r\n"
                + "ORG:Acme\r\nTEL;TYPE=CELL:5550199\r\nEMAIL:dave@example.test\r\nEND:VCARD\r\n").getBytes("UTF-8"));
        // as the download manager opens a downloaded text/x-vcard attachment
        Intent open = new Intent(rig.context, VCardViewActivity.class).putExtra("file_name", card.getPath());
        // The view screen reads the card from the path in file_name.
        VCardViewActivity view = Robolectric.buildActivity(VCardViewActivity.class, open).setup().get();
        assertEquals("Dave Jones", ((TextView) view.findViewById(R.id.name)).getText().toString());
        // The card yields three rows in the view's list.
        assertEquals(3, ((ListView) view.findViewById(android.R.id.list)).getCount());
        view.findViewById(R.id.add_contact).performClick();
        assertTrue(view.isFinishing());
        // The CELL number of the card is stored as the new contact's mobile_phone, found by its
        // address.
        assertEquals("5550199", rig.column(EasContacts.CONTENT_URI, "mobile_phone", "email1=?", "dave@example.test").get(0));
    }

    @Test
    public void composerPicksRecipientsFromTheContacts() throws Exception {
        // a contact another client put on the server, synced down
        String name = "Erin" + System.nanoTime();
        String uid = java.util.UUID.randomUUID().toString();
        // The card is written straight to the server, as another client would, with a work address
        // the picker must hand back.
        EasServer.dav("PUT", "Contacts/personal/" + uid + ".vcf", "BEGIN:VCARD\r\nVERSION:3.0\r\nUID:" + uid
                + "\r\nN:" + name + ";Erin;;;\r\nFN:Erin " + name + "\r\nEMAIL;TYPE=work:erin@example.test\r\nEND:VCARD\r\n");
        // Only a row with item_id set counts, so the wait ends on the contact brought down by
        // sync.
        rig.await(() -> !rig.column(EasContacts.CONTENT_URI, "_id", "last_name=? AND item_id IS NOT NULL", name)
                .isEmpty(), syncContacts());

        Composer composer = Robolectric.buildActivity(Composer.class,
                new Intent(rig.context, Composer.class).setAction(Composer.ACTION_NORMAL_MESSAGE)).setup().get();
        composer.findViewById(R.id.composer_add_to).performClick();
        // The To button's choice dialog opens the contact picker through its second entry, started
        // for a result.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
        Intent request = shadowOf(composer).getNextStartedActivityForResult().intent;
        assertEquals(ContactPickerTreeView.class.getName(), request.getComponent().getClassName());
        // The picker is built from the very request intent so its result can be handed back to the
        // composer.
        ContactPickerTreeView picker = Robolectric.buildActivity(ContactPickerTreeView.class, request).setup().get();
        FolderListView tree = (FolderListView) picker.findViewById(android.R.id.list);
        // a tap on the folder's expander opens it (the list's touch handling does this)
        tree.expandItem(0);
        // Keeps the last row whose contactName contains the unique name; it stays -1 when none
        // does, and the click below then misses.
        int position = -1;
        for (int i = 0; i < tree.getCount(); i++) {
            if (tree.getItemAt(i) instanceof ContactPickerItem && ((ContactPickerItem) tree.getItemAt(i)).contactName.contains(name)) {
                position = i;
            }
        }
        shadowOf(tree).performItemClick(position);
        // Menu item 1 on the picker finishes it with the picked recipients as its result.
        shadowOf(picker).clickMenuItem(1);
        assertTrue(picker.isFinishing());
        // Hands the picker's result back to the composer as the system would for the request.
        shadowOf(composer).receiveResult(request, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        String to = ((TextView) composer.findViewById(R.id.composer_to)).getText().toString();
        // The To field shows the name and the address in angle brackets; the field's text is the
        // failure message.
        assertTrue(to, to.contains(name) && to.contains("<erin@example.test>"));
        EasServer.dav("DELETE", "Contacts/personal/" + uid + ".vcf", null);
    }

    @Test
    public void composerPicksARecipientFromTheGal() throws Exception {
        Composer composer = Robolectric.buildActivity(Composer.class,
                new Intent(rig.context, Composer.class).setAction(Composer.ACTION_NORMAL_MESSAGE)).setup().get();
        composer.findViewById(R.id.composer_add_cc).performClick();
        // The Cc button's choice dialog opens Gal for a result through its first entry.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        Intent request = shadowOf(composer).getNextStartedActivityForResult().intent;
        Gal gal = Robolectric.buildActivity(Gal.class, request).setup().get();
        find(gal.getWindow().getDecorView(), EditText.class).setText("bob");
        android.widget.Button search = find(gal.getWindow().getDecorView(), android.widget.Button.class);
        search.performClick();
        ListView found = find(gal.getWindow().getDecorView(), ListView.class);
        rig.await(() -> search.isEnabled() && found.getCount() > 0, null);
        // When opened for a result, a tap on a found row finishes Gal with that row as its result.
        shadowOf(found).performItemClick(0);
        assertTrue(gal.isFinishing());
        shadowOf(composer).receiveResult(request, Activity.RESULT_OK, shadowOf(gal).getResultIntent());
        String cc = ((TextView) composer.findViewById(R.id.composer_cc)).getText().toString();
        // The Cc field holds the quoted display name followed at once by the address in angle
        // brackets.
        assertTrue(cc, cc.contains("\"Bob Example\"<bob@example.test>"));
    }
}
