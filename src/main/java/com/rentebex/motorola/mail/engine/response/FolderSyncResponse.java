/*
 * Wraps a FolderSync reply. The WBXML base class decodes the body, the constructor turns its root
 * into FolderSyncData, and every accessor reads through that one object. An empty body is caught
 * and leaves the data null, so each accessor returns null instead of throwing. The add, update and
 * delete arrays are reached through the folder list, so a missing list also yields null.
 */
package com.rentebex.motorola.mail.engine.response;

import com.rentebex.motorola.mail.engine.protocol.EmptyBodyException;
import com.rentebex.motorola.mail.engine.client.activesync.foldersync.FolderAdd;
import com.rentebex.motorola.mail.engine.client.activesync.foldersync.FolderChanges;
import com.rentebex.motorola.mail.engine.client.activesync.foldersync.FolderDelete;
import com.rentebex.motorola.mail.engine.client.activesync.foldersync.FolderList;
import com.rentebex.motorola.mail.engine.client.activesync.foldersync.FolderSyncData;
import com.rentebex.motorola.mail.engine.client.activesync.foldersync.FolderSyncStatus;
import com.rentebex.motorola.mail.engine.client.activesync.foldersync.FolderUpdate;
import com.rentebex.motorola.mail.engine.request2.CommandType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpResponse;

public class FolderSyncResponse extends WbxmlResponse
{
  private static final Log logger = LogFactory.getLog(FolderSyncResponse.class);
  /**
   * It is static so callers can match the command without an instance, and getType returns the
   * same value.
   */
  public static final CommandType type = CommandType.FOLDER_SYNC;
  private FolderSyncData body;

  public FolderSyncResponse(HttpResponse response) throws org.apache.http.client.HttpResponseException
  {
    super(response);
    try
    {
      // Only EmptyBodyException is absorbed here. Anything else thrown while reading the root or
      // parsing it leaves the constructor.
      this.body = FolderSyncData.parse(getResponseRoot());
      return;
    }
    catch (EmptyBodyException e)
    {
      // an empty body leaves the result unset
    }
  }

  @Override
  public CommandType getType()
  {
    return type;
  }

  public FolderSyncData getBody()
  {
    return this.body;
  }

  public FolderChanges getChanges()
  {
    return this.body != null ? this.body.changes : null;
  }

  public FolderSyncStatus getStatus()
  {
    return this.body != null ? this.body.status : null;
  }

  public FolderList getFolders()
  {
    return this.body != null ? this.body.folders : null;
  }

  /**
   * The null check runs on two levels: a null body or a null folder list both give null, never an
   * empty array. The same holds for getUpdates and getDeletes.
   */
  public FolderAdd[] getAdds()
  {
    FolderList folders = getFolders();
    return folders != null ? folders.adds : null;
  }

  public FolderUpdate[] getUpdates()
  {
    FolderList folders = getFolders();
    return folders != null ? folders.updates : null;
  }

  public FolderDelete[] getDeletes()
  {
    FolderList folders = getFolders();
    return folders != null ? folders.deletes : null;
  }
}
