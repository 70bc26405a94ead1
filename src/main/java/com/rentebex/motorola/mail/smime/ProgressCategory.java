/*
 * Preference category with its own layout whose scanning text is shown or hidden by the scanning
 * flag each time the view is bound.
 */
package com.rentebex.motorola.mail.smime;

import android.content.Context;
import android.preference.PreferenceCategory;
import android.util.AttributeSet;
import android.view.View;

import com.rentebex.motorola.mail.R;

public class ProgressCategory extends PreferenceCategory {
	private boolean scanning = false;

	public ProgressCategory(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		setLayoutResource(R.layout.preference_progress_category);
	}

	@Override
	public void onBindView(final View view) {
		super.onBindView(view);
		// 0 and 4 are View.VISIBLE and View.INVISIBLE, so the hidden text still keeps its space.
		view.findViewById(R.id.scanning_text).setVisibility(scanning ? 0 : 4);
	}
}
