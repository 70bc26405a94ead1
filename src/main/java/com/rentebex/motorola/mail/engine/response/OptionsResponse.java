/*
 * Reads server capabilities from the headers of an OPTIONS reply; no body is parsed. Each accessor
 * looks up the last header of its name and returns null when the header is absent.
 */
package com.rentebex.motorola.mail.engine.response;

import com.rentebex.motorola.mail.engine.protocol.ProtocolVersion;
import com.rentebex.motorola.mail.engine.request2.CommandType;
import com.rentebex.motorola.mail.engine.protocol.http.AccountInfo;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.Header;
import org.apache.http.HttpResponse;

public class OptionsResponse extends SimpleResponse
{
  private static final Log logger = LogFactory.getLog(OptionsResponse.class);
  public static final CommandType type = CommandType.OPTIONS;

  public OptionsResponse(HttpResponse response)
  {
    super(response);
  }

  @Override
  public CommandType getType()
  {
    return type;
  }

  public String getActiveSyncServer()
  {
    Header header = getLastHeader("MS-Server-ActiveSync");
    return header != null ? header.getValue() : null;
  }

  public String getProtocolVersions()
  {
    Header header = getLastHeader("MS-ASProtocolVersions");
    if (header != null)
    {
      String value = header.getValue();
      // first known version that the server advertises
      for (ProtocolVersion version : AccountInfo.protocolVersions)
      {
        // Each known version is searched for anywhere in the whole header value, so the order of
        // AccountInfo.protocolVersions decides which version is chosen, not the order the server
        // lists them in. For example, if the header is "2.5,12.0" and 12.0 comes first in that
        // list, 12.0 is returned.
        if (value.lastIndexOf(version.toString()) != -1)
          return version.toString();
      }
    }
    // Returns null when the header is missing or names none of the known versions.
    return null;
  }

  public String getProtocolCommands()
  {
    Header header = getLastHeader("MS-ASProtocolCommands");
    return header != null ? header.getValue() : null;
  }
}
