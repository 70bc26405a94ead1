/*
 * Parses an ItemOperations reply into an ItemOperations object kept for the life of the response.
 * An empty body leaves it null, and all accessors then return null. getFetch hands back the body's
 * status field and getStatus its response field. getItems follows getStatus to that response's
 * fetch array.
 */
package com.rentebex.motorola.mail.engine.response;

import com.rentebex.motorola.mail.engine.protocol.EmptyBodyException;
import com.rentebex.motorola.mail.engine.a.a.itemoperations.Fetch;
import com.rentebex.motorola.mail.engine.a.a.itemoperations.ItemOperations;
import com.rentebex.motorola.mail.engine.a.a.itemoperations.Response;
import com.rentebex.motorola.mail.engine.a.a.itemoperations.Status;
import com.rentebex.motorola.mail.engine.request2.CommandType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpResponse;

public class ItemOperationsResponse extends WbxmlResponse
{
  private static final Log logger = LogFactory.getLog(ItemOperationsResponse.class);
  public static final CommandType type = CommandType.ITEM_OPERATIONS;
  private ItemOperations body;

  public ItemOperationsResponse(HttpResponse response) throws org.apache.http.client.HttpResponseException
  {
    super(response);
    try
    {
      // EmptyBodyException is the only failure tolerated. Other parse errors propagate to the
      // caller.
      this.body = ItemOperations.parse(getResponseRoot());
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

  public ItemOperations getBody()
  {
    return this.body;
  }

  public Status getFetch()
  {
    return this.body != null ? this.body.status : null;
  }

  public Response getStatus()
  {
    return this.body != null ? this.body.response : null;
  }

  /**
   * Returns null when either the body or its response part is missing.
   */
  public Fetch[] getItems()
  {
    Response response = getStatus();
    return response != null ? response.fetches : null;
  }
}
