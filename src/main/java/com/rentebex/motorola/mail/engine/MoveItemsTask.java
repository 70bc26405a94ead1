/*
 * Moves mail items between two server folders for one account and reduces the outcome to a single
 * int status. execute first loads the account settings and folder database, checks the ids, and
 * looks up both folder types. A move between two local Draft/Outbox folders ends at once with 1,
 * while a move that touches just one local folder fails an assertion. Otherwise the destination
 * folder is initialized if it needs it, and either a MoveItems request or a single ItemOperations
 * Move is sent, with resends after provisioning or on other connection properties. Each exception
 * type caught at the end maps to a fixed negative code, except HTTP errors, which return their
 * status code.
 */
package com.rentebex.motorola.mail.engine;

import android.content.ContentResolver;
import android.content.Context;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersionException;
import com.rentebex.motorola.mail.engine.protocol.EmptyBodyException;
import com.rentebex.motorola.mail.engine.protocol.ProvisionException;
import com.rentebex.motorola.mail.engine.protocol.ProvisionFailedException;
import com.rentebex.motorola.mail.engine.protocol.http.RequestException;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncKeyElement;
import com.rentebex.motorola.mail.engine.a.a.itemoperations.ConversationId;
import com.rentebex.motorola.mail.engine.a.a.itemoperations.ConversationOptions;
import com.rentebex.motorola.mail.engine.a.a.itemoperations.DestinationFolderId;
import com.rentebex.motorola.mail.engine.a.a.itemoperations.ItemOperations;
import com.rentebex.motorola.mail.engine.a.a.itemoperations.ItemOperationsOptions;
import com.rentebex.motorola.mail.engine.a.a.itemoperations.Move;
import com.rentebex.motorola.mail.engine.a.a.itemoperations.Response;
import com.rentebex.motorola.mail.engine.moveitems.DstFolderId;
import com.rentebex.motorola.mail.engine.moveitems.MoveItem;
import com.rentebex.motorola.mail.engine.moveitems.MoveItems;
import com.rentebex.motorola.mail.engine.moveitems.MoveItemsStatus;
import com.rentebex.motorola.mail.engine.moveitems.MoveResponse;
import com.rentebex.motorola.mail.engine.moveitems.SrcFolderId;
import com.rentebex.motorola.mail.engine.moveitems.SrcMessageId;
import com.rentebex.motorola.mail.engine.request2.ItemOperationsRequest2;
import com.rentebex.motorola.mail.engine.request2.MoveItemsRequest;
import com.rentebex.motorola.mail.engine.response.ItemOperationsResponse;
import com.rentebex.motorola.mail.engine.response.MoveItemsResponse;
import com.rentebex.motorola.mail.provider.EventLog;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLException;

import junit.framework.Assert;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpResponseException;

/**
 * The MoveItemsTask class moves items, or a conversation, between folders on the server.
 */
public final class MoveItemsTask {
	/**
	 * Log tag for every EventLog.logError call in execute, and the prefix of the local-folder
	 * assertion message.
	 */
	private final static String TAG = MoveItemsTask.class.getSimpleName();

	private final Context context;
	/**
	 * Account whose folder types and sync keys are looked up; it is also passed to
	 * FolderSync.initializeFolder.
	 */
	private final int accountId;

	private final String srcFolderId;
	/**
	 * Server ids of the items to move; one MoveItem is built per entry in array order, so
	 * duplicate ids give duplicate MoveItem entries.
	 */
	private final String[] itemIds;
	private final String dstFolderId;

	/**
	 * Selects the path in execute: false builds a MoveItems request from itemIds, true builds a
	 * single ItemOperations Move for conversationId.
	 */
	private final boolean conversationMode;
	private final String conversationId;
	
	/**
	 * Read only in conversation mode: when true the Move carries ConversationOptions built from
	 * ItemOperationsOptions.getDefault(), otherwise it carries no options.
	 */
	private final boolean useItemOperations;

	/**
	 * Creates a MoveItemsTask for itemIds.
	 * 
	 * <p>Item itemIds in srcFolderId are moved to dstFolderId.</p>
	 * 
	 * While conversation-mode is disabled.
	 * 
	 * @param context the context 
	 * @param accountId the account Id
	 * @param srcFolderId the folder containing the itemIds
	 * @param itemIds to be moved
	 * @param dstFolderId to contain the moved itemIds
	 */
	public MoveItemsTask(final Context context, final int accountId,
			final String srcFolderId, final String[] itemIds,
			final String dstFolderId) {
		this.context = context;
		this.accountId = accountId;

		this.srcFolderId = srcFolderId;
		this.itemIds = itemIds;
		this.dstFolderId = dstFolderId;

		// This constructor fixes item-list mode, so execute never reads conversationId or
		// useItemOperations on objects it builds.
		this.conversationMode = false;
		this.conversationId = null;
		this.useItemOperations = false;
	}

	/**
	 * Performs the move.
	 * 
	 * @return 1 on success, otherwise a status or error code
	 */
	public int execute() {
		final AccountSettings accountManager;
		final MailSyncDatabase mailSyncDb;
		// Every path below needs both objects; failures here return -102 or -103 before any id is
		// checked.
		try {
			accountManager = AccountSettings.getInstance(context);
			mailSyncDb =accountManager.getDbHelper().getFolderHelper();
		} catch (final AccountException e) {
			EventLog.logError(context, TAG, e.toString());
			return -102;
		} catch (final ServiceException e) {
			EventLog.logError(context, TAG, e.toString());
			return -103;
		}
		
		final ContentResolver contentResolver = context.getContentResolver();
		try {
			// 1 is the ActiveSync success status
			int result = 1;
			// A null required id raises IllegalStateException, which the matching catch at the end
			// logs and turns into a return of 0.
			if (!conversationMode) {
				if (srcFolderId == null || itemIds == null || dstFolderId == null) {
					throw new IllegalStateException(String.format("SrcFolderId: %s, ItemIds: %s, DstFolderId: %s", srcFolderId, itemIds, dstFolderId));
				}
			} else if (srcFolderId == null || conversationId == null || dstFolderId == null){
				throw new IllegalStateException(String.format("SrcFolderId: %s, ConversationId: %s, DstFolderId: %s", srcFolderId, conversationId, dstFolderId));
			}
			
			// The two folder types decide whether the server is involved at all.
			final int srcFolderType = MailSyncDatabase.getFolderType(contentResolver, accountId, srcFolderId);
			final int dstFolderType = MailSyncDatabase.getFolderType(contentResolver, accountId, dstFolderId);
			if (ContentHelper.isDraftOrOutbox(srcFolderType) && ContentHelper.isDraftOrOutbox(dstFolderType)) {
				/*
				 * If both folders are local (Draft/Outbox), there is nothing to move on the server.
				 */
				return 1;
			} else {
				// A junit assertion failure is an Error, not an Exception, so none of the catch
				// clauses below take it and it leaves execute; the same holds for the source sync
				// key check and the assertNotNull calls.
				Assert.assertFalse(TAG + " should not be used between the non-local folder and the local folder such as Draft/Outbox.",
						ContentHelper.isDraftOrOutbox(srcFolderType) || ContentHelper.isDraftOrOutbox(dstFolderType));

				// Make sure the source folder has a SyncKey
				Assert.assertFalse("Initial synchronization on the source folder must be completed before Move operation.",
						FolderSync.needsInitialSync(SyncKeyElement.of(mailSyncDb.getFolderSyncKey(accountId, srcFolderId))));

				// If the destination folder needs an initial sync, do it now
				if (FolderSync.needsInitialSync(SyncKeyElement.of(mailSyncDb.getFolderSyncKey(accountId, dstFolderId)))) {
					// A result other than 1 is returned as is, so the caller then sees the
					// FolderSync code rather than a MoveItems status.
					result = FolderSync.initializeFolder(context, accountId, dstFolderId);
					if (result != 1) {
						return result;
					}
				}

				if (!conversationMode) {
					// One MoveItem per item id, all with the same source and destination; an empty
					// itemIds gives an empty MoveItems request.
					final MoveItem[] moves = new MoveItem[itemIds.length];
					int i = 0;
					for (final String itemId : itemIds) {
						moves[i++] = new MoveItem(new SrcMessageId(itemId),
								new SrcFolderId(srcFolderId),
								new DstFolderId(dstFolderId));
					}

					final MoveItems moveItems = new MoveItems(moves);
					final MoveItemsRequest request = new MoveItemsRequest(
							context,
							accountManager.getConnectionProperties(false),
							moveItems);

					MoveItemsResponse response;
					// The first send uses getConnectionProperties(false). A ProvisionException
					// leads to provisioning and one resend with the same properties. Any other
					// exception leads to a resend with getConnectionProperties(true), and a
					// ProvisionException there leads to provisioning and one more send, so there
					// are at most three sends. An exception thrown inside a catch block is not
					// taken by its sibling catch, so a failed resend goes straight to the outer
					// handlers.
					try {
						response = (MoveItemsResponse) request
								.executeDefault();
					} catch (final ProvisionException e) {
						// result is overwritten here, but going on requires it to be 1, so the
						// status loop below still starts from success.
						result = new ProvisionTask(context).runProvision();
						if (result != 1) {
							// Handled by the outer ProvisionFailedException clause and returned as
							// -7.
							throw new ProvisionFailedException(
									"Provision failed..." + result);
						}

						MoveItemsRequest retry = new MoveItemsRequest(
								context,
								accountManager.getConnectionProperties(false),
								moveItems);
						response = (MoveItemsResponse) retry.executeDefault();
					} catch (final Exception e) {
						// Takes every other Exception from the first send, unchecked ones
						// included.
						MoveItemsRequest retry = new MoveItemsRequest(
								context,
								accountManager.getConnectionProperties(true),
								moveItems);
						try {
							response = (MoveItemsResponse) retry
									.executeDefault();
						} catch (final ProvisionException e2) {
							// The same provisioning step as above, applied to the second send.
							result = new ProvisionTask(context).runProvision();
							if (result != 1) {
								throw new ProvisionFailedException(
										"Provision failed..." + result);
							}

							retry = new MoveItemsRequest(
									context,
									accountManager.getConnectionProperties(true),
									moveItems);
							response = (MoveItemsResponse) retry
									.executeDefault();
						}
					}

					Assert.assertNotNull(response);
					// An empty body and a missing response array both raise EmptyBodyException,
					// which returns -6.
					if (response.getResult() == null) {
						throw new EmptyBodyException("Empty MoveItems response.");
					}

					final MoveResponse[] resList = response.getItems();
					if (resList == null) {
						throw new EmptyBodyException("Null MoveItems responses.");
					}

					// The last non-success status wins: for three items answering success, a
					// failure code and success, result ends as that failure code; if all succeed
					// it stays 1. A null status returns -6 even when earlier entries were already
					// read.
					for (final MoveResponse res : resList) {
						final MoveItemsStatus ms = res.getStatus();
						if (ms == null) {
							throw new EmptyBodyException("Null MoveItems status.");
						}
						if (ms != MoveItemsStatus.success) {
							result = ms.getCode();
						}
					}
				} else {
					// Conversation mode sends exactly one Move carrying the conversation id and
					// the destination; srcFolderId is used only in the null check and the folder
					// type and sync key checks.
					final Move[] moves = new Move[1];
					final ConversationOptions o;
					if (useItemOperations) {
						o = new ConversationOptions(ItemOperationsOptions.getDefault());
					} else {
						o = null;
					}
					moves[0] = new Move(ConversationId.fromString(conversationId), DestinationFolderId.fromString(dstFolderId), o);
					
					final ItemOperations ios = new ItemOperations(moves);
					final ItemOperationsRequest2 request = new ItemOperationsRequest2(context, accountManager.getConnectionProperties(false), ios, null);
					
					ItemOperationsResponse res;
					// Same send, provision and resend pattern as the MoveItems path, with a null
					// fourth argument on every ItemOperationsRequest2.
					try {
						res = (ItemOperationsResponse) request.executeDefault();
					} catch (final ProvisionException e) {
						result = new ProvisionTask(context).runProvision();
						if (result != 1) {
							throw new ProvisionFailedException("Provision failed..." + result);
						}

						ItemOperationsRequest2 retry = new ItemOperationsRequest2(context, accountManager.getConnectionProperties(false), ios, null);
						res = (ItemOperationsResponse) retry.executeDefault();
					} catch (final Exception e) {
						ItemOperationsRequest2 retry = new ItemOperationsRequest2(context, accountManager.getConnectionProperties(true), ios, null);
						try {
							res = (ItemOperationsResponse) retry.executeDefault();
						} catch (final ProvisionException e2) {
							result = new ProvisionTask(context).runProvision();
							if (result != 1) {
								throw new ProvisionFailedException("Provision failed..." + result);
							}

							retry = new ItemOperationsRequest2(context, accountManager.getConnectionProperties(true), ios, null);
							res = (ItemOperationsResponse) retry.executeDefault();
						}
					}

					Assert.assertNotNull(res);
					// The body, the status and the first move status must all be present; any gap
					// returns -6.
					if (res.getBody() == null) {
						throw new EmptyBodyException("Empty MoveItems (ItemOperations/Move) response.");
					}

					final Response ior = res.getStatus();
					if (ior == null) {
						throw new EmptyBodyException("Null MoveItems (ItemOperations/Move) responses.");
					}

					if (ior.moves.length == 0 || ior.moves[0].status == null) {
						throw new EmptyBodyException("Null MoveItems (ItemOperations/Move) status.");
					}
					// Only the first move's status is read, parsed from its text as a decimal
					// integer; for example the text "1" gives the success value 1.
					result = Integer.parseInt(ior.moves[0].status.getText());
				}
			}
			// Holds 1 or the last failing item status in item mode, or the parsed status in
			// conversation mode.
			return result;
		} catch (final HttpResponseException e) {
			// HttpResponseException extends ClientProtocolException and IOException, so it has to
			// come before them to keep its status code; for example a 401 reply returns 401.
			EventLog.logError(context, TAG, e.toString());
			return e.getStatusCode();
		}  catch (final IllegalStateException e) {
			EventLog.logError(context, TAG, e.toString());
			// 0 marks invalid state, such as a null folder id or item array.
			return 0;
		} catch (final SocketException e) {
			EventLog.logError(context, TAG, e.toString());
			return -1;
		} catch (final SocketTimeoutException e) {
			// SocketTimeoutException is an InterruptedIOException, so this clause has to come
			// before the one returning -12.
			EventLog.logError(context, TAG, e.toString());
			return -2;
		} catch (final InterruptedIOException e) {
			EventLog.logError(context, TAG, e.toString());
			return -12;
		} catch (final UnknownHostException e) {
			EventLog.logError(context, TAG, e.toString());
			return -3;
		} catch (final SSLException e) {
			EventLog.logError(context, TAG, e.toString());
			return -4;
		} catch (final ProtocolVersionException e) {
			EventLog.logError(context, TAG, e.toString());
			return -5;
		} catch (final EmptyBodyException e) {
			EventLog.logError(context, TAG, e.toString());
			return -6;
		} catch (final ProvisionFailedException e) {
			EventLog.logError(context, TAG, e.toString());
			return -7;
		} catch (final ProvisionException e) {
			EventLog.logError(context, TAG, e.toString());
			return -8;
		} catch (final MalformedURLException e) {
			EventLog.logError(context, TAG, e.toString());
			return -13;
		} catch (final ProtocolException e) {
			EventLog.logError(context, TAG, e.toString());
			return -14;
		} catch (final ClientProtocolException e) {
			EventLog.logError(context, TAG, e.toString());
			return -15;
		} catch (final IOException e) {
			// Catch-all for IOExceptions not matched by the more specific clauses above, which
			// Java requires to come first.
			EventLog.logError(context, TAG, e.toString());
			return -16;
		} catch (final RequestException e) {
			// Exception types not listed in these clauses propagate out of execute.
			EventLog.logError(context, TAG, e.toString());
			return -999;
		}
	}
}
