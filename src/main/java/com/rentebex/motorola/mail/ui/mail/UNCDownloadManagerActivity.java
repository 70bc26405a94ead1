/*
 * Lists UNC file downloads from the UncDownloadDao provider in an expandable list, where entries
 * can be downloaded, opened, expanded or deleted. refreshCursor re-queries in onResume and after
 * each deletion, moving DownloadListObserver to the new cursor. A receiver for the DOWN_UNC_*
 * actions is registered only between onResume and onPause. Clicking an undownloaded item (status
 * 3) requests a download from the DOWNLOAD_UNC service; clicking a downloaded one (status 2) opens
 * it, decrypting first when encryption is enabled.
 */
package com.rentebex.motorola.mail.ui.mail;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.engine.AesStringCipher;
import com.rentebex.motorola.mail.engine.AccountSetup2;
import com.rentebex.motorola.mail.engine.provision.ProvisionChecks;
import com.rentebex.motorola.mail.provider.UncDownloadDao;
import com.rentebex.motorola.mail.ui.common.LockActivity;
import com.rentebex.motorola.mail.ui.contacts.VCardViewActivity;

import java.io.File;

public class UNCDownloadManagerActivity extends LockActivity implements
		View.OnClickListener, ExpandableListView.OnGroupClickListener {
	
	private static final String TAG = UNCDownloadManagerActivity.class
			.getSimpleName();
	
	/**
	 * Projection for refreshCursor; every name must match a provider column.
	 */
	static final String[] CURSOR_COLUMNS = new String[] {
		"_id",
		"unc_mail_item_id",
		"unc_displayname",
		"unc_origianl_path",
		"unc_local_path",
		"unc_content_type",
		"unc_file_size",
		"unc_local_time",
		"unc_server_create_time",
		"unc_server_modify_time",
		"unc_download_status",
		"unc_download_fail_code"
	};
	
	SharedPreferences preferences;
	ExpandableListView expandableList;
	/**
	 * Set in onGroupClick only for an item with status 3, just before its download is handled.
	 */
	int groupPosition;
	
	DownloadListAdapter adapter;
	private Cursor cursor;
	private DownloadListObserver cursorObserver;
	
	private BroadcastReceiver downloadReceiver = new DownloadStatusReceiver(this);
	/**
	 * An AsyncTask instance can execute only once, which happens in onCreate.
	 */
	private AsyncTask queryTask = new DownloadQueryTask(this);

	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.unc_download_manager_activity);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
		expandableList = (ExpandableListView) findViewById(R.id.unc_list);
		// The adapter starts without a cursor; refreshCursor supplies one.
		adapter = new DownloadListAdapter(this, this, null);
		expandableList.setAdapter(adapter);
		expandableList.setGroupIndicator(null);
		expandableList.setOnGroupClickListener(this);
		LinearLayout empty = (LinearLayout) findViewById(R.id.empty_list);
		if (empty != null) {
			expandableList.setEmptyView(empty);
		}
		cursorObserver = new DownloadListObserver(this);
		queryTask.execute(new ContentResolver[] { getContentResolver() });
		// The field is static, so each onCreate replaces the dialog shared by all instances. It
		// cannot be cancelled by the user.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.attachment_decrypt));
		progressDialog.setCancelable(false);
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.rentebex.motorola.mail.intent.action.DOWN_UNC_STARTED");
        filter.addAction("com.rentebex.motorola.mail.intent.action.DOWN_UNC_DONE");
        filter.addAction("com.rentebex.motorola.mail.intent.action.DOWN_UNC_ACCESS_DENIED");
        filter.addAction("com.rentebex.motorola.mail.intent.action.DOWN_UNC_FAILED");
        // Registered here and unregistered in onPause so the calls stay paired. Broadcasts sent
        // while paused are missed, but the refresh below picks up their effects.
        registerReceiver(downloadReceiver, filter);
        refreshCursor();
    }
	
	@Override
    protected void onPause() {
        super.onPause();
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
    }
	
	@Override
    protected void onDestroy() {
        super.onDestroy();
        // Only the observer is detached. The cursor itself came from managedQuery, so the activity
        // manages it.
        if (cursor != null) {
            cursor.unregisterDataSetObserver(cursorObserver);
        }
    }

	@Override
	public boolean onGroupClick(ExpandableListView parent, View v,
			int groupPosition, long id) {
		DownloadItem downloadItem = adapter.getDownloadItem(groupPosition);
		if (downloadItem != null) {
			// status 3: not downloaded yet, status 2: downloaded
			if (downloadItem.downloadStatus == 3) {
				this.groupPosition = groupPosition;
				handleItemAction(downloadItem);
			} else if (downloadItem.downloadStatus == 2) {
				openDownloadedFile(downloadItem);
			}
		}
		// Returning true consumes the click, so tapping a group never expands it; expansion
		// happens only through the unc_expand button in onClick.
		return true;
	}

	@Override
	public void onClick(View v) {
		if (v != null) {
			// Each clickable child must carry its group position as an Integer tag; a null tag
			// fails on unboxing.
			int position = (Integer) v.getTag();
			switch (v.getId()) {
			case R.id.unc_expand:
				if (expandableList.isGroupExpanded(position)) {
					// Adapter state is updated alongside the list so both agree on which groups
					// are open.
					adapter.setGroupExpanded(position, false);
					expandableList.collapseGroup(position);
				} else {
					adapter.setGroupExpanded(position, true);
					expandableList.expandGroup(position);
				}
				break;
			case R.id.unc_detail_delete: {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(R.string.unc_manager_delete_message);
				builder.setPositiveButton(android.R.string.ok,
						new DeleteConfirmListener(this, position));
				builder.setNegativeButton(android.R.string.cancel, null);
				builder.show();
				break;
			}
			default:
				break;
			}
		}
	}
	
	final void refreshCursor() {
		Log.v(TAG, "refreshCursor");
		// Before onCreate sets the adapter there is nowhere to bind a cursor, so nothing is
		// queried.
		if (adapter != null) {
			if (cursor != null) {
				// The old cursor stops being managed before it is closed, so the activity does not
				// later re-query or close it again.
				stopManagingCursor(cursor);
				cursor.unregisterDataSetObserver(cursorObserver);
				cursor.close();
			}
			cursor = managedQuery(UncDownloadDao.UNC_MANAGER_URI,
					CURSOR_COLUMNS, null, null,
					"_id COLLATE LOCALIZED DESC");
			if (cursor != null) {
				adapter.setDownloadCursor(cursor);
			}
			if (cursor != null) {
				cursor.registerDataSetObserver(cursorObserver);
			}
		}
	}
	
	private void openDownloadedFile(DownloadItem item) {
        if (item != null) {
            String filePath = item.localPath;
            // A path that is set but missing on disk gives a toast. An empty path passes this
            // check.
            if (!TextUtils.isEmpty(filePath) && !new File(filePath).exists()) {
                Toast.makeText(this, R.string.could_not_open_file,
                        Toast.LENGTH_SHORT).show();
                return;
            }

            if (!AccountSetup2.isEncryptionEnabled(this)) {
            	openFile(item, null);
            } else {
				AccountSetup2.decryptFile(this, filePath,
						new DownloadDecryptListener(this, item), null);
            }
        }
    }
	
	final void openFile(DownloadItem item, Uri fileUri) {
        if (item == null) {
            return;
        }
        AttachmentOpenTask task = null;
        // When provisioning restricts attachment opening, every launch below goes through
        // AttachmentOpenTask instead of startActivity.
        if (ProvisionChecks.isProvisioned()
                && ProvisionChecks.isAttachmentOpenRestricted()) {
            task = new AttachmentOpenTask(this);
        }
        try {
            String fileName;
            fileName = item.localPath;
            // The provider's type for fileUri is tried first. An empty type or any exception falls
            // through to the stored content type and the file path.
            if (fileUri != null) {
                try {
                    String mimeType = getContentResolver().getType(fileUri);
                    if (!TextUtils.isEmpty(mimeType)) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(fileUri);
                        if (task != null) {
                            launchOpenTask(task, intent, 0, mimeType,
                                    null, fileName);
                        } else {
                            startActivity(intent);
                        }
                        return;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "mediaScan : " + e.getMessage());
                }
            }
            String contentType = item.contentType;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            Uri uri = Uri.fromFile(new File(item.localPath));
            // An empty stored type becomes the wildcard, which sends the file through a chooser
            // below.
            if (TextUtils.isEmpty(contentType)) {
                contentType = "*/*";
            }
            // vCards open in this app's VCardViewActivity instead of an external viewer.
            if (contentType.equalsIgnoreCase("text/x-vcard")) {
                Intent vCardIntent = new Intent(this, VCardViewActivity.class);
                vCardIntent.putExtra("file_name",
                        item.localPath);
                startActivity(vCardIntent);
            } else {

                intent.setDataAndType(uri, contentType);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                if (task != null) {
                    launchOpenTask(task, intent, 2,
                            contentType, uri, null);
                } else {
                    // A specific type launches directly, while the wildcard asks the user to
                    // choose an app.
                    if ((contentType != null) && !"*/*".equals(contentType)) {
                        startActivity(intent);
                    } else {
                        startActivity(Intent.createChooser(intent, null));
                    }
                }
            }
        } catch (ActivityNotFoundException e) {
            // No applications can handle it. Ask the user.
            Log.w(TAG, "Activity is not found!! Retry");
            // When no app matches, the open is retried with the same type, or the wildcard for
            // null, always through a chooser or the restricted task.
            String contentType = item.contentType;
            Uri uri = Uri.fromFile(new File(item.localPath));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, contentType == null ? "*/*" : contentType);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (task != null) {
                launchOpenTask(task, intent, 2,
                        contentType, uri, null);
            } else {
                startActivity(Intent.createChooser(intent, null));
            }
        }
    }
	
	/**
	 * kind is 0 for a provider uri with a file name and 2 for a file uri; uri and fileName stay
	 * unset when null.
	 */
	private static void launchOpenTask(AttachmentOpenTask task,
			Intent intent, int kind, String mimeType, Uri uri, String fileName) {
		if (task != null) {
			ShareTarget tempTarget = new ShareTarget();
			tempTarget.intent = intent;
			tempTarget.kind = kind;
			if (uri != null) {
				tempTarget.uri = uri;
			}
			if (fileName != null) {
				tempTarget.fileName = fileName;
			}
			tempTarget.mimeType = mimeType;
			task.execute(tempTarget);
		}
	}
	
	void deleteItem(int position) {
		DownloadItem item = adapter.getDownloadItem(position);
		
		// With no item at that position nothing is deleted and the count is 0.
		int count = item != null ? this.getContentResolver().delete(
				UncDownloadDao.UNC_MANAGER_URI, "_id=" + item.id, null) : 0;

		if (count > 0) {
			// The local file is removed only for downloaded items (status 2), and only after the
			// provider row was deleted.
			if (item.downloadStatus == 2) {
				String filePath = item.localPath;
				if (!TextUtils.isEmpty(filePath)) {
					File deleteFile = new File(filePath);
					if (deleteFile.exists()) {
						deleteFile.delete();
					}
				}
			}
			adapter.removeDownloadItem(item.id);
			refreshCursor();
		}
	}

	private void handleItemAction(DownloadItem item) {
		if (item != null) {
			int failCode = item.failCode;
			switch (failCode) {
			// Fail code 5 shows DownloadConfirmDialog instead of starting the download at once.
			case 5:
				new DownloadConfirmDialog(this, this).show();
				break;
			default:
				startDownload(item);
				break;
			}
		}
	}

	final void startDownload(DownloadItem item) {
		// A download needs a non-empty original path and a mail item id of 0 or more; otherwise
		// nothing is sent.
		if (item != null && !TextUtils.isEmpty(item.originalPath)
				&& item.mailItemId >= 0) {
			Intent intent = new Intent("com.rentebex.motorola.mail.intent.action.DOWNLOAD_UNC");
			intent.putExtra("DownloadUncPath",
					item.originalPath);
			intent.putExtra("DownloadUncMailID",
					item.mailItemId);
			intent.putExtra("DownloadUncItemID",
					item.id);
			// Credentials come from the default shared preferences and are sent only when
			// non-empty. The password is passed through AesStringCipher.encodeAndReverse first.
			String _store = preferences.getString("pref_unc_user_id", null);
			String _password = preferences.getString("pref_unc_user_password", null);
			if (!TextUtils.isEmpty(_store)) {
				intent.putExtra("DownloadUncUserName",
						_store);
			}
			if (!TextUtils.isEmpty(_password)) {
				intent.putExtra(
						"DownloadUncPassword",
						AesStringCipher.encodeAndReverse(_password));
			}
			startService(intent.setPackage(getPackageName()));
		}
	}
	
	DownloadItem getItem(int groupPosition) {
		DownloadItem item = null;
		try {
			// Any exception from the adapter lookup is swallowed, so callers get null.
			item = adapter.getDownloadItem(groupPosition);
		} catch (Exception e) {
		}
		return item;

	}
	
	static ProgressDialog progressDialog;
}
