/*
 * Tags a SmartForward reply with CommandType.SMART_FORWARD. The WBXML base class does all header
 * and body handling and no body fields are pulled out here, so callers inspect the base class for
 * the outcome.
 */
package com.rentebex.motorola.mail.engine.response;

import com.rentebex.motorola.mail.engine.request2.CommandType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpResponse;

public class SmartForwardResponse extends WbxmlResponse
{
  private static final Log logger = LogFactory.getLog(SmartForwardResponse.class);
  public static final CommandType type = CommandType.SMART_FORWARD;

  public SmartForwardResponse(HttpResponse response) throws org.apache.http.client.HttpResponseException
  {
    super(response);
  }

  @Override
  public CommandType getType()
  {
    return type;
  }
}
