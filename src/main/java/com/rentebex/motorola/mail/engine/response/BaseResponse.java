/*
 * Base of the reply wrappers in this package. It copies the status line, headers and entity of the
 * client's HttpResponse into itself and rejects every status other than 200 by throwing
 * HttpResponseException. Subclasses supply getContent and may override getType. toString renders
 * status, headers and body for logging.
 */
package com.rentebex.motorola.mail.engine.response;

import com.rentebex.motorola.mail.engine.request2.CommandType;
import com.rentebex.motorola.mail.engine.protocol.http.RequestException;

import lombok.SneakyThrows;

import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.Log;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpResponseException;
import org.apache.http.message.BasicHttpResponse;

public abstract class BaseResponse extends BasicHttpResponse {

    protected static final Log log = LogFactory.getLog(BaseResponse.class);
    /**
     * Subclasses keep this reference to read the body stream; the same object is also set as this
     * response's entity.
     */
    protected final HttpEntity entity;

	@SneakyThrows
	public BaseResponse(HttpResponse response) {
		super(response.getStatusLine());
		
		setHeaders(response.getAllHeaders());
		
		this.entity = response.getEntity();
		setEntity(entity);
		
		int statusCode = getStatusLine().getStatusCode();
		// Only 200 passes. A 204, or a redirect such as 302, also throws, carrying the code and
		// the reason phrase from the status line.
		switch (statusCode) {
		case HttpStatus.SC_OK:
			break;
		default:
			throw new HttpResponseException(statusCode, getStatusLine()
					.getReasonPhrase());
		}
	}

	/**
	 * Returns null unless a subclass overrides it.
	 */
	public CommandType getType() {
        return null;
    }
	
	public abstract String getContent();

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		
		sb.append(getStatusLine());
		sb.append("\r\n");
		
		Header[] headers = getAllHeaders();
		for (Header header : headers) {
			sb.append(header);
			sb.append("\r\n");
		}

        // If getContent throws RequestException or runs out of memory, the output ends after the
        // blank separator line and has no body.
        try
        {
            sb.append("\r\n");
            sb.append(getContent());
        }
        catch (RequestException e)
        {

        }catch(OutOfMemoryError e)
        {

        }
		
		return sb.toString();
	}
}
