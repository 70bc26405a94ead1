/*
 * Streams a sync reply body into a FileContentParser, which is given the Android context and a
 * file name, then exposes the parser's body text and its getType value. The body is wrapped in
 * GZIPInputStream first when the content encoding is gzip. Once parsing is attempted, the entity
 * is consumed in the finally block whether parsing succeeds or fails.
 */
package com.rentebex.motorola.mail.engine.response;

import android.content.Context;

import com.rentebex.motorola.mail.engine.EngineException;
import com.rentebex.motorola.mail.engine.request2.CommandType;
import com.rentebex.motorola.mail.engine.wbxml.FileContentParser;

import java.io.IOException;
import java.util.zip.GZIPInputStream;

import lombok.SneakyThrows;

import org.apache.http.HttpResponse;

public class SyncResponse2 extends BaseContentResponse {

    public static final CommandType type = CommandType.SYNC;
    private FileContentParser parser;

    @SneakyThrows
    public SyncResponse2(HttpResponse response, Context context, String fileName) throws org.apache.http.client.HttpResponseException {
        super(response);
        // With a zero content length no parser is created, so getParsedText and getParsedCount
        // then report an empty result.
        if (getContentLength() != 0) {
            // An unknown length of -1 still goes through parsing; only a length of exactly 0 skips
            // it.
            try {
                if ("gzip".equals(getContentEncoding())) {
                    parser = new FileContentParser(context, fileName, new GZIPInputStream(entity.getContent()));
                } else {
                    parser = new FileContentParser(context, fileName, entity.getContent());
                }
                // A false return from parse becomes an EngineException. An object built from a
                // non-empty body therefore always holds a parser that reported success.
                boolean rc = parser.parse();
                if (!rc)
                    throw new EngineException("parse fail");
            } catch (IOException e) {
                // IOException and OutOfMemoryError are both wrapped in EngineException, which
                // @SneakyThrows lets out of the constructor.
                throw new EngineException(e);
            } catch (OutOfMemoryError e) {
                throw new EngineException(e);
            } finally {
                // Errors while releasing the entity are swallowed, so they cannot replace the
                // parse outcome or its exception.
                try {
                    if (entity != null)
                        entity.consumeContent();
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public CommandType getType() {
        return type;
    }

    public String getParsedText() {
        if (parser == null)
            return null;
        return parser.getBody();
    }

    /**
     * Returns the parser's getType value, or 0 when no parser was created.
     */
    public int getParsedCount() {
        if (parser == null)
            return 0;
        return parser.getType();
    }
}
