package com.rentebex.motorola.mail.viewer.model;

import java.io.IOException;
import java.io.InputStream;

import org.apache.james.mime4j.MimeException;
import org.apache.james.mime4j.parser.AbstractContentHandler;
import org.apache.james.mime4j.parser.MimeStreamParser;
import org.apache.james.mime4j.stream.Field;
import org.apache.james.mime4j.stream.MimeConfig;

/**
 * Loads a MIME message from a stream. isComplete tells whether the whole message was there: at
 * least one header field and, with strict parsing, every multipart closed by its final boundary.
 */
public class MessageLoader {
    private final String directory;
    private final boolean strict;
    private boolean complete;

    private MessageLoader(String directory, boolean strict) {
        this.directory = directory;
        this.strict = strict;
    }

    /**
     * directory is where parts may be written; strict makes any defect, such as a truncated
     * multipart, end the load as incomplete.
     */
    public static MessageLoader create(String directory, boolean strict) {
        return new MessageLoader(directory, strict);
    }

    public void load(InputStream in) throws IOException, MimeException {
        complete = false;
        MimeConfig config = new MimeConfig.Builder()
                .setStrictParsing(strict)
                .setMaxLineLen(-1)
                .setMaxHeaderLen(-1)
                .setMaxHeaderCount(-1)
                .build();
        MimeStreamParser parser = new MimeStreamParser(config);
        final boolean[] seen = new boolean[2];
        parser.setContentHandler(new AbstractContentHandler() {
            @Override
            public void field(Field field) {
                seen[0] = true;
            }

            @Override
            public void endMessage() {
                seen[1] = true;
            }
        });
        parser.parse(in);
        complete = seen[0] && seen[1];
    }

    public boolean isComplete() {
        return complete;
    }
}
