package com.rentebex.motorola.mail.engine;

import android.content.ContentResolver;
import android.content.Context;

import com.rentebex.motorola.mail.engine.activesync.sync.CollectionId;
import com.rentebex.motorola.mail.engine.activesync.sync.Commands;
import com.rentebex.motorola.mail.engine.activesync.sync.Fetch;
import com.rentebex.motorola.mail.engine.activesync.sync.GetChanges;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncClass;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncCollection;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncKeyElement;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncOptions;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncRequest;
import com.rentebex.motorola.mail.engine.protocol.EmptyBodyException;
import com.rentebex.motorola.mail.engine.protocol.ProtocolVersionException;
import com.rentebex.motorola.mail.engine.protocol.ProvisionException;
import com.rentebex.motorola.mail.engine.protocol.ProvisionFailedException;
import com.rentebex.motorola.mail.engine.protocol.http.RequestException;
import com.rentebex.motorola.mail.engine.request2.SyncRequest2;
import com.rentebex.motorola.mail.engine.response.SyncResponse2;
import com.rentebex.motorola.mail.provider.EventLog;
import com.rentebex.motorola.mail.smime.NativeSMIME;
import com.rentebex.motorola.mail.viewer.cache.MimeFileCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import javax.net.ssl.SSLException;

import junit.framework.Assert;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;

/**
 * Fetch Item task for Exchange Server(Active Sync). 
 * Fetch task will be executed to fetch Items which identified by <code>itemId</code>
 * and <code>folderId</code> to fallback S/MIME operation.
 *
 */
public class FetchSmimeFallbackTask {

	// LOG usage
	private static final String LOG_TAG = FetchItemsTask.class.getSimpleName();

	// Date/Time formatter for FETCH Operation task
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
	static { DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("GMT")); }
	
	// Context and Account Information
	private final Context context;
	private final int accountId;
	private final long[] itemIds;
	
	public FetchSmimeFallbackTask(Context context, int accountId, long[] itemIds) {
		this.context = context;
		this.accountId = accountId;
		this.itemIds = itemIds;
	}
	
	/**
	 * Execute the corresponding Fetch commands.
	 * @return 1 on success, otherwise an HTTP status or an error code.
	 */
	public int fetchItems() {
		
		int httpStatus = 0;
		
		// Check if there are items to be fetched.
		if (itemIds == null) {
			// Returns 0 when no array is given. An empty array instead reaches the empty-map check
			// below and throws.
			return httpStatus;
		}
		final ContentResolver cr = context.getContentResolver();
		
		// Load the account settings and the sync database first.
		AccountSettings accountSettings;
		MailSyncDatabase mailSyncDb;
		try {
			accountSettings = AccountSettings.getInstance(context);
			mailSyncDb = accountSettings.getDbHelper().getFolderHelper();
			
		} catch (AccountNotFoundException e) {
			
			EventLog.logError(context, LOG_TAG, e.toString());
			
			// HTTP Status for this error.
			return -102;
			
		} catch (MailboxNotReadyException e) {
			
			EventLog.logError(context, LOG_TAG, e.toString());
			
			// HTTP Status for this error.
			return -103;
			
		}
		
		// Separate the items according to its folder.
		HashMap<String, Vector<FolderItemRef>> map = new HashMap<String, Vector<FolderItemRef>>();
		for (long rowId: itemIds) {
			
			// Rows that resolve to no folder item are skipped, so the map may end up holding fewer
			// items than were passed in.
			FolderItemRef ref = FolderItemRef.queryFolderItem(cr, accountId, rowId);
			if (ref != null) {
				Vector<FolderItemRef> v = map.get(ref.folderId);
				if (v == null) {
					v = new Vector<FolderItemRef>();
				}
				v.add(ref);
				map.put(ref.folderId, v);
				
			}
		}
		
		// The map is never null here; this throws only when none of the row ids resolved to an
		// item.
		if (map == null || (map != null && map.isEmpty())) {
			throw new IllegalStateException("Cannot find item to fetch...");
		}
		
		// Prepare for each item/folder to be fetched.
		final SyncCollection[] scArray = new SyncCollection[1]; // We know that, only 1 collection per request.
		SyncOptions so = SyncOptions.createDefault();
		// Every item overwrites this, so the value returned is the status of the last item
		// handled. Earlier failures are only logged. Folder order follows HashMap iteration and is
		// not defined.
		httpStatus = 1; // Set as default.
		
		for (String folderId: map.keySet()) {
			Vector<FolderItemRef> v = map.get(folderId);
			if (v != null && !v.isEmpty()) {
				final SyncKeyElement syncKey = SyncKeyElement.of(mailSyncDb.getFolderSyncKey(accountId, folderId));
				if (FolderSync.needsInitialSync(syncKey)) {
					throw new IllegalStateException("Initial synchronization on the specified folder must be completed before Fetch operation.");
				}
				final SyncClass syncClass = SyncClass.fromCode(MailSyncDatabase.getFolderType(cr, accountId, folderId));
				final CollectionId collectionId = CollectionId.create(folderId);
				final Fetch[] fetchArray = new Fetch[1];
				
				for (FolderItemRef ref: v) {
					try {
						// ItemId (server-id) must be found, and we need it for downloading SMIME file.
						Assert.assertNotNull("ItemId should not be NULL.",ref.itemId);
						String itemName = NativeSMIME.smimeKeyFor(ref.rowId);
						File mimeFile = MimeFileCache.getFile(context, itemName);
						// A cached MIME file from an earlier download is imported directly. If it
						// disappears before it is opened, the FileNotFoundException falls through
						// to a fresh download.
						if (mimeFile.exists()) {
							try {
								httpStatus = importMimeFile(ref.rowId, mimeFile.getAbsolutePath());
								continue; // Skip create and download.
							} catch (FileNotFoundException e) {
								
							}
						}
						fetchArray[0] = Fetch.fromServerId(ref.itemId);
						final Commands fetches = Commands.fromFetches(fetchArray);
						final SyncRequest request;
						scArray[0] = SyncCollection.createInitial(
								syncClass,
								syncKey,
								null,
								collectionId,
								null,
								null,
								GetChanges.create(false),
								null,
								so,
								fetches);
						
						request = SyncRequest.create(scArray); 
		        		
						final SyncRequest2 req = new SyncRequest2(context, 
								accountSettings.getConnectionProperties(false), request, itemName);
						SyncResponse2 res;
		        		
		        		
		        		try {
		        			
		        			res = (SyncResponse2) req.executeDefault();
		        			
		        		} catch (ProvisionException e) {
		        			
		        			
		        			// ProvisionException is a signal to initiate Provision request.
		        			final ProvisionTask task = new ProvisionTask(context);
		        			// Provisioning is attempted once. Any exception from the retried
		        			// request is thrown out of this catch block, so it skips the sibling
		        			// catch below and is mapped by the outer handlers.
		        			final int status = task.runProvision();
		        			if (status == 1) {
		        				
		        				// Re-request the SYNC operation after successful Provision operation.
		        				res = (SyncResponse2) new SyncRequest2(context, 
		        						accountSettings.getConnectionProperties(false), request, itemName).executeDefault();
		        				
		        			} else {
		        				
		        				throw new ProvisionFailedException("Provision failed..." + status);
		        				
		        			}
		        			
		        		} catch (Exception e) {
		        			
		        			// A RequestException with error code 0 becomes an OutOfMemoryError,
		        			// which the outer handler maps to -106.
		        			if ((e instanceof RequestException) && 
		        					((RequestException) e).getErrorCode() == 0) {
		        				
		        				// OutOfMemory handler
		        				throw new OutOfMemoryError();
		        				
		        			}
		        			// The rethrow lets the typed handlers below turn the exception into a
		        			// status code. SocketTimeoutException must stay ahead of
		        			// InterruptedIOException, and both ahead of IOException, or the
		        			// broader catch would take them.
		        			throw e;
		        			
		        		}
		        		
		        		Assert.assertNotNull(res);
		        		// Only a parsed count of 1 goes on to import. Any other count is kept as
		        		// this item's status.
		        		httpStatus = res.getParsedCount();
		        		
		        		if (httpStatus == 1) {
			        		
			        		try {
			        			
			        			String parsedText = res.getParsedText();
			        			if (parsedText != null) {
			        				
			        				// The parsed text is used as a file path, not as MIME content.
			        				httpStatus = importMimeFile(ref.rowId, parsedText);
			        				
			        			} else {
			        				
			        				throw new EmptyBodyException("Failed to get sign mime file.");
			        				
			        			}
			        			
			        		} catch (SecurityException e) {
			        			
			        			// SecurityException is wrapped so that it is reported as -999.
			        			throw new RequestException(e);
			        			
			        		}
		        		}
		        		
					} 
					
					catch (HttpResponseException e) {
						
						// HTTP Status for this error.
						httpStatus = e.getStatusCode();
						EventLog.logError(context, LOG_TAG, e.toString());
					}

					catch (IllegalStateException e) {
						
						// HTTP Status for this error.
						httpStatus = 0;
						EventLog.logError(context, LOG_TAG, e.toString());
					}

					catch (SocketException e) {
						
						// HTTP Status for this error.
						httpStatus = -1;
						EventLog.logError(context, LOG_TAG, e.toString());
						
					}

					catch (SocketTimeoutException e) {
						
						// HTTP Status for this error.
						httpStatus = -2;
						EventLog.logError(context, LOG_TAG, e.toString());
					}
					catch (InterruptedIOException e) {
						
						// HTTP Status for this error.
						httpStatus = -12;
						EventLog.logError(context, LOG_TAG, e.toString());
					}
		        	
					catch (UnknownHostException e) {
						
						// HTTP Status for this error.
						httpStatus = -3;
						EventLog.logError(context, LOG_TAG, e.toString());
						
					}

					catch (SSLException e) {
						
						// HTTP Status for this error.
						httpStatus = -4;
						EventLog.logError(context, LOG_TAG, e.toString());
					}
					
					catch (ProtocolVersionException e) {
						
						// HTTP Status for this error.
						httpStatus = -5;
						EventLog.logError(context, LOG_TAG, e.toString());
						
					}
					
					catch (EmptyBodyException e) {
						
						// HTTP Status for this error
						httpStatus = -6;
						EventLog.logError(context, LOG_TAG, e.toString());
					}
					
					catch (ProvisionFailedException e) {
						
						// HTTP Status for this error
						httpStatus = -7;
						EventLog.logError(context, LOG_TAG, e.toString());
						
					}
					
					catch (ProvisionException e) {
						
						// HTTP Status for this error
						httpStatus = -8;
						EventLog.logError(context, LOG_TAG, e.toString());
						
					}
					
					catch (MalformedURLException e) {
						
						// HTTP Status for this error
						httpStatus = -13;
						EventLog.logError(context, LOG_TAG, e.toString());
					}
					
					catch (ProtocolException e) {
						
						// HTTP Status for this error
						httpStatus = -14;
						EventLog.logError(context, LOG_TAG, e.toString());
						
					}
					
					catch (ClientProtocolException e) {
						
						// HTTP Status for this error
						httpStatus = -15;
						EventLog.logError(context, LOG_TAG, e.toString());
					}
					
					catch (IOException e) {
						
						// HTTP Status for this error
						httpStatus = -16;
						EventLog.logError(context, LOG_TAG, e.toString());
						
					}
		        	
					catch (RequestException e) {
						
						// HTTP Status for this error.
						httpStatus = -999;
						EventLog.logError(context, LOG_TAG, e.toString());
					}
					
					catch (OutOfMemoryError e) {
		        		
		        		// Catching the Error here lets the loop continue with the next item.
		        		httpStatus = -106;
		        		EventLog.logError(context, LOG_TAG, e.toString());
		        		
		        	}
					
					catch (Exception e) {
						
						e.printStackTrace();
						
						// HTTP Status for this error.
						httpStatus = -106;
						EventLog.logError(context, LOG_TAG, e.toString());
					}
				}
			}
		}
		
		return httpStatus;
	}

	/**
	 * Returns 1 when processing reports 0 or 1, and -3 when processing throws. Other codes from
	 * processMail are returned unchanged.
	 */
	private int importMimeFile(long itemId, String parsedText) throws FileNotFoundException {
		
		int result = -3;
		boolean finished = false;
		File file = new File(parsedText);
		// If the file cannot be opened, the exception leaves before the try, so there is no stream
		// to close and nothing is deleted.
		InputStream is = new FileInputStream(file);
		NativeSMIME smime = new NativeSMIME();
		
		try {

			try {
				result = smime.processMail(context, itemId, is, true);
				if (result == 0 || result == 1) {
					result = 1;
				}
				
			} catch (Exception e1) {
				result = -3;
				e1.printStackTrace();
				
			}
			// This stays false only when processMail throws an Error, which the finally block then
			// treats as unexpected.
			finished = true;
		} 
		finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e2) {
					// nothing
				}
			}
			// A file that failed to import is kept; it is removed after success or an unexpected error.
			if (!finished || result == 1) {
				file.delete();
			}
		}
		
		// Flags are updated for every result except -18, including failures.
		if(result != -18){
			smime.updateSmimeFlags(context, itemId);
		}
		
		return result;
	}
}
