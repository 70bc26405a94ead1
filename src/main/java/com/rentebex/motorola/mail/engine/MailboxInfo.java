/*
 * Flattens a resolved RecipientElement into a display name, an email address, a list holding one
 * SyncResultSummary per certificate, and a status text taken from the merged free/busy value.
 */
package com.rentebex.motorola.mail.engine;

import com.rentebex.motorola.mail.engine.recipient.Availability;
import com.rentebex.motorola.mail.engine.recipient.Certificates;
import com.rentebex.motorola.mail.engine.recipient.RecipientElement;

import java.util.ArrayList;

public class MailboxInfo {
    public String displayName;
    public String email;

    public ArrayList items = new ArrayList();
    public String statusText;

    public ArrayList getItems() {
        return this.items;
    }

    public MailboxInfo(RecipientElement recipient) {
        this.displayName = ResolveRecipientsJob.stringOrEmpty(recipient.displayName);
        this.email = ResolveRecipientsJob.stringOrEmpty(recipient.emailAddress);
        // A null certificates array leaves items empty; otherwise items follows the array order.
        if (recipient.certificates != null) {
            for(Certificates certificates : recipient.certificates) {{
                SyncResultSummary srs = new SyncResultSummary(certificates);
                this.items.add(srs);
            }}
        }
        Availability availability = recipient.availability;
        if (availability != null) {
            if (availability.status != null) {
                availability.status.getValue();
            }
            // statusText stays null when there is no availability or no merged free/busy value.
            if (availability.mergedFreeBusy != null) {
                this.statusText = availability.mergedFreeBusy.getValue();
            }
        }
    }
}
