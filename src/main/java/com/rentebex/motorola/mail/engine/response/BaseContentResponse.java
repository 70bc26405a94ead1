/*
 * Base for responses whose body is read as an HTTP entity. At construction all response headers
 * are handed to setHeaders. Content type and encoding are then taken from the entity first, and
 * from the last header of the same name when the entity does not carry them. Length comes from the
 * entity alone, and the raw body is exposed as a stream with its I/O and state failures wrapped as
 * RequestException.
 */
package com.rentebex.motorola.mail.engine.response;

import com.rentebex.motorola.mail.engine.protocol.http.RequestException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.Header;
import org.apache.http.HttpResponse;

abstract class BaseContentResponse extends BaseResponse
{
  protected static final Log contentLog = LogFactory.getLog(BaseContentResponse.class);

  public BaseContentResponse(HttpResponse response)
  {
    super(response);
    setHeaders(response.getAllHeaders());
  }

  public long getContentLength()
  {
    // With no entity the length is 0. A present entity may report a negative length when the size
    // is unknown, and that value is passed through unchanged.
    return this.entity != null ? this.entity.getContentLength() : 0L;
  }

  public String getContentType()
  {
    String value;
    if ((this.entity != null) && (this.entity.getContentType() != null))
    {
      value = this.entity.getContentType().getValue();
    }
    else
    {
      Header header = getLastHeader("Content-Type");
      value = header != null ? header.getValue() : null;
    }
    return value;
  }

  public String getContentEncoding()
  {
    String value;
    if ((this.entity != null) && (this.entity.getContentEncoding() != null))
    {
      value = this.entity.getContentEncoding().getValue();
    }
    else
    {
      Header header = getLastHeader("Content-Encoding");
      value = header != null ? header.getValue() : null;
    }
    return value;
  }

  @Override
  public String getContent()
  {
    // Gives a summary line, not the body. A type of text/html and a length of 120 give
    // "Content-Type: text/html, Content-Length: 120", and a missing type prints "null".
    // Locale.ENGLISH keeps the number formatting independent of the device locale.
    return String.format(Locale.ENGLISH, "Content-Type: %s, Content-Length: %d", new Object[] { getContentType(), Long.valueOf(getContentLength()) });
  }

  public InputStream getContentStream()
    throws RequestException
  {
    try
    {
      // Returns null when there is no entity, so callers must check before reading.
      return this.entity != null ? this.entity.getContent() : null;
    }
    catch (IllegalStateException e)
    {
      throw new RequestException(e);
    }
    catch (IOException e)
    {
      throw new RequestException(e);
    }
  }
}
