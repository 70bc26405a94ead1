/*
 * Encodes a WBXML document into a file. Start, end, text and file calls append tokens to an
 * in-memory buffer, and finish writes that buffer after the header and closes the stream. A tag id
 * packs its code page above the low 6 bits and the tag in them. A started tag is held as pending,
 * so endTag can emit the short empty form when nothing was written inside. writeFile sends the
 * buffer and the file's bytes straight to the output, and every startTag must be matched by endTag
 * before finish.
 */
package com.rentebex.motorola.mail.engine.wbxml;

import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

public class WbxmlSerializer {
    private boolean debug;
    /**
     * Counts open tags; finish requires it to be back at 0.
     */
    int depth;
    /**
     * -1 when no tag is waiting to be written.
     */
    int pendingTag;

    {
        // The instance initializer runs before either constructor body, so these defaults are set
        // before the header is written.
        debug = false;
        buffer = new ByteArrayOutputStream();
        pendingTag = -1;
        tagNames = new String[20];
        headerWritten = false;
        stringTable = new Hashtable();
    }

    java.io.File file;
    FileOutputStream output;
    ByteArrayOutputStream buffer;
    /**
     * Starts at 0, so page-0 tags emit no page switch until another page has been used.
     */
    private int codePage;
    String tagNames[];
    /**
     * Tracks whether the single 0 byte after the header has gone out: writeFile sets it, and
     * finish writes the byte when it is still false.
     */
    boolean headerWritten;
    Hashtable stringTable;

    public WbxmlSerializer(File file2, boolean headerWritten1) {
        try {
            this.file = file2;
            this.output = new FileOutputStream(file2);
            // With the flag, three header bytes are written and any IOException from them is
            // ignored; without it, a single 0 byte is written instead.
            if(headerWritten1)
            {
                try{
                    this.writeHeader();
                }catch(IOException e)
                {
                }
            }
            else
            {
                output.write(0);
            }
            
            
        } catch(Throwable throwable) {
            // Any failure, including the checked FileNotFoundException from opening the stream,
            // leaves unwrapped through propagate.
            throw propagate(throwable);
        }
    }

    public WbxmlSerializer(File file2)
    {
        this(file2, true);
    }
    
    void log(String s) {
        // Only the first line is logged; a newline at index 0 leaves the string whole, because the
        // cut needs i > 0.
        int i = s.indexOf('\n');
        if(i > 0) {
            s = s.substring(0, i);
        }
        Log.v("Serializer", s);
        if(DebugConfig.fileLogging) {
            DebugLog.write("Serializer", s);
        }
    }

    public void finish() {
        try {
            // Unbalanced startTag calls make finish throw this IOException through propagate.
            if(depth != 0) {
                throw new IOException("Done received with unclosed tags");
            }
            if(!headerWritten) {
                writeMultiByteInt(output, 0);
            }
            output.write(buffer.toByteArray());
            output.flush();
            output.close();
        } catch(Throwable throwable) {
            throw propagate(throwable);
        }
    }
    
    public void writeHeader() throws IOException
    {
        output.write(3);
        output.write(1);
        output.write(106);
    }

    public void flushPendingTag(boolean closeTag) {
        if(pendingTag != -1) {
            // Example: id 1285 gives page 1285 >> 6 = 20 and tag 1285 & 0x3f = 5. A page that
            // differs from the last one written is announced by a 0 byte and then the page number.
            int document = pendingTag >> 6;
            int tag = pendingTag & 0x3f;
            if(document != codePage) {
                codePage = document;
                buffer.write(0);
                buffer.write(document);
            }
            // 0x40 marks a tag that has content
            buffer.write(closeTag ? tag : tag | 0x40);

            if(debug) {
                // Name rows are indexed from tag 5, and tagNames is indexed by depth, which must
                // stay below 20 while debug is on.
                String name = TagTable.names[document][tag - 5];
                tagNames[depth] = name;
                log("<" + name + ">");
            }
            pendingTag = -1;
        }
    }

    /**
     * The tag is not written yet; the next startTag, writeText, writeFile or endTag flushes it and
     * decides whether the content bit is set.
     */
    public WbxmlSerializer startTag(int tagPage_Id) {
        flushPendingTag(false);
        pendingTag = tagPage_Id;
        depth++;
        return this;
    }

    public WbxmlSerializer endTag() {
        // A tag that is still pending had no content, so it is written without 0x40 and needs no
        // end byte; otherwise a 1 byte closes the element.
        if(pendingTag >= 0) {
            flushPendingTag(true);
        } else {
            buffer.write(1);
            if(debug) {
                log("</" + tagNames[depth] + ">");
            }
        }
        depth--;
        return this;
    }    
    
    public WbxmlSerializer emptyTag(int tagPage_Id)
    {
        startTag(tagPage_Id);
        endTag();
        return this;
    }

    /**
     * A null file writes nothing, not even an empty tag; textTag likewise skips null or empty
     * text.
     */
    public WbxmlSerializer fileTag(int tagPage_Id, java.io.File file1) {
        if(file1 != null) {
            startTag(tagPage_Id);
            writeFile(file1);
            endTag();
        }
        return this;
    }

    public WbxmlSerializer textTag(int tagPage_Id, String text) {
        if(!TextUtils.isEmpty(text)) {
            startTag(tagPage_Id);
            writeText(text);
            endTag();
        }
        return this;
    }
    
    @Override
    public String toString()
    {
        return output.toString();
    }

    public WbxmlSerializer writeFile(java.io.File file1) {
        try {
            if(file1 == null || !file1.exists()) {
                Log.e("Serializer", "Writing null file for pending tag: " + pendingTag);
            }
            // The length is taken before the copy and cast to int, and the opaque header uses it,
            // so the file must keep that size while it is copied.
            long size = file1.length();
            flushPendingTag(false);
            // opaque data
            buffer.write(195);
            writeMultiByteInt(buffer, (int) size);
            // Everything buffered so far, plus the opaque marker and the length, goes to the
            // output ahead of the file's bytes so the order matches the document; the buffer is
            // then replaced so later tokens start fresh.
            if(!headerWritten) {
                headerWritten = true;
                writeMultiByteInt(output, 0);
            }
            output.write(buffer.toByteArray());
            FileInputStream inputstreamreader = new FileInputStream(file1);
            try {
                org.apache.commons.io.IOUtils.copy(inputstreamreader, output);
            } catch(IOException ioexception) {
                throw ioexception;
            } finally {
                output.flush();
                inputstreamreader.close();
            }
            buffer = new ByteArrayOutputStream();
            return this;
        } catch(Throwable throwable) {
            throw propagate(throwable);
        }
    }

    public WbxmlSerializer writeText(String s) {
        if(s == null) {
            Log.e("Serializer", "Writing null text for pending tag: " + pendingTag);
        }
        flushPendingTag(false);
        // A 3 byte starts the inline string, and writeString ends it with a 0 byte after the UTF-8
        // bytes.
        buffer.write(3);
        writeString(buffer, s);
        if(debug) {
            log(s);
        }
        return this;
    }

    /**
     * Writes i in 7-bit groups, most significant first, with 0x80 set on every byte but the last.
     * Example: 300 splits into 44 and 2 and is written as 130 then 44. Zero writes a single 0
     * byte.
     */
    void writeMultiByteInt(OutputStream outputstream, int i) throws IOException {
        byte tmp[] = new byte[5];
        int j = 0;
        do {
            tmp[j++] = (byte) (i & 0x7f);
            i >>= 7;
        } while(i != 0);
        while(j > 1) {
            outputstream.write(tmp[--j] | 0x80);
        }
        outputstream.write(tmp[0]);
        if(debug) {
            log(Integer.toString(i));
        }
    }

    void writeString(OutputStream outputstream, String s) {
        try {
            outputstream.write(s.getBytes("UTF-8"));
            outputstream.write(0);
            return;
        } catch(Throwable throwable) {
            throw propagate(throwable);
        }
    }

    // rethrows any throwable unchecked
    private static <T extends Throwable> RuntimeException propagate(Throwable thrown) throws T {
        // The unchecked cast lets checked exceptions leave without a throws clause; the
        // RuntimeException return type only lets callers write throw propagate(t), so the compiler
        // sees the branch end.
        throw (T) thrown;
    }
}
