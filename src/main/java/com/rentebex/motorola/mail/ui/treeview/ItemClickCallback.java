/*
 * Receives a clicked row's position, and implementors look up the item themselves.
 */
package com.rentebex.motorola.mail.ui.treeview;

public abstract interface ItemClickCallback {
	abstract public void onItemClicked(int position);
}
