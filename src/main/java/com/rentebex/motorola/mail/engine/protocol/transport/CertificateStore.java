/*
 * Keeps trusted server certificates as lowercase hex SHA-256 fingerprints in a process-wide set,
 * mirrored to a file under the app's files directory. open must run before anything is persisted:
 * until it names the file, add keeps fingerprints in memory only and clear deletes nothing. Every
 * public method is synchronized on the single instance, so threads see one consistent set.
 */
package com.rentebex.motorola.mail.engine.protocol.transport;

import android.content.Context;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.Set;

/**
 * The server certificates the user chose to trust, kept by SHA-256 fingerprint in a file of the
 * app's private storage once open has named it.
 */
public final class CertificateStore {
    private static final String FILE_NAME = "trusted_servers";
    private static CertificateStore instance;

    /**
     * Each entry is 64 hex digits, written one per line in the file.
     */
    private final Set<String> fingerprints = new HashSet<String>();
    private File file;

    private CertificateStore() {
    }

    public static synchronized CertificateStore getInstance() {
        if (instance == null) {
            instance = new CertificateStore();
        }
        return instance;
    }

    /** Loads the stored fingerprints the first time. */
    public synchronized void open(Context context) {
        // Only the first call reads the file; later calls, with any context, return at once.
        if (file != null) {
            return;
        }
        file = new File(context.getFilesDir(), FILE_NAME);
        if (file.exists()) {
            // A read error keeps whatever lines were loaded before it.
            try {
                BufferedReader in = new BufferedReader(new FileReader(file));
                try {
                    String line;
                    while ((line = in.readLine()) != null) {
                        // Blank lines, such as a trailing one, are skipped.
                        if (line.length() > 0) {
                            fingerprints.add(line);
                        }
                    }
                } finally {
                    in.close();
                }
            } catch (IOException e) {
                // an unreadable file trusts nothing
            }
        }
    }

    public synchronized boolean isTrusted(X509Certificate certificate) {
        // A null certificate is never trusted.
        return certificate != null && fingerprints.contains(fingerprint(certificate));
    }

    public synchronized void add(X509Certificate certificate) {
        // Set.add returns false for a fingerprint already present, so a duplicate causes no
        // rewrite.
        if (fingerprints.add(fingerprint(certificate))) {
            save();
        }
    }

    /** Forgets every trusted certificate. */
    public synchronized void clear() {
        fingerprints.clear();
        // The file stays named after deletion, so the next add writes a fresh one.
        if (file != null) {
            file.delete();
        }
    }

    private void save() {
        if (file == null) {
            return;
        }
        try {
            // The whole set is rewritten each time. If a write fails, the file may hold only part
            // of the set while memory keeps all of it.
            Writer out = new FileWriter(file);
            try {
                for (String fingerprint : fingerprints) {
                    out.write(fingerprint);
                    out.write('\n');
                }
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // kept in memory only
        }
    }

    private static String fingerprint(X509Certificate certificate) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(certificate.getEncoded());
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking each nibble with 0xf handles negative bytes: 0xA3 is -93, -93 >> 4 is
                // -6, and -6 & 0xf is 10, which gives 'a'; the low nibble 3 gives '3'.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        } catch (CertificateEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
