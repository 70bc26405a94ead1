/*
 * Parses a Sync reply as a MIME stream in the constructor. The entity body, ungzipped when its
 * encoding is exactly "gzip", goes to MimeParser, and the entity is consumed afterwards on every
 * path. Each accessor then forwards to a single parser getter: for example, getServerId returns
 * the parser's content type and hasMore returns isDone. I/O errors, memory exhaustion and a false
 * parse result all become EngineException.
 */
package com.rentebex.motorola.mail.engine.response;

import android.content.Context;

import java.io.IOException;
import java.util.zip.GZIPInputStream;

import com.rentebex.motorola.mail.engine.EngineException;
import com.rentebex.motorola.mail.engine.request2.CommandType;
import com.rentebex.motorola.mail.engine.wbxml.MimeParser;

import org.apache.http.HttpResponse;

public class SyncStreamResponse extends BaseContentResponse
{
  private MimeParser parser;
  public static final CommandType type = CommandType.SYNC;

  public SyncStreamResponse(HttpResponse response, Context context)
    throws EngineException, org.apache.http.client.HttpResponseException
  {
    super(response);
    // A zero length skips parsing and leaves the parser null; getVersion then reports 0 and the
    // other accessors below throw NullPointerException. An unknown (negative) length still parses.
    if (getContentLength() != 0L)
    {
      try
      {
        // The exact, case-sensitive match means only "gzip" triggers decompression. Putting the
        // literal first tolerates a null encoding.
        if ("gzip".equals(getContentEncoding()))
          this.parser = new MimeParser(new GZIPInputStream(this.entity.getContent()), context);
        else
          this.parser = new MimeParser(this.entity.getContent(), context);
        // Throwing here ensures a constructed instance never holds a parser that reported failure.
        if (!this.parser.parse())
          throw new EngineException("parse fail");
      }
      catch (IOException e)
      {
        throw new EngineException(e);
      }
      catch (OutOfMemoryError e)
      {
        // A body too large for memory surfaces as an EngineException instead of an Error.
        throw new EngineException(e);
      }
      finally
      {
        try
        {
          // Runs on success and failure to release the entity's stream. Any error is ignored so it
          // cannot replace the exception already being thrown.
          if (this.entity != null)
            this.entity.consumeContent();
        }
        catch (Exception e)
        {
          // releasing the entity is best effort
        }
      }
    }
  }

  public String getServerId()
  {
    return this.parser.getContentType();
  }

  public int getCount()
  {
    return this.parser.getLength();
  }

  public int getEncoding()
  {
    return this.parser.getEncoding();
  }

  public boolean hasMore()
  {
    return this.parser.isDone();
  }

  public int getTotal()
  {
    return this.parser.getSize();
  }

  public String getStatusText()
  {
    return this.parser.getBody();
  }

  public int getVersion()
  {
    return this.parser == null ? 0 : this.parser.getType();
  }

  @Override
  public CommandType getType()
  {
    return type;
  }
}
