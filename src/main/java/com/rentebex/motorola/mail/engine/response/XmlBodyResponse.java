/*
 * Turns a text response body into a kXML DOM document at construction and serves it two ways:
 * getRoot gives subclasses the root element, and getContent re-serializes the whole document as
 * text. A null text body leaves the document null. getRoot then reports EmptyBodyException and
 * getContent reports RequestException. Parse, I/O and out-of-memory failures while building the
 * document are rethrown as ParseException.
 */
package com.rentebex.motorola.mail.engine.response;

import com.rentebex.motorola.mail.engine.protocol.EmptyBodyException;
import com.rentebex.motorola.mail.engine.client.ParseException;
import com.rentebex.motorola.mail.engine.protocol.XmlFactory;
import com.rentebex.motorola.mail.engine.protocol.http.RequestException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.HttpResponse;
import org.kxml2.kdom.Document;
import org.kxml2.kdom.Element;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

abstract class XmlBodyResponse extends TextResponse
{
  protected static final Log xmlLog = LogFactory.getLog(XmlBodyResponse.class);
  private Document document = null;

  public XmlBodyResponse(HttpResponse response)
    throws ParseException
  {
    super(response);
    if (this.content != null)
    {
      try
      {
        // getBytes encodes with the platform default charset. The null encoding passed to setInput
        // leaves the parser to detect the encoding from the XML itself.
        ByteArrayInputStream stream = new ByteArrayInputStream(this.content.getBytes());
        XmlPullParser parser = XmlFactory.createParser(false);
        parser.setInput(stream, null);
        this.document = new Document();
        this.document.parse(parser);
      }
      catch (XmlPullParserException e)
      {
        throw new ParseException(e);
      }
      catch (IOException e)
      {
        throw new ParseException(e);
      }
      catch (OutOfMemoryError e)
      {
        throw new ParseException(e);
      }
    }
  }

  protected Element getRoot()
    throws EmptyBodyException
  {
    if (this.document == null)
      throw new EmptyBodyException("Body is empty.");
    try
    {
      return this.document.getRootElement();
    }
    catch (Exception e)
    {
      // Any failure to obtain the root, such as a document without an element, is reported the
      // same way as an empty body.
      throw new EmptyBodyException("Root is empty.");
    }
  }

  @Override
  public String getContent()
    throws RequestException
  {
    if (this.document == null)
      throw new RequestException("Body is empty.");
    try
    {
      // Each call serializes anew and caches nothing, so the text reflects the document at call
      // time.
      ByteArrayOutputStream stream = new ByteArrayOutputStream();
      XmlSerializer serializer = XmlFactory.createSerializer(true);
      serializer.setOutput(stream, null);
      this.document.write(serializer);
      return stream.toString();
    }
    catch (IOException e)
    {
      throw new RequestException(e);
    }
    catch (OutOfMemoryError e)
    {
      throw new RequestException(e);
    }
  }
}
