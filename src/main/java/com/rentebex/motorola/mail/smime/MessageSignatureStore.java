/*
 * Reads and writes signature columns of one message row through the messages provider, keyed by
 * the id given at construction. It sets or clears the bit with value 2 in info_bits, treats
 * message_type 3 as encrypted, and checks for a stored signature via SignatureInfo. It also
 * imports a .pem file lying beside a temp file into signature_cert.
 */
package com.rentebex.motorola.mail.smime;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.rentebex.motorola.mail.provider.MessagesContract;

import java.io.File;
import java.io.FileInputStream;

final class MessageSignatureStore {
    private final Context context;
    private long messageId;
    private File file = null;

    public MessageSignatureStore(Context context, long messageId) {
        this.context = context;
        this.messageId = messageId;

        // The temp path is fixed here; fileExists and getFilePath report on this file, not on the
        // message row.
        String tempPath = CertificateStore.getInstance().getTempFilePath(context);
        file = new File(tempPath);
    }

    //设置签过名标志位
    public void setSignedFlag(ContentValues values, boolean isSigned) {
        ContentResolver resolver = context.getContentResolver();

        // With empty values, nothing is queried or written, whatever isSigned is.
        if (values.size() > 0) {
            Cursor c = resolver.query(ContentUris.withAppendedId(MessagesContract.MESSAGES_URI, messageId), new String[]{"info_bits"}, null, null, null);
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        int flag = c.getInt(0);
                        if (isSigned) { // 如果是加密/签名邮件,更新加密标志位
                            // Only the bit with value 2 changes. For example, flag 5 becomes 7
                            // when signed, and 7 becomes 5 when not.
                            flag = flag | 2;
                        } else { // 已经已经是非加密/签名邮件,清除加密标志位
                            flag = flag & (~2);
                        }
                        // info_bits is added to the caller's values, so their other columns are
                        // written in the same update.
                        values.put("info_bits", flag);
                        resolver.update(ContentUris.withAppendedId(MessagesContract.MESSAGES_URI, messageId), values, null, null);
                    }
                } finally {
                    c.close();
                }
            }
        }
    }

    //判断是否是加密邮件
    public boolean isEncrypted() {
        // Stays false when the cursor is null or the row is missing.
        boolean result = false;
        ContentResolver resolver = context.getContentResolver();

        Cursor c = resolver.query(ContentUris.withAppendedId(MessagesContract.MESSAGES_URI, messageId),
                new String[]{"message_type"}, "_id=" + messageId,
                null, null);
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    int type = c.getInt(0);
                    if (type == 3) {
                        result = true;
                    }
                }
            } finally {
                c.close();
            }
        }
        return result;
    }

    public boolean fileExists() {
        return file.exists();
    }

    public boolean hasSignature() {
        return SignatureInfo.loadSignature(context, messageId) != null;
    }

    final String getFilePath() {
        return file.getAbsolutePath();
    }

    public static byte[] readBytes(File file) {
        byte[] buffer = null;
        try {
            // The buffer is sized from the file length and filled by a single read; any exception
            // makes the method return null.
            buffer = new byte[(int) file.length()];
            FileInputStream ins = new FileInputStream(file);
            ins.read(buffer);
            ins.close();
        } catch (Exception ex) {
            buffer = null;
        }
        return buffer;
    }

    public static String readText(File file) {
        byte[] bytes = readBytes(file);
        if (bytes == null) {
            return null;
        }
        return new String(bytes);
    }

    final boolean importCertificate(File tempFile) {
        String certFileAbsolutePath = tempFile.getAbsolutePath();
        // The certificate is expected at the temp path plus .pem, so /x/tmp gives /x/tmp.pem. If
        // that file is absent, the method returns false and writes nothing.
        String certFilePath = certFileAbsolutePath + ".pem";
        File certFile = new File(certFilePath);
        if (!certFile.exists()) {
            return false;
        }
        try {
            String certStr = readText(certFile);
            ContentValues values = new ContentValues();

            ContentResolver resolver = context.getContentResolver();
            // If the text cannot be read, no row is updated, yet the method still returns true and
            // the file is deleted.
            if (certStr != null) {
                values.put("signature_cert", certStr); // 导入证书。
                resolver.update(ContentUris.withAppendedId(MessagesContract.MESSAGES_URI, messageId), values, null, null);
            }
        } finally {
            certFile.delete();
        }
        return true;
    }
}
