/*
 * Downloads the full content of selected stored items, but only below protocol 12.1, and writes
 * the parsed body and sizes into each item's row. fetchItems looks up each id's stored row, groups
 * the rows by folder and checks that the folder already has a sync key. It then sends one Sync
 * request per item carrying a single Fetch. The response names a local file: trimFile may cut its
 * tail, MessageLoader parses it, and the file is deleted before MailSyncDatabase stores the row.
 * Each item's failure becomes an integer code that is logged to EventLog.
 */
package com.rentebex.motorola.mail.engine;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;

import com.rentebex.motorola.mail.engine.protocol.EmptyBodyException;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersionException;
import com.rentebex.motorola.mail.engine.protocol.ProvisionException;
import com.rentebex.motorola.mail.engine.protocol.ProvisionFailedException;
import com.rentebex.motorola.mail.engine.request2.ContextSyncRequest;
import com.rentebex.motorola.mail.engine.activesync.sync.CollectionId;
import com.rentebex.motorola.mail.engine.activesync.sync.Commands;
import com.rentebex.motorola.mail.engine.activesync.sync.Fetch;
import com.rentebex.motorola.mail.engine.activesync.sync.GetChanges;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncClass;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncCollection;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncKeyElement;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncOptions;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncRequest;
import com.rentebex.motorola.mail.engine.protocol.http.RequestException;
import com.rentebex.motorola.mail.engine.response.SyncStreamResponse;
import com.rentebex.motorola.mail.provider.EventLog;
import com.rentebex.motorola.mail.viewer.model.MessageLoader;
import com.rentebex.motorola.mail.viewer.model.ParsedBody;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import javax.net.ssl.SSLException;

import junit.framework.Assert;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;

/**
 * Fetches full bodies for the given item ids, one server request per item, grouped by folder, and
 * stores each through MailSyncDatabase.
 */
public class FetchMimeItemsTask {
	private static final String TAG = FetchItemsTask.class.getSimpleName();
	private static final SimpleDateFormat dateFormat;

	/**
	 * The three fields are set once by the constructor; itemIds is the caller's array, not a copy.
	 */
	private final Context context;
	private final int accountId;
	private final long[] itemIds;
	/**
	 * Holds the body of the last item parsed; each item overwrites it.
	 */
	private String bodyText;

	static {
		// Pinned to Locale.US and GMT so the text does not follow the device's locale or time
		// zone.
		dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
	}

	public FetchMimeItemsTask(Context context, int accountId, long[] itemIds) {
		this.context = context;
		this.accountId = accountId;
		this.itemIds = itemIds;
	}

	/**
	 * Only the last item's outcome is returned, since each item overwrites result. An earlier
	 * failure is lost if a later item succeeds. A null id array returns 0, and 1 is returned when
	 * nothing fails.
	 */
	public int fetchItems() {
		// Starts at 1, so a run in which nothing fails, or the early return at 12.1, reports
		// success.
		int result = 1;

		if (itemIds == null) {
			return 0;
		}

		final ContentResolver resolver = context.getContentResolver();

		AccountSettings accountSettings;

		MailSyncDatabase db;
		try {
			// Both failures end the run before any id is looked up: a missing account gives -102
			// and a mailbox that is not ready gives -103.
			accountSettings = AccountSettings.getInstance(context);
			db = accountSettings.getDbHelper().getFolderHelper();
		} catch (AccountNotFoundException e) {
			EventLog.logError(context, TAG, e.toString());
			return -102;
		} catch (MailboxNotReadyException e) {
			EventLog.logError(context, TAG, e.toString());
			return -103;
		}

		// At protocol 12.1 or later this path is skipped and success is reported without fetching
		// anything.
		if (accountSettings.getProtocolVersion().compareTo(ProtocolVersion.VERSION_12_1) >= 0) {
			return result;
		}
		// Ids with no matching stored row are dropped silently; the rest are grouped by folder id.
		HashMap<String, Vector<FolderItemRef>> sortedItems = new HashMap<String, Vector<FolderItemRef>>();
		for (final long itemId : itemIds) {
			// Example: ids 10, 11 and 12, with 10 and 12 in folder "5" and 11 in folder "7", give
			// {"5": [10, 12], "7": [11]}; each list keeps the order of itemIds.
			FolderItemRef item = FolderItemRef.queryFolderItem(resolver, accountId, itemId);
			if (item != null) {
				Vector<FolderItemRef> vector = sortedItems.get(item.folderId);
				if (vector == null) {	// No vector for this folder is found, create a new vector
					vector = new Vector<FolderItemRef>();
				}
				vector.add(item);	// Add to vector
				// put is also repeated for an existing list; it stores the same Vector again, so
				// nothing is lost.
				sortedItems.put(item.folderId, vector);	// Then put vector to hash
			}
		}

		// Reached only when none of the ids matched a stored item. This is outside the per-item
		// try, so it leaves the method.
		if (sortedItems == null || sortedItems.isEmpty()) {
			throw new IllegalStateException("Cannot find item to fetch...");
		}

		// Reused for every request; each request carries a single collection with a single Fetch.
		final SyncCollection[] requestArray = new SyncCollection[1];	// Only one folder at a time.
		// Set SyncOptions for the account
		SyncOptions syncOptions = SyncOptions.createDefault();

		// HashMap iteration has no set order, so folders are not fetched in the order their ids
		// appeared.
		Iterator<String> keys = sortedItems.keySet().iterator();
		while (keys.hasNext()) {
			final String folderId = keys.next();
			// Get the vector from hash according to folder
			final Vector<FolderItemRef> vector = sortedItems.get(folderId);
			if (vector == null || vector.isEmpty()) {
				continue;
			}

			// The key is read once per folder, and the same value goes into every item's request;
			// nothing here stores a key from the response.
			final SyncKeyElement folderSyncKey = SyncKeyElement.of(db.getFolderSyncKey(accountId, folderId));
			// Thrown outside the per-item try, so this ends the whole run with an
			// IllegalStateException to the caller and skips the remaining folders.
			if (FolderSync.needsInitialSync(folderSyncKey)) {
				throw new IllegalStateException("Initial synchronization on the specified folder must be completed before Fetch operation.");
			}

			// The folder type is read with accountId and turned into the SyncClass sent with every
			// item of this folder.
			final SyncClass syncClass = SyncClass.fromCode(MailSyncDatabase.getFolderType(resolver, accountId, folderId));
			final CollectionId collectionId = CollectionId.create(folderId);

			// This one-slot array and requestArray are overwritten for each item, so each request
			// carries only the current item's Fetch.
			Fetch[] fetches = new Fetch[1];

			for (FolderItemRef item : vector) {
				try {
					// A null server id fails the same way; the assertion error is not caught by
					// any handler below.
					Assert.assertNotNull("ItemId should not be NULL.", item.itemId);

					fetches[0] = Fetch.fromServerId(item.itemId);
					Commands commands = Commands.fromFetches(fetches);

					// GetChanges false keeps the server from sending the folder's other changes
					// along with the fetched item.
					requestArray[0] = SyncCollection.createInitial(syncClass,
																   folderSyncKey,
																   null,
																   collectionId,
																   null,
																   null,
																   GetChanges.create(false),
																   null,
																   syncOptions,
																   commands);

					final SyncRequest requestData = SyncRequest.create(requestArray);

					// getConnectionProperties(false) is used both here and for the resend after
					// provisioning.
					final ContextSyncRequest request = new ContextSyncRequest(context,
																			  accountSettings.getConnectionProperties(false),
																			  requestData);

					SyncStreamResponse response = null;
					// A ProvisionException triggers one provisioning run and a single resend. A
					// second ProvisionException from the resend lands in the -8 handler.
					try {
						response = (SyncStreamResponse) request.executeDefault();
					} catch (ProvisionException e) {
						// runProvision returning 1 counts as success; any other value becomes a
						// ProvisionFailedException, which the outer handler records as -7.
						int provisionResult = new ProvisionTask(context).runProvision();
						if (provisionResult == 1) {
							response = (SyncStreamResponse) new ContextSyncRequest(context,
																				   accountSettings.getConnectionProperties(false),
																				   requestData).executeDefault();
						} else {
							throw new ProvisionFailedException("Provision failed..." + provisionResult);
						}
					} catch (RequestException e) {
						// Status 0 is rethrown as OutOfMemoryError, which the outer handler
						// records as -106. Other codes reach the -999 handler.
						if (e.getStatusCode() == 0) {
							throw new OutOfMemoryError();
						} else {
							throw e;
						}
					}

					Assert.assertNotNull(response);

					result = response.getVersion();
					// A version other than 1 becomes the result, and the item is skipped with
					// nothing stored.
					if (result != 1) {
						continue;
					}

					int status = response.getEncoding();
					// Flags other than 1 also skip the item, but result stays 1 here.
					if (status != 1) {
						continue;
					}

					// The value of getStatusText is used as the local path of the downloaded
					// content.
					final String filePath = response.getStatusText();

					// getCount and getTotal are stored as mime_size and mime_truncated, hasMore
					// decides whether the file is trimmed, and getServerId identifies the row to
					// store.
					final int mimeSize = response.getCount();
					final int truncated = response.getTotal();
					final boolean hasMore = response.hasMore();
					final String serverId = response.getServerId();

					ContentValues value = new ContentValues();

					// A missing file path stops the whole loop, including items in later folders,
					// with -999.
					if (filePath == null) {
						return -999;
					}

					File file = new File(filePath);
					// Sizes are stored even when the file is absent; the row is then written
					// without a body.
					value.put("mime_size", mimeSize);
					value.put("mime_truncated", truncated);
					if (file.exists()) {
						// When the server reports more data, the tail is cut at the first zero
						// byte before parsing.
						if (hasMore) {
							trimFile(file);
						}

						// Opened before the inner try, so a failure to open the file goes to the
						// outer IOException handler as -16, and nothing is stored for the item.
						InputStream is = new FileInputStream(file);

						try {
							BufferedInputStream bis = new BufferedInputStream(is);
							// Decoding is switched off before loading; the body text comes from
							// the parse result and is stored with body_type 2 and body_truncated
							// 0.
							MessageLoader messageLoader = MessageLoader.create(AccountSettings.getInstance(), false);
							messageLoader.setDecodeEnabled(false);
							messageLoader.load(bis);
							ParsedBody mm = messageLoader.parse();
							bodyText = mm.getBody();
							value.put("body", mm.getBody());
							value.put("body_truncated", 0);
							value.put("body_type", 2);
							if (!value.containsKey("mime_size")) {
								value.put("mime_size", -1);
							}
							// mime_data is cleared in the row once a body has been parsed.
							value.putNull("mime_data");

						} catch (FileNotFoundException e) {
							// Parse failures are only printed; the row below is still written with
							// sizes but no body.
							e.printStackTrace();
						} catch (org.w3c.www.mime.h e) {
							e.printStackTrace();
						} catch (org.w3c.www.mime.c e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						} catch (OutOfMemoryError ex) {
							ex.printStackTrace();
							// Rethrown so no partial row is written; the outer handler records
							// -106.
							throw ex;
						} finally {
							if (is != null) {
								try {
									is.close();
								} catch (IOException e) {
									e.printStackTrace();
								}
							}
							if (file != null) {
								// The downloaded file is removed whether or not parsing succeeded.
								file.delete();
							}
						}
					}

					// Runs whether or not a body was parsed, so sizes are written even when the
					// file was missing or parsing failed; the row is identified by folderId and
					// the response's serverId.
					db.addOrReplaceBodyFetchItem(2, value, folderId, serverId, true);
				} catch (HttpResponseException e) {
					// HttpResponseException is an IOException, so it is caught before the general
					// handler, and its HTTP status becomes the result.
					result = e.getStatusCode();
					EventLog.logError(context, TAG, e.toString());
				} catch (IllegalStateException e) {
					// Also catches an IllegalStateException thrown during the item's own work,
					// giving 0 for that item.
					result = 0;
					EventLog.logError(context, TAG, e.toString());
				} catch (SocketException e) {
					result = -1;
					EventLog.logError(context, TAG, e.toString());
				} catch (SocketTimeoutException e) {
					// A timeout is also an InterruptedIOException, but it is caught here first, so
					// it maps to -2 rather than -12.
					result = -2;
					EventLog.logError(context, TAG, e.toString());
				} catch (InterruptedIOException e) {
					result = -12;
					EventLog.logError(context, TAG, e.toString());
				} catch (UnknownHostException e) {
					result = -3;
					EventLog.logError(context, TAG, e.toString());
				} catch (SSLException e) {
					result = -4;
					EventLog.logError(context, TAG, e.toString());
				} catch (ProtocolVersionException e) {
					result = -5;
					EventLog.logError(context, TAG, e.toString());
				} catch (EmptyBodyException e) {
					result = -6;
					EventLog.logError(context, TAG, e.toString());
				} catch (ProvisionFailedException e) {
					result = -7;
					EventLog.logError(context, TAG, e.toString());
				} catch (ProvisionException e) {
					result = -8;
					EventLog.logError(context, TAG, e.toString());
				} catch (MalformedURLException e) {
					result = -13;
					EventLog.logError(context, TAG, e.toString());
				} catch (ProtocolException e) {
					result = -14;
					EventLog.logError(context, TAG, e.toString());
				} catch (ClientProtocolException e) {
					// ClientProtocolException is caught after HttpResponseException, its subclass,
					// and before IOException, its parent.
					result = -15;
					EventLog.logError(context, TAG, e.toString());
				} catch (IOException e) {
					// Java requires the IOException subtypes above to be caught before this
					// general handler.
					result = -16;
					EventLog.logError(context, TAG, e.toString());
				} catch (RequestException e) {
					result = -999;
					EventLog.logError(context, TAG, e.toString());
				} catch (OutOfMemoryError ex) {
					result = -106;
					EventLog.logError(context, TAG, ex.toString());
				} catch (Exception e) {
					// Any other exception ends the item as -106, and the loop moves on to the next
					// item.
					e.printStackTrace();
					result = -106;
					EventLog.logError(context, TAG, e.toString());
				}
			}
		}

		return result;
	}

	// Cuts the file at the first zero byte (or end of file) within its last 200 bytes.
	private void trimFile(File file) {
		final long maxMailSize = 200L;
		long fileSize = file.length();
		// Files of 200 bytes or less are never changed, even when the server reported more data.
		if (fileSize > maxMailSize) {
			try {
				// Example: a 1000-byte file scans bytes 800 to 999, and a zero at 850 truncates it
				// to 850 bytes. With no zero in that range the file is left unchanged, since
				// read() returns -1 only past the end.
				long offset = fileSize - maxMailSize;
				// Opened in read-write mode because setLength may shorten the file.
				RandomAccessFile raFile = new RandomAccessFile(file, "rw");
				raFile.seek(offset);
				for (long i = offset; i < fileSize; i++) {
					int data = raFile.read();
					if (data == 0 || data == -1) {
						// setLength(i) keeps bytes 0 to i-1, which drops the zero byte and
						// everything after it.
						raFile.setLength(i);
						break;
					}
				}
				raFile.close();
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e2) {
				e2.printStackTrace();
			} catch (Exception e3) {
				e3.printStackTrace();
			}
		}
	}
}
