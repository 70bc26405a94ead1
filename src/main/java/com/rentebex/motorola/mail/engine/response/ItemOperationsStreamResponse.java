/*
 * Streams an ItemOperations reply from the HTTP entity into ItemOperationsStreamParser during
 * construction, ungzipping it when the content encoding is exactly "gzip". Parsing happens once,
 * and the entity is consumed afterwards whether or not parsing succeeded. getData and getStatus
 * therefore only read what the parser kept. I/O errors, memory exhaustion and a false parse result
 * all surface as EngineException.
 */
package com.rentebex.motorola.mail.engine.response;

import android.content.Context;

import java.io.IOException;
import java.util.zip.GZIPInputStream;

import com.rentebex.motorola.mail.engine.EngineException;
import com.rentebex.motorola.mail.engine.request2.CommandType;
import com.rentebex.motorola.mail.engine.client.stream.ItemOperationsStreamParser;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpResponse;

public class ItemOperationsStreamResponse extends BaseContentResponse
{
  private static final Log logger = LogFactory.getLog(ItemOperationsStreamResponse.class);
  public static final CommandType type = CommandType.ITEM_OPERATIONS;
  private ItemOperationsStreamParser parser;

  public ItemOperationsStreamResponse(HttpResponse response, Context context, String name)
    throws EngineException, org.apache.http.client.HttpResponseException
  {
    super(response);
    // A zero length leaves the parser null; getStatus then reports 0 and getData throws
    // NullPointerException. An unknown (negative) length still parses.
    if (getContentLength() != 0L)
    {
      try
      {
        // The comparison is exact and case-sensitive, so "GZIP" is handed over undecoded. Calling
        // equals on the literal avoids a failure when the encoding is null.
        if ("gzip".equals(getContentEncoding()))
          this.parser = new ItemOperationsStreamParser(context, name, new GZIPInputStream(this.entity.getContent()));
        else
          this.parser = new ItemOperationsStreamParser(context, name, this.entity.getContent());
        // Because a false result throws, a constructed instance never holds a parser that reported
        // failure.
        if (!this.parser.parse())
          throw new EngineException("parse fail");
      }
      catch (IOException e)
      {
        throw new EngineException(e);
      }
      catch (OutOfMemoryError e)
      {
        // A body too large to hold in memory becomes an ordinary EngineException instead of an
        // Error.
        throw new EngineException(e);
      }
      finally
      {
        try
        {
          // This runs on success and failure alike to release the entity's stream. Errors here are
          // swallowed so they cannot replace the exception already in flight.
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

  public String getData()
  {
    return this.parser.getData();
  }

  public int getStatus()
  {
    return this.parser == null ? 0 : this.parser.getStatus();
  }

  @Override
  public CommandType getType()
  {
    return type;
  }
}
