/*
 * Owns a dynamically registered receiver that carries sync and fetch broadcasts to a list of
 * BaseIntentListener objects. Callers create a registry, add listeners, call register with a
 * Context, and later call unregister with that same Context. notifyListeners clears every
 * listener's Activity. SyncBroadcastReceiver reads the package-visible listener list directly, so
 * listeners added after registration also get later broadcasts.
 */
package com.rentebex.motorola.mail.ui.mail.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

import com.rentebex.motorola.mail.ui.mail.sync.listeners.BaseIntentListener;

import java.util.ArrayList;

import junit.framework.Assert;

public class SyncReceiverRegistry {
	
	/**
	 * Chooses which extra actions register adds to the six shared ones; create always sets
	 * MODE_FETCH, so the search branch only runs for a registry built with MODE_SEARCH.
	 */
	private int mode;
	private static final int MODE_SEARCH	= 1;
	private static final int MODE_FETCH		= 2;
	
	ArrayList listeners;
	
	private BroadcastReceiver receiver = null;

	private SyncReceiverRegistry(int mode) {
		listeners = new ArrayList();
		this.mode = mode;
	}
	
	public static SyncReceiverRegistry create() {
		return new SyncReceiverRegistry(MODE_FETCH);
	}
	
	public void register(Context context) {
		// Fails when register is called twice without an unregister in between, since the receiver
		// field must be empty.
		Assert.assertNull(receiver);
		receiver = new SyncBroadcastReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS_STARTED");
		intentFilter.addAction("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS_FAILED");
		intentFilter.addAction("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS_DONE");
		intentFilter.addAction("com.rentebex.motorola.mail.intent.action.SYNC_FOLDERS_DONE");
		intentFilter.addAction("com.rentebex.motorola.mail.intent.action.ITEM_CHANGES_OCCURRED");
		intentFilter.addAction("com.rentebex.motorola.mail.intent.action.MEETING_RESPONSES_DONE");
		// Search mode adds three actions. Fetch mode adds twelve: three for attachment downloads
		// and three each for item, MIME and S/MIME fetches.
		if (mode == MODE_SEARCH) {
			intentFilter.addAction("com.rentebex.motorola.mail.intent.action.SEARCH_MAILBOX_STARTED");
			intentFilter.addAction("com.rentebex.motorola.mail.intent.action.SEARCH_MAILBOX_FAILED");
			intentFilter.addAction("com.rentebex.motorola.mail.intent.action.SEARCH_MAILBOX_DONE");			
		} else if (mode == MODE_FETCH) {
			// attachment downloads
			intentFilter.addAction("com.rentebex.motorola.mail.intent.action.GET_ATTACHMENT_STARTED");
			intentFilter.addAction("com.rentebex.motorola.mail.intent.action.GET_ATTACHMENT_FAILED");
			intentFilter.addAction("com.rentebex.motorola.mail.intent.action.GET_ATTACHMENT_DONE");
			// item, MIME and S/MIME fetches
			intentFilter.addAction("com.rentebex.motorola.mail.intent.action.FETCH_ITEM_STARTED");
			intentFilter.addAction("com.rentebex.motorola.mail.intent.action.FETCH_ITEM_DONE");
			intentFilter.addAction("com.rentebex.motorola.mail.intent.action.FETCH_ITEM_FAILED");
			intentFilter.addAction("com.rentebex.motorola.mail.intent.action.FETCH_MIME_ITEM_STARTED");
			intentFilter.addAction("com.rentebex.motorola.mail.intent.action.FETCH_MIME_ITEM_DONE");
			intentFilter.addAction("com.rentebex.motorola.mail.intent.action.FETCH_MIME_ITEM_FAILED");
			intentFilter.addAction("com.rentebex.motorola.mail.intent.action.FETCH_SMIME_ITEM_STARTED");
			intentFilter.addAction("com.rentebex.motorola.mail.intent.action.FETCH_SMIME_ITEM_DONE");
			intentFilter.addAction("com.rentebex.motorola.mail.intent.action.FETCH_SMIME_ITEM_FAILED");
		}
		// On API 33 and above, the overload taking RECEIVER_NOT_EXPORTED is used, so broadcasts
		// from other apps are not delivered to this receiver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, intentFilter);
		}
	}
	
	public void unregister(Context context) {
		// Clearing the field makes a second unregister a no-op and lets register pass its
		// assertion again.
		if (receiver != null) {
			context.unregisterReceiver(receiver);		
			receiver = null;
		}
	}
	
	public void addListener(BaseIntentListener listener) {
		listeners.add(listener);
	}
	
	/**
	 * Only detaches each listener from its Activity and sends no event. Afterwards, handlers that
	 * check getActivity() for null return early.
	 */
	public void notifyListeners() {
		int count = listeners.size();
		for (int i = 0; i < count; i++) {
			BaseIntentListener listener = (BaseIntentListener)listeners.get(i);
			listener.detach();
		}
	}
}
