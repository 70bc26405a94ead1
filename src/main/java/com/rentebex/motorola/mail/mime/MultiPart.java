/*
 * Collects BodyParts in order and writes each one after a delimiter line built from its boundary,
 * followed by the closing delimiter. MessageWriter writes the matching Content-Type header with
 * this boundary.
 */
package com.rentebex.motorola.mail.mime;

import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * A multipart/mixed body.
 */
public class MultiPart {
    private final ArrayList<BodyPart> parts = new ArrayList<BodyPart>();
    /**
     * The time and the object's identity hash make the boundary differ from one message to the
     * next, and the '=' and '_' it contains never appear inside base64 lines, where '=' comes only
     * as trailing padding.
     */
    final String boundary = "----=_Part_" + Long.toHexString(System.currentTimeMillis())
            + "_" + Integer.toHexString(System.identityHashCode(this));

    public void addBodyPart(BodyPart part) {
        parts.add(part);
    }

    void writeTo(OutputStream out) throws IOException {
        for (BodyPart part : parts) {
            MessageWriter.writeLine(out, "--" + boundary);
            part.writeTo(out);
        }
        // When no parts were added, only the closing delimiter is written.
        MessageWriter.writeLine(out, "--" + boundary + "--");
    }
}
