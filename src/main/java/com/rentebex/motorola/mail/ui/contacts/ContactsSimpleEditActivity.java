/*
 * Lets the user create or edit one contact in the EasContacts provider. The screen shows only the
 * names, one phone number and one email address with their type labels, a photo, categories and a
 * file-as choice. onCreate binds the views and loads the row named by the ItemRowId extra, or
 * keeps defaults when that extra is -1. It then snapshots the shown values into the saved fields
 * that hasUnsavedChanges compares against. saveContact is the single write path: with a null
 * intent it builds ContentValues and updates or inserts the row, and with an intent it copies the
 * same values into extras for the detail editor. The labels on the phone and email buttons choose
 * the provider column, so loadPhone, hasNoValues and the put methods all depend on the same
 * phoneTypes and emailTypes order.
 */
package com.rentebex.motorola.mail.ui.contacts;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.provider.EasContacts;
import com.rentebex.motorola.mail.provider.EasContactsFolders;
import com.rentebex.motorola.mail.ui.ErrorMessages;
import com.rentebex.motorola.mail.ui.common.CategoryPickerDialog;
import com.rentebex.motorola.mail.ui.common.LockActivity;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

/**
 * An Activity built on LockActivity that also acts as click listener for the photo, type, category
 * and more-info views; onClick dispatches on the clicked view's id.
 */
public class ContactsSimpleEditActivity extends LockActivity
    implements View.OnClickListener
{
    public static final String TAG = ContactsSimpleEditActivity.class.getSimpleName();

    /**
     * Request code passed to startActivityForResult by pickPhoto and matched again in
     * onActivityResult.
     */
    private static final int PICK_PHOTO            = 3021;

    /**
     * Option menu ids; MENU_DISCARD is one above MENU_SAVE, so the two cases in
     * onOptionsItemSelected never collide.
     */
    private static final int MENU_SAVE          = Menu.FIRST;
    private static final int MENU_DISCARD       = Menu.FIRST + 1;

    /**
     * Provider row id of the contact being edited, or -1 for a new one. saveContact replaces -1
     * with the id of the inserted row, so a later save updates that row instead of inserting
     * again.
     */
    private long itemRowId                     = -1;
    /**
     * Folder row id from the launching intent, -1 when absent; it preselects the folder spinner
     * for a new contact and is forwarded to the detail editor for an existing one.
     */
    private long folderRowId                   = -1;

    /**
     * Values read from the stored row by loadContact; they stay null for a new contact and feed
     * the file-as formatting and the file-as index lookup.
     */
    private String company                     = null;
    private String firstName                   = null;
    private String middleName                  = null;
    private String lastName                    = null;
    private String fileAs                      = null;

    /**
     * Snapshot of the form taken in onCreate after loading. hasUnsavedChanges compares against it,
     * and the put methods use savedPhoneType and savedEmailType to find the column the loaded
     * number or address came from.
     */
    private String savedFirstName              = null;
    private String savedMiddleName             = null;
    private String savedLastName               = null;
    private String savedPhoneType              = null;
    private String savedEmailType              = null;
    private String savedPhoneNumber            = null;
    private String savedEmailAddress           = null;
    private String savedFileAs                 = null;
    private String savedCategories             = null;

    private EditText firstNameEdit;
    private EditText middleNameEdit;
    private EditText lastNameEdit;
    Button phoneTypeButton;
    Button emailTypeButton;
    private EditText phoneNumberEdit;
    private EditText emailAddressEdit;
    Button categoryButton;
    private Button moreInfoButton;

    ImageView photoView;
    /**
     * Current photo. loadContact and onActivityResult set it, and putPhotoValue sends an empty
     * byte array when it is null.
     */
    Bitmap photoBitmap;
    private Spinner fileAsSpinner;
    private TextView chooseFolderLabel;
    Spinner folderSpinner;

    /**
     * Type labels from resources, in column order. phoneTypes needs at least twelve entries and
     * emailTypes at least three, because loadPhone, loadEmail and the comparison chains index them
     * by fixed position.
     */
    String[] phoneTypes;
    String[] emailTypes;

    private SharedPreferences preferences;

    private Cursor cursor;

    /**
     * Set only by onActivityResult; hasUnsavedChanges treats it as a change without looking at the
     * bitmap itself.
     */
    boolean photoChanged                       = false;
    /**
     * Category index string handed to CategoryPickerDialog and stored through putCategoriesValue;
     * null or empty means no categories.
     */
    String categoriesIndex                     = null;
    /**
     * Set by the first hasUnsavedChanges call and never cleared in this class, so every later call
     * returns false.
     */
    private boolean saving = false;
    /**
     * Starts true and becomes false once a photo is loaded or picked. A click on the photo opens
     * the picker while it is true and the change/delete options otherwise.
     */
    boolean noPhoto = true;

    /**
     * Adds save and discard items with icons, then returns whatever the superclass returns for
     * showing the menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem menuItem;
        menuItem = menu.add(Menu.NONE, MENU_SAVE, 0, R.string.menu_save);
        menuItem.setIcon(R.drawable.ic_menu_save);
        menuItem = menu.add(Menu.NONE, MENU_DISCARD, 0, R.string.menu_discard);
        menuItem.setIcon(R.drawable.ic_menu_discard);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Fills the form from the provider row with the given id. For -1 it only sets the first phone
     * and email labels. Otherwise it reads one row, and leaves the form untouched if the query
     * returns null or no row.
     */
    private void loadContact(long itemId) {
        if (itemId == -1) {
            phoneTypeButton.setText(phoneTypes[0]);
            emailTypeButton.setText(emailTypes[0]);
        } else {
            // The row URI is EasContacts.CONTENT_URI with the id appended, the same form
            // saveContact, hasNoValues and onKeyDown build.
            Uri uri = ContentUris.withAppendedId(EasContacts.CONTENT_URI, itemId);
            Cursor cursor = getContentResolver().query(uri, null, null, null, null);
            if (cursor != null) {
                try {
                    // getColumnIndexOrThrow throws IllegalArgumentException if the row lacks any
                    // named column; the finally block still closes the cursor.
                    if (cursor.moveToFirst()) {
                        Bitmap photo = null;
                        // A null blob, or bytes that BitmapFactory cannot decode, leave photo
                        // null, so photoBitmap and noPhoto keep their defaults.
                        byte[] photoBytes = cursor.getBlob(cursor.getColumnIndexOrThrow("picture"));
                        if (photoBytes != null) {
                            photo = BitmapFactory.decodeStream(new ByteArrayInputStream(photoBytes));
                        }
                        if (photo != null) {
                            photoBitmap = photo;
                            photoView.setImageBitmap(photo);
                            noPhoto = false;
                        }

                        // The stored names go both into these fields, which setFileAsSelection
                        // reads next in onCreate, and into the edit boxes below.
                        firstName = cursor.getString(cursor.getColumnIndexOrThrow("first_name"));
                        middleName = cursor.getString(cursor.getColumnIndexOrThrow("middle_name"));
                        lastName = cursor.getString(cursor.getColumnIndexOrThrow("last_name"));
                        firstNameEdit.setText(cursor.getString(cursor.getColumnIndexOrThrow("first_name")));
                        middleNameEdit.setText(cursor.getString(cursor.getColumnIndexOrThrow("middle_name")));
                        lastNameEdit.setText(cursor.getString(cursor.getColumnIndexOrThrow("last_name")));
                        company = cursor.getString(cursor.getColumnIndexOrThrow("company"));
                        fileAs = cursor.getString(cursor.getColumnIndexOrThrow("file_as"));
                        // Both helpers read further columns from the same cursor position, so they
                        // must run before the finally block closes it.
                        loadPhone(cursor);
                        loadEmail(cursor);

                        // The button shows names from ErrorMessages.getCategoryNames with the
                        // false flag, while putCategoriesValue calls it with true when saving.
                        categoriesIndex = cursor.getString(cursor.getColumnIndexOrThrow("categories_index"));
                        if (TextUtils.isEmpty(categoriesIndex)) {
                            categoryButton.setText(R.string.none);
                        } else {
                            categoryButton.setText(ErrorMessages.getCategoryNames(this, categoriesIndex, false));
                        }
                    }
                } finally {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Shows the first non-empty phone column, scanning in the fixed order that matches phoneTypes.
     * Example: mobile_phone empty and home_phone "123" put 123 in the number box and phoneTypes[1]
     * on the label, and the later columns are not read. Only one number is shown even if several
     * columns hold values.
     */
    private void loadPhone(Cursor cursor) {
        String numberValue = null;

        // The bound 12 and the case numbers tie each phoneTypes index to one column; reordering
        // the resource array would pair labels with the wrong columns.
        for (int i = 0; i < 12; i++) {
            String typeValue = phoneTypes[i];

            switch (i) {
                case 0:
                    numberValue = cursor.getString(cursor.getColumnIndexOrThrow("mobile_phone"));
                    break;
                case 1:
                    numberValue = cursor.getString(cursor.getColumnIndexOrThrow("home_phone"));
                    break;
                case 2:
                    numberValue = cursor.getString(cursor.getColumnIndexOrThrow("home2_phone"));
                    break;
                case 3:
                    numberValue = cursor.getString(cursor.getColumnIndexOrThrow("work_phone"));
                    break;
                case 4:
                    numberValue = cursor.getString(cursor.getColumnIndexOrThrow("work2_phone"));
                    break;
                case 5:
                    numberValue = cursor.getString(cursor.getColumnIndexOrThrow("home_fax"));
                    break;
                case 6:
                    numberValue = cursor.getString(cursor.getColumnIndexOrThrow("work_fax"));
                    break;
                case 7:
                    numberValue = cursor.getString(cursor.getColumnIndexOrThrow("car_phone"));
                    break;
                case 8:
                    numberValue = cursor.getString(cursor.getColumnIndexOrThrow("radio_phone"));
                    break;
                case 9:
                    numberValue = cursor.getString(cursor.getColumnIndexOrThrow("company_main_phone"));
                    break;
                case 10:
                    numberValue = cursor.getString(cursor.getColumnIndexOrThrow("pager"));
                    break;
                case 11:
                    numberValue = cursor.getString(cursor.getColumnIndexOrThrow("assistant_phone"));
                    break;
                default:
                    break;
            }

            // TextUtils.isEmpty is true for both null and "", so a column holding an empty string
            // is skipped like a missing one.
            if (!TextUtils.isEmpty(numberValue)) {
                phoneNumberEdit.setText(numberValue);
                phoneTypeButton.setText(typeValue);
                return;
            }
        } // end of for loop
        // No phone column had a value, so the number box stays as it was and the label falls back
        // to the first type.
        phoneTypeButton.setText(phoneTypes[0]);
    }

    /**
     * Same scan as loadPhone over email1, email2 and email3, with emailTypes[0] to emailTypes[2]
     * as their labels.
     */
    private void loadEmail(Cursor cursor) {
        String addressValue = null;

        for (int i = 0; i < 3; i++) {
            String typeValue = emailTypes[i];

            switch (i) {
                case 0:
                    addressValue = cursor.getString(cursor.getColumnIndexOrThrow("email1"));
                    break;
                case 1:
                    addressValue = cursor.getString(cursor.getColumnIndexOrThrow("email2"));
                    break;
                case 2:
                    addressValue = cursor.getString(cursor.getColumnIndexOrThrow("email3"));
                    break;
                default:
                    break;
            }

            if (!TextUtils.isEmpty(addressValue)) {
                emailAddressEdit.setText(addressValue);
                emailTypeButton.setText(typeValue);
                return;
            }
        } // end of for loop
        // Reached only when all three email columns are empty.
        emailTypeButton.setText(emailTypes[0]);
    }

    /**
     * Decides whether there is anything to keep. If there is, it writes the contact to the
     * provider when routerIntent is null, or copies the values into routerIntent's extras with no
     * provider write. Returns true whenever the save branch ran, including the intent-only case,
     * and false when neither the form nor the stored row gives anything to save.
     */
    private boolean saveContact(Intent routerIntent) {
        boolean contactSaved = false;

        String firstNameValue = firstNameEdit.getText().toString();
        String middleNameValue = middleNameEdit.getText().toString();
        String lastNameValue = lastNameEdit.getText().toString();
        String numberValue = phoneNumberEdit.getText().toString();
        String addressValue = emailAddressEdit.getText().toString();

        // Set before the emptiness check, so the detail editor gets the file-as choice even when
        // shouldSave turns out false; putNameValues later puts the same key and value.
        if (routerIntent != null) {
            routerIntent.putExtra("FileAs", (String) fileAsSpinner.getSelectedItem());
        }

        // Category and file-as choices are not part of this test, so a form holding only
        // categories still counts as empty.
        boolean allFieldsEmpty = TextUtils.isEmpty(firstNameValue) && TextUtils.isEmpty(middleNameValue) &&
                TextUtils.isEmpty(lastNameValue) && TextUtils.isEmpty(numberValue) &&
                TextUtils.isEmpty(addressValue) && photoBitmap == null;

        boolean shouldSave;

        if (itemRowId == -1) {
            // New contact
            shouldSave = !allFieldsEmpty;
        } else {
            // An existing contact with an empty form is still saved when its stored row, with the
            // on-screen phone and email overlaid, keeps some other value such as an address this
            // screen does not show.
            shouldSave = !allFieldsEmpty || !hasNoValues();
        }

        if (shouldSave) {
            ContentValues values = null;

            // values stays null when routing, so each put helper below writes only extras; with no
            // intent, each writes only ContentValues.
            if (routerIntent == null) {
                values = new ContentValues();
            }

            putNameValues(values, firstNameValue, middleNameValue, lastNameValue, routerIntent);
            putPhoneValue(values, numberValue, routerIntent);
            putEmailValue(values, addressValue, routerIntent);
            putPhotoValue(values, routerIntent);
            putCategoriesValue(values, routerIntent);

            // values is null exactly when routerIntent is non-null, so the routing case never
            // touches the provider.
            if (values != null) {
                // Save contact
                if (itemRowId != -1) {
                    Uri uri = ContentUris.withAppendedId(EasContacts.CONTENT_URI, itemRowId);
                    getContentResolver().update(uri, values, null, null);
                    Toast.makeText(this, R.string.contact_saved_toast, Toast.LENGTH_LONG).show();
                } else {
                    // The new row goes into the folder selected in the spinner; getSelectedItemId
                    // returns the adapter's id for that position.
                    Uri uri = EasContacts.insertContact(getContentResolver(),
                        values, folderSpinner.getSelectedItemId());
                    if (uri != null) {
                        // The new id is the last path segment of the returned URI: a URI ending in
                        // /42 sets itemRowId to 42. Long.valueOf throws NumberFormatException if
                        // that segment is not numeric.
                        String[] uriArray = uri.toString().split("/");
                        itemRowId = Long.valueOf(uriArray[uriArray.length - 1]);
                        Toast.makeText(this, R.string.contact_created_toast, Toast.LENGTH_LONG).show();
                    }
                }
            }
            // Set whatever insertContact returned, including null.
            contactSaved = true;
        }

        return contactSaved;
    }

    /**
     * Reports whether the stored row has every non-name field empty, after the on-screen phone
     * number and email address are placed into the columns their labels select. Name columns,
     * file_as, the photo and categories are not part of the check. A null cursor or a missing row
     * counts as all-empty.
     */
    private boolean hasNoValues() {
        String addressValue;
        String workPostalCode;
        String otherState;
        String companyName;
        String numberValue;
        String homeState;
        String mobilePhone;
        String otherCountry;
        String workFax;
        String nickName;
        String body;
        String pager;
        String homeCity;
        String carPhone;
        String imAddress;
        String workState;
        String jobTitle;
        String email3;
        String email2;
        String email1;
        String imAddress3;
        String managerName;
        String work2Phone;
        String companyMainPhone;
        String homePostalCode;
        String homeCountry;
        String workCountry;
        String imAddress2;
        String homeFax;
        String otherStreet;
        String otherCity;
        String workPhone;
        String workStreet;
        String spouse;
        String assistantPhone;
        String webPage;
        String workCity;
        String otherPostalCode;
        String homePhone;
        String home2Phone;
        String radioPhone;
        String assistantName;
        String department;
        String officeLocation;
        String homeStreet;
        // One query reads the whole row; every listed column must exist or getColumnIndexOrThrow
        // throws.
        Uri uri = ContentUris.withAppendedId(EasContacts.CONTENT_URI, itemRowId);
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);

        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    mobilePhone = cursor.getString(cursor.getColumnIndexOrThrow("mobile_phone"));
                    homePhone = cursor.getString(cursor.getColumnIndexOrThrow("home_phone"));
                    home2Phone = cursor.getString(cursor.getColumnIndexOrThrow("home2_phone"));
                    workPhone = cursor.getString(cursor.getColumnIndexOrThrow("work_phone"));
                    work2Phone = cursor.getString(cursor.getColumnIndexOrThrow("work2_phone"));
                    homeFax = cursor.getString(cursor.getColumnIndexOrThrow("home_fax"));
                    workFax = cursor.getString(cursor.getColumnIndexOrThrow("work_fax"));
                    carPhone = cursor.getString(cursor.getColumnIndexOrThrow("car_phone"));
                    radioPhone = cursor.getString(cursor.getColumnIndexOrThrow("radio_phone"));
                    companyMainPhone = cursor.getString(cursor.getColumnIndexOrThrow("company_main_phone"));
                    pager = cursor.getString(cursor.getColumnIndexOrThrow("pager"));
                    assistantPhone = cursor.getString(cursor.getColumnIndexOrThrow("assistant_phone"));
                    email1 = cursor.getString(cursor.getColumnIndexOrThrow("email1"));
                    email2 = cursor.getString(cursor.getColumnIndexOrThrow("email2"));
                    email3 = cursor.getString(cursor.getColumnIndexOrThrow("email3"));
                    workStreet = cursor.getString(cursor.getColumnIndexOrThrow("work_street"));
                    workCity = cursor.getString(cursor.getColumnIndexOrThrow("work_city"));
                    workState = cursor.getString(cursor.getColumnIndexOrThrow("work_state"));
                    workPostalCode = cursor.getString(cursor.getColumnIndexOrThrow("work_postal_code"));
                    workCountry = cursor.getString(cursor.getColumnIndexOrThrow("work_country"));
                    homeStreet = cursor.getString(cursor.getColumnIndexOrThrow("home_street"));
                    homeCity = cursor.getString(cursor.getColumnIndexOrThrow("home_city"));
                    homeState = cursor.getString(cursor.getColumnIndexOrThrow("home_state"));
                    homePostalCode = cursor.getString(cursor.getColumnIndexOrThrow("home_postal_code"));
                    homeCountry = cursor.getString(cursor.getColumnIndexOrThrow("home_country"));
                    otherStreet = cursor.getString(cursor.getColumnIndexOrThrow("other_street"));
                    otherCity = cursor.getString(cursor.getColumnIndexOrThrow("other_city"));
                    otherState = cursor.getString(cursor.getColumnIndexOrThrow("other_state"));
                    otherPostalCode = cursor.getString(cursor.getColumnIndexOrThrow("other_postal_code"));
                    otherCountry = cursor.getString(cursor.getColumnIndexOrThrow("other_country"));
                    companyName = cursor.getString(cursor.getColumnIndexOrThrow("company"));
                    department = cursor.getString(cursor.getColumnIndexOrThrow("department"));
                    jobTitle = cursor.getString(cursor.getColumnIndexOrThrow("job_title"));
                    officeLocation = cursor.getString(cursor.getColumnIndexOrThrow("office_location"));
                    managerName = cursor.getString(cursor.getColumnIndexOrThrow("manager_name"));
                    assistantName = cursor.getString(cursor.getColumnIndexOrThrow("assistant_name"));
                    nickName = cursor.getString(cursor.getColumnIndexOrThrow("nick_name"));
                    spouse = cursor.getString(cursor.getColumnIndexOrThrow("spouse"));
                    imAddress = cursor.getString(cursor.getColumnIndexOrThrow("im_address"));
                    imAddress2 = cursor.getString(cursor.getColumnIndexOrThrow("im_address2"));
                    imAddress3 = cursor.getString(cursor.getColumnIndexOrThrow("im_address3"));
                    webPage = cursor.getString(cursor.getColumnIndexOrThrow("web_page"));
                    body = cursor.getString(cursor.getColumnIndexOrThrow("body"));
                } else {
                    mobilePhone = null;
                    homePhone = null;
                    home2Phone = null;
                    workPhone = null;
                    work2Phone = null;
                    homeFax = null;
                    workFax = null;
                    carPhone = null;
                    radioPhone = null;
                    companyMainPhone = null;
                    pager = null;
                    assistantPhone = null;
                    email1 = null;
                    email2 = null;
                    email3 = null;
                    workStreet = null;
                    workCity = null;
                    workState = null;
                    workPostalCode = null;
                    workCountry = null;
                    homeStreet = null;
                    homeCity = null;
                    homeState = null;
                    homePostalCode = null;
                    homeCountry = null;
                    otherStreet = null;
                    otherCity = null;
                    otherState = null;
                    otherPostalCode = null;
                    otherCountry = null;
                    companyName = null;
                    department = null;
                    jobTitle = null;
                    officeLocation = null;
                    managerName = null;
                    assistantName = null;
                    nickName = null;
                    spouse = null;
                    imAddress = null;
                    imAddress2 = null;
                    imAddress3 = null;
                    webPage = null;
                    body = null;
                }
            } finally {
                cursor.close();
            }
        } else {
            // A null cursor from the resolver is handled like a missing row.
            mobilePhone = null;
            homePhone = null;
            home2Phone = null;
            workPhone = null;
            work2Phone = null;
            homeFax = null;
            workFax = null;
            carPhone = null;
            radioPhone = null;
            companyMainPhone = null;
            pager = null;
            assistantPhone = null;
            email1 = null;
            email2 = null;
            email3 = null;
            workStreet = null;
            workCity = null;
            workState = null;
            workPostalCode = null;
            workCountry = null;
            homeStreet = null;
            homeCity = null;
            homeState = null;
            homePostalCode = null;
            homeCountry = null;
            otherStreet = null;
            otherCity = null;
            otherState = null;
            otherPostalCode = null;
            otherCountry = null;
            companyName = null;
            department = null;
            jobTitle = null;
            officeLocation = null;
            managerName = null;
            assistantName = null;
            nickName = null;
            spouse = null;
            imAddress = null;
            imAddress2 = null;
            imAddress3 = null;
            webPage = null;
            body = null;
        }

        // Overlays the form: the typed number replaces the stored value of the column whose label
        // is shown. Example: label phoneTypes[3] with "123" in the number box sets workPhone to
        // 123, so the result is false even for an otherwise empty row.
        String typeValue = phoneTypeButton.getText().toString();
        numberValue = phoneNumberEdit.getText().toString();
        // A label matching none of the twelve entries overlays nothing.
        if (typeValue.equals(phoneTypes[0])) {
            mobilePhone = numberValue;
        } else if (typeValue.equals(phoneTypes[1])) {
            homePhone = numberValue;
        } else if (typeValue.equals(phoneTypes[2])) {
            home2Phone = numberValue;
        } else if (typeValue.equals(phoneTypes[3])) {
            workPhone = numberValue;
        } else if (typeValue.equals(phoneTypes[4])) {
            work2Phone = numberValue;
        } else if (typeValue.equals(phoneTypes[5])) {
            homeFax = numberValue;
        } else if (typeValue.equals(phoneTypes[6])) {
            workFax = numberValue;
        } else if (typeValue.equals(phoneTypes[7])) {
            carPhone = numberValue;
        } else if (typeValue.equals(phoneTypes[8])) {
            radioPhone = numberValue;
        } else if (typeValue.equals(phoneTypes[9])) {
            companyMainPhone = numberValue;
        } else if (typeValue.equals(phoneTypes[10])) {
            pager = numberValue;
        } else if (typeValue.equals(phoneTypes[11])) {
            assistantPhone = numberValue;
        }

        // Same overlay for the email address over email1 to email3.
        typeValue = emailTypeButton.getText().toString();
        addressValue = emailAddressEdit.getText().toString();
        if (typeValue.equals(emailTypes[0])) {
            email1 = addressValue;
        } else if (typeValue.equals(emailTypes[1])) {
            email2 = addressValue;
        } else if (typeValue.equals(emailTypes[2])) {
            email3 = addressValue;
        }

        // True only when all forty-three columns are null or empty; any single value makes the
        // contact worth keeping.
        boolean hasNoValue = TextUtils.isEmpty(mobilePhone) &&
                TextUtils.isEmpty(homePhone) &&
                TextUtils.isEmpty(home2Phone) &&
                TextUtils.isEmpty(workPhone) &&
                TextUtils.isEmpty(work2Phone) &&
                TextUtils.isEmpty(homeFax) &&
                TextUtils.isEmpty(workFax) &&
                TextUtils.isEmpty(carPhone) &&
                TextUtils.isEmpty(radioPhone) &&
                TextUtils.isEmpty(companyMainPhone) &&
                TextUtils.isEmpty(pager) &&
                TextUtils.isEmpty(assistantPhone) &&
                TextUtils.isEmpty(email1) &&
                TextUtils.isEmpty(email2) &&
                TextUtils.isEmpty(email3) &&
                TextUtils.isEmpty(workStreet) &&
                TextUtils.isEmpty(workCity) &&
                TextUtils.isEmpty(workState) &&
                TextUtils.isEmpty(workPostalCode) &&
                TextUtils.isEmpty(workCountry) &&
                TextUtils.isEmpty(homeStreet) &&
                TextUtils.isEmpty(homeCity) &&
                TextUtils.isEmpty(homeState) &&
                TextUtils.isEmpty(homePostalCode) &&
                TextUtils.isEmpty(homeCountry) &&
                TextUtils.isEmpty(otherStreet) &&
                TextUtils.isEmpty(otherCity) &&
                TextUtils.isEmpty(otherState) &&
                TextUtils.isEmpty(otherPostalCode) &&
                TextUtils.isEmpty(otherCountry) &&
                TextUtils.isEmpty(companyName) &&
                TextUtils.isEmpty(department) &&
                TextUtils.isEmpty(jobTitle) &&
                TextUtils.isEmpty(officeLocation) &&
                TextUtils.isEmpty(managerName) &&
                TextUtils.isEmpty(assistantName) &&
                TextUtils.isEmpty(nickName) &&
                TextUtils.isEmpty(spouse) &&
                TextUtils.isEmpty(imAddress) &&
                TextUtils.isEmpty(imAddress2) &&
                TextUtils.isEmpty(imAddress3) &&
                TextUtils.isEmpty(webPage) &&
                TextUtils.isEmpty(body);
        return hasNoValue;
    }

    /**
     * Puts the three name strings into values and/or extras. For the provider it also computes
     * file_as from the spinner position, the typed names and the company loaded from the row,
     * which stays null for a new contact.
     */
    private void putNameValues(ContentValues values, String firstNameValue,
            String middleNameValue, String lastNameValue, Intent routerIntent) {
        if (values != null) {
            String fileAs = FileAsUtils.formatDisplayName(fileAsSpinner.getSelectedItemPosition(),
                    firstNameValue, middleNameValue, lastNameValue, company);
            // A null display name is stored as an empty string, so the file_as column is always
            // written.
            if (fileAs != null) {
                values.put("file_as", fileAs);
            } else {
                values.put("file_as", "");
            }

            values.put("first_name", firstNameValue);
            values.put("middle_name", middleNameValue);
            values.put("last_name", lastNameValue);
        }

        // The extras carry the spinner's selected text, not the formatted display name.
        if (routerIntent != null) {
            routerIntent.putExtra("FirstName", firstNameValue);
            routerIntent.putExtra("MiddleName", middleNameValue);
            routerIntent.putExtra("LastName", lastNameValue);
            routerIntent.putExtra("FileAs", (String) fileAsSpinner.getSelectedItem());
        }
    }

    /**
     * Writes the number under the column chosen by the current phone label. When routing, it
     * passes the raw number and label text as the PhoneNumber and PhoneType extras.
     */
    private void putPhoneValue(ContentValues values, String numberValue, Intent routerIntent) {
        String typeValue = phoneTypeButton.getText().toString();

        if (values != null) {
            // The label text chooses the column, so these comparisons must stay in step with
            // loadPhone and hasNoValues. For an existing contact the column of the loaded label is
            // emptied first; the selected column is then written and the other phone columns keep
            // their stored values. A label matching no entry writes no new phone column.
            if (itemRowId != -1) {
                // savedPhoneType is the label loadPhone showed, so this is the column the loaded
                // number came from. ContentValues keeps the last put per key, so if the label is
                // unchanged, the put below overwrites this "" with the new number.
                String oldColumn = columnFor(savedPhoneType, phoneTypes, ContactsViewActivity.PHONE_COLUMNS);
                if (oldColumn != null) {
                    values.put(oldColumn, "");
                }
            }
            if (typeValue.equals(phoneTypes[0])) {
                values.put("mobile_phone", numberValue);
            } else if (typeValue.equals(phoneTypes[1])) {
                values.put("home_phone", numberValue);
            } else if (typeValue.equals(phoneTypes[2])) {
                values.put("home2_phone", numberValue);
            } else if (typeValue.equals(phoneTypes[3])) {
                values.put("work_phone", numberValue);
            } else if (typeValue.equals(phoneTypes[4])) {
                values.put("work2_phone", numberValue);
            } else if (typeValue.equals(phoneTypes[5])) {
                values.put("home_fax", numberValue);
            } else if (typeValue.equals(phoneTypes[6])) {
                values.put("work_fax", numberValue);
            } else if (typeValue.equals(phoneTypes[7])) {
                values.put("car_phone", numberValue);
            } else if (typeValue.equals(phoneTypes[8])) {
                values.put("radio_phone", numberValue);
            } else if (typeValue.equals(phoneTypes[9])) {
                values.put("company_main_phone", numberValue);
            } else if (typeValue.equals(phoneTypes[10])) {
                values.put("pager", numberValue);
            } else if (typeValue.equals(phoneTypes[11])) {
                values.put("assistant_phone", numberValue);
            }
        }

        // Extras are filled whether or not values is null; in saveContact only one of the two is
        // ever non-null.
        if (routerIntent != null) {
            routerIntent.putExtra("PhoneNumber", numberValue);
            routerIntent.putExtra("PhoneType", typeValue);
        }
    }

    /**
     * Email counterpart of putPhoneValue, using emailTypes and the EmailAddress and EmailType
     * extras.
     */
    private void putEmailValue(ContentValues values, String addressValue, Intent routerIntent) {
        String typeValue = emailTypeButton.getText().toString();

        if (values != null) {
            // Same rule as putPhoneValue: the loaded label's column is emptied, then the column
            // chosen by the label is written.
            if (itemRowId != -1) {
                // As with the phone, an unchanged label ends with the new address rather than ""
                // because the later put replaces this one.
                String oldColumn = columnFor(savedEmailType, emailTypes, ContactsViewActivity.EMAIL_COLUMNS);
                if (oldColumn != null) {
                    values.put(oldColumn, "");
                }
            }
            if (typeValue.equals(emailTypes[0])) {
                values.put("email1", addressValue);
            } else if (typeValue.equals(emailTypes[1])) {
                values.put("email2", addressValue);
            } else if (typeValue.equals(emailTypes[2])) {
                values.put("email3", addressValue);
            }
        }

        if (routerIntent != null) {
            routerIntent.putExtra("EmailAddress", addressValue);
            routerIntent.putExtra("EmailType", typeValue);
        }
    }

    /**
     * Returns the column at the first index whose label equals typeValue. It returns null when
     * none matches, including when typeValue is null, since equals on a non-null label is false
     * for null. types must be at least as long as columns or indexing throws.
     */
    private static String columnFor(String typeValue, String[] types, String[] columns) {
        for (int i = 0; i < columns.length; i++) {
            if (types[i].equals(typeValue)) {
                return columns[i];
            }
        }
        return null;
    }

    /**
     * Sends the current photo as JPEG bytes to the provider, the extras, or both. With no photo,
     * both targets get an empty array rather than null.
     */
    private void putPhotoValue(ContentValues values, Intent routerIntent) {
        if (photoBitmap != null) {
            ByteArrayOutputStream bs = new ByteArrayOutputStream();
            // Quality 75 of 100. Every save re-encodes the bitmap, including one decoded from the
            // stored row.
            photoBitmap.compress(Bitmap.CompressFormat.JPEG, 75, bs);
            byte[] photoBytes = bs.toByteArray();
            if (values != null) {
                values.put("picture", photoBytes);
            }
            if (routerIntent != null) {
                routerIntent.putExtra("PhotoData", photoBytes);
            }
        } else {
            // Remove the contact photo
            if (values != null) {
                values.put("picture", new byte[0]);
            }
            if (routerIntent != null) {
                routerIntent.putExtra("PhotoData", new byte[0]);
            }
        }
    }


    /**
     * An empty index stores a null categories column and adds no CategoryIndex extra. Otherwise
     * the provider gets the text from getCategoryNames with the true flag, and the extras get the
     * raw index.
     */
    private void putCategoriesValue(ContentValues values, Intent routerIntent) {
        if (TextUtils.isEmpty(categoriesIndex)) {
            if (values != null) {
                values.putNull("categories");
            }
        } else {
            if (values != null) {
                values.put("categories", ErrorMessages.getCategoryNames(this, categoriesIndex, true));
            }

            if (routerIntent != null) {
                routerIntent.putExtra("CategoryIndex", categoriesIndex);
            }
        }
    }


    /**
     * Save finishes the activity unless saveContact found nothing to keep for an existing contact;
     * then a toast asks for input and the screen stays open. A new contact with an empty form is
     * not written, and the activity still finishes. Discard finishes without writing.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_SAVE:
                if (!saveContact(null) && (itemRowId != -1)) {
                    Toast.makeText(ContactsSimpleEditActivity.this, R.string.please_input_information_message, Toast.LENGTH_LONG).show();
                } else {
                    finish();
                }
                break;
            case MENU_DISCARD:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onCreate(Bundle icicle) {
        setContentView(R.layout.contacts_simple_edit_activity);

        super.onCreate(icicle);

        Intent intent = getIntent();
        if (intent != null) {
            // Both extras default to -1, which marks a new contact and no preset folder.
            itemRowId = intent.getLongExtra("ItemRowId", -1);
            folderRowId = intent.getLongExtra("FolderRowId", -1);
        }

        // Read by setFileAsSelection for the default file-as choice, so it must be set before that
        // call.
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        bindViews();
        // These five registrations are the views onClick switches on.
        phoneTypeButton.setOnClickListener(this);
        emailTypeButton.setOnClickListener(this);
        photoView.setOnClickListener(this);
        categoryButton.setOnClickListener(this);
        moreInfoButton.setOnClickListener(this);

        // The arrays must be loaded before loadContact, which reads them for the labels.
        phoneTypes = getResources().getStringArray(R.array.phone_type);
        emailTypes = getResources().getStringArray(R.array.email_type);

        // loadContact fills the name fields and company that setFileAsSelection needs, so these
        // calls keep this order.
        loadContact(itemRowId);
        setFileAsSelection();
        setupFolderSpinner();

        // The snapshot is taken after loading and file-as selection, so loaded values count as
        // unchanged. fileAsSpinner.getSelectedItem must be non-null here or toString throws.
        savedFirstName = String.format("%s", firstNameEdit.getText().toString());
        savedMiddleName = String.format("%s", middleNameEdit.getText().toString());
        savedLastName = String.format("%s", lastNameEdit.getText().toString());
        savedPhoneType = String.format("%s", phoneTypeButton.getText().toString());
        savedEmailType = String.format("%s", emailTypeButton.getText().toString());
        savedPhoneNumber = String.format("%s", phoneNumberEdit.getText().toString());
        savedEmailAddress = String.format("%s", emailAddressEdit.getText().toString());
        savedFileAs = String.format("%s", fileAsSpinner.getSelectedItem().toString());
        savedCategories = categoriesIndex;

        // Prefill for a new contact happens after the snapshot, so a passed EmailAddress or
        // FirstName counts as an unsaved change. Pressing Back then inserts the contact.
        if (itemRowId == -1 && intent != null) {
            String emailValue = intent.getStringExtra("EmailAddress");
            String firstNameValue = intent.getStringExtra("FirstName");
            if (emailValue != null) {
                emailAddressEdit.setText(emailValue);
            }
            if (firstNameValue != null) {
                firstNameEdit.setText(firstNameValue);
            }
        }

        // Places the cursor after any first-name text and focuses that box.
        int n = firstNameEdit.length();
        firstNameEdit.setSelection(n);
        firstNameEdit.requestFocus();
    }

    private boolean isSaving() {
        return saving;
    }

    private void setSaving(boolean saving) {
        this.saving = saving;
    }
    
    /**
     * Compares the form with the onCreate snapshot and stops at the first difference. Example: if
     * only the email label changed, the chain reaches the emailTypeButton test and returns true.
     * Because the saving flag is set on entry, only the first call in the activity's life can
     * return true.
     */
    private boolean hasUnsavedChanges() {
        boolean unsaved = false;

        if (!isSaving()) {
            setSaving(true);
            if (photoChanged) { // photo changed, must be a change
                unsaved = true;
            } else if (firstNameEdit.getText().toString().compareTo(savedFirstName) != 0) {
                unsaved = true;
            } else if (middleNameEdit.getText().toString().compareTo(savedMiddleName) != 0) {
                unsaved = true;
            } else if (lastNameEdit.getText().toString().compareTo(savedLastName) != 0) {
                unsaved = true;
            } else if (phoneTypeButton.getText().toString().compareTo(savedPhoneType) != 0) {
                unsaved = true;
            } else if (emailTypeButton.getText().toString().compareTo(savedEmailType) != 0) {
                unsaved = true;
            } else if (phoneNumberEdit.getText().toString().compareTo(savedPhoneNumber) != 0) {
                unsaved = true;
            } else if (emailAddressEdit.getText().toString().compareTo(savedEmailAddress) != 0) {
                unsaved = true;
            } else if (fileAsSpinner.getSelectedItem().toString().compareTo(savedFileAs) != 0) {
                unsaved = true;
            } else if (!TextUtils.equals(categoriesIndex, savedCategories)) {
                unsaved = true;
            }
        }

        return unsaved;
    }

    /**
     * Chooses the initial file-as position. For an existing contact with a stored file_as,
     * FileAsUtils derives the index from that string and the stored names. Otherwise the
     * file_as_key preference picks an entry of R.array.file_as, which is then mapped to a spinner
     * index.
     */
    private void setFileAsSelection() {
        int fileAsIndex;

        if (itemRowId != -1 && (!TextUtils.isEmpty(fileAs))) {
            fileAsIndex = FileAsUtils.getFileAsIndex(fileAs, firstName, middleName, lastName, company);
        } else {
            String fileAsArray[] = getResources().getStringArray(R.array.file_as);
            // The preference defaults to "0". Integer.valueOf throws on a non-numeric value, and
            // an index past the array end throws too.
            String prefType = preferences.getString("file_as_key", String.valueOf(0));
            fileAsIndex = FileAsUtils.getFileAsIndexFromArray(this,
                    fileAsArray[Integer.valueOf(prefType)]);
        }
        fileAsSpinner.setSelection(fileAsIndex);
    }

    /**
     * Must run before listener setup and loading, since both use the fields set here.
     */
    private void bindViews() {
        photoView = (ImageView) findViewById(R.id.photo);
        firstNameEdit = (EditText) findViewById(R.id.first_name);
        middleNameEdit = (EditText) findViewById(R.id.middle_name);
        lastNameEdit = (EditText) findViewById(R.id.last_name);
        phoneTypeButton = (Button) findViewById(R.id.phone_type);
        emailTypeButton = (Button) findViewById(R.id.email_type);
        categoryButton = (Button) findViewById(R.id.edit_category);
        moreInfoButton = (Button) findViewById(R.id.more_info);
        fileAsSpinner = (Spinner) findViewById(R.id.file_as_spinner);
        folderSpinner = (Spinner) findViewById(R.id.folder_spinner);
        chooseFolderLabel = (TextView) findViewById(R.id.choose_folder_label);
        phoneNumberEdit = (EditText) findViewById(R.id.phone_number);
        emailAddressEdit = (EditText) findViewById(R.id.email_address);
    }

    /**
     * Only a new contact needs a folder; for an existing one the label and spinner are hidden. For
     * a new contact the spinner lists folders sorted by folder_type, then by display name.
     */
    private void setupFolderSpinner() {
        if (itemRowId != -1) {
            chooseFolderLabel.setVisibility(View.GONE);
            folderSpinner.setVisibility(View.GONE);
        } else {
            ContentResolver resolver = getContentResolver();
            cursor = resolver.query(
                EasContactsFolders.CONTENT_URI,
                new String[] { "_id",
                    "folder_type",
                    "display_name"},
                null,
                null,
                "folder_type ASC, display_name COLLATE LOCALIZED ASC");
            // startManagingCursor hands the folder cursor to the activity, which closes it on
            // destroy, so it is not closed here like the other cursors.
            startManagingCursor(cursor);
            FolderSpinnerAdapter adapter = new FolderSpinnerAdapter(this, this, cursor);
            folderSpinner.setAdapter(adapter);

            // Each matching position calls setSelection, so the last match wins. With no match the
            // spinner keeps its default position.
            if (folderRowId != -1) {
                for (int i = 0; i < adapter.getCount(); i++) {
                   if (adapter.getItemId(i) == folderRowId) {
                       folderSpinner.setSelection(i);
                   }
                }
            } else {
                // Without a preset folder, the first row with folder_type 9 becomes the default
                // choice if the adapter holds its id.
                Cursor optionCursor = resolver.query(
                    EasContactsFolders.CONTENT_URI,
                    new String[] { "_id"},
                    "folder_type=9",
                    null,
                    null);
                if (optionCursor != null) {
                    try {
                        if (optionCursor.moveToFirst()) {
                            long nodeId = optionCursor.getLong(0);
                            for (int i = 0; i < adapter.getCount(); i++) {
                               if (adapter.getItemId(i) == nodeId) {
                                   folderSpinner.setSelection(i);
                               }
                            }
                        }
                    } finally {
                        optionCursor.close();
                    }
                }
            }
        }
    }

    /**
     * Only a successful PICK_PHOTO result is handled; other codes and cancelled results leave the
     * photo as it was.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent intent) {
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PICK_PHOTO:
                    // The picker returns the bitmap in the extras under the data key, as pickPhoto
                    // asked with return-data. If the extras hold no such entry, photoBitmap
                    // becomes null while photoChanged and noPhoto still change.
                    Bundle extras = intent.getExtras();
                    if (extras != null) {
                        Bitmap photo = extras.getParcelable("data");
                        photoBitmap = photo;
                        photoView.setImageBitmap(photo);
                        photoChanged = true;
                        noPhoto = false;
                    }
                    break;
            }
        }
    }

    /**
     * Opens an image chooser that is asked for a square crop of 96 by 96 pixels returned in the
     * result. The result arrives in onActivityResult under PICK_PHOTO.
     */
    final void pickPhoto()
    {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setType("image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 96);
        intent.putExtra("outputY", 96);
        try {
            intent.putExtra("return-data", true);
            startActivityForResult(intent, PICK_PHOTO);
        } catch (ActivityNotFoundException e) {
            new AlertDialog.Builder(this).setTitle("Title").setMessage("sample error text").setPositiveButton(
                    android.R.string.ok, null).show();
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo:
                // The first photo click goes straight to the picker; once a photo exists the user
                // chooses between change and delete.
                if (noPhoto) {
                    pickPhoto();
                } else {
                    showPhotoOptions();
                }
                break;
            case R.id.phone_type:
                // Both type dialogs use TypeChoiceListener, built with 0 for the phone list and 1
                // for the email list.
                TypeChoiceListener phoneListener = new TypeChoiceListener(this, 0);
                new AlertDialog.Builder(this)
                    .setItems(phoneTypes, phoneListener)
                    .setTitle(R.string.select_type)
                    .show();
                break;
            case R.id.email_type:
                TypeChoiceListener emailListener = new TypeChoiceListener(this, 1);
                new AlertDialog.Builder(this)
                    .setItems(emailTypes, emailListener)
                    .setTitle(R.string.select_type)
                    .show();
                break;
            case R.id.edit_category:
                // The current categoriesIndex is handed to the picker, and CategoryPickerListener
                // receives its result.
                CategoryPickerDialog categoryPicker = new CategoryPickerDialog(
                    this, 0, 0, categoriesIndex, true);
                categoryPicker.setCategoryPickerListener(new CategoryPickerListener(this));
                categoryPicker.show();
                break;
            case R.id.more_info:
                // Hands the form to the detail editor: the row and folder ids, whether the form
                // differs from its snapshot, and every field as an extra through saveContact with
                // this intent. Nothing is written to the provider on this path.
                Intent intent = new Intent(this, ContactsEditDetailActivity.class);
                intent.putExtra("ItemRowId", itemRowId);

                if (itemRowId == -1) {
                    intent.putExtra("FolderRowId", folderSpinner
                            .getSelectedItemId());
                } else {
                    intent.putExtra("FolderRowId", folderRowId);
                }
                // Computed before saveContact fills the remaining extras.
                intent.putExtra("EasContactNeedSSave", hasUnsavedChanges());
                saveContact(intent);
                // finish runs before startActivity, so this screen leaves the back stack and the
                // detail editor takes its place.
                finish();
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Shows a two-item dialog, change and delete, whose clicks go to PhotoOptionsListener.
     */
    private void showPhotoOptions() {
        Resources res = getResources();
        CharSequence[] items = {
            res.getString(R.string.menu_change),
            res.getString(R.string.menu_delete)
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        AlertDialog alert = builder.create();
        alert.requestWindowFeature(Window.FEATURE_NO_TITLE);
        builder.setItems(items, new PhotoOptionsListener(this)).show();
    }

    /**
     * On Back with unsaved changes, saves the contact. If an existing contact turns out to have
     * nothing left to keep, its row is deleted and a toast says so. Back without changes, and any
     * other key, go straight to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && hasUnsavedChanges()) {
            // The superclass call below still handles the Back key after either branch.
            if (!saveContact(null) && (itemRowId != -1)) {
                Uri uri = ContentUris.withAppendedId(EasContacts.CONTENT_URI, itemRowId);
                getContentResolver().delete(uri, null, null);
                Toast.makeText(ContactsSimpleEditActivity.this, R.string.contact_empty_value_alert_message, Toast.LENGTH_LONG).show();
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

}
