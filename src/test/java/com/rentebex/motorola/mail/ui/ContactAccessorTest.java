/*
 * Checks that one contact row reaches both places the app offers contacts: the composer's To
 * field, whose adapter filters on typed text, and the contact picker activity. setUp gets a
 * signed-in rig and inserts the row into the contacts provider before each test. tearDown clears
 * the paid flag so later test classes start without it. The test drives the composer first and
 * waits for the adapter to fill. It then builds the picker from an intent made on the composer, so
 * both screens read the same provider state.
 */
package com.rentebex.motorola.mail.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.ListAdapter;
import android.widget.MultiAutoCompleteTextView;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.engine.EngineRig;
import com.rentebex.motorola.mail.engine.SyncStatusShadow;
import com.rentebex.motorola.mail.paypal.util.PayPalUseUtil;
import com.rentebex.motorola.mail.ui.mail.Composer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The phone's contacts, as the composer's recipient field and the contact picker offer them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SyncStatusShadow.class)
public class ContactAccessorTest {
    /**
     * Kept for its await, which polls a condition until it holds.
     */
    private EngineRig rig;

    @Before
    public void setUp() throws Exception {
        rig = EngineRig.signedIn("accessor");
        // a phone contact with an address, as the contacts provider's data view shows it
        ContentValues values = new ContentValues();
        values.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE);
        values.put(ContactsContract.Data.DISPLAY_NAME, "Anna Berg");
        values.put(ContactsContract.CommonDataKinds.Email.DATA, "anna.berg@example.test");
        RuntimeEnvironment.application.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, values);
    }

    @After
    public void tearDown() {
        PayPalUseUtil.setPaid(false);
    }

    @Test
    public void toFieldAndPickerOfferPhoneContact() throws Exception {
        Composer composer = Robolectric.buildActivity(Composer.class,
                new Intent(Composer.ACTION_NORMAL_MESSAGE)).setup().get();
        MultiAutoCompleteTextView to = (MultiAutoCompleteTextView) composer.findViewById(R.id.composer_to);
        // The field is focused before text is set, so the typed prefix is what the adapter filters
        // on.
        to.requestFocus();
        to.setText("Ann");
        ListAdapter adapter = to.getAdapter();
        // The adapter's count is polled instead of read at once. After that, exactly one row must
        // match, the contact inserted in setUp.
        rig.await(() -> adapter.getCount() > 0, null);
        assertEquals(1, adapter.getCount());
        // convertToString gives the text the field takes when a row is chosen, so it must carry
        // the address and not only the name.
        assertTrue(((RecipientAdapter) adapter).convertToString((android.database.Cursor) adapter.getItem(0))
                .contains("anna.berg@example.test"));
        // A FrameLayout on the composer serves as the parent, so the row can be inflated. Its
        // header must read the composer_selection_google_contact string.
        android.view.View item = adapter.getView(0, null, new android.widget.FrameLayout(composer));
        assertEquals(composer.getString(R.string.composer_selection_google_contact),
                ((android.widget.TextView) item.findViewById(R.id.contacts_item_when_header)).getText().toString());

        // The picker gets the ContactsType extra set to 0 and must list that same single contact
        // by its display name.
        ContactPicker picker = Robolectric.buildActivity(ContactPicker.class,
                new Intent(composer, ContactPicker.class).putExtra("ContactsType", 0)).setup().get();
        assertEquals(1, picker.getListView().getAdapter().getCount());
        android.view.View row = picker.getListView().getAdapter().getView(0, null, picker.getListView());
        assertEquals("Anna Berg", ((android.widget.TextView) row.findViewById(android.R.id.text1)).getText().toString());
    }
}
