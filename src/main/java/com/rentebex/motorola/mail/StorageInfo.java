/*
 * Reports the free external storage in bytes and computes a lowercase hex MD5 digest of four
 * joined strings.
 */
package com.rentebex.motorola.mail;

import android.os.Environment;
import android.os.StatFs;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Free space on the external storage, and the request checksum.
 */
public class StorageInfo {

    /**
     * Bytes available to the app on the external storage; 0 when it is not mounted.
     */
    public static long getAvailableBytes() {
        // Unmounted storage returns 0 before any StatFs is created for the storage path.
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return 0;
        }
        StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return stat.getAvailableBytes();
    }

    public static long getFreeSpace() {
        return getAvailableBytes();
    }

    /**
     * Hex MD5 of the four values joined in order.
     */
    public static String calculateChecksum(String a, String b, String c, String d) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // The values are joined with no separator, so only the concatenation counts: ab, c,
            // empty, empty hashes the same as a, bc, empty, empty. A null argument adds the text
            // null.
            byte[] digest = md.digest((a + b + c + d).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte x : digest) {
                // Masking maps each byte to 0 through 255, so it prints as exactly two hex digits,
                // 32 characters in all.
                sb.append(String.format("%02x", x & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 and UTF-8 are required on every Java platform, so these checked exceptions are
            // rethrown as unchecked ones.
            throw new IllegalStateException(e);
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
