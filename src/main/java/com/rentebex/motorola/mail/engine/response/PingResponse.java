/*
 * Holds a Ping reply decoded into a PingBody at construction. The heartbeat, status and folder
 * list accessors each read one field of it. An empty body is swallowed and leaves the body null,
 * so all three return null. Callers must therefore test for null rather than expect an exception.
 */
package com.rentebex.motorola.mail.engine.response;

import com.rentebex.motorola.mail.engine.protocol.EmptyBodyException;
import com.rentebex.motorola.mail.engine.protocol.activesync.ping.HeartbeatInterval;
import com.rentebex.motorola.mail.engine.protocol.activesync.ping.PingBody;
import com.rentebex.motorola.mail.engine.protocol.activesync.ping.PingFolderList;
import com.rentebex.motorola.mail.engine.protocol.activesync.ping.PingStatus;
import com.rentebex.motorola.mail.engine.request2.CommandType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpResponse;

public final class PingResponse extends WbxmlResponse
{
  private static final Log logger = LogFactory.getLog(PingResponse.class);
  public static final CommandType type = CommandType.PING;
  private PingBody body;

  public PingResponse(HttpResponse response) throws org.apache.http.client.HttpResponseException
  {
    super(response);
    try
    {
      // Only the empty-body case is tolerated. Other parse errors leave the constructor.
      this.body = PingBody.parse(getResponseRoot());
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

  public HeartbeatInterval getHeartbeat()
  {
    return this.body != null ? this.body.heartbeat : null;
  }

  public PingStatus getStatus()
  {
    return this.body != null ? this.body.status : null;
  }

  public PingFolderList getFolders()
  {
    return this.body != null ? this.body.folders : null;
  }
}
