/*
 * Tags a SmartReply reply with CommandType.SMART_REPLY. All decoding stays in the WBXML base
 * class, and no body fields are extracted here.
 */
package com.rentebex.motorola.mail.engine.response;

import com.rentebex.motorola.mail.engine.request2.CommandType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpResponse;

public class SmartReplyResponse extends WbxmlResponse
{
  private static final Log logger = LogFactory.getLog(SmartReplyResponse.class);
  public static final CommandType type = CommandType.SMART_REPLY;

  public SmartReplyResponse(HttpResponse response) throws org.apache.http.client.HttpResponseException
  {
    super(response);
  }

  @Override
  public CommandType getType()
  {
    return type;
  }
}
