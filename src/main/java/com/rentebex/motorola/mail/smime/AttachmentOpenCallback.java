/*
 * Opens an attachment once its content is ready, choosing the Intent from the callback's
 * arguments. A non-null file Uri is viewed directly. Otherwise the stored attachment's path is
 * used: a name containing smime.p7m reopens SMimeViewActivity with a custom action, a vCard goes
 * to VCardViewActivity, and anything else goes through a chooser with a resolved MIME type. If no
 * activity can take the Intent, the exception is caught and nothing is shown.
 */
package com.rentebex.motorola.mail.smime;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.rentebex.motorola.mail.engine.AttachmentLoader;
import com.rentebex.motorola.mail.engine.ContentChangeListener;
import com.rentebex.motorola.mail.providers.EasLocalFileProvider;
import com.rentebex.motorola.mail.ui.contacts.VCardViewActivity;
import com.rentebex.motorola.mail.viewer.ui.ListItem;

import java.io.File;

class AttachmentOpenCallback implements ContentChangeListener {
    final SMimeViewActivity activity;
    final ListItem attachment;

    AttachmentOpenCallback(SMimeViewActivity activity, ListItem attachment) {
        this.activity = activity;
        this.attachment = attachment;
    }

    @Override
    public void onChanged(String name, Uri fileUri, Object obj) {
        try {
            // The Uri from the loader wins; the stored ListItem is only used when it is null.
            if (fileUri != null) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(fileUri);
                activity.startActivity(intent);
            }
            else {
                Intent intent = new Intent(Intent.ACTION_VIEW);

                // Only the name argument is searched, while the Uri comes from the stored
                // attachment's path. A null name throws before any Intent starts.
                if(name.indexOf("smime.p7m") >= 0){//如果是p7m
                    Uri uri = EasLocalFileProvider.buildUri(attachment.path);
                    intent.setClass(activity.self, SMimeViewActivity.class);
                    intent.setAction("com.rentebex.motorola.mail.intent.action.SMIME_BY_EML_VIEW");
                    intent.setDataAndType(uri, "pkcs");
                    // Read permission lets the target activity open the provider Uri.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    activity.self.startActivity(intent);
                }else{
                    // Find an appropriate mime type to send along in the Intent
                    String mimeType = AttachmentLoader.resolveMimeType("application/octet-stream",
                                attachment.name);
                    Uri uri = EasLocalFileProvider.buildUri(attachment.path);

                    // For this spreadsheet type, the provider Uri is replaced by a plain file Uri
                    // of the same path.
                    if ("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet".equals(mimeType))
                        uri = Uri.fromFile(new File(attachment.path));
                    //如果是vcard格式
                    if (mimeType.equalsIgnoreCase("text/x-vcard")) {
                        Intent contactIntent = new Intent(activity, VCardViewActivity.class);
                        contactIntent.putExtra("file_name", attachment.path);
                        activity.startActivity(contactIntent);
                    } else {
                        intent.setDataAndType(uri, mimeType == null ? "*/*" : mimeType);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        activity.startActivity(Intent.createChooser(intent, null));
                    }

                }
            }

        } catch (ActivityNotFoundException e) {
            // No activity found to deal with this - do nothing
        }
    }

}
