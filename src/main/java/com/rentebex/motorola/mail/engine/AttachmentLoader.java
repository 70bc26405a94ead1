/*
 * Fetches one attachment from the server and saves it to local storage. createClient builds the
 * request from the row's server path and the account connection. doExecute then streams the
 * response body into a file and records its path and size in the attachments row. Static helpers
 * pick a MIME type and decide whether a type needs the provisioning copy.
 */
package com.rentebex.motorola.mail.engine;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.rentebex.motorola.mail.engine.protocol.http.RequestException;
import com.rentebex.motorola.mail.engine.request.ActiveSyncRequest;
import com.rentebex.motorola.mail.engine.request2.GetAttachmentRequest;
import com.rentebex.motorola.mail.engine.request2.Request;
import com.rentebex.motorola.mail.engine.response.BaseResponse;
import com.rentebex.motorola.mail.engine.response.GetAttachmentResponse;
import com.rentebex.motorola.mail.io.FileStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Downloads one mail attachment (by its attachments row id) with GetAttachment, using the row's
 * server_path as the file reference. The file is written to the account's attachment directory
 * and its path is stored in the row's _data.
 */
public class AttachmentLoader extends SyncOperation {

    /**
     * The attachments row id, which supplies the server path, display name and file name, and
     * names the row updated at the end.
     */
    private final long attachmentId;

    public AttachmentLoader(Context context, long attachmentId) {
        super(context);
        this.attachmentId = attachmentId;
    }

    /**
     * Starts the download again on a background thread.
     */
    public void download() {
        // Each call starts a new thread running a GetAttachmentTask with this loader; repeated
        // calls are not merged.
        new Thread(new GetAttachmentTask(attachmentId, context, this)).start();
    }

    @Override
    protected Request createClient(boolean clear) {
        // Storage is checked before any request is built, so no download begins without somewhere
        // to write the file.
        if (!NotificationHelper.isExternalStorageReady()) {
            throw new ExternalStorageNotReadyException();
        }
        String fileReference = AttachmentUtils.getServerPath(context.getContentResolver(), attachmentId);
        return new GetAttachmentRequest(context,
                AccountSettings.getInstance(context).getConnectionProperties(clear), fileReference);
    }

    @Override
    protected int doExecute(ActiveSyncRequest request, BaseResponse response) {
        ContentResolver resolver = context.getContentResolver();
        String displayName = AttachmentUtils.getDisplayName(resolver, attachmentId);
        File dir = new File(AccountSettings.getInstance(context).getAttachmentDirectory());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The file name comes from the row uri and the display name, so the same attachment lands
        // at the same path.
        File file = new File(dir, AttachmentUtils.makeFileName(
                ContentUris.withAppendedId(AttachmentUtils.CONTENT_URI, attachmentId), displayName));
        try {
            // The response must be a GetAttachmentResponse; any other type fails the cast.
            InputStream in = ((GetAttachmentResponse) response).getContentStream();
            if (in == null) {
                // A missing body is treated as an IO failure, so the file is deleted and a
                // RequestException is raised.
                throw new IOException("Empty attachment body.");
            }
            FileOutputStream out = new FileOutputStream(file);
            try {
                copyStream(in, out);
            } finally {
                out.close();
                in.close();
            }
        } catch (IOException e) {
            // A partly written file is removed before the failure is passed on as a
            // RequestException.
            file.delete();
            throw new RequestException(e);
        }
        // The row gets its path and size only after the whole copy has succeeded.
        ContentValues values = new ContentValues();
        values.put("_data", file.getAbsolutePath());
        values.put("_size", Long.valueOf(file.length()));
        resolver.update(ContentUris.withAppendedId(AttachmentUtils.CONTENT_URI, attachmentId), values, null, null);
        return 1;
    }

    /**
     * Keeps a specific content type; for a missing or generic one the type is guessed from the
     * file name's extension, falling back to the given type.
     */
    public static String resolveMimeType(String contentType, String fileName) {
        // For example, application/octet-stream with report.PDF looks up pdf and returns the map's
        // type. A name that ends in a dot, or has no extension, returns the given type.
        if (!TextUtils.isEmpty(contentType) && !"application/octet-stream".equalsIgnoreCase(contentType)) {
            return contentType;
        }
        if (fileName != null) {
            int dot = fileName.lastIndexOf('.');
            if (dot >= 0 && dot < fileName.length() - 1) {
                String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                        fileName.substring(dot + 1).toLowerCase(Locale.ENGLISH));
                if (type != null) {
                    return type;
                }
            }
        }
        return contentType;
    }

    /**
     * Files that may be opened outside the app (everything but text and images) are copied
     * through the provisioning checks.
     */
    public static boolean shouldUseProvisionCopy(String contentType) {
        // A null type returns false.
        return contentType != null && !contentType.startsWith("text/") && !contentType.startsWith("image/");
    }

    public static void copyStream(FileStream in, FileOutputStream out) throws IOException {
        copyStream((InputStream) in, (OutputStream) out);
    }

    static void copyStream(InputStream in, OutputStream out) throws IOException {
        // Copies in 8192-byte chunks until the end of the stream; neither stream is closed here.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
