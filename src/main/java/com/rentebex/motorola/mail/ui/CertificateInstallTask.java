/*
 * Runs off the UI thread to check a certificate file's password and, if it matches, install the
 * file. The outcome is then posted as message 101 to the dialog's callback handler. arg1 is 0 on
 * success, 102 on a password mismatch and 103 on a failed install; obj holds the success flag.
 */
package com.rentebex.motorola.mail.ui;

import android.content.Context;
import android.os.Message;

import com.rentebex.motorola.mail.smime.CertificateStore;

import java.io.File;
import java.io.IOException;

class CertificateInstallTask implements Runnable
{
    final InstallClickListener setupUi;
    final CertificateStore certificate;
    final File certFile;
    final String password;
    final Context context;

    CertificateInstallTask(InstallClickListener listener, CertificateStore store, File file, String pass, Context cxt)
    {
        setupUi = listener;
        certificate = store;
        certFile = file;
        password = pass;
        context = cxt;
    }

    @Override
    public void run()
    {
        int result = 0;
        boolean success = false;
        boolean verifyPassword = false;
        try
        {
            verifyPassword = certificate.verifyPassword(certFile, password);
            if (!verifyPassword)
            {
                result = 102;
            }
            else
            {
                success = certificate.install(context, certFile, password);
                if (!success)
                {
                    result = 103;
                }
                else
                {
                    result = 0;
                }
            }
        }
        catch (IOException e)
        {
            // reported below as an unsuccessful install
        }
        // The store is closed after success, failure or an IOException, before the result is
        // posted.
        certificate.close();
        Message msg = setupUi.dialog.callbackHandler.obtainMessage(101);
        msg.obj = Boolean.valueOf(success);
        // After an IOException, result is still 0 while success is false, so arg1 alone does not
        // separate that case from success.
        msg.arg1 = result;
        setupUi.dialog.callbackHandler.sendMessage(msg);
    };
}
