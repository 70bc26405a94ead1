/*
 * Holds a row's view together with its toggle, icon and label children.
 */
package com.rentebex.motorola.mail.ui.treeview;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	View row;
	ImageView toggle;
	ImageView icon;
	TextView  label;
}
