/*
 * Reads the Email-namespace children of a Properties node into one field each. It dispatches on
 * the element name and hands each child to its field type's reader. A plain Body is taken only
 * when the AirSyncBase Body check rejects it, so the two body forms never both land in this
 * record. parse gives null instead of an empty record, which lets a caller tell whether any Email
 * field was present.
 */
package com.rentebex.motorola.mail.engine.protocol.model.sync;

import com.rentebex.motorola.mail.engine.a.a.calendar.BodySize;
import com.rentebex.motorola.mail.engine.a.a.calendar.BodyTruncated;
import com.rentebex.motorola.mail.engine.a.a.calendar.Cc;
import com.rentebex.motorola.mail.engine.a.a.calendar.DateReceived;
import com.rentebex.motorola.mail.engine.a.a.calendar.DisplayTo;
import com.rentebex.motorola.mail.engine.a.a.calendar.From;
import com.rentebex.motorola.mail.engine.a.a.calendar.Importance;
import com.rentebex.motorola.mail.engine.a.a.calendar.MessageClass;
import com.rentebex.motorola.mail.engine.a.a.calendar.ReadState;
import com.rentebex.motorola.mail.engine.a.a.calendar.ReplyTo;
import com.rentebex.motorola.mail.engine.a.a.calendar.Subject;
import com.rentebex.motorola.mail.engine.a.a.calendar.To;
import com.rentebex.motorola.mail.engine.calendar.Body;

import org.kxml2.kdom.Element;

/**
 * The Email-namespace fields of a fetched item's Properties. body is the plain text Body of the
 * older protocol; the AirSyncBase Body is read by the Properties record itself. Any field may be
 * null.
 */
public final class Email {
    /**
     * Set only from a Body element that the AirSyncBase check does not claim.
     */
    public Body body;
    public BodyTruncated bodyTruncated;
    public BodySize estimatedSize;
    public Cc cc;
    public DateReceived dateReceived;
    public DisplayTo displayTo;
    public From from;
    public Importance importance;
    public MessageClass messageClass;
    public ReadState read;
    public ReplyTo replyTo;
    public Subject subject;
    public To to;

    private Email() {
    }

    /**
     * Reads the Email fields among the children of a Properties node. Gives null when none is
     * there; unknown children are skipped and a repeated one keeps the last value.
     */
    public static Email parse(Element node) {
        Email email = new Email();
        for (int i = 0, n = node.getChildCount(); i < n; i++) {
            // Every child is cast to Element, so the node is expected to hold element children
            // only; a text child throws ClassCastException.
            Element child = (Element) node.getChild(i);
            String name = child.getName();
            // Both body forms share the name Body. The AirSyncBase Body.matches decides which form
            // this is, and a match is left alone here.
            if (name.equals("Body")
                    && !com.rentebex.motorola.mail.engine.a.a.body.Body.matches(child)) {
                email.body = Body.parseNode(child);
            } else if (name.equals("BodyTruncated")) {
                email.bodyTruncated = BodyTruncated.fromNode(child);
            } else if (name.equals("BodySize")) {
                email.estimatedSize = BodySize.fromNode(child);
            } else if (name.equals("Cc")) {
                email.cc = Cc.fromNode(child);
            } else if (name.equals("DateReceived")) {
                email.dateReceived = DateReceived.fromNode(child);
            } else if (name.equals("DisplayTo")) {
                email.displayTo = DisplayTo.fromNode(child);
            } else if (name.equals("From")) {
                email.from = From.read(child);
            } else if (name.equals("Importance")) {
                email.importance = Importance.fromNode(child);
            } else if (name.equals("MessageClass")) {
                email.messageClass = MessageClass.fromNode(child);
            } else if (name.equals("Read")) {
                email.read = ReadState.fromNode(child);
            } else if (name.equals("ReplyTo")) {
                email.replyTo = ReplyTo.fromNode(child);
            } else if (name.equals("Subject")) {
                email.subject = Subject.read(child);
            } else if (name.equals("To")) {
                email.to = To.read(child);
            }
        }
        // Every field is tested, so a node with only unknown children, or none, gives null and
        // callers must check for it. A field added above must be added to this test too.
        boolean found = email.body != null || email.bodyTruncated != null
                || email.estimatedSize != null || email.cc != null
                || email.dateReceived != null || email.displayTo != null
                || email.from != null || email.importance != null
                || email.messageClass != null || email.read != null
                || email.replyTo != null || email.subject != null || email.to != null;
        return found ? email : null;
    }
}
