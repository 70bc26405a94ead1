/*
 * Groups ContentValues by remote id: addValues creates an ObjectList for a new key and appends
 * each values set to it.
 */
package com.rentebex.motorola.mail.providers;

import android.content.ContentValues;

import java.util.HashMap;

public final class ValuesMap extends HashMap {
	public void addValues(String remoteId, ContentValues itemValues) {
		ObjectList itemsList = (ObjectList) get(remoteId);

		if (itemsList == null) {
			itemsList = new ObjectList();
			put(remoteId, itemsList);
		}

		itemsList.add(itemValues);
	}
}
