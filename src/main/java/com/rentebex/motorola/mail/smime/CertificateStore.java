/*
 * Keeps the user's own S/MIME certificate and the recipient certificates of one send as files in
 * the app's private storage, through one shared instance. verifyPassword tests a PKCS#12 file, and
 * install has NativeSMIME write its key to the path getTempFilePath returns;
 * hasInstalledCertificates and isSmimeEnabled report whether that file exists. For a send,
 * getCertificate converts each recipient certificate, saveCertificate stores it under CERT_PREFIX
 * plus an index, wrap reads those files, and releaseCerts removes them using the same count.
 */
package com.rentebex.motorola.mail.smime;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

/**
 * The user's own certificate: a PKCS#12 file with the private key, installed into the app's private
 * files as the PEM key file the native calls read.
 */
public class CertificateStore {
    /**
     * The installed-check, the delete and the native key path all resolve to this one file, so
     * deleting it turns S/MIME off.
     */
    static final String INSTALLED_FILE = "client_certificate.pem";
    /** File name prefix of the recipient certificates saved for one encrypted send. */
    static final String CERT_PREFIX = "recipient_cert_";
    private static CertificateStore instance;

    /**
     * Creates the one shared store on first use; synchronized so two threads cannot each create
     * one.
     */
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
        // Opened outside the try, so a missing or unreadable file throws instead of returning
        // false.
        InputStream in = new FileInputStream(file);
        try {
            // A wrong password or a file that is not PKCS#12 makes load throw, and the catches
            // below turn that into false.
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
     * Opens the PKCS#12 file with its password and writes its key and certificates into the app's
     * private files.
     */
    public boolean install(Context context, File file, String password) throws IOException {
        // The native call writes to the installed file path; 0 means success, and any other code
        // is logged through errorMessage.
        int result = new NativeSMIME().installPKCS12(file.getAbsolutePath(), password,
                getTempFilePath(context), "", "", "");
        if (result != 0) {
            Log.w("SMIME", "install failed: " + NativeSMIME.errorMessage(result));
        }
        return result == 0;
    }

    public boolean hasInstalledCertificates(Context context) {
        return context.getFileStreamPath(INSTALLED_FILE).exists();
    }

    public boolean deleteInstalledCertificates(Context context) {
        return context.deleteFile(INSTALLED_FILE);
    }

    /**
     * The path of the user's own certificate file, which the native calls decrypt and sign with;
     * the file exists only once a certificate is installed.
     */
    public String getTempFilePath(Context context) {
        return context.getFileStreamPath(INSTALLED_FILE).getAbsolutePath();
    }

    /**
     * Builds the S/MIME form of an outgoing message into outFile from its header and body files.
     * smimeType is the Composer's: 1 signs, 2 encrypts, 3 signs and then encrypts. Encryption is
     * for the certCount recipient certificates saved under CERT_PREFIX plus their index. True when
     * every native step returns 0.
     */
    public boolean wrap(Context context, int smimeType, File bodyFile, File headerFile, File outFile,
            int certCount) {
        // Without an output file there is nothing to write, so no native call runs.
        if (outFile == null) {
            return false;
        }
        NativeSMIME smime = new NativeSMIME();
        String keyPath = getTempFilePath(context);
        // The absolute path of the file named by the prefix; the saved recipient certificates sit
        // beside it as that name plus 0, 1 and so on.
        String certPrefix = context.getFileStreamPath(CERT_PREFIX).getAbsolutePath();
        int result;
        if (smimeType == 1) {
            result = smime.signingMailbyCMSaddHead(keyPath, bodyFile.getAbsolutePath(),
                    headerFile.getAbsolutePath(), outFile.getAbsolutePath());
        } else if (smimeType == 2) {
            result = smime.encryptSMIMEbyCMSaddHead(certPrefix, bodyFile.getAbsolutePath(),
                    headerFile.getAbsolutePath(), outFile.getAbsolutePath(), certCount);
        } else if (smimeType == 3) {
            // Signing then encrypting needs the signed body in a file, which sits next to outFile;
            // for example, out.eml gets out.eml.signed.
            File signedFile = new File(outFile.getAbsolutePath() + ".signed");
            try {
                result = smime.signingMailbyCMS(keyPath, bodyFile.getAbsolutePath(),
                        signedFile.getAbsolutePath());
                // Encryption runs only when signing returned 0, so a signing error code is the one
                // logged and returned.
                if (result == 0) {
                    result = smime.encryptSMIMEbyCMSaddHead(certPrefix, signedFile.getAbsolutePath(),
                            headerFile.getAbsolutePath(), outFile.getAbsolutePath(), certCount);
                }
            } finally {
                // The intermediate file is removed whether signing or encryption failed or threw.
                signedFile.delete();
            }
        } else {
            return false;
        }
        if (result != 0) {
            Log.w("SMIME", "wrap failed: " + NativeSMIME.errorMessage(result));
        }
        return result == 0;
    }

    /** S/MIME is offered in the composer once a client certificate is installed. */
    public boolean isSmimeEnabled(Context context) {
        return hasInstalledCertificates(context);
    }

    /** No setting chooses an encrypted default; the composer starts with encryption off. */
    public static boolean isEncryptByDefault(Context context) {
        return false;
    }

    /** No setting chooses a signed default; the composer starts with signing off. */
    public static boolean isSignByDefault(Context context) {
        return false;
    }

    /** The name recipient certificates are saved under, followed by their index. */
    public String getCertPrefix() {
        return CERT_PREFIX;
    }

    /** A recipient certificate as ResolveRecipients gives it (base64 DER), in PEM form. */
    public String getCertificate(String base64) {
        StringBuilder pem = new StringBuilder("-----BEGIN CERTIFICATE-----\n");
        // Whitespace from the server's line wrapping is dropped, so every PEM line can be refilled
        // to exactly 64 characters.
        String body = base64.replaceAll("\\s", "");
        // A 150-character body gives lines of 64, 64 and 22 characters, each ending in a newline;
        // an empty string gives only the two marker lines.
        for (int i = 0; i < body.length(); i += 64) {
            pem.append(body, i, Math.min(body.length(), i + 64)).append('\n');
        }
        return pem.append("-----END CERTIFICATE-----\n").toString();
    }

    /** Saves a recipient certificate in the application's files, where wrap reads it. */
    public boolean saveCertificate(Context context, String name, byte[] data) {
        try {
            // MODE_PRIVATE replaces any earlier file of the same name, so index-named files left
            // from a previous send are overwritten.
            FileOutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
            try {
                out.write(data);
            } finally {
                out.close();
            }
            return true;
        } catch (IOException e) {
            Log.w("SMIME", "cannot save " + name + ": " + e);
            return false;
        }
    }

    /** Deletes the first count saved recipient certificates. */
    public void releaseCerts(Context context, int count) {
        // Deletes the names CERT_PREFIX + 0 through CERT_PREFIX + (count - 1), the same names the
        // send saved; a count of zero deletes nothing.
        for (int i = 0; i < count; i++) {
            context.deleteFile(CERT_PREFIX + i);
        }
    }

    /** Ends a use of the store; nothing is held open between calls. */
    public void close() {
    }
}
