/*
 * Decodes a ResolveRecipients reply into a ResolveRecipients object at construction. It exposes
 * that object whole or just its status. An empty body leaves it null, so both accessors return
 * null.
 */
package com.rentebex.motorola.mail.engine.response;

import com.rentebex.motorola.mail.engine.protocol.EmptyBodyException;
import com.rentebex.motorola.mail.engine.recipient.ResolveRecipients;
import com.rentebex.motorola.mail.engine.recipient.Status;
import com.rentebex.motorola.mail.engine.request2.CommandType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpResponse;

public final class ResolveRecipientsResponse extends WbxmlResponse
{
  private static final Log logger = LogFactory.getLog(ResolveRecipientsResponse.class);
  public static final CommandType type = CommandType.RESOLVE_RECIPIENTS;
  private ResolveRecipients body;

  public ResolveRecipientsResponse(HttpResponse response) throws org.apache.http.client.HttpResponseException
  {
    super(response);
    try
    {
      // EmptyBodyException from getResponseRoot is the only failure absorbed. Anything else raised
      // during parsing reaches the caller.
      this.body = ResolveRecipients.parse(getResponseRoot());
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

  public ResolveRecipients getBody()
  {
    return this.body;
  }

  /**
   * Returns the body's status field, or null when there is no body.
   */
  public Status getResponse()
  {
    return this.body != null ? this.body.status : null;
  }
}
