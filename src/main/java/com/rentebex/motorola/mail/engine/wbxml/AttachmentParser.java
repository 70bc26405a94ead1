/*
 * Reads one WBXML response through the base Parser, which must open with tag 1285, and records the
 * attachment's name, content type, size, encoding, content id and file path from its nested
 * elements. parse walks the top level and hands each 1294 element to parseAttachment, which
 * descends through the 1286 and 1291 elements. saveToFile copies an inline byte run, up to a 0
 * terminator, into a new temporary file under the directory given at construction. The getters
 * expose the results after parse returns.
 */
package com.rentebex.motorola.mail.engine.wbxml;

import android.util.Log;

import com.rentebex.motorola.mail.viewer.util.StorageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AttachmentParser extends Parser {
    private String name;
    private String contentType;
    /**
     * Stays 0 unless a 1293 tag appears inside a 1286 element.
     */
    private int size = 0;
    /**
     * Set from a 1293 tag read at the top level.
     */
    private int encoding = 0;
    private String contentId;
    /**
     * Set from tag 1292 inside a 1291 group.
     */
    private String filePath;
    /**
     * Target folder for saveToFile; it is created on demand.
     */
    private String directory;

    public AttachmentParser(String directory1, InputStream paramInputStream) throws IOException {
        super(paramInputStream);
        this.directory = directory1;
    }

    @Override
    public boolean parse() throws IOException {
        // Any first tag other than 1285 is rejected with a bare IOException before any field is
        // touched.
        if (nextTag(0) != 1285) {
            throw new IOException();
        }
        do {
            // A return of 3 from nextTag(0) ends the top-level loop, and parse then reports true
            // no matter which fields were filled.
            if (nextTag(0) == 3) {
                break;
            }
            // Tags 15 and 28 are passed over without skipTag, unlike the unknown tags handled
            // below.
            if ((tag == 15) || (tag == 28)) {
                continue;
            }
            // At this level 1293 sets encoding, but the same tag number inside 1286 sets size, so
            // its meaning depends on nesting.
            if (tag == 1293) {
                encoding = getValueInt();
            } else if (tag == 1294) {
                parseAttachment();
            } else {
                skipTag();
            }
        } while (true);
        return true;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getContentId() {
        return contentId;
    }

    /**
     * Nested loops each pass their parent tag to nextTag and stop when it returns 3: 1294 holds
     * 1286 properties, and 1286 may hold a 1291 group with the path (1292) and content id (1111).
     * Unknown tags at every level go to skipTag so the reader stays aligned. A repeated tag
     * overwrites the earlier value.
     */
    private void parseAttachment() throws IOException {
        do {
            if (nextTag(1294) == 3) {
                break;
            }
            if (tag == 1286) {
                do {
                    if (nextTag(1286) == 3) {
                        break;
                    }
                    if (tag == 13) {
                        name = getValue(false, false);
                    } else if (tag == 18) {
                        contentType = getValue(false, false);
                    } else if (tag == 1293) {
                        size =getValueInt();
                    } else if (tag == 1291) {
                        do {
                            if (nextTag(1291) == 3) {
                                break;
                            }
                            switch (tag) {
                            case 1292:
                                // This is the only call here that passes true as the second
                                // argument.
                                filePath = getValue(false, true);
                                break;

                            case 1111:
                                contentId = getValue(false, false);
                                break;

                            default:
                                skipTag();
                                break;
                            }
                        } while (true);
                    } else {
                        skipTag();
                    }
                } while (true);
                // continue bypasses the skipTag below, because the 1286 element has already been
                // read to its end.
                continue;
            }
            skipTag();
        } while (true);
    }

    public int getEncoding() {
        return encoding;
    }
    public int getSize() {
        return size;
    }
    
    @Override
    protected String saveToFile()
    {
        String filePath = null;
        if (StorageUtils.isExternalStorageMounted()) 
        {
            try 
            {
                File dir = new File(directory);
                // mkdirs runs only when the folder is missing; if it fails, an error is logged and
                // the result stays null.
                if(dir.exists() || (!dir.exists() && dir.mkdirs()))
                {
                    File file = File.createTempFile("attachment_file", null, dir);                  
                    FileOutputStream fos = new FileOutputStream(file);
                    ByteArrayOutputStream out = new ByteArrayOutputStream(4096);
                    int b;
                    while (true) 
                    {
                        // A 0 byte ends the data: the buffered rest is written, both streams are
                        // closed and the path is recorded. A -1 means the stream ended first, and
                        // the catch below takes the ParseInterruptedException, so null is
                        // returned.
                        b = readByte();
                        if (b == 0) 
                        {
                            out.flush();
                            fos.write(out.toByteArray());
                            fos.flush();
                            fos.close();
                            out.close();
                            filePath = file.getAbsolutePath();
                            break;
                        }
                        else if (b == -1) 
                        {
                            throw new ParseInterruptedException(this);
                        }

                        out.write(b);        
                        // Bytes are staged and written in 4096-byte chunks, keeping memory near 4
                        // KB. Example: a 10000-byte run goes out as 4096, 4096, then 1808 at the
                        // terminator.
                        if(out.size() >= 4096)
                        {
                            out.flush();
                            fos.write(out.toByteArray());
                            out.reset();
                        }
                    }
                }
                else
                {
                    Log.e("FileItemOperationParser", "Attachment Folder is created Fail!!");
                }
            } 
            catch (Exception ex) 
            {
                ex.printStackTrace();
            }
        }
        return filePath;
    }
}
