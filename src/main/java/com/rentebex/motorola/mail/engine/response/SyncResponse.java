/*
 * Decodes a Sync reply into a SyncRequest object at construction. Per-collection questions are
 * answered by finding the matching SyncCollection with findCollection. Most accessors walk from
 * the collections to one collection's responses part (a Commands) or its moreResponses part (a
 * SyncResponses), then return the array found there. Each gives null at the first missing level.
 * An empty body leaves the parsed object null, so every lookup, including getSettingsFor, returns
 * null.
 */
package com.rentebex.motorola.mail.engine.response;

import com.rentebex.motorola.mail.engine.protocol.EmptyBodyException;
import com.rentebex.motorola.mail.engine.activesync.sync.Add;
import com.rentebex.motorola.mail.engine.activesync.sync.CollectionId;
import com.rentebex.motorola.mail.engine.activesync.sync.Collections2;
import com.rentebex.motorola.mail.engine.activesync.sync.Commands;
import com.rentebex.motorola.mail.engine.activesync.sync.Delete;
import com.rentebex.motorola.mail.engine.activesync.sync.Fetch;
import com.rentebex.motorola.mail.engine.activesync.sync.SoftDelete;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncChange;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncCollection;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncKeyElement;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncRequest;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncResponses;
import com.rentebex.motorola.mail.engine.activesync.sync.SyncStatus;
import com.rentebex.motorola.mail.engine.request2.CommandType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpResponse;

public final class SyncResponse extends WbxmlResponse
{
  private static final Log logger = LogFactory.getLog(SyncResponse.class);
  public static final CommandType type = CommandType.SYNC;
  private SyncRequest body;

  public SyncResponse(HttpResponse response) throws org.apache.http.client.HttpResponseException
  {
    super(response);
    try
    {
      // Only an empty body is tolerated. Other parse failures propagate out of the constructor.
      this.body = SyncRequest.parse(getResponseRoot());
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

  public SyncRequest getBody()
  {
    return this.body;
  }

  public Collections2 getCollections()
  {
    return this.body != null ? this.body.collections : null;
  }

  /**
   * Returns the matched collection's syncKey, or null when no collection matches.
   */
  public SyncKeyElement getCollectionResponse(CollectionId collectionId)
  {
    SyncCollection collection = findCollection(collectionId);
    return collection != null ? collection.syncKey : null;
  }

  /**
   * Scans the collections in array order and compares getTag() values with compareTo, returning
   * the first entry that compares equal. Later duplicates are never reached. Both the argument and
   * every scanned entry's collectionId are dereferenced, so neither may be null.
   */
  public SyncCollection findCollection(CollectionId collectionId)
  {
    Collections2 collections = getCollections();
    if ((collections != null) && (collections.collections != null))
    {
      int count = collections.collections.length;
      for (int index = 0; index < count; index++)
      {
        SyncCollection collection = collections.collections[index];
        if (collection.collectionId.getTag().compareTo(collectionId.getTag()) == 0)
          return collection;
      }
    }
    return null;
  }

  /**
   * Tests the collection's commands field. That field is separate from the responses field that
   * getCommands returns, so the two answers do not depend on each other.
   */
  public boolean hasBody(CollectionId collectionId)
  {
    SyncCollection collection = findCollection(collectionId);
    return (collection != null) && (collection.commands != null);
  }

  /**
   * Returns the collection's responses field, which has type Commands.
   */
  public Commands getCommands(CollectionId collectionId)
  {
    SyncCollection collection = findCollection(collectionId);
    return collection != null ? collection.responses : null;
  }

  /**
   * Returns the collection's moreResponses field, which has type SyncResponses.
   */
  public SyncResponses getResponses(CollectionId collectionId)
  {
    SyncCollection collection = findCollection(collectionId);
    return collection != null ? collection.moreResponses : null;
  }

  public Add[] getAdds(CollectionId collectionId)
  {
    Commands commands = getCommands(collectionId);
    return commands != null ? commands.adds : null;
  }

  /**
   * Reads addCommands from the SyncResponses part, not from Commands.
   */
  public Add[] getDeletes(CollectionId collectionId)
  {
    SyncResponses responses = getResponses(collectionId);
    return responses != null ? responses.addCommands : null;
  }

  /**
   * Reads the deletes array of the Commands part.
   */
  public Delete[] getUpdates(CollectionId collectionId)
  {
    Commands commands = getCommands(collectionId);
    return commands != null ? commands.deletes : null;
  }

  /**
   * Reads deleteCommands from the SyncResponses part.
   */
  public Delete[] getFetches(CollectionId collectionId)
  {
    SyncResponses responses = getResponses(collectionId);
    return responses != null ? responses.deleteCommands : null;
  }

  /**
   * Reads softDeletes from the Commands part.
   */
  public SoftDelete[] getClasses(CollectionId collectionId)
  {
    Commands commands = getCommands(collectionId);
    return commands != null ? commands.softDeletes : null;
  }

  /**
   * Reads the changes array from the Commands part.
   */
  public SyncChange[] getSyncKeys(CollectionId collectionId)
  {
    Commands commands = getCommands(collectionId);
    return commands != null ? commands.changes : null;
  }

  /**
   * Reads changeCommands from the SyncResponses part.
   */
  public SyncChange[] getStatuses(CollectionId collectionId)
  {
    SyncResponses responses = getResponses(collectionId);
    return responses != null ? responses.changeCommands : null;
  }

  /**
   * Reads fetchCommands from the SyncResponses part.
   */
  public Fetch[] getOptions(CollectionId collectionId)
  {
    SyncResponses responses = getResponses(collectionId);
    return responses != null ? responses.fetchCommands : null;
  }

  /**
   * The body-level status is consulted only when no collection matches or no id is given. A found
   * collection therefore ignores a top-level error status. The result is null only when neither a
   * matching collection nor a body status exists.
   */
  public SyncStatus getSettingsFor(CollectionId collectionId)
  {
    SyncStatus status = null;
    // A null id skips findCollection, which would dereference it, and falls back to the body
    // status.
    if (collectionId != null)
    {
      SyncCollection collection = findCollection(collectionId);
      // a known collection without its own status counts as a success
      if (collection != null)
        status = collection.status != null ? collection.status : SyncStatus.success;
      else if ((this.body != null) && (this.body.status != null))
        status = this.body.status;
    }
    else if ((this.body != null) && (this.body.status != null))
    {
      status = this.body.status;
    }
    return status;
  }
}
