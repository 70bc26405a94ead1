/*
 * Tags a SendMail reply with CommandType.SEND_MAIL. It adds no parsing to SimpleResponse, so
 * callers read the outcome through the base class.
 */
package com.rentebex.motorola.mail.engine.response;

import com.rentebex.motorola.mail.engine.request2.CommandType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpResponse;

public class SendMailResponse extends SimpleResponse
{
  private static final Log logger = LogFactory.getLog(SendMailResponse.class);
  public static final CommandType type = CommandType.SEND_MAIL;

  public SendMailResponse(HttpResponse response) throws org.apache.http.client.HttpResponseException
  {
    super(response);
  }

  @Override
  public CommandType getType()
  {
    return type;
  }
}
