/*
 * Reads an item-operations reply body into a file at a given path through AttachmentParser. The
 * constructor does all the work: when the body is not empty it unwraps gzip if needed, parses, and
 * releases the entity content afterwards. Parsing or I/O failures, including running out of
 * memory, surface as EngineException. With an empty body no parser is kept, and the accessors that
 * check for this report null or zero.
 */
package com.rentebex.motorola.mail.engine.response;

import java.io.IOException;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpResponse;

import com.rentebex.motorola.mail.engine.EngineException;
import com.rentebex.motorola.mail.engine.wbxml.AttachmentParser;
import com.rentebex.motorola.mail.engine.request2.CommandType;

public class DownloadFileResponse extends BaseContentResponse {
	public static final CommandType requestType = CommandType.ITEM_OPERATIONS;
	private AttachmentParser file;

	public DownloadFileResponse(final String filePath, final HttpResponse response) throws org.apache.http.client.HttpResponseException {
		super(response);
		long contentLength = getContentLength();
		// Only an exact zero skips parsing; any other length, including a negative one, is read.
		if (contentLength != 0) {
			try {
				if ("gzip".equals(getContentEncoding())) {
					file = new AttachmentParser(filePath,
							new GZIPInputStream(entity.getContent()));
				} else {
					file = new AttachmentParser(filePath, entity.getContent());
				}
				if (!file.parse()) {
					throw new EngineException("parse fail");
				}
			} catch (final IOException e) {
				throw new EngineException(e);
			} catch (final OutOfMemoryError e) {
				throw new EngineException(e);
			}finally {
				// Errors while releasing the content are swallowed, so they cannot replace the
				// constructor's own outcome.
				try {
					if(entity != null)
						entity.consumeContent();
				} catch (Exception e) {
					
				}
				
			}

		}
	}
	
	@Override
	public String toString() {
		// The getters below dereference file, so they are called only once a body has been parsed.
		String fileName = file == null ? null : getFileName();
		String fileType = file == null ? null : getFileType();
		StringBuilder sb = new StringBuilder();
		sb.append("download file : ").append(fileName == null ? "none" : fileName).append("\n");
		sb.append("file type : ").append(fileType == null ? "none" : fileType);
		return sb.toString();
	}

	@Override
	public CommandType getType() {
		return requestType;
	}
	
	public String getFileName() {
    	return file.getFilePath();
    }
	
	public String getFileType() {
    	return file.getContentId();
    }
	
	public int getLength() {
    	return file == null ? 0 : file.getEncoding();
    }
	
	public int getStatus() {
    	return file == null ? 0 : file.getSize();
    }

}
