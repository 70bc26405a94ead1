/*
 * Parses a WBXML response that must open with tag 5: type comes from tag 14, and a body part
 * nested as 6, then 10, then 29 holds tag 182 for the body, 183 for size and 184 for length.
 * saveToFile streams raw bytes into a mime temporary file. The file goes in the cache directory,
 * or in an Example_Inbox folder on external storage when that is mounted. Reading stops at end of
 * stream, which sets done, at 2097152 bytes, or when MessageLoader reports the data complete.
 * isDone tells the caller whether end of stream was reached.
 */
package com.rentebex.motorola.mail.engine.wbxml;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.rentebex.motorola.mail.viewer.model.MessageLoader;
import com.rentebex.motorola.mail.viewer.util.StorageUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class MimeParser extends Parser {
    private String body = "";
    private int encoding = 0;
    /**
     * Stays -1 unless a 184 tag is read before 182.
     */
    private int length = -1;
    private int size = 0;
    private int type = 0;
    private String contentType;
    /**
     * Set only when readByte returns -1, so false after saveToFile means reading stopped at the
     * size cap or at the completeness check.
     */
    private boolean done = false;
    private Context context;

    public MimeParser(InputStream paramInputStream, Context context) throws IOException {
        super(paramInputStream);
        this.context = context;
    }

    @Override
    public boolean parse() throws IOException {
        if (nextTag(0) != 5) {
            throw new IOException();
        }
        while (nextTag(0) != 3) {
            if ((this.tag == 15) || (this.tag == 28)) {
                continue;
            } else if (this.tag == 14) {
                this.type = getValueInt();
            } else if (tag == 6) {
                parseBodyPart();
                return true;
            } else {
                skipTag();
            }
        }
        return true;
    }

    public String getBody() {
        return this.body;
    }

    public int getLength() {
        return this.length;
    }

    public int getSize() {
        return this.size;
    }

    private void parseBodyPart() throws IOException {
        // Tags 183 and 184 count only when they come before 182, because reading 182 returns from
        // parseBodyPart at once.
        while (nextTag(6) != 3) {
            if (this.tag == 10) {
                while (nextTag(10) != 3) {
                    if (tag == 13) {
                        contentType = getValue(false, false);
                    } else if (tag == 14) {
                        encoding = getValueInt();
                    } else if (tag == 29) {
                        while (nextTag(29) != 3) {
                            switch (tag) {
                            case 182:
                                body = getValue(true, true);
                                return;
                            case 183:
                                size = getValueInt();
                                break;
                            case 184:
                                length = getValueInt();
                                break;
                            default:
                                skipTag();
                            }
                        }
                    } else
                        skipTag();
                }
            } else
                skipTag();
        }
    }

    public int getType() {
        return type;
    }

    public String getContentType() {
        return contentType;
    }

    public int getEncoding() {
        return encoding;
    }

    @Override
    protected String saveToFile() {
        String mimePath = null;
        try {
            long totalSize = 0;
            int fileNumber = 1;
            // Byte count at which the file is checked for a complete message; a value of 0 would
            // disable the check.
            long splitSize = 307200L;
            
            // Defaults to the app cache directory; a mounted external storage replaces it.
            File dir = context.getCacheDir();
            if(StorageUtils.isExternalStorageMounted())
            {
                String path = "/Example_Inbox";
                path = Environment.getExternalStorageDirectory().getPath() + path;
                dir = new File(path);
            }
            
            if(dir.exists() || (!dir.exists() && dir.mkdirs()))
            {
                File file = File.createTempFile("mime", null, dir);
                
                FileOutputStream fos = new FileOutputStream(file);
                ByteArrayOutputStream out = new ByteArrayOutputStream(4096);

                while (true) {
                    // Unlike the other saveToFile methods, a 0 byte is kept as data here; only -1
                    // or the limits below stop the loop.
                    int b = readByte();
                    if (b == -1) {
                        done = true;
                        break;
                    } else if (2097152L <= totalSize) {
                        // stop reading after 2 MB
                        break;
                    }
                    else if(splitSize > 0 && splitSize <= totalSize && fileNumber == 1)
                    {
                        //First split file
                        out.flush();

                        // The check runs once totalSize reaches 307200 and only while fileNumber
                        // is 1. Exceptions from load are dropped and count as incomplete, and a
                        // complete result ends reading. Afterwards splitSize is 307200 * 1 and
                        // fileNumber is 2, so the check never runs again.
                        boolean isCompleted = false;
                        InputStream in = new FileInputStream(file);
                        MessageLoader l = MessageLoader.create("/sdcard/eml", true);
                        try {
                            l.load(in);
                            isCompleted = l.isComplete();
                        } catch (Exception e) {
                        } finally {
                            in.close();
                        }
                        if (isCompleted)
                            break;
                        splitSize = 307200L * fileNumber;
                        fileNumber++;
                    }

                    // The whole body, up to 2097152 bytes, is held in the buffer and written to
                    // the file in one call after the loop.
                    out.write(b);
                    totalSize++;
                }

                out.flush();
                fos.write(out.toByteArray());
                fos.flush();
                fos.close();
                out.close();
                mimePath =  file.getAbsolutePath();
            }
            else
            {
                Log.e("TAG", "MIME is created Fail!!");
            }
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        // Null when the folder can't be made or an exception is caught; otherwise the temporary
        // file's absolute path.
        return mimePath;
    }

    public boolean isDone() {
        return done;
    }
}
