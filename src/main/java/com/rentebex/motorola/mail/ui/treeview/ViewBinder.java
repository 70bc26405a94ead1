/*
 * Implementations fill in the row view for the item at the given position.
 */
package com.rentebex.motorola.mail.ui.treeview;

import android.view.View;
import android.view.ViewGroup;

public abstract interface ViewBinder {
	abstract public void bindView(int position, View view, ViewGroup parent);
}
