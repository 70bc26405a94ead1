/*
 * Drives the activity's info adapter through one attachment load. onLoadStart begins the load and
 * copies the activity's signed flag. Each onAttachmentReady adds a row and records that an
 * attachment arrived. onLoadDone uses that record to pick the completion call, then refreshes the
 * list.
 */
package com.rentebex.motorola.mail.smime;

import com.rentebex.motorola.mail.viewer.model.AttachmentList.Attachment;
import com.rentebex.motorola.mail.viewer.model.AttachmentLoadCallback;

class AttachmentLoadListener implements AttachmentLoadCallback {
        final SMimeViewActivity activity;
        /**
         * Set once any attachment arrives and only cleared in the constructor, so a second load on
         * the same instance keeps an earlier true.
         */
        boolean attachmentAdded;

        AttachmentLoadListener(SMimeViewActivity activity) {
            this.activity = activity;
            attachmentAdded = false;
        }

        @Override
        public void onAttachmentReady(Attachment attachment) {
            activity.infoAdapter.addAttachment(attachment.name, attachment.path, attachment.size, attachment.mimeType);
            attachmentAdded = true;
        }

        @Override
        public void onLoadStart() {
        	activity.infoAdapter.beginLoad();
            if(activity.isSigned){
                activity.infoAdapter.setSigned(true);
            }else{
                activity.infoAdapter.setSigned(false);
            }
        }

        @Override
        public void onLoadDone() {
        	if (attachmentAdded) {
                activity.infoAdapter.completeWithAttachments();
            }else {
                activity.infoAdapter.completeWithoutAttachments();
            }
            activity.infoAdapter.notifyDataSetChanged();
        }

    }
