/*
 * Represents a whole ResolveRecipients exchange in one class. A request is built by the public
 * constructor from To recipients and Options, and a response is built by parse from an XML node.
 * Both go through the private four-argument constructor, which assigns every field and passes it
 * to add, leaving the unused side null. parse collects the Status and each Response child.
 */
package com.rentebex.motorola.mail.engine.recipient;

import com.rentebex.motorola.mail.engine.protocol.element.AutodiscoverSettings;
import com.rentebex.motorola.mail.engine.protocol.element.ElementType;

import java.util.Vector;

public final class ResolveRecipients extends AutodiscoverSettings implements ResolveType {
    // Response properties
    public final Status status;
    /**
     * Together with status, filled only on parsed responses and null on request instances.
     */
    public final Response[] responses;

    // Request properties
    public final ToElement[] toRecipients;
    /**
     * Together with toRecipients, filled only on request instances and null on parsed responses.
     */
    public final Options options;
    
    /**
     * Assignment and add follow the order status, responses, to, options.
     */
    private ResolveRecipients(Status status, Response[] responses,
            ToElement[] to, Options options) {
        this.status = status; add(status);
        this.responses = responses; add(responses);
        this.toRecipients = to; add(toRecipients);
        this.options = options; add(options);
    }
    
    public ResolveRecipients(ToElement[] to, Options options) {
        this(null, null, to, options);
    }
    
    private ResolveRecipients(Status status, Response[] responses) {
        this(status, responses, null, null);
    }
    
    public static ResolveRecipients parse(org.kxml2.kdom.Element args) {
        Status status = null;
        Vector<Response> responses = new Vector<Response>();
        int num = args.getChildCount();
        // Each child is cast to an element. Status nodes overwrite one another so the last wins,
        // every Response node is kept in document order, and other names are ignored.
        for (int i = 0; i < num; ++i) {
            org.kxml2.kdom.Element node = (org.kxml2.kdom.Element)args.getChild(i);
            String name = node.getName();
            if (name.equals("Status")) {
                status = Status.parse(node);
            } else if (name.equals("Response")) {
                Response response = Response.parse(node);
                responses.add(response);
            }
        }
        // With no Response children responses is a zero-length array, not null. status stays null
        // if no Status child appears.
        return new ResolveRecipients(status, responses.toArray(new Response[0]));
    }

    @Override
    public ElementType getType() {
        return type;
    }

    @Override
    public ElementType[] getElementTypes() {
        return null;
    }
    
    @Override
    public String getName() {
        return "ResolveRecipients";
    }

}
