/*
 * Flattens a Certificates result into plain fields: two counts and a status read through
 * ResolveRecipientsJob helpers, plus lists of converted certificates. Both lists start empty and
 * stay empty when the matching source array is null, so callers can iterate them without null
 * checks.
 */
package com.rentebex.motorola.mail.engine;

import com.rentebex.motorola.mail.engine.recipient.CertificateElement;
import com.rentebex.motorola.mail.engine.recipient.Certificates;
import com.rentebex.motorola.mail.engine.recipient.MiniCertificate;

import java.util.ArrayList;

public class SyncResultSummary {
    public int firstCount;
    public int secondCount;
    public ArrayList primaryItems;
    public ArrayList secondaryItems;
    public int status;
    
    public SyncResultSummary(final Certificates certificates) {
        primaryItems = new ArrayList();
        secondaryItems = new ArrayList();

        this.firstCount = ResolveRecipientsJob.readCount(certificates.certificateCount);
        this.secondCount = ResolveRecipientsJob.readCount(certificates.recipientCount);
        this.status = ResolveRecipientsJob.readStatus(certificates.status);
        
        // Full certificates go to primaryItems and mini certificates to secondaryItems, each kept
        // in source order.
        if (certificates.certificates != null) {
            for (CertificateElement citem : certificates.certificates) {
                primaryItems.add(ResolveRecipientsJob.readCertificate(citem));
            }
        }
        if (certificates.miniCertificates != null) {
            for (MiniCertificate minicert : 
                                                        certificates.miniCertificates) {
                secondaryItems.add(ResolveRecipientsJob.readCertificate(minicert));
            }
        }        
    }
    
    public int getStatus() {
        return status;
    }
}
