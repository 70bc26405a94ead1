/*
 * Asks the server to resolve a list of recipient strings and collects one ResultPage per answered
 * recipient. The constructor wraps each string as a ToElement and keeps the credentials only when
 * SendOptions reports version support. createClient then builds the Options and adds an
 * Availability block only when both credentials are present. doExecute reads the response, fills
 * the list returned by getResolvedRecipients and returns the overall status code.
 */
package com.rentebex.motorola.mail.engine;

import android.content.Context;

import com.rentebex.motorola.mail.engine.protocol.EmptyBodyException;
import com.rentebex.motorola.mail.engine.protocol.element.IntegerElement;
import com.rentebex.motorola.mail.engine.protocol.element.EnumProperty;
import com.rentebex.motorola.mail.engine.protocol.element.StringElement;
import com.rentebex.motorola.mail.engine.recipient.Availability;
import com.rentebex.motorola.mail.engine.recipient.CertificateRetrievalElement;
import com.rentebex.motorola.mail.engine.recipient.MaxAmbiguousRecipientsElement;
import com.rentebex.motorola.mail.engine.recipient.MaxCertificatesElement;
import com.rentebex.motorola.mail.engine.recipient.Options;
import com.rentebex.motorola.mail.engine.recipient.ResolveRecipients;
import com.rentebex.motorola.mail.engine.recipient.Status;
import com.rentebex.motorola.mail.engine.recipient.ToElement;
import com.rentebex.motorola.mail.engine.request.ActiveSyncRequest;
import com.rentebex.motorola.mail.engine.request.ResolveRecipientsRequest;
import com.rentebex.motorola.mail.engine.request2.Request;
import com.rentebex.motorola.mail.engine.response.BaseResponse;
import com.rentebex.motorola.mail.engine.response.ResolveRecipientsResponse;
import com.rentebex.motorola.mail.provider.EventLog;

import java.util.ArrayList;

import junit.framework.Assert;

public class ResolveRecipientsJob extends SyncOperation {
    /**
     * Raw list of ToElement wrappers, converted to an array in createClient.
     */
    private ArrayList recipients = new ArrayList();  //recipient text
    private final CertificateRetrievalElement mode ;
    private final int recipientCount;
    private final int offset;
    private final ArrayList resolvedRecipients;

    private final String userName;
    private final String password;

    public ResolveRecipientsJob(Context context, ArrayList candidateRecipients, String userName, String password) {
        super(context);

        for (int idx = 0; idx < candidateRecipients.size(); idx++) {
            // Each candidate must be a String; any other element type throws ClassCastException
            // here.
            recipients.add(new ToElement(((String)candidateRecipients.get(idx))));
        }
        mode = CertificateRetrievalElement.VALUE_2;
        offset = 0;
        // The recipient count becomes the MaxCertificatesElement value, and offset, always 0 here,
        // becomes the MaxAmbiguousRecipientsElement value.
        recipientCount = candidateRecipients.size();
        resolvedRecipients = new ArrayList();

        SendOptions engineConfig = new SendOptions(context);
        // Leaving both credentials null here is what makes createClient use the Options form
        // without Availability.
        if (!engineConfig.getVersionSupported()) {
            this.userName = null;
            this.password = null;
        } else {
            this.userName = userName;
            this.password = password;
        }
    }

    /**
     * These helpers map a missing element to a default: 0 for status and count, and the empty
     * string for text.
     */
    static int readStatus(EnumProperty value) {
        if(value != null) {
            return value.getCode();
        }
        else {
            return 0;
        }
    }
    static String stringOrEmpty(StringElement value) {
        if (value != null) {
            return value.getValue();
        } else {
            return "";
        }
    }
    static String readCertificate(StringElement value) { return stringOrEmpty(value); }
    static int readCount(IntegerElement value) {
        if (value != null) {
            return Integer.valueOf(value.getValue()).intValue();
        } else {
            return 0;
        }
    }

    /**
     * Returns the live list, which stays empty until doExecute handles a successful response; a
     * second doExecute call appends to it.
     */
    public ArrayList getResolvedRecipients() {
        return  resolvedRecipients;
    }

    @Override
    protected Request createClient(boolean isLocal) {
        Options options = null;
        if ( (userName != null) && (password != null) ){
            Availability availability =  Availability.create(userName, password);
            options = new Options(mode,
                    new MaxCertificatesElement(recipientCount),
                    new MaxAmbiguousRecipientsElement(offset),
                    availability,null);
        }
        else  {
            options = new Options(mode,
                    new MaxCertificatesElement(recipientCount),
                    new MaxAmbiguousRecipientsElement(offset));
        }
        // toArray with a ToElement[0] seed yields a typed array even though the list is raw.
        ResolveRecipients resolveRecipients = new ResolveRecipients((ToElement[]) recipients.toArray(new ToElement[0]), options);

        AccountSettings accountMan  = AccountSettings.getInstance(context);
        return new com.rentebex.motorola.mail.engine.request2.ResolveRecipientsRequest(context, accountMan.getConnectionProperties(isLocal), resolveRecipients);
    }

    @Override
    protected int doExecute(ActiveSyncRequest request, BaseResponse response) {
        ResolveRecipientsRequest resolveRecipientsRequest = (ResolveRecipientsRequest) request;
        ResolveRecipientsResponse resolveRecipientsResponse = (ResolveRecipientsResponse) response;

        Assert.assertNotNull(resolveRecipientsRequest);
        Assert.assertNotNull(resolveRecipientsResponse);
        if (resolveRecipientsResponse.getBody() == null) {
            // rethrow lets the checked EmptyBodyException escape without a throws clause; the
            // throw keyword only tells the compiler this path ends.
            throw rethrow(new EmptyBodyException("Empty Resolve response."));
        }

        Status status = resolveRecipientsResponse.getResponse();
        if (status ==null) {
            throw rethrow(new EmptyBodyException("Null Settings status."));
        }

        // Only an overall success is walked; any other status is logged and still returned as the
        // result.
        if (status == Status.SUCCESS) {
            ResolveRecipients resolveResponse = resolveRecipientsResponse.getBody();
            if (resolveResponse.responses!= null) {
                for (int jdx = 0; jdx < resolveResponse.responses.length; jdx++) {
                    // Entries with no status are skipped and add no page.
                    if (resolveResponse.responses[jdx].status != null) {
                        ResultPage resultPage = new ResultPage();
                        // The page's total field receives the entry's status code, and token holds
                        // the entry's to text or the empty string.
                        resultPage.total = resolveResponse.responses[jdx].status.getCode();
                        resultPage.token = (resolveResponse.responses[jdx].to != null) ? resolveResponse.responses[jdx].to.getValue() : "";
                        if (resolveResponse.responses[jdx].status == Status.SUCCESS) {
                            // offset receives the entry's recipientCount, or 0 when it is absent;
                            // entries that did not succeed keep the ResultPage defaults and get no
                            // items.
                            resultPage.offset = (resolveResponse.responses[jdx].recipientCount != null) ? Integer.valueOf(resolveResponse.responses[jdx].recipientCount.getValue()).intValue() : 0;
                            if (resolveResponse.responses[jdx].recipients != null) {
                                for (int kdx = 0; kdx < resolveResponse.responses[jdx].recipients.length; kdx++) {
                                    // Adds one MailboxInfo per returned recipient, in response
                                    // order.
                                    resultPage.items.add(new MailboxInfo(resolveResponse.responses[jdx].recipients[kdx]));
                                }

                            }
                        }
                        resolvedRecipients.add(resultPage);
                    }
                }
            }
        }
        else {
            EventLog.logError(context,"ResolveRecipientJob", "ResolveRecipient failed... " + status);
        }
        // Code of the overall status, whether or not it was success.
        return status.getCode();
    }

    // Throws a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at runtime, so the original throwable is thrown
        // unchanged and the method never returns normally.
        throw (T) thrown;
    }
}
