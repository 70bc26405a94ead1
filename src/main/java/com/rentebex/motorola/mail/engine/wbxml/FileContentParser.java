/*
 * Parses a WBXML response that must open with tag 5, takes type from tag 14, and reads a body
 * nested as 6, then 10, then 29, then 182. saveToFile writes an inline byte run, up to a 0
 * terminator, into the file that StorageUtils.getFile gives for the context and name passed at
 * construction, and returns its path. Parsing ends at the first 6 element.
 */
package com.rentebex.motorola.mail.engine.wbxml;

import android.content.Context;

import com.rentebex.motorola.mail.viewer.util.StorageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileContentParser extends Parser {
    private String body = "";
    private int encoding = 0;
    private int length = 0;
    private int size = 0;
    private int type = 0;
    private String contentType;
    private String fileName;
    private Context context;

    public FileContentParser(Context context, String fileName1, InputStream paramInputStream) throws IOException {
        super(paramInputStream);
        this.fileName = fileName1;
        this.context = context;
    }
    
    @Override
    public boolean parse() throws IOException
    {
        // Any first tag other than 5 is rejected.
        if(nextTag(0) != 5)throw new IOException();
        while(nextTag(0) != 3)
        {
            // Tags 15 and 28 are passed over without skipTag.
            if(tag == 15 || tag == 28)continue;
            if(tag == 14)
                type = getValueInt();
            else if(tag == 6)
            {
                // Returning right after the first 6 element leaves any later top-level tags unread
                // in the stream.
                parseBodyPart();
                return true;
            } else
            skipTag();
        }
        return true;
    }

    public String getBody()
    {
        return body;
    }

    /**
     * Each loop passes its parent tag to nextTag and stops when it returns 3. Inside 10, tag 13
     * gives contentType and tag 14 gives encoding. Unrecognized tags are skipped to keep the
     * reader aligned.
     */
    private void parseBodyPart()
        throws IOException
    {
        do
        {
            if(nextTag(6) == 3)
                break;
            if(tag == 10)
            {
                do
                {
                    if(nextTag(10) == 3)
                        break;
                    if(tag == 13)
                        contentType = getValue(false, false);
                    else
                    if(tag == 14)
                        encoding = getValueInt();
                    else
                    if(tag == 29)
                        do
                        {
                            if(nextTag(29) == 3)
                                break;
                            switch(tag)
                            {
                            case 182:
                                // Reading tag 182 returns from all three loops at once, so the
                                // enclosing elements are not read to their end. This is the only
                                // place length changes, to -1.
                                body = getValue(true, true);
                                length = -1;
                                return;

                            default:
                                skipTag();
                                break;
                            }
                        } while(true);
                    else
                        skipTag();
                } while(true);
            } else
            {
                skipTag();
            }
        } while(true);
    }

    public int getType()
    {
        return type;
    }
    
    @Override
    protected String saveToFile()
    {
        // Null is returned if any exception escapes, including the ParseInterruptedException
        // thrown when the stream ends before a 0 byte.
        String mimePath = null;
        try
        {
            File file = StorageUtils.getFile(context, fileName);
            // A failed createNewFile is only logged; the FileOutputStream below creates the file
            // itself when it is absent.
            if(!file.exists())
            {
                try
                {
                    file.createNewFile();
                }
                catch(IOException e)
                {
                    e.printStackTrace();
                }
            }
            
            // The stream truncates the file, so earlier contents under this name are replaced.
            FileOutputStream fos = new FileOutputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream(4096);
            int b;
            while (true) {
                b = readByte();
                if (b == 0) {
                    out.flush();
                    fos.write(out.toByteArray());
                    fos.flush();
                    fos.close();
                    out.close();
                    mimePath = file.getAbsolutePath();
                    break;
                } else if (b == -1){
                    throw new ParseInterruptedException(this);    
                }

                out.write(b);
                // The buffer is written and reset each time it reaches 4096 bytes, and whatever
                // remains goes out at the 0 terminator.
                if(out.size() >= 4096)
                {
                    out.flush();
                    fos.write(out.toByteArray());
                    out.reset();
                }
            }                      
        }
        catch (Exception ex) 
        {
            ex.printStackTrace();
        }
        return mimePath;
    }
}
