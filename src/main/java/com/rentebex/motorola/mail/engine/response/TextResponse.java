/*
 * Reads the whole reply body into a string for text-based replies, after BaseResponse has checked
 * the status. The body is copied into memory through a ByteArrayOutputStream and decoded with the
 * platform default charset, and the entity is then consumed. getContent returns that string, or
 * null when there was no entity or the length was 0.
 */
package com.rentebex.motorola.mail.engine.response;

import com.rentebex.motorola.mail.engine.protocol.http.RequestException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import lombok.SneakyThrows;

import org.apache.commons.logging.LogFactory;
import org.apache.commons.logging.Log;
import org.apache.http.HttpResponse;

abstract class TextResponse extends BaseResponse {

    protected static final Log log = LogFactory.getLog(TextResponse.class);
	protected String content = null;

	@SneakyThrows
	public TextResponse(HttpResponse response) {
		super(response);

		setHeaders(response.getAllHeaders());
        
		if (entity != null) {
			try {
				// A zero length leaves content null; an unknown length of -1 still reads the
				// stream.
				if (entity.getContentLength() != 0) {
                    try
                    {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        entity.writeTo(baos);
                        content = new String(baos.toByteArray());
                    }
                    catch (IOException e)
                    {
                        // IOException is rethrown as RequestException, which @SneakyThrows lets
                        // out even though the constructor declares none.
                        throw new RequestException(e);
                    }

				}
			} finally {
				try {
					// Runs whether reading succeeded or not; an IOException while releasing the
					// entity is ignored.
					entity.consumeContent();
				} catch (IOException e) {
				}
			}
		}
	}
	
	@Override
	public String getContent() {
		return content;
	}

}
