/*
 * Base for replies whose body is WBXML. The constructor decodes the body into a kXML document,
 * gunzipping it first when the content encoding is gzip, and subclasses read that document through
 * getRoot. Failures become EngineException, with a set of known decoder messages collapsed into
 * one generic parsing error, and the entity content is released whether parsing succeeded or not.
 * isProvisioningRequired looks at the root's Status child, and getContent writes the document back
 * out as text.
 */
package com.rentebex.motorola.mail.engine.response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

import com.rentebex.motorola.mail.engine.protocol.EmptyBodyException;
import com.rentebex.motorola.mail.engine.EngineException;
import com.rentebex.motorola.mail.engine.protocol.SerializerFactory;
import com.rentebex.motorola.mail.engine.protocol.XmlFactory;
import com.rentebex.motorola.mail.engine.protocol.http.RequestException;

abstract class WbxmlResponse extends BaseContentResponse {
	protected static final org.apache.commons.logging.Log logger = org.apache.commons.logging.LogFactory
			.getLog(WbxmlResponse.class);
	/**
	 * Null when the body was empty; getRoot and getContent check for this before use.
	 */
	private org.kxml2.kdom.Document document = null;

	public WbxmlResponse(final HttpResponse response) {
		super(response);

		long contentLength = getContentLength();
		
		// Parse the WBXML body only when the response has content.
		if (contentLength != 0) {
			// A negative length is not zero, so a body of unknown length is still parsed.
			try {
				final boolean specialEncoding = "gzip".equals(getContentEncoding());

                // The parser comes from SerializerFactory with false passed in. The null input
                // encoding given to setInput lets the parser detect the encoding itself.
                XmlPullParser parser = SerializerFactory.createParser(false);
                if (specialEncoding) {
                    parser.setInput(new GZIPInputStream(entity.getContent()), null);
                } else {
                    parser.setInput(entity.getContent(), null);
                }
                document = new org.kxml2.kdom.Document();
                document.parse(parser);
                
			} catch (XmlPullParserException e) {
				throw new EngineException("wbxml_parsing_error(undef)");
			} catch (final IOException e) {
				// Known WBXML decoding failures are reported as a generic parsing error.
				String error_type = e != null && e.getMessage() != null ? e.getMessage() : "" ;
				if ( error_type.contains("wbxml_parsing_error(undef)") 
					|| error_type.contains("ActiveSync do not use String tables") ||
					 error_type.contains("ActiveSync do not use") ||
					 error_type.contains("Unexpected EOF") ||
					 error_type.contains("Cannot be minus value") ||
					 error_type.contains("invalid sp")
					) {
					throw new EngineException("wbxml_parsing_error(undef)");
				}
				throw new EngineException(e);
			} catch (final OutOfMemoryError e) {
				// Running out of memory is turned into an EngineException, with 0 as its second
				// argument, so callers get an exception instead of an Error.
				throw new EngineException(e, 0);
			}finally {
				try {
					entity.consumeContent();
				} catch (final IOException e) {
					// ignored
				}
			}
		}
	}

	/**
	 * Subclasses call this inside try blocks that catch EmptyBodyException, as
	 * ValidateCertResponse and isProvisioningRequired do. A document without a root element is
	 * reported the same way as a missing body.
	 */
	protected org.kxml2.kdom.Element getRoot() {
		if (document == null) {
			throw new EmptyBodyException("Body is empty.");
		}
		try {
			return document.getRootElement();
		} catch (Exception e) {
			throw new EmptyBodyException("Root is empty.");
		}
	}

	protected org.kxml2.kdom.Element getResponseRoot() {
		return getRoot();
	}

	/**
	 * Scans only the root's direct children and stops at the first one named Status. That
	 * element's first child is read as text and parsed as an integer, and the values 140 through
	 * 144 give true. For example, the text "142" yields true and "1" yields false. Empty or
	 * non-numeric text yields false, and so does an empty body.
	 */
	public boolean isProvisioningRequired() {
		boolean ret = false;
		try {
			
			org.kxml2.kdom.Element root = getRoot();
			int n = root.getChildCount();

			for (int i = 0; i < n; i++) {
				org.kxml2.kdom.Element tag = (org.kxml2.kdom.Element) root.getChild(i);
				if (tag.getName().equals("Status")) {
					String r = tag.getChildCount() > 0 ? (String) tag.getChild(0) : "";
					if (r != null && r.length() > 0) {
						try {
							int val = Integer.parseInt(r);
							if (val == 140 ||
									val == 141 ||
									val == 142 ||
									val == 143 || 
									val == 144) {
								ret = true;
							}
						} catch (Exception e) {
						}
					}
					break;
				}
			}
		} catch (EmptyBodyException e) {
		}
		return ret;
	}

	@Override
	public String getContent() {

		// Unlike getRoot, a missing document here throws RequestException.
		if (document == null) {
			throw new RequestException("Body is empty.");
		}
		try {
			String buffer = null;
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			
            XmlSerializer serializer = XmlFactory.createSerializer(true);
            serializer.setOutput(byteArrayOutputStream, null);
            document.write(serializer);
			// ByteArrayOutputStream.toString() decodes the bytes with the platform default
			// charset.
			buffer = byteArrayOutputStream.toString();
			
			return buffer;
		} catch (IOException e) {
			throw new RequestException(e);
		} catch (OutOfMemoryError e) {
			throw new RequestException(e);
		}
	}

}
