/*
 * Exercises the notes screens, which keep notes only in the app's notes provider, by launching
 * NotesListActivity and following each started intent into the edit, view and multi-delete
 * screens. Menu items are clicked through the activity shadows, dialogs are answered through the
 * latest AlertDialog, and the main looper is idled so list and view updates land before they are
 * asserted. Results are read back from the notes table with rig.column, so each check covers both
 * the screen and the stored row.
 */
package com.rentebex.motorola.mail.ui.notes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.engine.EngineRig;
import com.rentebex.motorola.mail.engine.SyncStatusShadow;
import com.rentebex.motorola.mail.paypal.util.PayPalUseUtil;
import com.rentebex.motorola.mail.provider.CategoryInfo;
import com.rentebex.motorola.mail.provider.EasNotes;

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

/**
 * The notes screens, opened from the dashboard with an account on the server. The notes live in
 * the app's notes provider; SOGo has no notes folder, so nothing of them reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SyncStatusShadow.class)
public class NotesScreensTest {
    /**
     * Rig signed in before each test; its context and table reads are shared by the helpers.
     */
    private EngineRig rig;

    @Before
    public void setUp() throws Exception {
        rig = EngineRig.signedIn("itemsui");
    }

    /**
     * Resets the static paid flag so it does not leak into the next test.
     */
    @After
    public void tearDown() {
        PayPalUseUtil.setPaid(false);
    }

    private ActivityController<NotesListActivity> openList() {
        // The list is opened with the launcher's action and category, as the dashboard would open
        // it.
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(rig.context, NotesListActivity.class.getName()).putExtra("DON_MOVE_WIZARD", true);
        return Robolectric.buildActivity(NotesListActivity.class, intent).setup();
    }

    /**
     * Asserts that the last started activity is the expected screen before building it from that
     * same intent, so a wrong navigation fails here rather than later.
     */
    private <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /**
     * Scans from the top until the row id matches, so the id must already be in the list.
     */
    private static int position(ListView list, long id) {
        int position = 0;
        while (list.getItemIdAtPosition(position) != id) {
            position++;
        }
        return position;
    }

    /** Writes a note through the list's new-note screen; returns its row id. */
    private long newNote(ActivityController<NotesListActivity> list, String text, String categories) {
        // Menu item 2 of the list is the entry that starts NotesEditActivity, which next then
        // checks.
        shadowOf(list.get()).clickMenuItem(2);
        NotesEditActivity edit = next(list.get(), NotesEditActivity.class);
        ((EditText) edit.findViewById(R.id.description)).setText(text);
        // The categories field is set directly, in the bracketed row-id form used below, such as
        // "<3>", or null for none.
        edit.categories = categories;
        edit.findViewById(R.id.save).performClick();
        assertTrue(edit.isFinishing());
        // Idling the main looper lets the list refresh after the save before the row is looked up.
        ShadowLooper.idleMainLooper();
        // The row is found by its body text, so callers must pass text no other note holds.
        return Long.parseLong(rig.column(EasNotes.notes, "_id", "body=?", text).get(0));
    }

    @Test
    public void noteIsWrittenViewedEditedAndDeleted() throws Exception {
        ActivityController<NotesListActivity> list = openList();
        String title = "Groceries " + System.nanoTime();
        // The subject is taken from the first line of the body: "Groceries N\nmilk" is stored with
        // the subject "Groceries N", as the assert below shows.
        long id = newNote(list, title + "\nmilk", null);
        ListView listView = list.get().getListView();
        // A count of exactly one requires the notes table to start empty for this test.
        assertEquals(1, listView.getCount());
        assertEquals(title, rig.column(EasNotes.notes, "subject", "_id=" + id).get(0));

        shadowOf(listView).performItemClick(position(listView, id));
        NotesViewActivity view = next(list.get(), NotesViewActivity.class);
        assertEquals(title, ((TextView) view.findViewById(R.id.subject)).getText().toString());
        assertEquals(title + "\nmilk", ((TextView) view.findViewById(R.id.body)).getText().toString());

        shadowOf(view).clickMenuItem(1);
        NotesEditActivity edit = next(view, NotesEditActivity.class);
        assertEquals(title + "\nmilk", ((EditText) edit.findViewById(R.id.description)).getText().toString());
        ((EditText) edit.findViewById(R.id.description)).setText("Shopping\nbread");
        edit.findViewById(R.id.save).performClick();
        // The edit saves the first line as the new subject, so the open view must show "Shopping"
        // once the looper has run.
        ShadowLooper.idleMainLooper();
        assertEquals("Shopping", ((TextView) view.findViewById(R.id.subject)).getText().toString());

        shadowOf(view).clickMenuItem(2);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(view.isFinishing());
        // Pausing and resuming the list makes it reload, so the deleted note is gone from the
        // count.
        list.pause().resume();
        assertEquals(0, listView.getCount());
    }

    @Test
    public void notesAreFilteredByCategoryAndDeletedTogether() throws Exception {
        // a category the user has defined
        ContentValues category = new ContentValues();
        category.put("category_name", "Errands");
        rig.context.getContentResolver().insert(CategoryInfo.categoryInfo, category);
        ActivityController<NotesListActivity> list = openList();
        // Only the first category row is used, so the tagged note and the filter entry both refer
        // to the same category.
        java.util.List<String> categoryIds = rig.column(CategoryInfo.categoryInfo, "_id", null);
        java.util.List<String> names = rig.column(CategoryInfo.categoryInfo, "category_name", null);
        long tagged = newNote(list, "Tagged note", "<" + categoryIds.get(0) + ">");
        long plain = newNote(list, "Plain note", null);
        ListView listView = list.get().getListView();
        assertEquals(2, listView.getCount());

        // the filter keeps the notes of the picked category
        shadowOf(list.get()).clickMenuItem(8);
        ShadowAlertDialog filter = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
        // The filter dialog lists the category names from item 1 onwards; item 1 must be the first
        // category's name.
        assertEquals(names.get(0), filter.getItems()[1].toString());
        filter.clickOnItem(1);
        ShadowLooper.idleMainLooper();
        assertEquals(1, listView.getCount());
        assertEquals(tagged, listView.getItemIdAtPosition(0));

        // both are checked and deleted at once
        shadowOf(list.get()).clickMenuItem(8);
        // Item 0 is picked before deleting, so both notes are shown again when the multi-delete
        // screen is built.
        shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
        ShadowLooper.idleMainLooper();
        shadowOf(list.get()).clickMenuItem(4);
        NotesMultiDeleteActivity delete = next(list.get(), NotesMultiDeleteActivity.class);
        shadowOf(delete.listView).performItemClick(position(delete.listView, tagged));
        shadowOf(delete.listView).performItemClick(position(delete.listView, plain));
        delete.findViewById(R.id.delete_btn).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The delete finishes off the main thread, so the wait ends only when the notes table is
        // empty and the screen is closing.
        rig.await(() -> rig.column(EasNotes.notes, "_id", null).isEmpty() && delete.isFinishing(), null);
    }
}
