/*
 * Tab container for the receiving, sending and misc settings, each tab hosting its own activity
 * through an intent. Without an active account, onCreate starts the setup wizard and finishes
 * without building tabs. onResume sends the user to MainView if the account is gone by then. On
 * pause, a true "is_sync_need" flag starts the sync-items service for FolderKind 2. Menu item 1
 * opens SyncActivity.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.provider.Accounts;
import com.rentebex.motorola.mail.provider.MailProviderUtils;
import com.rentebex.motorola.mail.ui.SyncActivity;
import com.rentebex.motorola.mail.ui.common.LockTabActivity;

public class SettingsActivity extends LockTabActivity {

	/**
	 * Tab tags only identify tabs within the TabHost, so they must stay distinct.
	 */
	private static String receiveTabTag = "tab2";
	private static String sendTabTag = "tab3";
	private static String miscTabTag = "tab4";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(!Accounts.hasActiveAccount(getContentResolver())){
			MailProviderUtils.startWizard(this);
			finish();
		}else{
			// Tabs are built only on this branch. When there is no account, the activity finishes
			// with no content view.
			setContentView(R.layout.tab_settins);

			TabHost tabHost = getTabHost();

			// Tab for Receiving
			Intent intentOfReceivingSettings = new Intent(this,
					ReceivingSettings.class);
			Drawable d = getResources().getDrawable(R.drawable.tab_receive);
			TabSpec tabSpecOfReceivingSettings = tabHost.newTabSpec(receiveTabTag)
					.setIndicator(getString(R.string.receive_tab), d)
					.setContent(intentOfReceivingSettings);

			// Tab for Sending
			Intent intentOfSendingSettings = new Intent(this, SendingSettings.class);
			d = getResources().getDrawable(R.drawable.tab_sending);
			TabSpec tabSpecOfSendingSettings = tabHost.newTabSpec(sendTabTag)
					.setIndicator(getString(R.string.send_tab), d)
					.setContent(intentOfSendingSettings);

			// Tab for Misc
			Intent intentOfMisc = new Intent(this, MiscSettings.class);
			d = getResources().getDrawable(R.drawable.tab_misc);
			TabSpec tabSpecOfMisc = tabHost.newTabSpec(miscTabTag)
					.setIndicator(getString(R.string.misc_tab), d)
					.setContent(intentOfMisc);

			// Adding all TabSpec to TabHost
			tabHost.addTab(tabSpecOfReceivingSettings);
			// Tabs appear in the order they are added, and the receiving tab, added first, is
			// shown initially.
			tabHost.addTab(tabSpecOfSendingSettings);
			tabHost.addTab(tabSpecOfMisc);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so an account removed while settings were in the background
		// still leaves this screen. CLEAR_TOP removes activities above an existing MainView, and
		// DON_MOVE_WIZARD travels as an extra for MainView to read.
		if(!Accounts.hasActiveAccount(getContentResolver())){
			Intent i = new Intent(this, MainView.class);
			i.putExtra("DON_MOVE_WIZARD", true);
			i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
		}
	}

	@Override
	protected void onPause() {
		// The flag is read but not cleared here, so each pause starts the service again while it
		// stays true.
		SharedPreferences sp = getSharedPreferences("is_sync_need", MODE_PRIVATE);
		boolean isSyncNeed = sp.getBoolean("is_sync_need",false);
		if(isSyncNeed)
		{
			Intent i = new Intent("com.rentebex.motorola.mail.intent.action.SYNC_ITEMS");
			i.putExtra("FolderKind", 2);
			// setPackage restricts the intent to components of this application.
			startService(i.setPackage(getPackageName()));
		}
		super.onPause();
	}

	/** {@inheritDoc} */
	@Override
	public boolean onSearchRequested() {
		return super.onSearchRequested();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, R.string.menu_go_to_rentebex_sync).
		setIcon(R.drawable.ic_menu_gotosync);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId())
		{
		case 1:
			Intent i = new Intent(this, SyncActivity.class);
			// NEW_TASK with CLEAR_TOP reuses an existing SyncActivity instance by clearing the
			// activities above it in its task.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			break;
		default:
			break;
		}
		// The superclass result is returned even after item 1 was handled.
		return super.onOptionsItemSelected(item);
	}


	/** {@inheritDoc} */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
}
