package com.rentebex.motorola.mail.smime;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

/**
 * The user's own certificates (a PKCS#12 file with the private key), kept in the app's private
 * files.
 */
public class CertificateStore {
    static final String INSTALLED_FILE = "client_certificate.p12";
    private static CertificateStore instance;

    public static synchronized CertificateStore getInstance() {
        if (instance == null) {
            instance = new CertificateStore();
        }
        return instance;
    }

    /**
     * True when the file is a PKCS#12 file that opens with the password; an unreadable file
     * throws.
     */
    public boolean verifyPassword(File file, String password) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            KeyStore.getInstance("PKCS12").load(in, password.toCharArray());
            return true;
        } catch (IOException e) {
            return false;
        } catch (GeneralSecurityException e) {
            return false;
        } finally {
            in.close();
        }
    }

    /**
     * Copies the PKCS#12 file into the app's private files.
     */
    public boolean install(Context context, File file, String password) throws IOException {
        InputStream in = new FileInputStream(file);
        OutputStream out = context.openFileOutput(INSTALLED_FILE, Context.MODE_PRIVATE);
        try {
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return true;
    }

    public boolean hasInstalledCertificates(Context context) {
        return context.getFileStreamPath(INSTALLED_FILE).exists();
    }

    public boolean deleteInstalledCertificates(Context context) {
        return context.deleteFile(INSTALLED_FILE);
    }

    /**
     * The path of the store's scratch file in the app's cache; the file itself is not made.
     */
    public String getTempFilePath(Context context) {
        return new File(context.getCacheDir(), "smime_temp").getAbsolutePath();
    }

    /** Ends a use of the store; nothing is held open between calls. */
    public void close() {
    }
}
