/*
 * Walks a WBXML ItemOperations reply through FileContentParser. It records the Status value and
 * hands the body Data to getValue, keeping the result as the file path. Call parse before
 * getStatus or getData; until then, status is 0 and data is null.
 */
package com.rentebex.motorola.mail.engine.client.stream;

import android.content.Context;

import com.rentebex.motorola.mail.engine.wbxml.FileContentParser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an ItemOperations Fetch reply: the fetch status and the body data, which saveToFile writes
 * to the file of the given name. Tags are page*64+token: 1285 ItemOperations, 1293 Status, 1294
 * Response, 1286 Fetch, 1291 Properties, then AirSyncBase 1098 Body and 1099 Data.
 */
public class ItemOperationsStreamParser extends FileContentParser {
    private int status;
    private String data;

    public ItemOperationsStreamParser(Context context, String name, InputStream in) throws IOException {
        super(context, name, in);
    }

    @Override
    public boolean parse() throws IOException {
        // A reply whose first tag is not ItemOperations is rejected with an IOException before
        // anything else is read.
        if (nextTag(0) != 1285) {
            throw new IOException();
        }
        // Container tags are entered rather than skipped, so the loop reaches the nested Status
        // and Data; any other tag is skipped whole.
        while (nextTag(0) != END) {
            if (tag == 1293) {
                // Every Status before Data overwrites the last one, so the value kept is the last
                // read.
                status = getValueInt();
            } else if (tag == 1099) {
                data = getValue(true, true);
                // Stops at the first Data, so nothing after it is read.
                return true;
            } else if (tag != 1294 && tag != 1286 && tag != 1291 && tag != 1098) {
                skipTag();
            }
        }
        // Reaching END without any Data still returns true, with data left null.
        return true;
    }

    public int getStatus() {
        return status;
    }

    /** The path of the file the data went to. */
    public String getData() {
        return data;
    }
}
