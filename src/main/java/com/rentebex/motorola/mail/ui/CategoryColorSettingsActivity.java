/*
 * Lists every category row from the category provider with its color and lets the user choose a
 * new color for a row in a picker dialog. onCreate queries one cursor and binds it to the adapter.
 * That same cursor is then reused: onResume registers the content observer and requeries it,
 * onPause unregisters and deactivates it, and onDestroy closes it. A click records the row
 * position and opens the picker seeded with that row's stored color, handing it the colorListener
 * built in onCreate. updateCategoryColor writes one color value to one category row chosen by id.
 */
package com.rentebex.motorola.mail.ui;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.provider.CategoryInfo;
import com.rentebex.motorola.mail.ui.calendar.ColorPickerDialog;
import com.rentebex.motorola.mail.ui.calendar.ColorSelectionListener;
import com.rentebex.motorola.mail.ui.common.LockActivity;

public class CategoryColorSettingsActivity extends LockActivity implements
		AdapterView.OnItemClickListener {
	public static final String TAG = CategoryColorSettingsActivity.class.getSimpleName();

	/**
	 * The three columns this screen reads; onItemClick looks up category_color by name, not by its
	 * place in this array.
	 */
	private static final String[] PROJECTION = new String[] { "_id",
		"category_name", "category_color" };

	private ListView listView;
	private LinearLayout emptyView;
	Cursor cursor;
	private CategoryCursorAdapter adapter;
	
	/**
	 * Position of the row last clicked; it stays -1 until the first click.
	 */
	int selectedPosition = -1;
	
    /**
     * The Handler is created during construction with no looper argument, so it is bound to the
     * thread that builds the activity.
     */
    private ContentObserver observer = new CategoryColorObserver(this, new Handler());
    /**
     * Records whether observer is registered, so onPause and onDestroy unregister it at most once
     * between registrations.
     */
    private boolean observing;
    
	private ColorPickerDialog colorDialog;
	private ColorSelectionListener colorListener;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	setContentView(R.layout.category_settings_activity);
    	
    	// The activity queries only once; every later lifecycle step requeries, deactivates or
    	// closes this same cursor object.
    	cursor = getContentResolver().query(CategoryInfo.categoryInfo, PROJECTION, null, null, null);
    	
    	adapter = new CategoryCursorAdapter(this, this, R.layout.category_settings_activity_list_item, cursor);
    	listView = (ListView) findViewById(R.id.list);
    	listView.setAdapter(adapter);
    	listView.setOnItemClickListener(this);
    	
    	// Empty view
    	emptyView = (LinearLayout)findViewById(R.id.empty_category);
    	
    	colorListener = new ColorPickListener(this);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
        // Registered on each resume and removed on each pause, so category changes reach the
        // observer only while the screen is in front.
        observing = true;
        cursor.registerContentObserver(observer);
        // The requery inside refreshList also reactivates the cursor that onPause deactivated.
        refreshList();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	
    	if (cursor != null) {
            if (observing) {
                observing = false;
                cursor.unregisterContentObserver(observer);
            }
            // Deactivating releases the query results until the next requery, which refreshList
            // issues on resume.
            cursor.deactivate();
    	}
    	
		// Dismissing the picker here keeps it from staying on screen once the activity is paused.
		if (colorDialog != null && colorDialog.isShowing()) {
			colorDialog.dismiss();
		}
    }
    
    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	
        if (cursor != null) {
            if (observing) {
            	cursor.unregisterContentObserver(observer);
            	observing = false;
            }

            // After close the cursor cannot be requeried, so this must stay the last use of it.
            cursor.close();
        }
    }
    
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		selectedPosition = position;
		// The list position is used directly as the cursor row, because the adapter is built on
		// this same cursor.
		cursor.moveToPosition(selectedPosition);
		int color = cursor.getInt(cursor.getColumnIndexOrThrow("category_color"));

		// A new dialog is built for each click; all of them share the single colorListener.
		colorDialog = new ColorPickerDialog(this, color, colorListener);
		colorDialog.show();
	}
	
	public void updateCategoryColor(long category_id, int color) {
		ContentValues cv = new ContentValues();
		cv.put("category_color", color);

		ContentResolver cv_resolver = getContentResolver();
		// Appending the id limits the update to one row; for id 7 the URI is the category URI
		// followed by /7, with no extra selection.
		cv_resolver.update(ContentUris.withAppendedId(CategoryInfo.categoryInfo, category_id), cv, null, null);
	}
	
    /**
     * Requeries, tells the adapter the data changed, then shows the list when there is at least
     * one row and the empty view when there are none; it does nothing while cursor is null.
     */
    final void refreshList() {
        if (cursor != null) {
            cursor.requery();
            if (adapter != null) {
            	adapter.notifyDataSetChanged();
            }
            if (cursor.getCount() > 0 ) {
            	listView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
            } else {
            	listView.setVisibility(View.GONE);
            	emptyView.setVisibility(View.VISIBLE);
            }
        }
    }
}
