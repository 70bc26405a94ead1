/*
 * Filled by MessageLoader as it saves each attachment, then read back by index. Only the model
 * package can add entries, because add is package-private.
 */
package com.rentebex.motorola.mail.viewer.model;

import java.util.ArrayList;

/**
 * The attachments of a parsed message, in message order, each saved as a file.
 */
public class AttachmentList {

    /**
     * One saved attachment part.
     */
    public static class Attachment {
        /** The file name the message gives the part. */
        public String name;
        /** Where the part's content was saved. */
        public String path;
        /** The saved size in bytes. */
        public long size;
        /**
         * True once the content is saved at path; the viewers pass it on as the row's
         * "downloaded" flag, under this name.
         */
        public boolean mimeType;
    }

    /**
     * Entries keep insertion order. get throws for an index outside 0 to size()-1.
     */
    private final ArrayList<Attachment> items = new ArrayList<Attachment>();

    void add(Attachment attachment) {
        items.add(attachment);
    }

    public int size() {
        return items.size();
    }

    public Attachment get(int index) {
        return items.get(index);
    }
}
