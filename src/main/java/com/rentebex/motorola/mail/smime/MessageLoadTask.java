/*
 * Turns an S/MIME stream into a parsed message on a background thread. doInBackground copies the
 * input into a cache file and decrypts it with the installed key when that key exists. It then
 * tries signature verification on the decrypted or the original file and feeds the result to
 * MessageLoader. It writes isSigned, isLoaded, the signature and error codes back to the activity,
 * and onPostExecute shows the body or a toast on the UI thread. Every temporary file is deleted in
 * the finally block.
 */
package com.rentebex.motorola.mail.smime;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.rentebex.motorola.mail.R;
import com.rentebex.motorola.mail.viewer.model.MessageLoader;
import com.rentebex.motorola.mail.viewer.model.ParsedBody;
import com.rentebex.motorola.mail.viewer.util.StorageUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Opens an S/MIME file off the UI thread: decrypts it with the installed certificate when it is
 * encrypted, verifies its signature when it is signed (storing the signer's certificate), then
 * reads the content as a message. A DER file (a smime.p7m part) is first put under an S/MIME
 * header, as the native calls read S/MIME.
 */
class MessageLoadTask extends AsyncTask<InputStream, Void, ParsedBody> {
    private static final String TAG = MessageLoadTask.class.getSimpleName();
    private static final String PS = "\r\n";
    /**
     * The header declares base64 enveloped data, which matches what writeSmime produces from raw
     * DER input.
     */
    private static final String SMIME_HEADER = "MIME-Version: 1.0" + PS
            + "Content-Disposition: attachment; filename=\"smime.p7m\"" + PS
            + "Content-Type: application/pkcs7-mime; smime-type=enveloped-data; name=\"smime.p7m\"" + PS
            + "Content-Transfer-Encoding: base64" + PS + PS;

    final SMimeViewActivity activity;

    MessageLoadTask(SMimeViewActivity activity) {
        this.activity = activity;
    }

    @Override
    protected ParsedBody doInBackground(InputStream... params) {
        File dir = activity.getCacheDir();
        File smimeFile = null;
        File decryptedFile = null;
        File verifiedFile = null;
        try {
            // Three cache files hold the input, the decrypted output and the verified content;
            // createTempFile gives each one a unique name.
            smimeFile = File.createTempFile("smime_view", null, dir);
            decryptedFile = File.createTempFile("smime_view_out", null, dir);
            verifiedFile = File.createTempFile("smime_view_verify", null, dir);
            writeSmime(params[0], smimeFile);

            File keyFile = new File(CertificateStore.getInstance().getTempFilePath(activity));
            File content = null;
            // Stays -4 when there is no key file, so the decryption branch counts as failed.
            int result = -4;
            if (keyFile.exists()) {
                result = activity.nativeSmime.decryptMailByCMS(keyFile.getAbsolutePath(),
                        smimeFile.getAbsolutePath(), decryptedFile.getAbsolutePath());
            }
            // After a successful decrypt, any signature is inside the decrypted text; otherwise
            // the original file may itself be signed but not encrypted.
            File signedData = result == 0 ? decryptedFile : smimeFile;
            int verify = activity.nativeSmime.verifySignedDataAndGetSigningCert(signedData.getAbsolutePath(), "",
                    verifiedFile.getAbsolutePath(), activity.hasSignature);
            // Both 0 and 1 count as a signature found, and the verified output then becomes the
            // content that is loaded.
            if (verify == 0 || verify == 1) {
                activity.isSigned = true;
                content = verifiedFile;
                activity.updateSignature(verifiedFile);
            } else if (result == 0) {
                content = decryptedFile;
            } else {
                // Neither decrypted nor a signature: encrypted mail without a usable certificate.
                activity.setErrorCode(activity, keyFile.exists() ? result : verify);
                // The code set just above is the decrypt result when a key file exists and the
                // verification code otherwise; only the no-key case also calls postToUiThread.
                if (!keyFile.exists()) {
                    activity.postToUiThread(activity);
                }
                return null;
            }

            // Attachments are saved into the app's smime storage directory while the content
            // loads.
            MessageLoader loader = MessageLoader.create(
                    StorageUtils.getFile(activity, "smime").getAbsolutePath(), false);
            loader.setSaveAttachments(true);
            InputStream in = new BufferedInputStream(new FileInputStream(content));
            try {
                loader.load(in);
            } finally {
                in.close();
            }
            activity.isLoaded = true;
            return loader.parse();
        } catch (Exception e) {
            Log.e(TAG, "smime load failed: " + e);
            // Any failure, such as a temp file, I/O or parse error, is reported as -3.
            activity.setErrorCode(activity, -3);
            return null;
        } finally {
            if (smimeFile != null) {
                smimeFile.delete();
            }
            if (decryptedFile != null) {
                decryptedFile.delete();
            }
            if (verifiedFile != null) {
                verifiedFile.delete();
                // The .pem companion of the verification output is deleted as well.
                new File(verifiedFile.getAbsolutePath() + ".pem").delete();
            }
        }
    }

    /**
     * DER input (first byte 0x30, a SEQUENCE) is written base64 under SMIME_HEADER; anything else
     * is taken to be S/MIME already and copied.
     */
    private static void writeSmime(InputStream in, File file) throws IOException {
        BufferedInputStream input = new BufferedInputStream(in);
        OutputStream out = new FileOutputStream(file);
        try {
            // Peeks at one byte and rewinds, so the copy below still starts from the first byte.
            input.mark(1);
            int first = input.read();
            input.reset();
            if (first == 0x30) {
                out.write(SMIME_HEADER.getBytes("US-ASCII"));
                // Closing the encoder writes its last bytes and closes the file.
                OutputStream base64 = java.util.Base64.getMimeEncoder().wrap(out);
                copy(input, base64);
                base64.close();
            } else {
                copy(input, out);
            }
        } finally {
            out.close();
            input.close();
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    @Override
    protected void onPostExecute(ParsedBody body) {
        if (body != null) {
            activity.dismissProgress();
            activity.showMessage(body);
        } else {
            activity.dismissProgress();
            // When a pending dialog is already up, it explains the failure, so the toast appears
            // only when there is none.
            if (activity.pendingDialog == null) {
                Toast.makeText(activity, R.string.could_not_open_file, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
