/*
 * Builds a Settings2 object from the root element of a Settings reply at construction. The three
 * accessors read its status, oof and devicePassword fields. An empty body leaves settings null,
 * and every accessor then returns null.
 */
package com.rentebex.motorola.mail.engine.response;

import com.rentebex.motorola.mail.engine.protocol.EmptyBodyException;
import com.rentebex.motorola.mail.engine.activesync.settings.ActiveSyncStatus;
import com.rentebex.motorola.mail.engine.activesync.settings.DevicePassword;
import com.rentebex.motorola.mail.engine.activesync.settings.Oof;
import com.rentebex.motorola.mail.engine.activesync.settings.Settings2;
import com.rentebex.motorola.mail.engine.request2.CommandType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpResponse;

public class SettingsResponse extends WbxmlResponse
{
  private static final Log logger = LogFactory.getLog(SettingsResponse.class);
  public static final CommandType type = CommandType.SETTINGS;
  /**
   * The field is public and mutable. The accessors read whatever it holds at call time, not
   * necessarily what the constructor parsed.
   */
  public Settings2 settings;

  public SettingsResponse(HttpResponse response) throws org.apache.http.client.HttpResponseException
  {
    super(response);
    try
    {
      this.settings = Settings2.fromXml(getResponseRoot());
      return;
    }
    catch (EmptyBodyException e)
    {
      // an empty body leaves the settings unset
    }
  }

  @Override
  public CommandType getType()
  {
    return type;
  }

  public Settings2 getSettings()
  {
    return this.settings;
  }

  /**
   * Returns the settings' status field.
   */
  public ActiveSyncStatus getOofSettings()
  {
    return this.settings != null ? this.settings.status : null;
  }

  /**
   * Returns the settings' oof field.
   */
  public Oof getDeviceInfo()
  {
    return this.settings != null ? this.settings.oof : null;
  }

  /**
   * Returns the settings' devicePassword field.
   */
  public DevicePassword getUserInfo()
  {
    return this.settings != null ? this.settings.devicePassword : null;
  }
}
