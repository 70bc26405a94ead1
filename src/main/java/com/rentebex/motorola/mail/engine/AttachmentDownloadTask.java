/*
 * Downloads one attachment with an ItemOperations fetch and files it in the account's attachment
 * directory. createClient must run before doExecute, because it loads the storage settings that
 * doExecute later reads. createClient builds a fetch for the attachment URI, adding a file
 * reference and server id when a key is given. doExecute takes the temporary file named in the
 * response and copies it into a temp file in the attachment directory. It then renames that file
 * to the URI's last path segment, or to a numbered variant, and records the result through
 * UncDownloadDao.
 */
package com.rentebex.motorola.mail.engine;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.rentebex.motorola.mail.io.FileStream;
import com.rentebex.motorola.mail.engine.a.a.itemoperations.Fetch;
import com.rentebex.motorola.mail.engine.a.a.itemoperations.FetchOptions;
import com.rentebex.motorola.mail.engine.a.a.body.FileReference;
import com.rentebex.motorola.mail.engine.a.a.itemoperations.ItemOperations;
import com.rentebex.motorola.mail.engine.a.a.itemoperations.Range;
import com.rentebex.motorola.mail.engine.activesync.sync.ServerIdElement;
import com.rentebex.motorola.mail.engine.a.a.itemoperations.Status;
import com.rentebex.motorola.mail.engine.protocol.EmptyBodyException;
import com.rentebex.motorola.mail.engine.protocol.http.RequestException;
import com.rentebex.motorola.mail.engine.property.LinkIdProperty;
import com.rentebex.motorola.mail.engine.provision.ProvisionChecks;
import com.rentebex.motorola.mail.engine.request.ActiveSyncRequest;
import com.rentebex.motorola.mail.engine.request2.ItemOperationsFetchRequest;
import com.rentebex.motorola.mail.engine.request2.Request;
import com.rentebex.motorola.mail.engine.response.BaseResponse;
import com.rentebex.motorola.mail.engine.response.DownloadFileResponse;
import com.rentebex.motorola.mail.provider.UncDownloadDao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import junit.framework.Assert;

public final class AttachmentDownloadTask extends SyncOperation {
    private static final String TAG = AttachmentDownloadTask.class.getSimpleName();

    private final SendOptions dbHelper;
    /**
     * Set by createClient and null until then, so doExecute depends on createClient having run on
     * this instance first.
     */
    private AccountSettings storage;
    /**
     * Serves as the LinkId of the fetch, and its last path segment becomes the saved file's
     * display name.
     */
    private String attachmentUri;
    private long attachmentId;
    private String attachmentKey;
    private String sourceId;

    AttachmentDownloadTask(Context context, long attachmentId, String attachmentUri, String attachmentKey, String sourceId) {
        super(context);

        this.attachmentId = attachmentId;
        this.attachmentUri = attachmentUri;
        this.storage = null;
        this.dbHelper = new SendOptions(context);
        this.attachmentKey = attachmentKey;
        this.sourceId = sourceId;
    }

    @Override
    protected Request createClient(boolean useSsl) {
        // Checked first, so no request is built while external storage cannot take the download.
        if (!NotificationHelper.isExternalStorageReady()) {
            throw new ExternalStorageNotReadyException();
        }

        if (attachmentUri == null) {
            throw new IllegalArgumentException("Value should not be NULL.");
        }

        storage = AccountSettings.getInstance(context);

        FetchOptions od = null;
        // Fetch options are attached only when an attachment key is present; they carry the range
        // 0 to 99, the file reference and the source's server id.
        if (!TextUtils.isEmpty(attachmentKey) && !TextUtils.isEmpty(attachmentKey)) {
            Range range = new Range (0, 99);
            od =  new FetchOptions(null, range, FileReference.fromString(attachmentKey), ServerIdElement.of(sourceId), null, null, null, null);
        }

        Fetch[] f = new Fetch[1];
        f[0] = new Fetch(new LinkIdProperty(attachmentUri), od);

        ItemOperations io = new ItemOperations(f);

        // The attachment directory path is handed to the request constructor along with the
        // connection properties.
        String token = storage.getAttachmentDirectory();
        return new ItemOperationsFetchRequest(context, AccountSettings.getInstance(context).getConnectionProperties(useSsl), io, token, null);
    }

    @Override
    protected int doExecute(ActiveSyncRequest request, BaseResponse response) {
        Assert.assertNotNull(response);

        // Stays -1 unless the rename succeeds; a size of zero or less leads to the reset status
        // update at the end.
        long fileSize = -1;
        String path = Uri.parse(attachmentUri).getLastPathSegment();
        FileStream fileStream = null;

        try {
            DownloadFileResponse resp = (DownloadFileResponse) response;
            int status = resp.getStatus();
            String tmpFn = resp.getFileName();
            String tmpFt = resp.getFileType();
            tmpFt = (tmpFt != null) ? tmpFt : "application/octet-stream";
            // A non-success status and a missing temp file name both end the download as an empty
            // body.
            if (status != Status.SUCCESS.getCode() || tmpFn == null) {
                throw new EmptyBodyException("Failed to get attachement file.");
            }

            File tmpF = new File(tmpFn);
            if (!tmpF.exists()) {
                throw new EmptyBodyException("Failed to get attachement file.");
            }

            fileStream = new FileStream(tmpF);

            String displayName;
            if (TextUtils.isEmpty(path)) {
                throw new IOException("Failed a build display name.");
            }
            displayName = path;

            // The resolved type decides which copy routine runs below; a response without a type
            // is treated as application/octet-stream.
            String contentType = AttachmentLoader.resolveMimeType(tmpFt, displayName);

            String localPath = storage.getAttachmentDirectory() + "/" + displayName;

            if (TextUtils.isEmpty(localPath)) {
                throw new IOException("Failed a build localPath.");
            }

            File f = new File(storage.getAttachmentDirectory());
            if (!f.exists()) {
                f.mkdirs();
            }

            File file;
            try {
                // The copy first goes into a uniquely named temp file in the same directory, so a
                // partly written file never sits under the final name.
                file = File.createTempFile("att", null, f);
            } catch (IOException e) {
                throw new RequestException(e);
            }
            FileOutputStream os = new FileOutputStream(file);
            if (os != null) {
                try {
                    if (AttachmentLoader.shouldUseProvisionCopy(contentType)) {
                        ProvisionChecks.copyStreamWithProvision(fileStream, os);
                    } else {
                        AttachmentLoader.copyStream(fileStream, os);
                    }
                } catch (IOException e) {
                    // Any IOException while copying is reported as full storage.
                    throw new ExternalStorageFullException();
                } finally {
                    os.flush();
                    os.close();
                    fileStream.close();
                    os = null;
                    fileStream = null;
                }
                // If the display name is taken, uniqueLocalPath picks the first free numbered
                // name; for example, report.pdf becomes report(1).pdf.
                f = new File(localPath);
                if (f.exists()) {
                    localPath = uniqueLocalPath(displayName);
                    f = new File(localPath);
                }
                boolean result = file.renameTo(f);
                if (result == true) {
                    fileSize = f.length();
                } else {
                    throw new IOException("Renaming failed.");
                }
            }

            // A positive size records the local path, name and size with status value 2; otherwise
            // path and name are cleared and -1 is stored with status value 0.
            if(fileSize > 0) {
                UncDownloadDao.updateUncStatus(context, attachmentId, localPath, displayName, fileSize, 2, 0);
            } else {
                UncDownloadDao.updateUncStatus(context, attachmentId, null, null, -1, 0, 0);
            }
        } catch (final Exception e) {
            throw new RequestException(e);
        } finally {
            if (fileStream != null) {
                try {
                    fileStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // A normal return is always 1; failures leave by exception instead.
        return 1;
    }

    /**
     * Inserts a counter before the last dot, or appends it when the name has no dot or starts with
     * one, and counts up until no file exists at the path. For example, with a.txt and a(1).txt
     * present it returns the directory plus a(2).txt, and .profile becomes .profile(1).
     */
    private String uniqueLocalPath(String fileName) {
        int idx = 1;
        String localPath = null;
        File f = null;

        do {
            String newFileName = null;
            int pos = fileName.lastIndexOf('.');
            if (pos > 0) {
                newFileName = fileName.substring(0, pos) + "(" + idx + ")" + fileName.substring(pos);
            } else {
                newFileName = fileName + "(" + idx + ")";
            }

            localPath = storage.getAttachmentDirectory() + "/" + newFileName;
            f = new File(localPath);
            idx++;
        } while (f.exists());

        return localPath;
    }
}
